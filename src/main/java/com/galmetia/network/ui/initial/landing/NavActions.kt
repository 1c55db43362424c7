/*
 * Builds the NavDirections that LandingFragment navigates with. The sign-in step is a bare action,
 * while the EULA and web sign-up steps each carry one argument in the Bundle their action passes
 * on.
 */
package com.galmetia.network.ui.initial.landing

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

/**
 * LandingFragment's ways on: sign in, the EULA check first, or the web sign-up page.
 */
internal object NavActions {
    fun toNext(): NavDirections = ActionOnlyNavDirections(R.id.action_landing_to_signIn)

    fun toEulaCheck(forceShow: Boolean): NavDirections = ToEulaCheck(forceShow)

    fun toSignUp(type: Int): NavDirections = ToSignUp(type)

    /**
     * Being a data class, two directions with the same flag compare equal; getArguments builds a
     * fresh Bundle on each call.
     */
    private data class ToEulaCheck(val forceShow: Boolean) : NavDirections {
        override fun getActionId(): Int = R.id.action_landing_to_eula

        override fun getArguments(): Bundle = Bundle().apply { putBoolean("forceShow", forceShow) }
    }

    private data class ToSignUp(val type: Int) : NavDirections {
        override fun getActionId(): Int = R.id.action_landing_to_signUpWeb

        override fun getArguments(): Bundle = Bundle().apply { putInt("type", type) }
    }
}
