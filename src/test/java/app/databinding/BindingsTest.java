/*
 * Exercises generated data-binding classes against their real layouts, inflated under the app
 * theme, to check how bound variables drive text and visibility. Each test sets a variable and
 * runs executePendingBindings to apply it synchronously, then reads the bound views. The Boolean
 * returned by setVariable tells whether the binding knows that variable id.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.aihuanhuan.network.BR;
import com.aihuanhuan.network.R;
import com.galmetia.network.model.MessageData;
import com.galmetia.network.model.Resource;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    private View inflate(int layout) {
        // The layouts are inflated under AppTheme so that theme attributes in them resolve. The
        // null parent and false attach flag give a detached root view.
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(layout, null, false);
    }

    @Test
    public void settingsExpandedShowsTheMenuButtonAndDivider() {
        SettingsFragmentBindingImpl binding = new SettingsFragmentBindingImpl(null, inflate(R.layout.fragment_settings));
        binding.executePendingBindings();
        // Until expanded is set it counts as false, so the menu button starts hidden.
        assertEquals(View.GONE, binding.menuButton.getVisibility());

        assertTrue(binding.setVariable(BR.expanded, true));
        // Setting a variable only schedules the change, and the views stay as they were until
        // executePendingBindings runs.
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.menuButton.getVisibility());
        assertEquals(View.VISIBLE, binding.divider.getVisibility());
        assertEquals(R.id.logout, binding.logoutButton.getId());
    }

    @Test
    public void itemMenuBindsNameAndDivider() {
        IconItemBinding binding = new IconItemBinding(null, inflate(R.layout.item_menu));
        binding.setName("Support");
        // A null Boolean is handled like false and hides the divider.
        binding.setVisible(null);
        binding.executePendingBindings();
        assertEquals("Support", binding.actionButton.getText().toString());
        assertEquals(View.GONE, binding.divider.getVisibility());

        assertTrue(binding.setVariable(BR.visible, Boolean.TRUE));
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.divider.getVisibility());
        // messageData is not a variable of this layout, so this binding rejects it by returning
        // false.
        assertFalse(binding.setVariable(BR.messageData, null));
    }

    @Test
    public void messageItemShowsTitleMessageAndUnreadDot() {
        MessageItemBindingImpl binding = new MessageItemBindingImpl(null, inflate(R.layout.message_item));
        DateTime now = DateTime.now();
        binding.setVariable(BR.messageData, new MessageData(UUID.randomUUID(), 1, "Title", "Body", null, now, now, now, false));
        binding.executePendingBindings();
        assertEquals("Title", binding.titleText.getText().toString());
        assertEquals("Body", binding.mboundView3.getText().toString());
        assertEquals(View.VISIBLE, binding.notificationRedDot.getVisibility());

        // With the final constructor argument false, the unread dot is visible. Set to true, the
        // dot becomes INVISIBLE, keeping its space, rather than GONE.
        binding.setMessageData(new MessageData(UUID.randomUUID(), 1, "Title", "Body", null, now, now, now, true));
        binding.executePendingBindings();
        assertEquals(View.INVISIBLE, binding.notificationRedDot.getVisibility());
    }

    @Test
    public void loadingRowShowsTheBarOnlyWhileLoading() {
        LoadingBinding binding = new LoadingBinding(null, inflate(R.layout.loading_state));
        assertTrue(binding.setVariable(BR.resource, Resource.Companion.loading(null)));
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.progressBar.getVisibility());

        binding.setResource(Resource.Companion.success("done"));
        binding.executePendingBindings();
        // After success the bar only has to be something other than VISIBLE, so either GONE or
        // INVISIBLE passes.
        assertTrue(binding.progressBar.getVisibility() != View.VISIBLE);
    }
}
