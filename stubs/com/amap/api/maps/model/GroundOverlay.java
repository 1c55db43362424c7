// Stand-in for the AMap 3D map SDK's GroundOverlay (com.amap.api:3dmap, not served by Maven
// Central): an overlay kept in its stand-in AMap's list.
package com.amap.api.maps.model;

import java.util.List;

public final class GroundOverlay {
  private final List<GroundOverlay> owner;
  private final LatLng position;
  private boolean visible = true;

  public GroundOverlay(List<GroundOverlay> owner, GroundOverlayOptions options) {
    this.owner = owner;
    position = options.position;
  }

  public LatLng getPosition() {
    return position;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void remove() {
    owner.remove(this);
  }
}
