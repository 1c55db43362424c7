// Stand-in for the AMap 3D map SDK's AMap (com.amap.api:3dmap, not served by Maven Central): the map
// renderer can't run here. This map draws nothing; it keeps its camera, markers, ground overlays,
// settings and listeners in memory, and camera moves take effect at once.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
  public interface OnCameraChangeListener {
    void onCameraChange(CameraPosition position);

    void onCameraChangeFinish(CameraPosition position);
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface OnMapClickListener {
    void onMapClick(LatLng position);
  }

  public interface CancelableCallback {
    void onFinish();

    void onCancel();
  }

  private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
  private final List<Marker> markers = new ArrayList<>();
  private final List<GroundOverlay> groundOverlays = new ArrayList<>();
  private final UiSettings uiSettings = new UiSettings();
  private final Projection projection = new Projection(this);
  private OnCameraChangeListener onCameraChangeListener;
  private OnMarkerClickListener onMarkerClickListener;
  private OnMapClickListener onMapClickListener;
  private CustomMapStyleOptions customMapStyle;
  private boolean myLocationEnabled;
  int viewWidth;
  int viewHeight;

  public final Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(markers, options);
    markers.add(marker);
    return marker;
  }

  public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
    GroundOverlay overlay = new GroundOverlay(groundOverlays, options);
    groundOverlays.add(overlay);
    return overlay;
  }

  /** The markers on the map, visible or not. */
  public List<Marker> getMapScreenMarkers() {
    return new ArrayList<>(markers);
  }

  public final void clear() {
    markers.clear();
    groundOverlays.clear();
  }

  public final CameraPosition getCameraPosition() {
    return cameraPosition;
  }

  public final void moveCamera(CameraUpdate update) {
    cameraPosition = update.apply(cameraPosition);
    if (onCameraChangeListener != null) {
      onCameraChangeListener.onCameraChange(cameraPosition);
      onCameraChangeListener.onCameraChangeFinish(cameraPosition);
    }
  }

  public final void animateCamera(CameraUpdate update) {
    moveCamera(update);
  }

  /** Nothing is animated: the camera moves at once and the callback finishes. */
  public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
    moveCamera(update);
    if (callback != null) {
      callback.onFinish();
    }
  }

  public final UiSettings getUiSettings() {
    return uiSettings;
  }

  public final Projection getProjection() {
    return projection;
  }

  public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
    onCameraChangeListener = listener;
  }

  /**
   * The listener is only kept: nothing in this stub ever calls it, whereas AMap calls it when a
   * marker on the map is tapped.
   */
  public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
    onMarkerClickListener = listener;
  }

  /**
   * The listener is only kept and never called here, whereas AMap calls it when the user taps the
   * map away from a marker.
   */
  public final void setOnMapClickListener(OnMapClickListener listener) {
    onMapClickListener = listener;
  }

  public void setCustomMapStyle(CustomMapStyleOptions options) {
    customMapStyle = options;
  }

  public final void setMyLocationEnabled(boolean enabled) {
    myLocationEnabled = enabled;
  }

  public final boolean isMyLocationEnabled() {
    return myLocationEnabled;
  }
}
