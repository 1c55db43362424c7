/*
 * Pairs a status bar colour resource with system UI flags; WHITE and LIGHT_GREY set
 * light-status-bar.
 */
package app.ui.style

import android.view.View
import com.aihuanhuan.network.R

enum class StatusBarStyle(val color: Int, val systemUi: Int) {
    WHITE(android.R.color.white, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR),
    BLACK(android.R.color.black, 0),
    COLOR_ACCENT(R.color.colorAccent, 0),
    LIGHT_GREY(R.color.web_view_title_bar, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
}
