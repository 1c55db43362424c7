// Stand-in for the AMap 3D map SDK's CameraUpdate (com.amap.api:3dmap, not served by Maven
// Central): a change of camera position that the stand-in AMap applies.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
  interface Change {
    CameraPosition apply(CameraPosition current);
  }

  private final Change change;

  CameraUpdate(Change change) {
    this.change = change;
  }

  CameraPosition apply(CameraPosition current) {
    return change.apply(current);
  }
}
