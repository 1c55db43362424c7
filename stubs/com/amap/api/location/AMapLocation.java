// Stand-in for the AMap location SDK's AMapLocation (com.amap.api:location, not served by Maven
// Central): the location device can't run here. A plain android.location.Location with the members
// the app's code uses; it parcels as a Location.
package com.amap.api.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class AMapLocation extends Location {
  public static final int LOCATION_SUCCESS = 0;

  private final int errorCode = LOCATION_SUCCESS;
  private final String errorInfo = "success";

  public static final Parcelable.Creator<AMapLocation> CREATOR = new Parcelable.Creator<AMapLocation>() {
    @Override
    public AMapLocation createFromParcel(Parcel in) {
      return new AMapLocation(Location.CREATOR.createFromParcel(in));
    }

    @Override
    public AMapLocation[] newArray(int size) {
      return new AMapLocation[size];
    }
  };

  public AMapLocation(String provider) {
    super(provider);
  }

  public AMapLocation(Location location) {
    super(location);
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorInfo() {
    return errorInfo;
  }
}
