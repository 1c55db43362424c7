/*
 * Checks that a context wrapped by LocalizedContextWrapper serves text from a downloaded
 * translation bundle. setUp stores one English bundle in the SDK's translation database and then
 * wraps the Application. The tests read through layout inflation, a launched MainActivity and
 * plural lookup. A key with no entry in the bundle must fall back to the app's own resources.
 * resetSdk runs before and after each test so no singleton carries state between tests.
 */
package app.strings.store;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.api.controller.APIController;
import app.api.controller.HttpRequestController;
import app.lokalise.LokaliseSdk;
import app.strings.model.Endpoints.LocaleBundle;

import com.aihuanhuan.network.R;
import com.galmetia.network.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalizedContextWrapperTest {

    private Application app;
    private Context localized;

    @Before
    public void setUp() {
        // a fresh SDK, whatever the Application set up at start
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        LocaleBundle bundle = new LocaleBundle();
        bundle.locale = "en";
        bundle.isDefault = 1;
        bundle.entries = new ArrayList<>();
        // In these entries, type 0 carries a plain string. Type 2 carries a JSON object of plural
        // forms keyed by quantity, which pluralsPickTheirRule reads back.
        bundle.entries.add(entry(0, "material_clock_display_divider", "Downloaded text"));
        bundle.entries.add(entry(0, "eula_agree", "Downloaded agreement"));
        bundle.entries.add(entry(2, "mtrl_badge_content_description",
                "{\"one\":\"%d new message\",\"other\":\"%d new messages\"}"));
        // The translations are stored before wrap is called, so the wrapped context is made after
        // the database already holds them.
        LokaliseSdk.initInstance(app).getTranslationDatabase().replaceTranslations(Collections.singletonList(bundle));

        localized = LocalizedContextWrapper.wrap(app);
    }

    @After
    public void tearDown() {
        resetSdk();
    }

    private static void resetSdk() {
        // The three static instances are cleared together, so initInstance builds a fresh SDK each
        // time.
        LokaliseSdk.instance = null;
        APIController.instance = null;
        HttpRequestController.instance = null;
    }

    @Test
    public void inflatedViewShowsDownloadedTextAndMissingKeyFallsBack() {
        // A Material theme is layered on the localized context so the library layout can inflate.
        // Its TextView then takes its text through the key material_clock_display_divider.
        Context themed = new ContextThemeWrapper(localized, R.style.Theme_MaterialComponents_Light);
        TextView view = (TextView) LayoutInflater.from(themed)
                .inflate(R.layout.material_clock_display_divider, null);

        assertEquals("Downloaded text", view.getText().toString());
        // app_name has no entry in the bundle, so the wrapped context must return exactly what the
        // plain Application returns.
        assertEquals(app.getString(R.string.app_name), localized.getString(R.string.app_name));
    }

    /** The EULA's checkbox has a fully qualified tag, which the activity's inflater makes itself. */
    @Test
    public void aScreenOfMainActivityShowsTheDownloadedText() {
        // setup drives the activity to resumed, and idling the main looper runs posted work before
        // the checkbox is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("Downloaded agreement",
                activity.<TextView>requireViewById(R.id.confirmCheck).getText().toString());
    }

    @Test
    public void pluralsPickTheirRule() {
        // A count of 1 must pick the one form and 5 the other form, with the count formatted into
        // %d each time.
        assertEquals("1 new message",
                localized.getResources().getQuantityString(R.plurals.mtrl_badge_content_description, 1, 1));
        assertEquals("5 new messages",
                localized.getResources().getQuantityString(R.plurals.mtrl_badge_content_description, 5, 5));
    }

    private static LocaleBundle.KeyEntry entry(int type, String key, String value) {
        LocaleBundle.KeyEntry entry = new LocaleBundle.KeyEntry();
        entry.type = type;
        entry.key = key;
        entry.value = value;
        return entry;
    }
}
