/*
 * Robolectric tests of leaving a connected session: the stop popup's cancel and confirm paths with
 * the report that follows, and the repair button reconnecting to the same server. Both tests
 * connect through connectByStart first, so they depend on the consent flow that ConnectTest
 * covers.
 */
package de.lantario.tigervpn.shuhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.lantario.tigervpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class DisconnectTest extends AppTestBase {

    @Test
    public void confirmedStopShowsReportAndRecordsTheTime() throws Exception {
        launchLoaded();
        connectByStart();
        String host = Utils.premiumServers.get(Utils.selectedIndex).getHost();
        // 3000 ms of looper time lets the session run at least 3 s, which the check on d1 below
        // relies on.
        idle(3000);
        activity.findViewById(R.id.sh_main_layout_connected_stop).performClick();
        idle(500);
        // Cancel must close the popup and leave the state and the service untouched.
        activity.findViewById(R.id.sh_disconnect_pop_cancel).performClick();
        idle(1000);
        assertNull(activity.findViewById(R.id.sh_disconnect_pop_cancel));
        assertEquals(2, Utils.connectState);
        assertTrue(proxy().n1());

        activity.findViewById(R.id.sh_main_layout_connected_stop).performClick();
        idle(500);
        // Read before confirming, so the report and the connect_stop record must show this same
        // count; for example, 4 gives Time: 00h00m04s.
        int seconds = proxy().d1();
        assertTrue(seconds >= 3);
        activity.findViewById(R.id.sh_disconnect_pop_confirm).performClick();
        idle(500);
        assertFalse(proxy().n1());
        assertShown("Status : Not Connected");
        assertEquals("Server: " + host, text(R.id.sh_report_text_server));
        assertEquals(String.format("Time: 00h00m%02ds", seconds), text(R.id.sh_report_text_time));
        // No traffic passes during the test, so the up value reads 0KB.
        assertEquals("Up: 0KB", text(R.id.sh_report_text_up));
        waitFor(() -> api.connectRecords.stream().anyMatch(r -> "connect_stop".equals(r.get("connect_event"))
                && String.valueOf(seconds).equals(r.get("connect_time"))));
    }

    @Test
    public void repairReconnectsToTheSameServer() throws Exception {
        launchLoaded();
        connectByStart();
        String city = text(R.id.sh_main_layout_connected_text_server);
        // Kept so that, after repair, Utils.selectedIndex can be compared against the server first
        // used.
        int index = proxy().M0();
        // Consent is marked as held so the reconnect after repair needs no consent answer.
        ShadowVpnService.setPrepareResult(null);
        activity.findViewById(R.id.sh_main_layout_repair).performClick();
        idle(100);
        // Right after the click the state is idle, showing that repair disconnects before it
        // reconnects.
        assertEquals(0, Utils.connectState);
        waitFor(() -> Utils.connectState == 2);
        assertEquals(city, text(R.id.sh_main_layout_connected_text_server));
        assertEquals(index, Utils.selectedIndex);
        assertTrue(recorded("click_repair"));
    }
}
