// Stand-in for the AMap 3D map SDK's CustomMapStyleOptions (com.amap.api:3dmap, not served by Maven
// Central): the custom style bytes the app hands the map, kept but not rendered.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
  private boolean enable;
  private byte[] styleData;
  private byte[] styleExtraData;

  public CustomMapStyleOptions setEnable(boolean enable) {
    this.enable = enable;
    return this;
  }

  public boolean isEnable() {
    return enable;
  }

  public CustomMapStyleOptions setStyleData(byte[] styleData) {
    this.styleData = styleData;
    return this;
  }

  public byte[] getStyleData() {
    return styleData;
  }

  public CustomMapStyleOptions setStyleExtraData(byte[] styleExtraData) {
    this.styleExtraData = styleExtraData;
    return this;
  }

  public byte[] getStyleExtraData() {
    return styleExtraData;
  }
}
