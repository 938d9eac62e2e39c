/*
 * Robolectric tests of the connect flow through the real activity and service: START with consent
 * granted, START with consent refused, and consent already held. Each test starts from
 * AppTestBase's reset state and waits on Utils.connectState, the service proxy or ApiServer's
 * records, so its checks run only after the background threads have produced those results.
 */
package de.lantario.tigervpn.shuhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.lantario.tigervpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends AppTestBase {

    /** START, the permission granted: the fastest server, the connected screen and its clock. */
    @Test
    public void startConnectsToFastestServer() throws Exception {
        launchLoaded();
        // The connected screen must later name the server at the index the proxy's g1 returns.
        ServerInfo fastest = Utils.premiumServers.get(proxy().g1());
        activity.findViewById(R.id.sh_main_layout_not_connected_start).performClick();
        idle(100);
        // A second tap while the first connect still waits for consent is what produces the toast
        // checked next.
        activity.findViewById(R.id.sh_main_layout_not_connected_start).performClick();
        assertEquals("Connecting, please wait", ShadowToast.getTextOfLatestToast());
        Intent prepare = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(prepare, Activity.RESULT_OK, null);
        waitFor(() -> Utils.connectState == 2);
        // Once connected, progress stands at 1000.
        assertEquals(1000, Utils.progress);
        assertTrue(proxy().n1());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sh_main_layout_connected).getVisibility());
        assertEquals(fastest.getCity(), text(R.id.sh_main_layout_connected_text_server));
        assertEquals("01h00m00s", text(R.id.sh_main_layout_connected_text_time));
        // Waiting for the success record lets the clock run; the time must then start with
        // 00h59m5, below the starting 01h00m00s, so the session clock counts down from the connect
        // time.
        waitFor(() -> recorded("connect_success"));
        assertTrue(text(R.id.sh_main_layout_connected_text_time).startsWith("00h59m5"));
        assertTrue(recorded("connect_start"));
        // The success record must carry the chosen server's id as service_id.
        assertTrue(api.connectRecords.stream().anyMatch(r -> "connect_success".equals(r.get("connect_event"))
                && String.valueOf(fastest.getServerId()).equals(r.get("service_id"))));
    }

    @Test
    public void deniedPermissionFailsTheConnect() {
        launchLoaded();
        activity.findViewById(R.id.sh_main_layout_not_connected_start).performClick();
        idle(100);
        Intent prepare = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(prepare, Activity.RESULT_CANCELED, null);
        // A refused consent is reported to the API with user_deny as the fail reason.
        waitFor(() -> api.connectRecords.stream().anyMatch(r -> "user_deny".equals(r.get("fail_reason"))));
        assertEquals("Connect failed", ShadowToast.getTextOfLatestToast());
        // After the failure the state is back to 0, idle.
        assertEquals(0, Utils.connectState);
        assertShown("Status : Not Connected");
    }

    /** Permission already held: the app pre-connects by itself (message 39), and START still ends connected. */
    @Test
    public void heldPermissionPreConnectsThenStartConnects() throws Exception {
        // With a null prepare result, VpnService.prepare reports consent as already held, so no
        // consent activity is started.
        ShadowVpnService.setPrepareResult(null);
        launchLoaded();
        // Polls n1 until it returns true; an exception while the binder is not yet answering
        // counts as false.
        waitFor(() -> {
            try {
                return proxy().n1();
            } catch (Exception e) {
                return false;
            }
        });
        // The pre-connect leaves the screen idle; only START moves the state to connected.
        assertEquals(0, Utils.connectState);
        activity.findViewById(R.id.sh_main_layout_not_connected_start).performClick();
        waitFor(() -> Utils.connectState == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sh_main_layout_connected).getVisibility());
    }
}
