/*
 * Drives first launch against the local ApiServer. A fresh start should create a user and load the
 * server list, with the app's random entry at index 0. A user id the server never issued should
 * make the load fail and leave the list empty.
 */
package de.lantario.tigervpn.shuhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    @Test
    public void firstStartCreatesUserAndLoadsServers() {
        launchLoaded();
        String userId = Utils.getUserId(activity);
        assertTrue(api.users.contains(userId));
        // Index 0 is the app's own entry. The later entries follow the servers file that ApiServer
        // embeds in its user-info reply.
        assertEquals("Random Region", Utils.premiumServers.get(0).getCity());
        assertEquals("127.0.0.2", Utils.premiumServers.get(1).getHost());
        assertEquals("Mumbai", Utils.premiumServers.get(4).getCity());
        assertShown("Status : Not Connected");
        assertShown("START");
    }

    @Test
    public void refusedServerListSaysLoadFailed() {
        // commit writes this before launch, so the app starts with an id that ApiServer's
        // user-info refuses with error_code 1.
        activityPrefs().edit().putString("user_id", "unknown").commit();
        launch();
        waitFor(() -> "Load failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Utils.premiumServers.size());
    }

    android.content.SharedPreferences activityPrefs() {
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences(Utils.prefsName, 0);
    }
}
