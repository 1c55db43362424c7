package app.binding.attrs;

import com.aihuanhuan.network.R;

/**
 * Attribute sets the custom controls read with obtainStyledAttributes.
 */
public class Styleables {

    /** Index 0 is the scene attribute. */
    public static final int[] ViewPagerIndicator = R.styleable.ViewPagerIndicator;
}
