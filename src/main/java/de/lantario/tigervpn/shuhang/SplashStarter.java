/*
 * Timer task that, when the timer fires on its own thread, posts SplashStartTask to the activity's
 * UI thread.
 */
package de.lantario.tigervpn.shuhang;

import java.util.TimerTask;

final class SplashStarter extends TimerTask {

    final DPMainActivity activity;

    SplashStarter(DPMainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.runOnUiThread(new SplashStartTask(this));
    }
}
