package app.di.local

import app.repository.AuthRepository
import app.repository.BadgeRepository
import app.repository.DataStore
import app.repository.GoStationRepository
import app.repository.MessageRepository
import app.repository.PushRepository
import app.repository.ScooterRepository

import com.galmetia.network.remote.api.AuthServer
import com.galmetia.network.remote.api.FcmServer
import com.galmetia.network.remote.api.GoServer

import org.kodein.di.Kodein
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import retrofit2.Retrofit

object ServiceModule {

    /**
     * Module registered under the name "serviceModule": the server APIs and the repositories over
     * them; its bindings all come from ServiceBindings.configure.
     */
    val serviceModule =
        Kodein.Module("serviceModule", init = ServiceBindings::configure)

    object ServiceBindings {
        // Binds each server API as a singleton created through the injected Retrofit instance.
        fun configure(receiver: Kodein.Builder) {
            receiver.bind<AuthServer>() with receiver.singleton { AuthServerFactory(this) }
            receiver.bind<GoServer>() with receiver.singleton { GoServerFactory(this) }
            receiver.bind<FcmServer>() with receiver.singleton { FcmServerFactory(this) }

            // The repositories the view models take, each over its server, Config and DAO.
            receiver.bind<AuthRepository>() with receiver.singleton { AuthRepository(instance(), instance()) }
            receiver.bind<DataStore>() with receiver.singleton { DataStore(instance(), instance(), instance()) }
            receiver.bind<GoStationRepository>() with receiver.singleton {
                GoStationRepository(instance(), instance(), instance(), instance(), instance())
            }
            receiver.bind<ScooterRepository>() with receiver.singleton {
                ScooterRepository(instance(), instance(), instance(), instance())
            }
            receiver.bind<MessageRepository>() with receiver.singleton {
                MessageRepository(instance(), instance(), instance(), instance())
            }
            receiver.bind<BadgeRepository>() with receiver.singleton {
                BadgeRepository(instance(), instance(), instance(), instance())
            }
            receiver.bind<PushRepository>() with receiver.singleton { PushRepository(instance(), instance(), instance()) }
        }

        object AuthServerFactory : (NoArgSimpleBindingKodein<out Any?>) -> AuthServer {
            override fun invoke(receiver: NoArgSimpleBindingKodein<out Any?>): AuthServer {
                // The Retrofit instance is looked up from the container on each call.
                return receiver.instance<Retrofit>().create(AuthServer::class.java)
            }
        }

        object GoServerFactory : (NoArgSimpleBindingKodein<out Any?>) -> GoServer {
            override fun invoke(receiver: NoArgSimpleBindingKodein<out Any?>): GoServer {
                // Same lookup as AuthServerFactory, applied to GoServer.
                return receiver.instance<Retrofit>().create(GoServer::class.java)
            }
        }

        object FcmServerFactory : (NoArgSimpleBindingKodein<out Any?>) -> FcmServer {
            override fun invoke(receiver: NoArgSimpleBindingKodein<out Any?>): FcmServer {
                // Same lookup as AuthServerFactory, applied to FcmServer.
                return receiver.instance<Retrofit>().create(FcmServer::class.java)
            }
        }

    }
}
