/*
 * Holds the UI state for a sequence of pages, deriving the title, button text, button colours,
 * button styling and undo-button visibility from the current page. Setting currentPage calls
 * notifyChange, which tells bound views to re-read every property, so all the derived getters are
 * read again together; setting loading notifies only its own binding id. For example, on
 * BILL_CHECK the title is obc_summary_title and the button reads obc_summary_confirm_button in
 * bold black with an end drawable on the green background, while every other page gets white text
 * on a black background.
 */
package com.galmetia.network.viewModel

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.Bindable

import com.aihuanhuan.network.BR
import com.aihuanhuan.network.R
import com.galmetia.network.ui.obc.ObcFragment.Page

class ObcViewModel : ObservableViewModel() {
    var currentPage = Page.TUTORIAL_1
        set(value) {
            field = value
            notifyChange()
        }

    @Bindable
    var loading: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.loading)
        }

    @StringRes
    var obcTitleStrId: Int = R.string.gcmobile_tips_0_sc
        /**
         * Reads come from the when below, keyed on currentPage; both tutorial pages and
         * SCOOTER_SELECT share one title, and the two error pages share the error title.
         */
        @StringRes
        get() = when(currentPage) {
            Page.TUTORIAL_1 -> R.string.gcmobile_tips_0_sc
            Page.TUTORIAL_2 -> R.string.gcmobile_tips_0_sc
            Page.SCOOTER_SELECT -> R.string.gcmobile_tips_0_sc
            Page.BT_WIFI_ERROR -> R.string.gcmobile_error_title
            Page.BILL_CHECK -> R.string.obc_summary_title
            Page.PAY_ISSUE -> R.string.gcmobile_error_title
            Page.CHARGING -> R.string.gcmobile_charge_initiate_os
        }

    @StringRes
    var obcBtnStrId: Int = R.string.obc_button_next
        /**
         * Only BT_WIFI_ERROR, BILL_CHECK, PAY_ISSUE and CHARGING change the button text; the first
         * three pages all show the next label.
         */
        @StringRes
        get() = when(currentPage) {
            Page.TUTORIAL_1 -> R.string.obc_button_next
            Page.TUTORIAL_2 -> R.string.obc_button_next
            Page.SCOOTER_SELECT -> R.string.obc_button_next
            Page.BT_WIFI_ERROR -> R.string.obc_reconnect_button
            Page.BILL_CHECK -> R.string.obc_summary_confirm_button
            Page.PAY_ISSUE -> R.string.obc_error_action_item_topup
            Page.CHARGING -> R.string.gcmobile_charge_initiate_os
        }

    var obcBtnTextColor: Int = android.R.color.white
        @ColorRes
        get() = when(currentPage) {
            Page.TUTORIAL_1 -> android.R.color.white
            Page.TUTORIAL_2 -> android.R.color.white
            Page.SCOOTER_SELECT -> android.R.color.white
            Page.BT_WIFI_ERROR -> android.R.color.white
            Page.BILL_CHECK -> android.R.color.black
            Page.PAY_ISSUE -> android.R.color.white
            Page.CHARGING -> android.R.color.white
        }

    /**
     * Bold text and the end drawable both turn on only for BILL_CHECK, matching its green
     * background.
     */
    var obcBtnTextIsBold: Boolean = false
        @Bindable
        get() = currentPage == Page.BILL_CHECK

    var obcBtnHasDrawableEnd: Boolean = false
        @Bindable
        get() = currentPage == Page.BILL_CHECK

    @DrawableRes
    var obcBtnBackgroundColorId: Int = R.drawable.rounded_background_26r_black
        @DrawableRes
        get() = when(currentPage) {
            Page.TUTORIAL_1 -> R.drawable.rounded_background_26r_black
            Page.TUTORIAL_2 -> R.drawable.rounded_background_26r_black
            Page.SCOOTER_SELECT -> R.drawable.rounded_background_26r_black
            Page.BT_WIFI_ERROR -> R.drawable.rounded_background_26r_black
            Page.BILL_CHECK -> R.drawable.rounded_background_26r_green
            Page.PAY_ISSUE -> R.drawable.rounded_background_26r_black
            Page.CHARGING -> R.drawable.rounded_background_26r_black
        }

    /**
     * True only on TUTORIAL_2 while not loading, so a load in progress hides the undo button on
     * that page.
     */
    var hasUndoBtn: Boolean = false
        get() = currentPage == Page.TUTORIAL_2 && !loading
}
