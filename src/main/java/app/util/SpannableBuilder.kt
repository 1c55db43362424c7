/*
 * Builds styled text in two phases: append adds plain text to a buffer and, only when styles are
 * passed, records a Span starting at the buffer's current length. build then copies the whole
 * buffer into a SpannableStringBuilder and applies every recorded Span over it. Spans are stored
 * with offsets, not applied immediately, so build must come after all appends. toString returns
 * only the plain text, without styles.
 */
package app.util

import android.text.ParcelableSpan
import android.text.SpannableStringBuilder
import android.text.Spanned

class SpannableBuilder {
    class Span(
        val text: String,
        val start: Int,
        vararg val spanArray: ParcelableSpan
    ) {
        /**
         * Stays 0 unless set from outside, so applySpans falls back to start plus the text length.
         */
        var end: Int = 0

        fun applySpans(builder: SpannableStringBuilder?) {
            if (builder == null) return
            for (span in spanArray) {
                if (end > start) {
                    // An explicit end wins only when it lies after start.
                    builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    // Example: append("ab") then append("cd", bold) gives start 2, so bold covers
                    // offsets 2 to 4.
                    builder.setSpan(
                        span,
                        start,
                        start + text.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    private val buffer = StringBuilder()
    private val spans = ArrayList<Span>()

    fun append(text: String, vararg styles: ParcelableSpan): SpannableBuilder {
        // Unstyled text only advances the buffer and shifts the start of later spans.
        if (styles.isNotEmpty()) {
            spans.add(
                Span(
                    text,
                    buffer.length,
                    *styles
                )
            )
        }
        buffer.append(text)
        return this
    }

    override fun toString() = buffer.toString()

    fun build(): SpannableStringBuilder {
        val builder = SpannableStringBuilder(buffer.toString())
        for (span in spans) {
            span.applySpans(builder)
        }
        return builder
    }
}
