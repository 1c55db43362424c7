/*
 * Holds highlight state for one view: a weak reference to it, a main-looper Handler, and a task
 * that, while running is true, sets alpha from direction and redraws the view.
 */
package app.ui.helper

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.ColorInt
import java.lang.ref.WeakReference

class FocusHighlighter(view: View) {
    var animating = false
    var direction = 0
    var alpha = 0
    val viewRef: WeakReference<View?>
    val handler: Handler?
    var running = false
    val invalidateTask = Runnable {
        val view: View? = viewRef.get()
        if (running) {
            // Highlight alpha level depends on the current direction
            alpha = if (direction == 0) 38 else 26
            view?.invalidate()
        }
    }

    companion object {
        /**
         * Direction 0 gives alpha 38, matching ALPHA_DARK's alpha; any other direction gives 26,
         * matching ALPHA_LIGHT.
         */
        @ColorInt
        @JvmField
        val ALPHA_DARK = Color.argb(38, 0, 0, 0)

        @ColorInt
        @JvmField
        val ALPHA_LIGHT = Color.argb(26, 255, 255, 255)
    }

    init {
        viewRef = WeakReference(view)
        handler = Handler(Looper.getMainLooper())
    }
}
