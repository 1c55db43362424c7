package com.galmetia.network.ui.obc

import android.os.Bundle
import androidx.navigation.NavDirections
import com.aihuanhuan.network.R

object ObcDirections {
    /** An unpaid bill stops charging: the payment page in my account (url null for the default). */
    fun actionToPayIssue(url: String?, queryString: String?): NavDirections = ActionToPayIssue(url, queryString)

    private data class ActionToPayIssue(val url: String?, val queryString: String?) : NavDirections {
        override fun getActionId(): Int = R.id.action_obc_to_myPlan

        override fun getArguments(): Bundle = Bundle().apply {
            putString("url", url)
            putString("queryString", queryString)
        }
    }
}
