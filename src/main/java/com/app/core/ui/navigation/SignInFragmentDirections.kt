package com.app.core.ui.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

object SignInFragmentDirections {
    /** Signed in: back to the main screen, which routes on. */
    fun signInToHome(): NavDirections = ActionOnlyNavDirections(R.id.action_signIn_to_main)

    /** The web sign-up page of the given type (SignUpWebFragmentArgs.type). */
    fun signInToSignUpWeb(type: Int): NavDirections = SignInToSignUpWeb(type)

    private data class SignInToSignUpWeb(val type: Int) : NavDirections {
        override fun getActionId(): Int = R.id.action_signIn_to_signUpWeb

        override fun getArguments(): Bundle = Bundle().apply { putInt("type", type) }
    }
}
