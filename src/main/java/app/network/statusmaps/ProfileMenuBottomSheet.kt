/*
 * Builds the profile menu sheet. onCreateView inflates the layout with a fragment-bound binding
 * component and sets the click handlers on the menu rows. onViewCreated binds the message view
 * model and observes the user and contract LiveData, copying each success into the observable
 * fields of userInfoViewModel and falling back to values stored in Config on error. Row clicks
 * either open a child dialog or leave through navigateAndDismiss from the base class.
 */
package app.network.statusmaps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import app.log.LogUtils.Companion.logDebug
import app.log.LogUtils.Companion.logError
import app.databinding.MessageMenuBinding
import app.ui.helper.DialogHelper
import app.map.ui.MapBindingAdapterHolder
import app.network.map.MapNavigation
import app.util.Utils
import com.aihuanhuan.network.R
import com.galmetia.network.model.DevDataProvider
import com.galmetia.network.model.Status
import com.galmetia.network.model.UserContract
import com.galmetia.network.ui.message.MessageFragment
import com.galmetia.network.utils.autoCleared
import com.galmetia.network.viewModel.MessageViewModel
import com.galmetia.network.viewModel.UserInfoViewModel
import org.kodein.di.generic.instance

class ProfileMenuBottomSheet : BaseMenuBottomSheet() {

    companion object {
        val TAG = "ProfileMenuBottomSheet"
    }

    /**
     * Passed to inflate so the layout's binding expressions use adapters tied to this fragment.
     */
    private val bindingComponent: DataBindingComponent = MapBindingAdapterHolder(this)
    private val messageModel: MessageViewModel by instance()
    private val userInfoViewModel: UserInfoViewModel by instance()
    /**
     * Cleared by autoCleared, so it can only be used from onCreateView until the view is
     * destroyed.
     */
    private var binding: MessageMenuBinding by autoCleared()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.profile_menu,
            container,
            false,
            bindingComponent
        )
        // The setup extensions run with the binding as receiver before the root is returned, so
        // every row has its listener by the time the view is shown.
        return binding.apply {
            setupMessageCenter()
            setupMyAccount()
            setupDebugMyAccount()
            setupSettings()
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            // Lets LiveData used in the layout expressions follow the view's lifecycle rather than
            // the fragment's.
            lifecycleOwner = viewLifecycleOwner
            setMessageViewModel(messageModel)
            // Both observers follow this sheet's view, so they end when the sheet closes.
            userInfoViewModel.user.observe(
                viewLifecycleOwner,
                Observer { user->
                    when (user.status) {
                        // Loading only logs, so userProfile keeps whatever value it held before.
                        Status.LOADING ->
                            logDebug(TAG, "loading user ...")
                        Status.SUCCESS -> {
                            logDebug(TAG, "observe user result = ${user?.data}")
                            userInfoViewModel.userProfile.set(user?.data)
                        }
                        Status.ERROR -> {
                            logError(TAG, "observe user error")
                            // Falls back to the cached profile in Config, converted with toUser.
                            // If no profile is cached, the field is set to null.
                            userInfoViewModel.userProfile.set(config.userProfile?.toUser())
                        }
                    }
                }
            )

            userInfoViewModel.userContract.observe(viewLifecycleOwner, Observer { userContract ->
                when (userContract.status) {
                    Status.LOADING ->
                        logDebug(TAG, "loading contract ...")
                    Status.SUCCESS -> {
                        logDebug(TAG, "observe userContract result = ${userContract.data}")
                        userInfoViewModel.contract.set(userContract.data)
                    }
                    Status.ERROR -> {
                        logError(TAG, "observe userContract error")
                        // The fallback contract is rebuilt from the raw contract data kept in
                        // Config.
                        userInfoViewModel.contract.set(UserContract(config.userContract))
                    }
                }

            })
        }
    }


    private fun MessageMenuBinding.setupMessageCenter() {
        messageMenuGoCenter.apply {
            root.setOnClickListener {
                // Shown through childFragmentManager, so the dialog belongs to this sheet, and the
                // sheet itself is not dismissed.
                MessageFragment().show(childFragmentManager, "MessageFragment")
            }
        }
    }

    private fun MessageMenuBinding.setupMyAccount() {
        messageMenuMemberOptions.apply {
            root.setOnClickListener {
                // When offline, a no-connection dialog is shown and the sheet stays open.
                // Otherwise the web page opens with both arguments null.
                if (Utils.isNetworkUnavailable(context))
                    DialogHelper.newNoDataConnectionDialogWithDefault(activity)
                else
                    navigateAndDismiss(MapNavigation.openWeb(null, null))
            }
        }
    }

    private fun MessageMenuBinding.setupDebugMyAccount() {
        messageMenuMemberPoints.apply {
            // The row is shown only when the service host is the DEV flavor and is hidden in every
            // other build.
            root.visibility = if (config.serviceHost === DevDataProvider.Flavor.DEV) View.VISIBLE else View.GONE
            root.setOnClickListener {
                // Opens the debug account address kept in Config instead of the default page used
                // by the regular account row.
                navigateAndDismiss(MapNavigation.openWeb(config.debugMyAccount, null))
            }
        }
    }

    private fun MessageMenuBinding.setupSettings() {
        messageMenuProfileSettings.apply {
            root.setOnClickListener {
                navigateAndDismiss(MapNavigation.openSettings())
            }
        }
    }
}
