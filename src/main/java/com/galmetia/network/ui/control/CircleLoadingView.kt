package com.galmetia.network.ui.control

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A loading circle: the arc from [startAngle] sweeping [angle] degrees. CircleLoadingListener
 * resets the angles after each run of [animatorSet] and restarts it while [looping].
 */
class CircleLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var startAngle = -90f
        set(value) { field = value; invalidate() }
    var angle = -90f
        set(value) { field = value; invalidate() }
    var looping = false
    var animatorSet: AnimatorSet? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8f }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth
        canvas.drawArc(inset, inset, width - inset, height - inset, startAngle, angle - startAngle, false, paint)
    }
}
