package app.map.ui;

import android.view.View;

/**
 * A map screen whose loading overlay (Id.map_loading) MapLoadingHandler and MapViewModel.showLoading
 * show and hide: BaseMapFragment and MapPickerFragment. isAdded and getView are the Fragment's own.
 */
public interface MapLoadingHost {
    boolean isAdded();

    View getView();

    View getCachedView(int id);
}
