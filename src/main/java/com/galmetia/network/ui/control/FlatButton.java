package com.galmetia.network.ui.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text control drawn flat: a FontTextView, so it takes the FlatButton styleable's fontPrimary
 * and fontSecondary typefaces.
 */
public class FlatButton extends FontTextView {

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
