// Stand-in for the AMap 3D map SDK's Projection (com.amap.api:3dmap, not served by Maven Central):
// converts a position to a point, in Web Mercator pixels (256 per tile) relative to the camera
// target, since nothing is drawn.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
  private final AMap map;

  Projection(AMap map) {
    this.map = map;
  }

  public Point toScreenLocation(LatLng position) {
    CameraPosition camera = map.getCameraPosition();
    double scale = 256 * Math.pow(2, camera.zoom);
    double x = (worldX(position) - worldX(camera.target)) * scale;
    double y = (worldY(position) - worldY(camera.target)) * scale;
    return new Point((int) Math.round(x), (int) Math.round(y));
  }

  private static double worldX(LatLng position) {
    return (position.longitude + 180) / 360;
  }

  private static double worldY(LatLng position) {
    double sin = Math.sin(Math.toRadians(position.latitude));
    return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
  }
}
