/*
 * Covers the server list layer. It lists the app's random entry plus each server and marks rows by
 * ping and use. It connects to a picked server once the VPN permission is granted, switches
 * servers while connected by dropping and reconnecting, and refuses to open during a connect.
 */
package de.lantario.tigervpn.shuhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.lantario.tigervpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest extends AppTestBase {

    @Test
    public void pickedServerIsConnectedAndSwitchedWhileConnected() throws Exception {
        launchLoaded();
        RecyclerView list = openList(R.id.sh_main_layout_not_connected_random);
        // There are five rows: the random entry at 0 and the four servers from ApiServer's list at
        // 1 to 4.
        assertEquals(5, list.getAdapter().getItemCount());
        View paris = cell(list, 2);
        assertEquals("Paris", ((TextView) paris.findViewById(R.id.sh_server_cell_city)).getText().toString());
        assertEquals(R.mipmap.mj_signal3, imageRes(paris, R.id.sh_server_cell_image_signal));
        // Images are compared by the resource each drawable was loaded from. With nothing
        // connected, Paris gets the plain white marker rather than the check.
        assertEquals(R.drawable.corner_bg_white1, imageRes(paris, R.id.sh_server_cell_image_check));
        activity.findViewById(R.id.sh_server_list_layout_back).performClick();
        idle(1000);
        assertNull(activity.findViewById(R.id.sh_server_list_list));

        // The first pick asks for the VPN permission. The test grants it by answering the prepare
        // activity with RESULT_OK.
        cell(openList(R.id.sh_main_layout_not_connected_random), 2).performClick();
        idle(100);
        Intent prepare = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(prepare, Activity.RESULT_OK, null);
        // BaseVpnService reports Connected only if the host answers a reachability check within
        // 1000 ms, so Paris's host must be reachable here.
        waitFor(() -> Utils.connectState == 2);
        assertEquals("Paris", ((TextView) activity.findViewById(R.id.sh_main_layout_connected_text_server)).getText().toString());
        assertEquals(R.mipmap.mj_map_france, imageRes(activity.getWindow().getDecorView(), R.id.sh_main_layout_connected_image_map));
        // The service matches the picked id against the ids it took from the list. There position
        // i holds JSON server i - 1 and 0 is the random entry, so Paris is 2.
        assertEquals(2, proxy().M0());

        // The system remembers the grant; the connected row's list marks the server in use.
        ShadowVpnService.setPrepareResult(null);
        list = openList(R.id.sh_main_layout_connected_server);
        assertEquals("Now Connected", ((TextView) activity.findViewById(R.id.sh_server_list_top_text)).getText().toString());
        assertEquals("France", ((TextView) activity.findViewById(R.id.sh_server_list_country)).getText().toString());
        assertEquals(R.mipmap.mj_check, imageRes(cell(list, 2), R.id.sh_server_cell_image_check));
        cell(list, 4).performClick();
        // A switch drops to 0 before returning to 2. Waiting for 0 first keeps the old connection
        // from satisfying the next wait.
        waitFor(() -> Utils.connectState == 0);
        waitFor(() -> Utils.connectState == 2);
        assertEquals("Mumbai", ((TextView) activity.findViewById(R.id.sh_main_layout_connected_text_server)).getText().toString());
        assertEquals(4, proxy().M0());
    }

    @Test
    public void listIsRefusedWhileConnecting() {
        launchLoaded();
        activity.findViewById(R.id.sh_main_layout_not_connected_start).performClick();
        // The second click follows with no idling, so it lands while the connect is still under
        // way.
        activity.findViewById(R.id.sh_main_layout_not_connected_random).performClick();
        idle(500);
        assertEquals("Connecting, please wait", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.sh_server_list_list));
    }

    RecyclerView openList(int rowId) {
        // idle(500) gives the layer time to show. When the list is refused, the returned view is
        // null.
        activity.findViewById(rowId).performClick();
        idle(500);
        return activity.findViewById(R.id.sh_server_list_list);
    }

    static View cell(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled in and layout allowed to run first.
        list.scrollToPosition(position);
        idle(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int imageRes(View parent, int imageId) {
        return shadowOf(((ImageView) parent.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }
}
