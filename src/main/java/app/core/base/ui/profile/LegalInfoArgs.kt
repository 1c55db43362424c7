/*
 * Rebuilds LegalInfoArgs from a navigation bundle; type has no default.
 */
package app.core.base.ui.profile

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * LegalInfoFragment's arguments: type is "eula" or "privacy".
 */
data class LegalInfoArgs(val type: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LegalInfoArgs {
            bundle.classLoader = LegalInfoArgs::class.java.classLoader
            // A missing or null type throws IllegalArgumentException carrying this message rather
            // than producing an args object.
            val type = requireNotNull(bundle.getString("type")) { "Required argument \"type\" is missing and does not have an android:defaultValue" }
            return LegalInfoArgs(type)
        }
    }
}
