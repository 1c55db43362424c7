// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api:location, not served by
// Maven Central): no location device here. The position comes from a setting, the app's own debug
// location in its settings ("GalmetiaNetworkSettings": Debug_latitude / Debug_longitude, floats,
// as DebugFragment saves them). startLocation reports that position to the listener on the main
// looper, or null when the setting is absent.
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
  static final String PREFS = "GalmetiaNetworkSettings";
  static final String KEY_LATITUDE = "Debug_latitude";
  static final String KEY_LONGITUDE = "Debug_longitude";

  private final Context context;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private AMapLocationClientOption option = new AMapLocationClientOption();
  private AMapLocationListener listener;
  private AMapLocation lastKnownLocation;

  public AMapLocationClient(Context context) {
    this.context = context.getApplicationContext();
  }

  public void setLocationOption(AMapLocationClientOption option) {
    this.option = option;
  }

  public void setLocationListener(AMapLocationListener listener) {
    this.listener = listener;
  }

  public void unRegisterLocationListener(AMapLocationListener listener) {
    if (this.listener == listener) {
      this.listener = null;
    }
  }

  public void startLocation() {
    handler.post(() -> {
      AMapLocation location = readSetting();
      if (location != null) {
        lastKnownLocation = location;
      }
      AMapLocationListener current = listener;
      if (current != null) {
        current.onLocationChanged(location);
      }
    });
  }

  public void stopLocation() {
    handler.removeCallbacksAndMessages(null);
  }

  public AMapLocation getLastKnownLocation() {
    return lastKnownLocation;
  }

  public void onDestroy() {
    stopLocation();
    listener = null;
  }

  private AMapLocation readSetting() {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    if (!prefs.contains(KEY_LATITUDE) || !prefs.contains(KEY_LONGITUDE)) {
      return null;
    }
    AMapLocation location = new AMapLocation("amap");
    location.setLatitude(prefs.getFloat(KEY_LATITUDE, 0f));
    location.setLongitude(prefs.getFloat(KEY_LONGITUDE, 0f));
    location.setTime(System.currentTimeMillis());
    return location;
  }
}
