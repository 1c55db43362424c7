package app.di.local

import com.galmetia.network.viewModel.BadgeViewModel
import com.galmetia.network.viewModel.MainViewModel
import com.galmetia.network.viewModel.MapViewModel
import com.galmetia.network.viewModel.MessageViewModel
import com.galmetia.network.viewModel.ScooterViewModel
import com.galmetia.network.viewModel.SettingViewModel
import com.galmetia.network.viewModel.SignInViewModel
import com.galmetia.network.viewModel.UserInfoViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

object ViewModelModule {
    /**
     * Each instance() is resolved by the parameter's type when a view model is retrieved, not when
     * this module is built, so a dependency missing from the container only fails at that retrieval.
     */
    val viewModelModule = Kodein.Module("ViewModelModule") {

        // Every binding here but SignInViewModel's (a singleton, below) uses provider, so each
        // retrieval builds a new view model and no state is shared between two callers asking for
        // the same type.
        bind<MainViewModel>() with provider {
            MainViewModel(
                    authRepository = instance(),
                    userRepository = instance(),
                    goServer = instance()
            )
        }

        // One for the sign-up page, the landing and the sign-in screens: what sign-up fills reaches the other two.
        bind<SignInViewModel>() with singleton {
            SignInViewModel(
                    context = instance(),
                    authRepository = instance(),
                    userRepository = instance(),
                    config = instance()
            )
        }

        bind<MapViewModel>() with provider {
            MapViewModel(
                    userRepository = instance(),
                    pushRepository = instance(),
                    goStationRepository = instance()
            )
        }

        bind<BadgeViewModel>() with provider {
            BadgeViewModel(
                    userRepository = instance(),
                    badgeRepository = instance()
            )
        }

        bind<UserInfoViewModel>() with provider {
            UserInfoViewModel(
                    dataStore = instance(),
            )
        }

        bind<MessageViewModel>() with provider {
            MessageViewModel(
                    repository = instance(),
            )
        }

        bind<SettingViewModel>() with provider {
            SettingViewModel(
                    repository = instance(),
            )
        }

        bind<ScooterViewModel>() with provider {
            ScooterViewModel(
                    scooterRepository = instance(),
                    config = instance()
            )
        }

    }
}
