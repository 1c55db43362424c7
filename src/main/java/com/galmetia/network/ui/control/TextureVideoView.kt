package com.galmetia.network.ui.control

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/**
 * A video surface; ScaleTypeMapper switches over its [ScaleType].
 */
class TextureVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs) {

    enum class ScaleType { TOP, BOTTOM, CENTER_CROP }
}
