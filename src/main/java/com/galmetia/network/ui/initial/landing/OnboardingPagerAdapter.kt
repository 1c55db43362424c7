/*
 * Supplies the onboarding pages to a ViewPager2. getItemCount reports pageCount, and
 * createFragment looks the position up in pages and passes that row's four resource ids to
 * ChildrenLandingFragment.create in a Bundle keyed by ArgumentKey names.
 */
package com.galmetia.network.ui.initial.landing

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.util.result.onboarding.ChildrenLandingFragment
import app.util.result.onboarding.Onboarding.OnboardingPage.ArgumentKey
import com.aihuanhuan.network.R

/**
 * LandingFragment's onboarding pages: pageCount ChildrenLandingFragment pages, each built from the
 * resource ids of its background colour, title, subtitle and image.
 */
internal class OnboardingPagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val pageCount: Int
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Each row is read as [0] background colour, [1] title, [2] subtitle, [3] media.
     * createFragment indexes pages by position, so pageCount may not exceed the single row held
     * here.
     */
    private val pages = listOf(
            intArrayOf(R.color.landing_background, R.string.landing_title, R.string.landing_subtitle, R.drawable.landing_image)
    )

    override fun getItemCount(): Int = pageCount

    override fun createFragment(position: Int): Fragment {
        val page = pages[position]
        return ChildrenLandingFragment.create(Bundle().apply {
            putInt(ArgumentKey.BACKGROUND_COLOR.toString(), page[0])
            putInt(ArgumentKey.TITLE.toString(), page[1])
            putInt(ArgumentKey.SUBTITLE.toString(), page[2])
            putInt(ArgumentKey.MEDIA.toString(), page[3])
        })
    }
}
