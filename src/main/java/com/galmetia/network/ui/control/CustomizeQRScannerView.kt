package com.galmetia.network.ui.control

import android.content.Context
import android.util.AttributeSet
import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.core.ViewFinderView
import me.dm7.barcodescanner.zxing.ZXingScannerView

class CustomizeQRScannerView : ZXingScannerView {
      constructor(context: Context) : super(context)

      /**
       * @param context The Context the view is running in, through which it can
       * access the current theme, resources, etc.
       * @param attributeSet The attributes of the XML tag that is inflating the view.
       */
      constructor(context: Context, attributeSet: AttributeSet) : super(
            context,
            attributeSet
      )

      /**
       * Replaces the library's default viewfinder with the square one below.
       */
      override fun createViewFinderView(context: Context): IViewFinder {
            return SquareFinderView(context)
      }

      inner class SquareFinderView(context: Context) : ViewFinderView(context) {
            init {
                  // Keeps the scan frame square whatever the view's aspect ratio, so it is set
                  // once at construction.
                  setSquareViewFinder(true)
            }
      }

}
