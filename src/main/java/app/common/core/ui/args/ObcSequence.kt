package app.common.core.ui.args

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * SubscribeWebFragment's arguments: the page url (null for the default new subscription page) and
 * the query string posted with the token.
 */
data class ObcSequence(val url: String? = null, val queryString: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ObcSequence {
            bundle.classLoader = ObcSequence::class.java.classLoader
            return ObcSequence(bundle.getString("url"), bundle.getString("queryString"))
        }
    }
}
