/*
 * Declares the view references and bound variables for a map controls layout. The constructor
 * stores four of the passed views plus the included selection binding, and registers that binding
 * as contained so it is handled together with this one. The setters for the map view model and
 * presenter are abstract, while the getters only read the protected fields. A getter therefore
 * returns whatever a subclass setter last stored there, and null before any setter has run.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.map.ui.MapEventHandler;

import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.control.ImageButton;
import com.galmetia.network.ui.map.MapContainer;
import com.galmetia.network.viewModel.MapViewModel;

public abstract class MapControlsBinding extends ViewDataBinding {
  public final ImageView myLocationButton;

  public final TextView searchButton;

  protected MapViewModel mapViewModel;

  protected MapEventHandler mapPresenter;

  public final ImageButton closeButton;

  public final MapContainer container;

  /**
   * Holds the binding passed in as selectionView, under a different name.
   */
  public final VmSelectionViewBinding mapControls;

  /**
   * The field container holds the MapContainer passed as container; the FrameLayout map, plus
   * mapLoading, title and titleBar, are not stored.
   */
  public MapControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView myLocationButton, TextView searchButton, ImageButton closeButton,
      FrameLayout map, MapContainer container, VmSelectionViewBinding selectionView,
      RelativeLayout mapLoading, FlatButton title, RelativeLayout titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.myLocationButton = myLocationButton;
    this.searchButton = searchButton;
    this.closeButton = closeButton;
    this.container = container;
    this.mapControls = selectionView;
    // Has to follow the assignment above, because it registers whatever the field holds at that
    // moment.
    setContainedBinding(this.mapControls);
  }

  public abstract void setMapViewModel(MapViewModel mapViewModel);

  public abstract void setMapPresenter(MapEventHandler mapPresenter);

  /**
   * Returns the protected field as is; it stays null until an implementation of setMapViewModel
   * assigns it.
   */
  public MapViewModel getMapViewModel() {
    return mapViewModel;
  }

  public MapEventHandler getMapPresenter() {
    return mapPresenter;
  }
}
