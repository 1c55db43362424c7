/*
 * Checks that ViewPagerIndicator, measured with unconstrained specs for three pages, is one on dot
 * plus two off dots and their spacing wide, one on dot high, and that onPageSelected moves the
 * current item.
 */
package com.galmetia.network.ui.control;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerIndicatorTest {

    @Test
    public void measuresOneDotPerPageAndFollowsTheSelectedPage() {
        ViewPagerIndicator indicator = new ViewPagerIndicator(RuntimeEnvironment.getApplication());
        indicator.setIndicatorCount(3);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        indicator.measure(unspecified, unspecified);

        int dot = indicator.onBitmap.getWidth();
        // For example, 10 px dots and 4 px spacing give 10 + (10 + 4) × 2 = 38.
        assertEquals(dot + (indicator.offBitmap.getWidth() + indicator.spacing) * 2, indicator.getMeasuredWidth());
        assertEquals(dot, indicator.getMeasuredHeight());

        indicator.onPageSelected(2);
        assertEquals(2, indicator.getCurrentItem());
    }
}
