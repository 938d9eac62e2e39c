/*
 * Shared JUnit setup for the Robolectric tests. Before each test it pauses frames, resets the
 * Utils statics, starts ApiServer on PORT with phone input off and a connect time of 3600, creates
 * SHVpnService and registers its binder so the activity's bindService reaches it. Tests then call
 * launch or launchLoaded, drive the UI with idle and waitFor, and inspect the screen texts and the
 * records ApiServer kept. The server is stopped after every test.
 */
package de.lantario.tigervpn.shuhang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.shadowsocks.bg.BaseVpnService;

import de.lantario.tigervpn.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/** Starts the API stand-in and does the host's part: binds SHVpnService and builds DPMainActivity. */
public abstract class AppTestBase {
    /**
     * Read from the api.port system property; 18080 when it is unset.
     */
    static final int PORT = Integer.getInteger("api.port", 18080);

    ApiServer api;
    SHVpnService service;
    ActivityController<DPMainActivity> controller;
    DPMainActivity activity;

    @Before
    public void resetApp() throws Exception {
        // The spinners repeat for ever: frames must wait for the clock, not move it.
        ShadowChoreographer.setPaused(true);
        // The 50 ms frame delay matches idle's 50 ms step, so each step can deliver one frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
        // These statics outlive each test's activity, so each test resets them to start idle, with
        // nothing selected and an empty list.
        Utils.connectState = 0;
        Utils.progress = 0;
        Utils.selectedIndex = 0;
        Utils.premiumServers = new ArrayList<>();
        Utils.serversReady = false;
        Utils.skipReconnect = false;
        Utils.menuOpened = false;
        // A connect time of 3600 seconds is what ConnectTest reads back as 01h00m00s on the
        // connected screen.
        startApi(false, 3600);
        service = Robolectric.buildService(SHVpnService.class).create().get();
        bindService(service);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    void startApi(boolean needPhone, int connectTime) throws Exception {
        // Stops the previous server first so the port is free; a test can call this again to
        // change the two settings.
        if (api != null) {
            api.stop();
        }
        api = new ApiServer(PORT, needPhone, connectTime);
    }

    static void bindService(SHVpnService service) {
        Application app = RuntimeEnvironment.getApplication();
        // Once registered, any bindService for SHVpnService in the shadowed application receives
        // this binder, so the activity talks to the service created here.
        IBinder binder = service.onBind(new Intent(BaseVpnService.ACTION_SERVICE));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SHVpnService.class), binder);
    }

    DPMainActivity launch() {
        // setup runs create, start, postCreate, resume and visible, so the activity is resumed and
        // shown on return.
        controller = Robolectric.buildActivity(DPMainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches and waits for the server list and the service's pings. */
    DPMainActivity launchLoaded() {
        launch();
        // A size of 5 counts the Random Region entry at index 0, so the reply must have supplied
        // four servers.
        waitFor(() -> Utils.premiumServers.size() == 5 && serviceReady());
        return activity;
    }

    /** Taps START, grants the VPN permission as the system's dialog would, and waits for the connected screen. */
    void connectByStart() {
        activity.findViewById(R.id.sh_main_layout_not_connected_start).performClick();
        idle(100);
        // If the click started no activity for result, getNextStartedActivityForResult returns
        // null and .intent throws, failing the test.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> Utils.connectState == 2);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean serviceReady() {
        try {
            // Any exception counts as not ready, so waitFor keeps polling instead of failing.
            return proxy().Q0();
        } catch (Exception e) {
            return false;
        }
    }

    com.github.shadowsocks.q.c_2 proxy() {
        // Calls onBind on each use rather than caching a proxy.
        return com.github.shadowsocks.q.b.C9(service.onBind(new Intent(BaseVpnService.ACTION_SERVICE)));
    }

    /** Runs the main looper, 100 ms of its clock a step, while background threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // 300 rounds of 100 ms looper time and 20 ms of real sleep give about 30 s of app clock
        // and at least 6 s of wall time before the test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives HTTP threads time to run, which advancing the looper clock
                // alone does not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Runs the main looper for ms of its clock, in steps so that animations see each frame. */
    static void idle(long ms) {
        // idle(120) runs steps of 50, 50 and 20 ms, so the clock advances by exactly ms.
        for (long step = 0; step < ms; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - step)));
        }
    }

    boolean recorded(String event) {
        // Matches any record ApiServer received with this connect_event value.
        return api.connectRecords.stream().anyMatch(r -> event.equals(r.get("connect_event")));
    }

    /** The texts of the visible TextViews under the view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    List<String> screen() {
        return texts(activity.getWindow().getDecorView());
    }

    void assertShown(String text) {
        // The failure message lists the whole screen, so a mismatch shows what was shown instead.
        assertTrue(text + " not in " + screen(), screen().contains(text));
    }
}
