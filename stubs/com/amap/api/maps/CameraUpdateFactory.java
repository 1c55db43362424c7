// Stand-in for the AMap 3D map SDK's CameraUpdateFactory (com.amap.api:3dmap, not served by Maven
// Central): builds the camera changes the app asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {
  }

  public static CameraUpdate newCameraPosition(CameraPosition position) {
    return new CameraUpdate(current -> position);
  }

  public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
    return new CameraUpdate(current -> new CameraPosition(target, zoom, current.tilt, current.bearing));
  }
}
