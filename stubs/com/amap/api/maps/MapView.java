// Stand-in for the AMap 3D map SDK's MapView (com.amap.api:3dmap, not served by Maven Central): an
// empty view holding one stand-in AMap, which it tells its size; nothing is rendered.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  private final AMap map = new AMap();

  public MapView(Context context) {
    super(context);
    com.amap.api.maps.model.BitmapDescriptorFactory.init(context);
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    map.viewWidth = width;
    map.viewHeight = height;
  }

  public AMap getMap() {
    return map;
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onSaveInstanceState(Bundle outState) {
  }

  public void onDestroy() {
    map.clear();
  }
}
