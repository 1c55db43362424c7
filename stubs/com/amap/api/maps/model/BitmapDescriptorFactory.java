// Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory (com.amap.api:3dmap, not served by
// Maven Central): makes marker images from a drawable resource or from a laid-out view.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapDescriptorFactory {
  private static Context context;

  private BitmapDescriptorFactory() {
  }

  /** The real SDK takes its context from the map it initialises; the stand-in MapView sets it. */
  public static void init(Context applicationContext) {
    context = applicationContext.getApplicationContext();
  }

  public static BitmapDescriptor fromResource(int resourceId) {
    if (context == null) {
      return null;
    }
    Drawable drawable = context.getResources().getDrawable(resourceId, null);
    int width = Math.max(1, drawable.getIntrinsicWidth());
    int height = Math.max(1, drawable.getIntrinsicHeight());
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(new Canvas(bitmap));
    return new BitmapDescriptor(bitmap);
  }

  public static BitmapDescriptor fromView(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    int width = Math.max(1, view.getMeasuredWidth());
    int height = Math.max(1, view.getMeasuredHeight());
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return new BitmapDescriptor(bitmap);
  }
}
