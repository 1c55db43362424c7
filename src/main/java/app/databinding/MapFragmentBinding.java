/*
 * Declares the views and the three bound variables of the map screen, with the detail panel pulled
 * in as an included binding. The constructor copies the kept views into final fields. The model
 * and presenter fields stay null until a subclass implements the abstract setters and writes them,
 * and the getters only read those fields.
 */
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

public abstract class MapFragmentBinding extends ViewDataBinding {
  public final CardView avatarCard;

  public final ImageView navigateArrow;

  public final ImageView supportImage;

  public final View contractBanner;

  public final CardView contractCard;

  public final View newMessageDot;

  public final MapContainer mapContainer;

  /**
   * Protected so that a subclass setter can write it; the getter below returns it unchanged.
   */
  protected MessageViewModel messageViewModel;

  protected MapEventHandler mapPresenter;

  public final View markerOverlay;

  protected MapViewModel mapViewModel;

  /**
   * Included binding for the detail panel; the implementation passes the marker, user, map model
   * and listener into it.
   */
  public final MapDetailViewBinding mapDetail;

  public final LinearLayout navigatePanel;

  public final FlatButton navigateButton;

  public final ImageView locationButton;

  /**
   * Receives more views than it keeps: mainPanel, map, mapLoading, notificationDescription and
   * notificationView are accepted but not stored.
   */
  public MapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView avatarCard, ImageView navigateArrow, ImageView supportImage, View contractBanner,
      CardView contractCard, View newMessageDot, ConstraintLayout mainPanel, FrameLayout map,
      MapContainer mapContainer, MapDetailViewBinding mapDetail, View markerOverlay,
      RelativeLayout mapLoading, LinearLayout navigatePanel, FlatButton notificationDescription,
      RelativeLayout notificationView, FlatButton navigateButton, ImageView locationButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationButton = locationButton;
    this.avatarCard = avatarCard;
    this.navigateArrow = navigateArrow;
    this.supportImage = supportImage;
    this.contractBanner = contractBanner;
    this.contractCard = contractCard;
    this.newMessageDot = newMessageDot;
    this.mapContainer = mapContainer;
    this.mapDetail = mapDetail;
    // Registers the included detail binding as contained by this one, so this call has to follow
    // the assignment of mapDetail.
    setContainedBinding(this.mapDetail);
    this.markerOverlay = markerOverlay;
    this.navigatePanel = navigatePanel;
    this.navigateButton = navigateButton;
  }

  /**
   * The getters below read only the protected fields, so an implementation of these setters has to
   * store its argument there for the getters to see it.
   */
  public abstract void setMessageViewModel(MessageViewModel messageViewModel);

  public abstract void setMapPresenter(MapEventHandler mapPresenter);

  public abstract void setMapViewModel(MapViewModel mapViewModel);

  /**
   * Returns null until an implementation of setMessageViewModel has stored a model.
   */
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
