/*
 * Copies each animated float into the highlighter's integer alpha, dropping any fraction (127.9
 * becomes 127), then redraws the view if there is one.
 */
package app.ui.helper

import android.animation.ValueAnimator
import android.view.View

class ProgressUpdateListener(
    private val target: FocusHighlighter,
    private val view: View?
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        this.target.alpha = value.toInt()
        this.view?.invalidate()
    }
}
