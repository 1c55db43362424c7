// Stand-in for the AMap 3D map SDK's Marker (com.amap.api:3dmap, not served by Maven Central): a
// marker kept in its stand-in AMap's list, with its icon, position, anchor, visibility, attached
// object and info-window state.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
  private final List<Marker> owner;
  private BitmapDescriptor icon;
  private LatLng position;
  private float anchorU;
  private float anchorV;
  private boolean visible = true;
  private boolean infoWindowShown;
  private Object object;

  public Marker(List<Marker> owner, MarkerOptions options) {
    this.owner = owner;
    icon = options.icon;
    position = options.position;
    anchorU = options.anchorU;
    anchorV = options.anchorV;
  }

  public BitmapDescriptor getIcon() {
    return icon;
  }

  public void setIcon(BitmapDescriptor icon) {
    this.icon = icon;
  }

  public LatLng getPosition() {
    return position;
  }

  public void setAnchor(float u, float v) {
    anchorU = u;
    anchorV = v;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  /** Shows this marker's info window; the map shows one at a time. */
  public void showInfoWindow() {
    for (Marker marker : owner) {
      marker.infoWindowShown = false;
    }
    infoWindowShown = true;
  }

  public boolean isInfoWindowShown() {
    return infoWindowShown;
  }

  public void remove() {
    owner.remove(this);
  }
}
