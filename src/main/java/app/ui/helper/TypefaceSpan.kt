/*
 * Sets one typeface and a fixed text size on the paint for both drawing and measuring, so layout
 * and rendering agree.
 */
package app.ui.helper

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import java.lang.ref.WeakReference

class TypefaceSpan(typeface: Typeface, private val textSize: Float) : MetricAffectingSpan() {
    /**
     * Held weakly: once collected, get() returns null and null is set.
     */
    private val typeface: WeakReference<Typeface>
    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = typeface.get()
        tp.textSize = textSize
    }

    override fun updateMeasureState(p: TextPaint) {
        p.typeface = typeface.get()
        p.textSize = textSize
    }

    init {
        this.typeface = WeakReference(typeface)
    }
}
