/*
 * Holds DPMainActivity's session state: two private flags gate a seconds counter and the
 * connect-ready check, and the popup methods forward to the activity's popupController. startStats
 * must run before onConnectStateUpdated counts anything, and showDisconnectedViews clears both
 * flags and refreshes the add-hour view. isReady reads the shared Utils.connectState, not the
 * local flags, so the view can be enabled while tunnelUp is still false.
 */
package de.lantario.tigervpn.shuhang;

import android.widget.TextView;
import android.widget.Toast;

/** The main screen's session controller. Members with nothing to act on are left empty. */
public class ConnectController {

    final DPMainActivity activity;
    TextView addHourText;
    /**
     * Grows by one per onConnectStateUpdated call while counting; showDisconnectedViews stops the
     * count but leaves the value, so any reset must be done by the caller.
     */
    int connectedSeconds;
    private boolean counting;
    private boolean tunnelUp;

    ConnectController(DPMainActivity activity) {
        this.activity = activity;
    }

    void startStats() {
        counting = true;
    }

    void onConnectStateUpdated() {
        if (counting) {
            connectedSeconds++;
        }
    }

    void prepareConnected() {
        tunnelUp = true;
    }

    boolean isConnectReady() {
        return tunnelUp;
    }

    boolean isReady() {
        // Per the comment in Utils, 2 is the connected state.
        return Utils.connectState == 2;
    }

    void addHour() {
        activity.setAddHours(1);
    }

    void onHoursAdded() {
        Toast.makeText(activity, "1 hour added", Toast.LENGTH_SHORT).show();
    }

    void updateViews() {
        // addHourText must be assigned before the first refresh, because it is dereferenced here
        // with no null check.
        addHourText.setEnabled(isReady());
    }

    void refreshUi() {
        updateViews();
    }

    void showDisconnectedViews() {
        counting = false;
        tunnelUp = false;
        updateViews();
    }

    void showLoading() {
        activity.popupController.showLoading();
    }

    void hideLoading() {
        activity.popupController.dismissLoading(true);
    }

    void showPhoneInput() {
        activity.popupController.showInputPhone();
    }

    void showDisconnect() {
        activity.popupController.showDisconnectPopup();
    }

    void onConnected() {}

    void showConnectedViews() {}

    void onAutoConnected() {}

    void onConnecting() {}

    void onDisconnected() {}

    void onServerChanged() {}

    void onGoToMain() {}

    void showUpgrade() {}

    void onNoticeShown() {}

    void showPrompt() {}

    void restoreState() {}

    void onFeatureClicked() {}

    void onFeatureLoaded() {}

    void showReport() {}

    void refreshMonitor() {}

    void pause() {}

    void resume() {}

    void destroy() {}
}
