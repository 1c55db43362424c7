package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.map.ui.MapEventHandler;

import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.map.MapContainer;
import com.galmetia.network.viewModel.MapViewModel;
import com.galmetia.network.viewModel.MessageViewModel;

/**
 * Base for the map screen binding. The three non-final model fields are written only through the
 * abstract setters.
 */
public abstract class MapFragmentBinding extends ViewDataBinding {
  public final CardView avatarCard;

  public final ImageView avatarImage;

  public final ImageView supportImage;

  public final View contractBanner;

  public final CardView contractCard;

  public final View divider;

  public final MapContainer mapContainer;

  protected MessageViewModel messageViewModel;

  protected MapEventHandler mapPresenter;

  public final View mapLoading;

  protected MapViewModel mapViewModel;

  public final MapDetailViewBinding mapView;

  public final LinearLayout mainPanel;

  public final FlatButton buttonSupport;

  public final ImageView locationButton;

  /**
   * Receives more views than it keeps: mainContainer, map, mapLayout, buttonEdit and overlayLayout
   * are accepted but not stored.
   */
  public MapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView avatarCard, ImageView avatarImage, ImageView supportImage, View contractBanner,
      CardView contractCard, View divider, ConstraintLayout mainContainer, FrameLayout map,
      MapContainer mapContainer, MapDetailViewBinding mapView, View mapLoading,
      RelativeLayout mapLayout, LinearLayout mainPanel, FlatButton buttonEdit,
      RelativeLayout overlayLayout, FlatButton buttonSupport, ImageView locationButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationButton = locationButton;
    this.avatarCard = avatarCard;
    this.avatarImage = avatarImage;
    this.supportImage = supportImage;
    this.contractBanner = contractBanner;
    this.contractCard = contractCard;
    this.divider = divider;
    this.mapContainer = mapContainer;
    this.mapView = mapView;
    // Registers the included detail binding as contained by this one, so this call has to follow
    // the assignment of mapView.
    setContainedBinding(this.mapView);
    this.mapLoading = mapLoading;
    this.mainPanel = mainPanel;
    this.buttonSupport = buttonSupport;
  }

  public abstract void setMessageViewModel(MessageViewModel messageViewModel);

  public abstract void setMapPresenter(MapEventHandler mapPresenter);

  public abstract void setMapViewModel(MapViewModel mapViewModel);

  public MessageViewModel getMessageViewModel() {
    return messageViewModel;
  }

  public MapEventHandler getMapPresenter() {
    return mapPresenter;
  }

  public MapViewModel getMapViewModel() {
    return mapViewModel;
  }
}
