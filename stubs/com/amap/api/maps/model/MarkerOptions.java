// Stand-in for the AMap 3D map SDK's MarkerOptions (com.amap.api:3dmap, not served by Maven
// Central): icon, position and anchor of a new marker.
package com.amap.api.maps.model;

public final class MarkerOptions {
  BitmapDescriptor icon;
  LatLng position;
  float anchorU = 0.5f;
  float anchorV = 1f;

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    anchorU = u;
    anchorV = v;
    return this;
  }
}
