package com.galmetia.network.ui.control

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The progress bar of progress_dialog (ProgressDialog looks it up by R.id.progress).
 */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
