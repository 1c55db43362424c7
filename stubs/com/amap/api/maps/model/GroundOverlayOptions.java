// Stand-in for the AMap 3D map SDK's GroundOverlayOptions (com.amap.api:3dmap, not served by Maven
// Central): image, position and size in metres of a new ground overlay.
package com.amap.api.maps.model;

public final class GroundOverlayOptions {
  BitmapDescriptor image;
  LatLng position;
  float width;
  float height;

  public GroundOverlayOptions image(BitmapDescriptor image) {
    this.image = image;
    return this;
  }

  public GroundOverlayOptions position(LatLng position, float width, float height) {
    this.position = position;
    this.width = width;
    this.height = height;
    return this;
  }
}
