package com.galmetia.network

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import com.aihuanhuan.network.R

/**
 * The pages MainActivity reaches by tab index, in tab order: the map, my account, the new
 * subscription page.
 */
private val TAB_DESTINATIONS = intArrayOf(R.id.mapFragment, R.id.myPlanFragment, R.id.subscribeWebFragment)

/**
 * Opens destId, or else the page of tabIndex, in the activity's NavHost (fragment_container). The
 * app link's query goes along as the page's "queryString" argument. Nothing happens when neither
 * names a page.
 */
fun navigateTo(activity: Activity, destId: Int? = null, tabIndex: Int? = null, deepLinkUri: String? = null) {
    val destination = destId ?: tabIndex?.let { TAB_DESTINATIONS.getOrNull(it) } ?: return
    Navigation.findNavController(activity, R.id.fragment_container)
        .navigate(destination, bundleOf("queryString" to deepLinkUri))
}

/**
 * The fragment the NavHost (fragment_container) shows now, or null while it shows none yet.
 */
fun getPrimaryNavigationFragment(fragmentManager: FragmentManager): Fragment? =
    fragmentManager.findFragmentById(R.id.fragment_container)?.childFragmentManager?.primaryNavigationFragment
