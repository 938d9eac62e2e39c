/*
 * Base activity for the VPN screens, with one Handler that worker threads post numeric message
 * codes to and a set of hooks that subclasses override to react to connection, ad, user and popup
 * events. Network work is started on new threads. The results reach the UI only as messages on
 * that handler, so the request methods always return before any outcome is known. Most hooks are
 * empty defaults, and the abstract ones must be supplied by each concrete screen.
 */
package de.lantario.tigervpn.shuhang;

import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public abstract class BaseVpnActivity extends AppCompatActivity {
    /**
     * The handler is public because tasks in other classes, such as PhoneNumberSubmitTask, post
     * codes to it through the activity. It is created during field initialization, so it exists
     * before onCreate runs.
     */
    public Handler handler = new VpnActivityHandler(this);

    protected void checkUpdate() {}

    /**
     * Reads the stored user id and hands it to UserInfoTask on a fresh thread. Nothing is returned
     * here; any result arrives later and asynchronously.
     */
    protected void fetchUserInfo() {
        String userId = Utils.getUserId(this);
        new Thread(new UserInfoTask(this, userId)).start();
    }

    protected abstract void goToMain();

    protected void onAdClosed() {}

    protected void onAdLoaded() {}

    protected abstract void onAutoConnectCheck();

    protected void onConnected() {}

    protected void onConnectFailed(String reason) {}

    protected void onConnecting() {}

    protected void onConnectTimeout() {}

    protected void onDisconnectClicked() {}

    protected abstract void onDisconnected();

    protected void onError(String message) {}

    protected abstract void onFeatureClicked();

    protected void onHandlerMessage(Message message) {}

    protected abstract void onHideLoading();

    protected void onInitViews() {}

    protected void onNetworkLost() {}

    protected void onPhoneSubmitFailed() {}

    protected void onPhoneSubmitted() {}

    protected abstract void onReconnect();

    protected void onRestoreState() {}

    protected void onSaveState() {}

    protected void onPrepareVpn() {}

    protected void onServerChanged() {}

    protected void onSessionTick() {}

    protected void onServerSelected(int position) {}

    protected void onServiceLost() {}

    protected void onServiceReady() {}

    protected void onSetupViews() {}

    protected void onShowDisconnect() {}

    protected void onShowLoading() {}

    protected void onShowNotice() {}

    protected void onShowPhoneInput() {}

    protected void onShowReport() {}

    protected void onSplashEnd() {}

    protected abstract void onConnectSucceeded(int serverId);

    protected void onTrafficUpdated() {}

    protected void onUpgradeRequired() {}

    protected void onUserCreateFailed() {}

    protected void onUserCreated() {}

    protected void onVpnPrepared() {}

    protected void onVpnStopped() {}

    protected void handleMessageHook(Message msg) {}

    protected void onNoticeShown() {}

    protected void onShowPrompt() {}

    protected void onUserInfoFailed() {}

    protected void onConnectStateUpdated() {}

    protected void onDisconnected2() {}

    protected void onRefreshUi() {}

    protected void onConnectStopped(int seconds) {}

    protected void onConnectProgress() {}

    protected void onUserInfoLoaded(String result) {}

    protected void onFeatureLoaded() {}

    protected void onProgressStep() {}

    /**
     * Only delegates, so overriding fetchUserInfo also changes what a reload does.
     */
    protected void reloadUserInfo() {
        fetchUserInfo();
    }

    /**
     * Hands the work to CreateUserRunner on a new thread and returns at once.
     */
    protected void startCreateUser() {
        new Thread(new CreateUserRunner(this)).start();
    }

    /**
     * Makes the HTTP call inline on the calling thread. It succeeds only when the body is
     * non-empty and its error_code is 0: the raw JSON is then saved and code 4 is posted. Every
     * other case posts code 5. For example, a body of {"error_code":3} posts 5, and an empty body
     * posts 5 without being parsed.
     */
    final void createUser() {
        try {
            String s = HttpClient.get("http://203.0.113.10/v5/create-user?app_version=" + Utils.getVersionCode(this));
            // The length check short-circuits, so an empty body never reaches the JSON parser.
            if (s.length() > 0 && new JSONObject(s).getInt("error_code") == 0) {
                Utils.saveUserData(s, this);
                handler.sendEmptyMessage(4);
            } else {
                handler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(5);
        }
    }
}
