package com.galmetia.network.ui.profile

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * MyPlanFragment's arguments: the page url (null for the default) and the query string posted
 * with the token.
 */
data class MyPlanArgs(val url: String? = null, val queryString: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MyPlanArgs {
            bundle.classLoader = MyPlanArgs::class.java.classLoader
            return MyPlanArgs(bundle.getString("url"), bundle.getString("queryString"))
        }
    }
}
