package app.common.core.ui.args

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * SubscribeWebFragment's arguments: the page url (null for the default new subscription page) and
 * the query string posted with the token.
 */
data class SubscribeWebArgs(val url: String? = null, val queryString: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubscribeWebArgs {
            bundle.classLoader = SubscribeWebArgs::class.java.classLoader
            return SubscribeWebArgs(bundle.getString("url"), bundle.getString("queryString"))
        }
    }
}
