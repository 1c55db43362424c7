// Stand-in for the AMap 3D map SDK's LatLng (com.amap.api:3dmap, not served by Maven Central): the
// map renderer can't run here. Only the members the app's code uses: a latitude/longitude pair.
package com.amap.api.maps.model;

public final class LatLng {
  public final double latitude;
  public final double longitude;

  public LatLng(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
