/*
 * Exercises a running session through the service's binder. It covers adding an hour, the clock
 * running out, and a new activity picking up a connection that outlived the old one. It also
 * checks that callback traffic reaches the display, the disconnect report and the connect-stop
 * record.
 */
package de.lantario.tigervpn.shuhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.github.shadowsocks.q.j_2;

import de.lantario.tigervpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestBase {

    @Test
    public void addHourExtendsTheSession() throws Exception {
        launchLoaded();
        connectByStart();
        int before = proxy().A0();
        activity.findViewById(R.id.sh_main_layout_add_hour1).performClick();
        // A0 counts whole seconds left; with no idling between the reads it should grow by exactly
        // 3600.
        assertEquals(before + 3600, proxy().A0());
        assertEquals("1 hour added", ShadowToast.getTextOfLatestToast());
        idle(1000);
        // A reading of 01h59m means between 7140 and 7199 s are left.
        assertTrue(text(R.id.sh_main_layout_connected_text_time).startsWith("01h59m"));
    }

    @Test
    public void sessionStopsWhenItsTimeRunsOut() throws Exception {
        startApi(false, 3);
        launchLoaded();
        connectByStart();
        // BaseVpnService never stops itself; A0 just reaches 0. The drop to state 0 and n1 going
        // false therefore show that the app ended the connection once the 3 s ran out.
        waitFor(() -> Utils.connectState == 0);
        assertFalse(proxy().n1());
        assertShown("Status : Not Connected");
    }

    @Test
    public void newActivityRestoresTheRunningSession() throws Exception {
        launchLoaded();
        connectByStart();
        String city = text(R.id.sh_main_layout_connected_text_server);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // The service keeps its state, while clearing these static fields makes the new activity
        // rebuild its view from the service.
        Utils.connectState = 0;
        Utils.premiumServers = new ArrayList<>();
        launch();
        waitFor(() -> Utils.connectState == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sh_main_layout_connected).getVisibility());
        assertEquals(city, text(R.id.sh_main_layout_connected_text_server));
        waitFor(() -> recorded("enter_with_service"));
    }

    @Test
    public void trafficShowsRatesAndFeedsTheReport() throws Exception {
        launchLoaded();
        connectByStart();
        // 2048 and 4096 bytes/s read 2KB/S and 4KB/S.
        activity.onTrafficStats(0, new j_2(2048, 4096, 10240, 20480));
        assertEquals("2KB/S", text(R.id.sh_main_text_flow_up));
        assertEquals("4KB/S", text(R.id.sh_main_text_flow_down));
        idle(600);
        // The service's own ticks come through its callback; with no tunnel they are 0.
        assertEquals("0KB/S", text(R.id.sh_main_text_flow_up));
        // Fed again so these totals are the last seen before stopping. 10240 B reads 10KB and
        // 20480 B reads 20KB, and the record's traffic of 30 is their sum in KB.
        activity.onTrafficStats(0, new j_2(2048, 4096, 10240, 20480));
        activity.findViewById(R.id.sh_main_layout_connected_stop).performClick();
        activity.findViewById(R.id.sh_disconnect_pop_confirm).performClick();
        assertEquals("Up: 10KB", text(R.id.sh_report_text_up));
        assertEquals("Down: 20KB", text(R.id.sh_report_text_down));
        waitFor(() -> api.connectRecords.stream().anyMatch(r -> "connect_stop".equals(r.get("connect_event"))
                && "30".equals(r.get("traffic"))));
    }
}
