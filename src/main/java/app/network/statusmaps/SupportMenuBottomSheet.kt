/*
 * Builds the support menu sheet. onCreateView only inflates the layout, and onViewCreated sets the
 * handlers for three rows. The support row reads the stored contract to choose between the scooter
 * list and a chat screen. The FAQ row opens the support page in the app when online. The last row
 * sends a view intent to an outside app.
 */
package app.network.statusmaps

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.log.LogUtils.Companion.logDebug
import app.databinding.MenuSectionsBinding
import app.manager.AnalyticManager
import app.ui.helper.DialogHelper
import app.network.map.MapNavigation
import app.util.Utils
import com.aihuanhuan.network.R
import com.galmetia.network.ChatActivity
import com.galmetia.network.model.ScooterData
import com.galmetia.network.model.UserContract
import com.galmetia.network.utils.autoCleared
import org.kodein.di.generic.instance

/**
 *  支援清單 bottomsheet
 */
class SupportMenuBottomSheet : BaseMenuBottomSheet() {

    companion object {
        val TAG = "SupportMenuBottomSheet"
    }

    private val analyticManager: AnalyticManager by instance()
    private var binding: MenuSectionsBinding by autoCleared()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.support_menu, container,
            false)
        binding.run {
            return this.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            menuSupport.apply {
                root.setOnClickListener {
                    if (Utils.isNetworkUnavailable(context))
                        DialogHelper.newNoDataConnectionDialogWithDefault(activity)
                    else {
                        val userContract = UserContract(config.userContract)
                        // The count stays 0 unless the contract has an available one. For example,
                        // a contract with two scooters gives 2 and opens the list, one scooter
                        // gives 1 and opens chat for it, and none gives 0.
                        val scooterCount = when {
                            userContract.hasAvailableContract -> {
                                userContract.scooters.count()
                            }
                            else -> 0
                        }
                        logDebug(TAG, "menuSupport scooterCount: $scooterCount")
                        if (scooterCount > 1)
                            navigateAndDismiss(MapNavigation.openScooterList())
                        else {
                            // Chat starts as its own activity outside the nav graph, so the sheet
                            // is dismissed by hand afterwards. With no scooters, plate and vin are
                            // passed as empty strings, and otherwise they come from the first
                            // scooter.
                            ChatActivity.launch(
                                context,
                                config.tokenData?.userId,
                                config.userProfile?.nickName,
                                if (scooterCount == 0) "" else (userContract.scooters[0] as ScooterData).plate,
                                if (scooterCount == 0) "" else (userContract.scooters[0] as ScooterData).vin
                            )
                            dismiss()
                        }
                    }
                }
            }

            menuFaq.apply {
                root.setOnClickListener {
                    if (Utils.isNetworkUnavailable(context))
                        DialogHelper.newNoDataConnectionDialogWithDefault(activity)
                    else
                        navigateAndDismiss(MapNavigation.openSupportPage("https://www.portal.example/support"))
                }
            }

            menuGnWebLink.apply {
                root.setOnClickListener {
                    val openURL = Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.company.example/"))
                    // The view starts in a new task. If the fragment has no activity, nothing is
                    // started, and in either case the sheet stays open.
                    openURL.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity?.startActivity(openURL)
                }
            }
        }
    }
}
