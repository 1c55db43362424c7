/*
 * Gives an image view pressed feedback by tinting it gray while a finger is down. onTouchEvent
 * keeps the normal handling from super, multiplies the image by gray on press, and removes the
 * filter when the gesture ends or is cancelled.
 */
package com.galmetia.network.ui.control

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

class ImageButton : ImageView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    fun init() {
        // do nothing here
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // super runs first so click handling still sees every event.
        var result = super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
                // Returning true on down makes the view receive the rest of the gesture, so the up
                // or cancel that clears the tint arrives even when super would not consume it.
                result = true
            }
            // Moves leave the filter alone, so the tint stays until the gesture ends.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                clearColorFilter()
        }
        return result
    }
}
