// Stand-in for the AMap 3D map SDK's BitmapDescriptor (com.amap.api:3dmap, not served by Maven
// Central): the image of a marker or overlay, kept as a Bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
  private final Bitmap bitmap;

  BitmapDescriptor(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
