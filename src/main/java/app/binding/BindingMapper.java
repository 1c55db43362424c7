/*
 * Resolves a layout resource id and an inflated root view to the matching generated binding class,
 * for the data binding runtime this class extends. getDataBinder first turns the layout id into a
 * case number through LAYOUT_ID_MAP, then checks the root view's tag against the expected
 * "layout/<name>_0" string before constructing the binding. getLayoutId does the reverse lookup
 * from such a tag to the layout id through LAYOUT_TAG_MAP. convertBrIdToString reads names from
 * BR_NAMES, and collectDependencies hands back one further mapper from the data binding library.
 * The two layout maps and the switch list the same 19 layouts and must be edited together.
 */
package app.binding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.aihuanhuan.network.BR;
import com.aihuanhuan.network.R;

import androidx.databinding.DataBindingComponent;

import app.databinding.FragmentBarcodeScanBindingImpl;
import app.databinding.FragmentMessageBindingImpl;
import app.databinding.FragmentNfcScanBindingImpl;
import app.databinding.FragmentSignInBinding;
import app.databinding.FragmentSpinnerBinding;
import app.databinding.IconItemBinding;
import app.databinding.LoadingBinding;
import app.databinding.MapDetailViewBindingImpl;
import app.databinding.MapFragmentBindingImpl;
import app.databinding.MapControlsBindingImpl;
import app.databinding.MenuSectionsBindingImpl;
import app.databinding.MessageItemBindingImpl;
import app.databinding.MessageMenuBindingImpl;
import app.databinding.ObcBindingImpl;
import app.databinding.ServiceFragmentBindingImpl;
import app.databinding.ServiceItemBindingImpl;
import app.databinding.SettingsFragmentBindingImpl;
import app.databinding.UserInfoBinding;
import app.databinding.VmSelectionViewBindingImpl;

import app.util.StringJoiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All lookup tables are static and filled once by the two static blocks, so every instance shares
 * them, and the methods below only read them.
 */
public class BindingMapper extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values are case numbers 1 to 19 for the switch in getDataBinder.
     * Adding a layout needs both a map entry and a case, and the capacity of 19 matches the entry
     * count.
     */
    public static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(19);

    static {
        // Case numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
        // getDataBinder treats anything not above 0 as an unknown layout.
        LAYOUT_ID_MAP.put(R.layout.fragment_barcode_scan, 1);

        LAYOUT_ID_MAP.put(R.layout.fragment_map, 2);

        LAYOUT_ID_MAP.put(R.layout.fragment_map_picker, 3);

        LAYOUT_ID_MAP.put(R.layout.fragment_message, 4);

        LAYOUT_ID_MAP.put(R.layout.fragment_nfc_scan, 5);

        LAYOUT_ID_MAP.put(R.layout.fragment_obc, 6);

        LAYOUT_ID_MAP.put(R.layout.fragment_service, 7);

        LAYOUT_ID_MAP.put(R.layout.fragment_settings, 8);

        LAYOUT_ID_MAP.put(R.layout.fragment_sign_in, 9);

        LAYOUT_ID_MAP.put(R.layout.fragment_support, 10);

        LAYOUT_ID_MAP.put(R.layout.info_profile_menu, 11);

        LAYOUT_ID_MAP.put(R.layout.item_menu, 12);

        LAYOUT_ID_MAP.put(R.layout.loading_state, 13);

        LAYOUT_ID_MAP.put(R.layout.map_detail_view, 14);

        LAYOUT_ID_MAP.put(R.layout.message_item, 15);

        LAYOUT_ID_MAP.put(R.layout.profile_menu, 16);

        LAYOUT_ID_MAP.put(R.layout.service_item, 17);

        LAYOUT_ID_MAP.put(R.layout.support_menu, 18);

        // Each number must be unique and have a matching case; reusing a number would send two
        // layouts into one case, and that case's tag check would then reject one of them.
        LAYOUT_ID_MAP.put(R.layout.vm_selection_view, 19);

    }

    /**
     * For a mapped layout this either returns a new binding or throws, and for an unmapped layout
     * it returns null. Example: the fragment_obc layout id gives case 6, and a root tag of
     * "layout/fragment_obc_0" then builds ObcBindingImpl.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id that was never put in the map yields 0 from SparseIntArray.get, which skips the
        // whole switch and ends at the null return.
        int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag stays an Object; calling equals on the string literal returns false for a
            // tag that is not a String, so such a tag reaches the IllegalArgumentException rather
            // than a ClassCastException.
            final Object tag = view.getTag();
            // A view with no tag at all is a separate error from a wrong tag: the first throws
            // RuntimeException here, the second throws IllegalArgumentException inside its case.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case has the same shape: an exact match on the "_0" suffixed tag constructs
            // the binding with the given component and view, and any other tag throws with the
            // received tag passed into the message.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/fragment_barcode_scan_0".equals(tag)) {
                        return new FragmentBarcodeScanBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_barcode_scan is invalid. Received: ", tag));
                }
                case 2: {
                    if ("layout/fragment_map_0".equals(tag)) {
                        return new MapFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_map is invalid. Received: ", tag));
                }
                case 3: {
                    if ("layout/fragment_map_picker_0".equals(tag)) {
                        // Cases pair layouts with classes by number, not by name. Here
                        // fragment_map_picker builds MapControlsBindingImpl, and
                        // fragment_support, info_profile_menu, item_menu, profile_menu and
                        // support_menu also use differently named classes.
                        return new MapControlsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_map_picker is invalid. Received: ", tag));
                }
                case 4: {
                    if ("layout/fragment_message_0".equals(tag)) {
                        return new FragmentMessageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_message is invalid. Received: ", tag));
                }
                case 5: {
                    if ("layout/fragment_nfc_scan_0".equals(tag)) {
                        return new FragmentNfcScanBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_nfc_scan is invalid. Received: ", tag));
                }
                case 6: {
                    if ("layout/fragment_obc_0".equals(tag)) {
                        return new ObcBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_obc is invalid. Received: ", tag));
                }
                case 7: {
                    if ("layout/fragment_service_0".equals(tag)) {
                        return new ServiceFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_service is invalid. Received: ", tag));
                }
                case 8: {
                    if ("layout/fragment_settings_0".equals(tag)) {
                        return new SettingsFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_settings is invalid. Received: ", tag));
                }
                case 9: {
                    if ("layout/fragment_sign_in_0".equals(tag)) {
                        return new FragmentSignInBinding(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_sign_in is invalid. Received: ", tag));
                }
                case 10: {
                    if ("layout/fragment_support_0".equals(tag)) {
                        return new FragmentSpinnerBinding(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for fragment_support is invalid. Received: ", tag));
                }
                case 11: {
                    if ("layout/info_profile_menu_0".equals(tag)) {
                        return new UserInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for info_profile_menu is invalid. Received: ", tag));
                }
                case 12: {
                    if ("layout/item_menu_0".equals(tag)) {
                        return new IconItemBinding(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for item_menu is invalid. Received: ", tag));
                }
                case 13: {
                    if ("layout/loading_state_0".equals(tag)) {
                        return new LoadingBinding(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for loading_state is invalid. Received: ", tag));
                }
                case 14: {
                    if ("layout/map_detail_view_0".equals(tag)) {
                        return new MapDetailViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for map_detail_view is invalid. Received: ", tag));
                }
                case 15: {
                    if ("layout/message_item_0".equals(tag)) {
                        return new MessageItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for message_item is invalid. Received: ", tag));
                }
                case 16: {
                    if ("layout/profile_menu_0".equals(tag)) {
                        return new MessageMenuBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for profile_menu is invalid. Received: ", tag));
                }
                case 17: {
                    if ("layout/service_item_0".equals(tag)) {
                        return new ServiceItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for service_item is invalid. Received: ", tag));
                }
                case 18: {
                    if ("layout/support_menu_0".equals(tag)) {
                        return new MenuSectionsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for support_menu is invalid. Received: ", tag));
                }
                case 19: {
                    if ("layout/vm_selection_view_0".equals(tag)) {
                        return new VmSelectionViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringJoiner.concat("The tag for vm_selection_view is invalid. Received: ", tag));
                }
            }
        }
        // Reached only when the layout id is not in LAYOUT_ID_MAP, since every case either returns
        // or throws; a mapped number without a case label would also fall through to here.
        return null;
    }

    /**
     * Multi-root variant: a null or empty array returns null at once, and for a mapped layout only
     * the first view's tag is checked for presence. No layout is matched in this method, so every
     * path that does not throw returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Index 0 exists here because the null and empty cases returned above.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Builds a fresh single-element list on each call, holding a new instance of the data binding
     * library's base adapters mapper as the one dependency of this mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Maps a root view tag back to its layout id, returning 0 for a null tag or one not in
     * LAYOUT_TAG_MAP. Example: "layout/message_item_0" gives the message_item id, while
     * "layout/message_item_1" or "message_item" gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // The root tag "layout/<name>_0" names the layout it was inflated from.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LAYOUT_TAG_MAP.get(tag);
        // The null check comes before unboxing; returning layoutId directly for a missing tag
        // would throw NullPointerException.
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * Returns the variable name for an id from BR_NAMES, or null when the id was never put, since
     * SparseArray.get returns null for missing keys. Example: BR.user gives "user".
     */
    @Override
    public String convertBrIdToString(int localId) {
        return BR_NAMES.get(localId);
    }

    /**
     * Filled in the second static block, which must stay textually after these two declarations:
     * static initializers run top to bottom, and a block placed above them would be rejected as an
     * illegal forward reference.
     */
    private static final HashMap<String, Integer> LAYOUT_TAG_MAP = new HashMap<String, Integer>(19);

    /**
     * Capacity 24 matches the number of names put below; if two of the BR ids were equal, the
     * later put would overwrite the earlier name.
     */
    private static final SparseArray<String> BR_NAMES = new SparseArray<String>(24);

    static {
        // Keys must equal the tag literals in getDataBinder character for character, since
        // getLayoutId and getDataBinder both match tags by string equality.
        LAYOUT_TAG_MAP.put("layout/fragment_barcode_scan_0", R.layout.fragment_barcode_scan);
        LAYOUT_TAG_MAP.put("layout/fragment_map_0", R.layout.fragment_map);
        LAYOUT_TAG_MAP.put("layout/fragment_map_picker_0", R.layout.fragment_map_picker);
        LAYOUT_TAG_MAP.put("layout/fragment_message_0", R.layout.fragment_message);
        LAYOUT_TAG_MAP.put("layout/fragment_nfc_scan_0", R.layout.fragment_nfc_scan);
        LAYOUT_TAG_MAP.put("layout/fragment_obc_0", R.layout.fragment_obc);
        LAYOUT_TAG_MAP.put("layout/fragment_service_0", R.layout.fragment_service);
        LAYOUT_TAG_MAP.put("layout/fragment_settings_0", R.layout.fragment_settings);
        LAYOUT_TAG_MAP.put("layout/fragment_sign_in_0", R.layout.fragment_sign_in);
        LAYOUT_TAG_MAP.put("layout/fragment_support_0", R.layout.fragment_support);
        LAYOUT_TAG_MAP.put("layout/info_profile_menu_0", R.layout.info_profile_menu);
        LAYOUT_TAG_MAP.put("layout/item_menu_0", R.layout.item_menu);
        LAYOUT_TAG_MAP.put("layout/loading_state_0", R.layout.loading_state);
        LAYOUT_TAG_MAP.put("layout/map_detail_view_0", R.layout.map_detail_view);
        LAYOUT_TAG_MAP.put("layout/message_item_0", R.layout.message_item);
        LAYOUT_TAG_MAP.put("layout/profile_menu_0", R.layout.profile_menu);
        LAYOUT_TAG_MAP.put("layout/service_item_0", R.layout.service_item);
        LAYOUT_TAG_MAP.put("layout/support_menu_0", R.layout.support_menu);
        LAYOUT_TAG_MAP.put("layout/vm_selection_view_0", R.layout.vm_selection_view);
        // Insertion order does not affect lookups: SparseArray keeps its keys sorted, so only the
        // id-to-name pairs matter.
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.listener, "listener");
        BR_NAMES.put(BR.expanded, "expanded");
        BR_NAMES.put(BR.markerData, "markerData");
        BR_NAMES.put(BR.obcBtnTextIsBold, "obcBtnTextIsBold");
        BR_NAMES.put(BR.user, "user");
        BR_NAMES.put(BR.loading, "loading");
        BR_NAMES.put(BR.messageData, "messageData");
        BR_NAMES.put(BR.mapPresenter, "mapPresenter");
        BR_NAMES.put(BR.visible, "visible");
        BR_NAMES.put(BR.marker, "marker");
        BR_NAMES.put(BR.obcTitleStrId, "obcTitleStrId");
        BR_NAMES.put(BR.contract, "contract");
        BR_NAMES.put(BR.obcBtnBackgroundColorId, "obcBtnBackgroundColorId");
        BR_NAMES.put(BR.messageViewModel, "messageViewModel");
        BR_NAMES.put(BR.obcBtnTextColor, "obcBtnTextColor");
        BR_NAMES.put(BR.hasUndoBtn, "hasUndoBtn");
        BR_NAMES.put(BR.state, "state");
        BR_NAMES.put(BR.viewModel, "viewModel");
        BR_NAMES.put(BR.name, "name");
        BR_NAMES.put(BR.obcBtnStrId, "obcBtnStrId");
        BR_NAMES.put(BR.obcBtnHasDrawableEnd, "obcBtnHasDrawableEnd");
        BR_NAMES.put(BR.mapViewModel, "mapViewModel");
        BR_NAMES.put(BR.resource, "resource");
    }

}
