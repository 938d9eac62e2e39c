/*
 * Checks the prompts and side screens around the main activity. These are the phone prompt that
 * holds back the first connect, the prompt staying open when the upload fails, and the notice-only
 * screen under a Chinese locale. Also covered are the menu activity's round trip, the self-closing
 * splash and a back key that does not finish.
 */
package de.lantario.tigervpn.shuhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import de.lantario.tigervpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest extends AppTestBase {

    @Test
    public void phoneIsAskedBeforeTheFirstConnect() throws Exception {
        startApi(true, 3600);
        launchLoaded();
        activity.findViewById(R.id.sh_main_layout_not_connected_start).performClick();
        idle(500);
        // connectState 0 means START connected nothing: the phone prompt stands in its way.
        assertEquals(0, Utils.connectState);
        activity.findViewById(R.id.sh_input_phone_button).performClick();
        // No wait precedes this check, so the empty field is refused before any request goes out;
        // ApiServer would refuse an empty phone as well.
        assertEquals("Please input phone", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.sh_input_phone_edittext)).setText("5550100");
        activity.findViewById(R.id.sh_input_phone_button).performClick();
        // The prompt's view leaves the hierarchy once its layer is dismissed, so a null lookup
        // marks the end of a successful upload.
        waitFor(() -> activity.findViewById(R.id.sh_input_phone_edittext) == null);
        assertEquals("5550100", api.phones.get(Utils.getUserId(activity)));
        assertTrue(activity.getSharedPreferences(Utils.prefsName, 0).getBoolean("has_send_phone", false));
        connectByStart();
    }

    @Test
    public void refusedPhoneKeepsThePrompt() throws Exception {
        startApi(true, 3600);
        launchLoaded();
        activity.findViewById(R.id.sh_main_layout_not_connected_start).performClick();
        idle(500);
        // With ApiServer stopped, the phone upload fails on the network.
        api.stop();
        ((EditText) activity.findViewById(R.id.sh_input_phone_edittext)).setText("5550100");
        activity.findViewById(R.id.sh_input_phone_button).performClick();
        waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        // Extra idle time gives any dismissal the chance to happen; the prompt must still be
        // there.
        idle(1000);
        assertNotNull(activity.findViewById(R.id.sh_input_phone_edittext));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseLocaleShowsOnlyTheNotice() {
        launch();
        idle(1000);
        // No create-user call and no bound service: under zh only the notice is shown.
        assertTrue(api.users.isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        activity.findViewById(R.id.sh_notice_button).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void menuOpensAndBackReturnsToMain() {
        launchLoaded();
        activity.findViewById(R.id.sh_main_layout_menu).performClick();
        // getNextStartedActivity only records the intent. Robolectric does not start
        // DPMenuActivity, so the test builds it from that intent after pausing the main activity,
        // in the order the platform would use.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPMenuActivity.class.getName(), started.getComponent().getClassName());
        controller.pause();
        ActivityController<DPMenuActivity> menu = Robolectric.buildActivity(DPMenuActivity.class, started).setup();
        assertTrue(Utils.menuOpened);
        menu.get().findViewById(R.id.sh_menu_layout_back).performClick();
        assertTrue(menu.get().isFinishing());
        controller.resume();
        assertFalse(Utils.menuOpened);
    }

    @Test
    public void splashClosesByItself() throws Exception {
        launch();
        assertShown("Tiger VPN");
        // Real time passes here, not scheduler time; the splash should be gone within 3.5 s, and
        // idling afterwards lets the main thread catch up.
        Thread.sleep(3500);
        idle(1000);
        assertFalse(screen().contains("Tiger VPN"));
    }

    @Test
    public void backKeyKeepsTheActivity() {
        launch();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
