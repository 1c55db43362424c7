package app.ui.helper

import android.animation.Animator
import com.galmetia.network.ui.control.CircleLoadingView

class CircleLoadingListener(loaderView: CircleLoadingView) : Animator.AnimatorListener {

    private val view  = loaderView


    override fun onAnimationRepeat(animation: Animator) {

    }

    /**
     * Runs on every end, including after a cancel, so the angles always reset.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Reset to the top of the circle and restart after a short pause while looping
        view.startAngle = -90f
        view.angle = view.startAngle

        if (view.looping) {
            // startDelay stays on the set, so every later run also waits 300 ms.
            view.animatorSet?.startDelay = 300L
            view.animatorSet?.start()
        }
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }
}
