package com.app.core.ui.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * EulaFragment's arguments: forceShow shows the EULA even when it was agreed before.
 */
data class EulaFragmentArgs(val forceShow: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EulaFragmentArgs {
            bundle.classLoader = EulaFragmentArgs::class.java.classLoader
            return EulaFragmentArgs(bundle.getBoolean("forceShow", false))
        }
    }
}
