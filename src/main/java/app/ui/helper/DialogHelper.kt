/*
 * Shows the app's dialogs one at a time through a single shared object. Each newXxx builder
 * returns null when there is no activity. Otherwise it calls dismissAll to close whatever is
 * tracked, builds the dialog from string resources and stores it in a public field. It then
 * attaches button listeners and shows it with the tag "Dialog"; a failed show is only logged, and
 * the dialog is still returned. Every button listener calls dismissAll as part of its click, so
 * the fields return to null once a button is pressed.
 */
package app.ui.helper

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import com.aihuanhuan.network.R
import com.galmetia.network.ui.profile.DialogCallback
import app.log.LogUtils
import app.ui.navigation.LogoutNavigation
import app.ui.navigation.UnregisterPushObserver
import app.util.LogoutEvent
import org.greenrobot.eventbus.EventBus
import ui.dialog.InfoDialog
import ui.dialog.ProgressDialog
import ui.dialog.SimpleDialog
import ui.dialog.WaitingDialog
import ui.dialog.YesNoDialog

object DialogHelper {
    /**
     * Each field holds the last dialog shown of its kind, or null, and dismissAll closes and
     * clears all eight. Fields are shared across builders: all five InfoDialog builders write
     * invalidVersionDialog, and the location-source builder writes noDataDialog.
     */
    var initDialog: WaitingDialog? = null
    var invalidVersionDialog: InfoDialog? = null
    var logoutDialog: SimpleDialog? = null
    var noDataDialog: YesNoDialog? = null
    var locationSourceDialog: ProgressDialog? = null
    var infoDialog: InfoDialog? = null
    var loginFailDialog: InfoDialog? = null
    var unverifiedDialog: InfoDialog? = null

    // common listener
    private object DismissListener : View.OnClickListener {
        /**
         * Attached by newLocationSourceDialog when the caller passes no listener.
         */
        override fun onClick(v: View?) {
            dismissAll()
        }
    }

    // common listener
    private object DismissClickListener : View.OnClickListener {
        /**
         * Attached as the left button of the phone-not-verified dialog.
         */
        override fun onClick(v: View?) {
            dismissAll()
        }
    }

    /**
     * The first four dialogs are closed with dismissAllowingStateLoss and the last four with
     * dismiss. A single try wraps every step, so if one call throws, the steps after it are
     * skipped, those fields keep their values, and the failure is only logged.
     */
    fun dismissAll() {
        try {
            initDialog?.dismissAllowingStateLoss()
            initDialog = null
            invalidVersionDialog?.dismissAllowingStateLoss()
            invalidVersionDialog = null
            logoutDialog?.dismissAllowingStateLoss()
            logoutDialog = null
            noDataDialog?.dismissAllowingStateLoss()
            noDataDialog = null
            locationSourceDialog?.dismiss()
            locationSourceDialog = null
            unverifiedDialog?.dismiss()
            unverifiedDialog = null
            infoDialog?.dismiss()
            infoDialog = null
            loginFailDialog?.dismiss()
            loginFailDialog = null

        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] dissmiss fail $t")
        }
    }

    // Logout dialog

    interface LogoutCallback

    /**
     * The title is empty, the left button is No and the right button is Yes. The dialog is
     * returned even when show failed.
     */
    fun newLogoutDialog(activity: FragmentActivity?, callback: LogoutCallback?): SimpleDialog? {
        if (activity == null) {
            return null
        }

        // Any other tracked dialog is closed first, so the new one replaces it.
        dismissAll()

        val resources = activity.resources

        logoutDialog = SimpleDialog.newInstance("", resources.getString(R.string.dialog_logout_message),
                resources.getString(android.R.string.no), resources.getString(android.R.string.yes), 0)

        logoutDialog?.run {
            isCancelable = true
            setLeftClickListener(LogoutCancelClickListener(callback))
            setRightClickListener(LogoutConfirmClickListener(callback))
        }

        try {
            logoutDialog?.show(activity.supportFragmentManager, "Dialog")
        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] newLogout fail. $t")
        }

        return logoutDialog
    }

    /**
     * Only closes dialogs: the callback branch runs nothing. A non-null callback must still be a
     * DialogCallback, or the cast throws ClassCastException.
     */
    private class LogoutCancelClickListener(callback: LogoutCallback?) : View.OnClickListener {
        private val callback: LogoutCallback?

        init {
            this.callback = callback
        }

        override fun onClick(v: View) {
            dismissAll()
            if (callback != null) {
                with(callback as DialogCallback) {
                    // do nothing.
                }
            }
        }
    }

    private class LogoutConfirmClickListener(callback: LogoutCallback?) : View.OnClickListener {
        private val callback: LogoutCallback?

        init {
            this.callback = callback
        }

        /**
         * Runs the logout on the callback's fragment in this order: observe the push-unregister
         * result for the view lifecycle, post a LogoutEvent, wipe preferences, then navigate to
         * login. The event is built before cleanAllPreference, so it carries both tokens as they
         * were stored before the wipe. As in the cancel listener, the callback must be a
         * DialogCallback.
         */
        override fun onClick(v: View) {
            dismissAll()
            if (callback != null) {
                with(callback as DialogCallback) {
                    with(fragment) {
                        LogUtils.instance.logWarn("SettingsFragment", "initiating log out")

                        viewModel.unregisterPushSucceed
                                .observe(viewLifecycleOwner, UnregisterPushObserver)

                        EventBus.getDefault().post(LogoutEvent(tokenData = preferences.tokenData, fcmToken = preferences.fcmToken))

                        preferences.cleanAllPreference()

                        // Navigation happens only while the fragment still has a view. Without
                        // one, preferences are still cleared, but the screen does not change.
                        view?.let { Navigation.findNavController(it).navigate(LogoutNavigation.toLoginDirections()) }
                    }
                }
            }
        }
    }

    // PhoneNotVerifiedDialog dialog

    interface Callback {
        fun onResult()
    }

    /**
     * The dialog is stored in invalidVersionDialog, the same field the other InfoDialog builders
     * use. The left (cancel) button only dismisses, and the right button runs the callback.
     */
    fun newPhoneNotVerifiedDialog(activity: FragmentActivity?, callback: Callback?): InfoDialog? {
        if (activity == null) {
            return null
        }

        dismissAll()

        invalidVersionDialog = InfoDialog.newInstance(activity.getString(R.string.phone_not_verified_dialog_title),
                activity.getString(R.string.phone_not_verified_dialog_description),
                activity.getString(R.string.general_cancel_button),
                activity.getString(R.string.phone_not_verified_dialog_button),
                0)

        invalidVersionDialog?.run {
            setLeftClickListener(DismissClickListener)
            setRightClickListener(PhoneNotVerifiedClickListener(callback))
        }

        try {
            invalidVersionDialog?.show(activity.supportFragmentManager, "Dialog")
        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] newLoginFail fail. $t")
        }

        return invalidVersionDialog
    }

    private class PhoneNotVerifiedClickListener(callback: Callback?) : View.OnClickListener {
        private val callback: Callback?

        init {
            this.callback = callback
        }

        /**
         * Unlike the other callback listeners, this one calls onResult before dismissAll. The
         * callback therefore runs while the dialog and the tracked fields are still in place.
         */
        override fun onClick(v: View) {
            if (callback != null) {
                callback.onResult()
            }

            dismissAll()
        }
    }

    /**
     * The positive button is labelled with the settings string and the negative with cancel. Each
     * wrapper runs dismissAll first and then the caller's listener, so a null listener makes its
     * button only close the dialog.
     */
    fun newNoDataConnectionDialog(
            activity: FragmentActivity?,
            positiveListener: View.OnClickListener?,
            negativeListener: View.OnClickListener?
    ): YesNoDialog? {
        if (activity == null) {
            return null
        }

        dismissAll()

        noDataDialog = YesNoDialog.newInstance(activity.getString(R.string.db_no_data_connection_title),
                activity.getString(R.string.db_no_data_connection_msg),
                activity.getString(R.string.menu_settings),
                activity.getString(android.R.string.cancel))

        noDataDialog?.run {
            setPositiveClickListener(NoDataConnectionClickListener(positiveListener))
            setNegativeClickListener(NoDataConnectionSettingsListener(negativeListener))
        }

        try {
            noDataDialog?.show(activity.supportFragmentManager, "Dialog")
        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] newNoDataConnDialog fail. $t")
        }

        return noDataDialog
    }

    /**
     * Wraps the positive listener. It behaves the same as NoDataConnectionSettingsListener, which
     * wraps the negative one.
     */
    private class NoDataConnectionClickListener(private val listener: View.OnClickListener?) : View.OnClickListener {

        override fun onClick(v: View) {
            dismissAll()
            if (listener != null) {
                listener.onClick(v)
            }
        }
    }

    private class NoDataConnectionSettingsListener(private val listener: View.OnClickListener?) : View.OnClickListener {

        override fun onClick(v: View) {
            dismissAll()
            if (listener != null) {
                listener.onClick(v)
            }
        }
    }

    /**
     * With no listeners, both buttons only close the dialog.
     */
    fun newNoDataConnectionDialogWithDefault(activity: FragmentActivity?): YesNoDialog? =
            newNoDataConnectionDialog(activity, null, null)

    /**
     * The positive button opens Wi-Fi settings, and the optional listener, null by default, goes
     * to the negative button.
     */
    fun newNoDataConnectionDialogWithSettings(activity: FragmentActivity?, listener: View.OnClickListener? = null): YesNoDialog? {
        return newNoDataConnectionDialog(activity, WifiSettingsClickListener(activity), listener)
    }

    private class WifiSettingsClickListener(private val activity: FragmentActivity?) : View.OnClickListener {
        override fun onClick(v: View) {
            dismissAll()
            // With a null activity, the dialog still closes, but no settings screen opens.
            val reconnectIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
            activity?.startActivity(reconnectIntent)
        }
    }

    /**
     * A waiting dialog with no listeners attached here; it stays open until dismissAll runs, for
     * example from the next builder.
     */
    fun newInitDialog(activity: FragmentActivity?, message: String?): WaitingDialog? {
        if (activity == null) {
            return null
        }

        dismissAll()

        initDialog = WaitingDialog.newInstance(message)

        try {
            initDialog?.show(activity.supportFragmentManager, "Dialog")
        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] newInit fail. $t")
        }

        return initDialog
    }

    /**
     * Uses the login-fail title with the force-update message. The single left button closes the
     * dialog and then runs the callback.
     */
    fun newInvalidAppVersionDialog(activity: FragmentActivity?, callback: Callback?): InfoDialog? {
        if (activity == null) {
            return null
        }

        dismissAll()

        invalidVersionDialog = InfoDialog.newInstance(activity.getString(R.string.db_login_fail_title),
                activity.getString(R.string.app_force_update_msg))

        invalidVersionDialog?.setLeftClickListener(InvalidVersionClickListener(callback))

        try {
            invalidVersionDialog?.show(activity.supportFragmentManager, "Dialog")
        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] newInvalidAppVersionDialog fail. $t")
        }

        return invalidVersionDialog
    }


    /**
     * Same shape as newInvalidAppVersionDialog, but with the login-fail message and its own
     * listener.
     */
    fun newLoginFailDialog(activity: FragmentActivity?, callback: Callback?): InfoDialog? {
        if (activity == null) {
            return null
        }

        dismissAll()

        invalidVersionDialog = InfoDialog.newInstance(activity.getString(R.string.db_login_fail_title),
                activity.getString(R.string.db_login_fail_message))

        invalidVersionDialog?.setLeftClickListener(LoginFailClickListener(callback))

        try {
            invalidVersionDialog?.show(activity.supportFragmentManager, "Dialog")
        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] newLoginFail fail. $t")
        }

        return invalidVersionDialog
    }

    private class InvalidVersionClickListener(private val callback: Callback?) : View.OnClickListener {

        override fun onClick(v: View) {
            dismissAll()

            if (callback != null) {
                callback.onResult()
            }
        }
    }

    private class LoginFailClickListener(private val callback: Callback?) : View.OnClickListener {
        override fun onClick(v: View) {
            dismissAll()

            if (callback != null) {
                callback.onResult()
            }
        }
    }


    fun newInfoDialog(activity: FragmentActivity?, titleId: Int, msgId: Int, callback: Callback?): InfoDialog? {
        if (activity == null) {
            return null
        }

        dismissAll()

        val resources = activity.resources

        // A titleId of 0 falls back to the app name; for example, newInfoDialog(a, 0, msg, cb) is
        // titled with R.string.app_name. msgId has no such fallback and must be a valid string
        // resource.
        invalidVersionDialog = InfoDialog.newInstance(resources.getString(if (titleId == 0) R.string.app_name else titleId),
                resources.getString(msgId))

        invalidVersionDialog?.setLeftClickListener(InfoClickListener(callback))
        try {
            invalidVersionDialog?.show(activity.supportFragmentManager, "Dialog")
        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] newInfoDialog fail. $t")
        }

        return invalidVersionDialog
    }

    private class InfoClickListener(private val callback: Callback?) : View.OnClickListener {

        override fun onClick(v: View) {
            dismissAll()

            LogUtils.instance.debug("InfoDialog:onclick $callback")
            if (callback != null) {
                callback.onResult()
            }
        }

    }


    /**
     * The callback here is non-null, so its listener calls onResult without a null check.
     */
    fun newCannotFixLocationDialog(activity: FragmentActivity?, callback: Callback): InfoDialog? {
        if (activity == null) {
            return null
        }

        dismissAll()

        invalidVersionDialog = InfoDialog.newInstance(activity.getString(R.string.db_cannot_fix_location_title),
                activity.getString(R.string.db_cannot_fix_location_message))
        invalidVersionDialog?.setLeftClickListener(CannotFixLocationClickListener(callback))
        try {
            invalidVersionDialog?.show(activity.supportFragmentManager, "Dialog")
        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] newCannotFixMyLoc fail. $t")
        }

        return invalidVersionDialog
    }

    private class CannotFixLocationClickListener(private val callback: Callback) : View.OnClickListener {

        override fun onClick(v: View) {
            dismissAll()
            callback.onResult()
        }
    }

    interface OnClickListener {
        fun onClick()
    }

    interface LocationDialogCallback {
        fun onClosed()
    }

    /**
     * Adapts LocationDialogCallback to OnClickListener, so onClosed runs when the negative button
     * is pressed.
     */
    fun newLocationSourceDialogWithCallback(activity: FragmentActivity?, callback: LocationDialogCallback): YesNoDialog? =
            newLocationSourceDialog(activity, object : OnClickListener {
                override fun onClick() = callback.onClosed()
            })

    /**
     * The negative button dismisses; a given listener then runs as the dialog closes.
     */
    fun newLocationSourceDialog(activity: FragmentActivity?, listener: OnClickListener? = null): YesNoDialog? {
        if (activity == null) {
            return null
        }

        dismissAll()

        // The dialog is stored in noDataDialog, so the next builder or any dismissAll closes it.
        noDataDialog = YesNoDialog.newInstance(activity.getString(R.string.db_location_source_title),
                activity.getString(R.string.db_location_source_message),
                activity.getString(R.string.db_button_enable),
                "")
        noDataDialog?.setPositiveClickListener(LocationSettingsClickListener(activity))
        // With no listener the negative button only dismisses; otherwise it dismisses and then
        // calls the listener.
        noDataDialog?.setNegativeClickListener(if (listener == null) DismissListener else LocationSourceClosedListener(listener))
        try {
            noDataDialog?.show(activity.supportFragmentManager, "Dialog")
        } catch (t: Exception) {
            LogUtils.instance.warn("[DialogHelper] newTurnOnLoc fail. $t")
        }

        return noDataDialog
    }

    private class LocationSourceClosedListener(private val listener: OnClickListener) : View.OnClickListener {

        override fun onClick(v: View) {
            dismissAll()
            listener.onClick()
        }
    }

    private class LocationSettingsClickListener(private val activity: FragmentActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            dismissAll()

            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // Starts the location settings screen in a new task; the Wi-Fi listener does not set
            // this flag.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }
}
