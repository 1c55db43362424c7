/*
 * Lets a text input field draw ASCII characters in one font and all other characters in a second
 * font with its own size. When the view is inflated, the font names and the secondary size are
 * read from layout attributes, and the primary font is applied at once as the field's typeface.
 * The owner must call setTextFont with the current text; it looks up both fonts in TypefaceCache
 * and lays TypefaceSpans over alternating ASCII and non-ASCII runs. Pressing back while the
 * keyboard is up also drops focus.
 */
package com.galmetia.network.ui.control

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.util.AttributeSet
import android.view.KeyEvent
import app.core.common.R
import app.manager.TypefaceCache
import app.ui.helper.TypefaceSpan
import com.google.android.material.textfield.TextInputEditText

class FontEditText : TextInputEditText {

    var primaryFont: String? = null

    var secondaryFont: String? = null

    /**
     * Pixel size used for non-ASCII runs; it stays 0 when the attribute is absent or the
     * context-only constructor is used.
     */
    var secondaryTextSize: Float = 0f

    fun readAttributes(context: Context, attrs: AttributeSet) {
        // Read application attributes
        val array = context.obtainStyledAttributes(attrs, R.styleable.FontEditText)
        secondaryFont = array.getString(R.styleable.FontEditText_font_sec)
        secondaryTextSize = array.getDimensionPixelSize(R.styleable.FontEditText_font_sec_size, 0).toFloat()
        primaryFont = array.getString(R.styleable.FontEditText_font_pri)
        // A null or empty name skips the lookup and leaves the inherited typeface.
        if ((primaryFont?.length ?: 0) > 0) {
            typeface = TypefaceCache.getInstance().getTypeface(context, primaryFont)
        }
        array.recycle()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only keyCode is tested, so both the down and up back events clear focus; super still
        // runs, so the keyboard closes as usual.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK)
            clearFocus()
        return super.onKeyPreIme(keyCode, event)
    }

    // Spans runs of ASCII text with the primary font and other runs with the secondary font and size
    fun setTextFont(s: Editable) {
        val primaryTypeface = TypefaceCache.getInstance().getTypeface(context, primaryFont)
        val secondaryTypeface = TypefaceCache.getInstance().getTypeface(context, secondaryFont)

        val length = s.length
        // If either lookup gives null, no spans are set at all.
        if (primaryTypeface != null && secondaryTypeface != null) {
            var startIndex = 0
            var lastAsciiCode = false
            var endIndex = 0
            for (i in 0..length - 1) {
                val chr = s[i]
                val isAsciiCode = chr.isAscii()
                // At index 0 there is no previous character, so the first run takes the first
                // character's own class.
                lastAsciiCode = if (i == 0) chr.isAscii() else lastAsciiCode
                endIndex = if (i != 0) i else endIndex
                // A single-character text never reaches i=1, so its end is forced to startIndex+1.
                endIndex = if (length == 1) startIndex + 1 else endIndex
                // A class change at i closes the run [startIndex, i) in the previous class; for
                // "ab中", i=2 sets a primary span over [0,2) and starts the next run at 2.
                if (isAsciiCode != lastAsciiCode || length == 1) {
                    val typeface = if (lastAsciiCode) primaryTypeface else secondaryTypeface
                    val size = if (lastAsciiCode) textSize else secondaryTextSize
                    val span = TypefaceSpan(typeface, size)
                    s.setSpan(span, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    startIndex = i
                }
                lastAsciiCode = isAsciiCode
            }
            // The last run is never closed inside the loop; here "ab中" gets a secondary span over
            // [2,3). Empty text skips this because 0 < 0 is false.
            if (startIndex < length) {
                val typeface = if (s[startIndex].isAscii()) primaryTypeface else secondaryTypeface
                // lastAsciiCode now holds the class of the final character, which is the class of
                // this whole run.
                val size = if (lastAsciiCode) textSize else secondaryTextSize
                val span = TypefaceSpan(typeface, size)
                s.setSpan(span, startIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * True only for codes 0 through 127.
     */
    fun Char.isAscii(): Boolean = toInt() >= 0 && 128 > toInt()
}
