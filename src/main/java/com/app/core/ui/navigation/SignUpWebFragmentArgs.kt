/*
 * Reads SignUpWebFragment's type argument out of a navigation bundle.
 */
package com.app.core.ui.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * SignUpWebFragment's arguments: type picks the sign-up (1), the phone-verify (2) or the forgot-password (3) page.
 */
data class SignUpWebFragmentArgs(val type: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignUpWebFragmentArgs {
            // The class loader is set before any read, so unparcelling uses this class's loader.
            bundle.classLoader = SignUpWebFragmentArgs::class.java.classLoader
            // There is no default: a bundle without type makes require throw
            // IllegalArgumentException with this message.
            require(bundle.containsKey("type")) { "Required argument \"type\" is missing and does not have an android:defaultValue" }
            return SignUpWebFragmentArgs(bundle.getInt("type"))
        }
    }
}
