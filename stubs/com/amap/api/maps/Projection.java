// Stand-in for the AMap 3D map SDK's Projection (com.amap.api:3dmap, not served by Maven Central):
// converts between positions and points in Web Mercator pixels (256 per tile) around the camera
// target, and gives the corners of the map view's size around it (nothing is drawn).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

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

  /** The view's corners: far is the top edge, near the bottom. */
  public VisibleRegion getVisibleRegion() {
    double halfWidth = map.viewWidth / 2.0;
    double halfHeight = map.viewHeight / 2.0;
    return new VisibleRegion(fromOffset(-halfWidth, halfHeight), fromOffset(halfWidth, halfHeight),
        fromOffset(-halfWidth, -halfHeight), fromOffset(halfWidth, -halfHeight));
  }

  private LatLng fromOffset(double dx, double dy) {
    CameraPosition camera = map.getCameraPosition();
    double scale = 256 * Math.pow(2, camera.zoom);
    double x = worldX(camera.target) + dx / scale;
    double y = worldY(camera.target) + dy / scale;
    double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    return new LatLng(latitude, x * 360 - 180);
  }

  private static double worldX(LatLng position) {
    return (position.longitude + 180) / 360;
  }

  private static double worldY(LatLng position) {
    double sin = Math.sin(Math.toRadians(position.latitude));
    return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
  }
}
