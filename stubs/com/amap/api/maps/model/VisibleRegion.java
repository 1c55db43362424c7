// Stand-in for the AMap 3D map SDK's VisibleRegion (com.amap.api:3dmap, not served by Maven
// Central): the four corners of the part of the map the view shows.
package com.amap.api.maps.model;

public final class VisibleRegion {
  public final LatLng nearLeft;
  public final LatLng nearRight;
  public final LatLng farLeft;
  public final LatLng farRight;

  public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
    this.nearLeft = nearLeft;
    this.nearRight = nearRight;
    this.farLeft = farLeft;
    this.farRight = farRight;
  }
}
