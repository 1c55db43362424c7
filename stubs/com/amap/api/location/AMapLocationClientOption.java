// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api:location, not served
// by Maven Central): the request mode and interval, kept but not used by the stand-in client.
package com.amap.api.location;

public class AMapLocationClientOption {
  public enum AMapLocationMode {
    Battery_Saving,
    Device_Sensors,
    Hight_Accuracy
  }

  private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
  private long interval = 2000;

  public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
    locationMode = mode;
    return this;
  }


  public AMapLocationClientOption setInterval(long interval) {
    this.interval = interval;
    return this;
  }

}
