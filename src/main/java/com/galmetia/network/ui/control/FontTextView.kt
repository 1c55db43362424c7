/*
 * Sets a text view's typeface from two font names given in layout attributes, choosing between
 * them by the device's default locale. Both constructors pass their attributes to applyFont, which
 * reads the names, resolves one through TypefaceCache and assigns it.
 */
package com.galmetia.network.ui.control

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.core.common.R
import app.manager.TypefaceCache
import com.galmetia.network.utils.isChinese
import java.util.Locale

open class FontTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyFont(context, this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyFont(context, this, attrs)
    }

    fun applyFont(context: Context, textView: AppCompatTextView, attrs: AttributeSet?) {
        // In the layout editor preview no attributes are read and the default typeface stays.
        if (textView.isInEditMode) {
            return
        }

        // Names come from the FlatButton styleable, so layouts must set its fontPrimary and
        // fontSecondary attributes.
        val array = context.obtainStyledAttributes(attrs, R.styleable.FlatButton)
        val primaryFont = array.getString(R.styleable.FlatButton_fontPrimary)
        val secondaryFont = array.getString(R.styleable.FlatButton_fontSecondary)
        array.recycle()

        // The locale is read only here at construction.
        val locale = Locale.getDefault()
        // Uses the secondary font for a Chinese locale, otherwise the primary font.
        if (locale.isChinese()) {
            textView.typeface = TypefaceCache.getInstance().getTypeface(context, secondaryFont)
        } else {
            textView.typeface = TypefaceCache.getInstance().getTypeface(context, primaryFont)
        }
    }
}
