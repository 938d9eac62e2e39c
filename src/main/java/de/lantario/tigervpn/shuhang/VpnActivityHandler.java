/*
 * Main-looper handler that turns numbered messages from background tasks into BaseVpnActivity
 * calls. Every message first goes to handleMessageHook, then its what code picks one method, with
 * arg1 or obj carrying the payload. Because the handler is bound to the main looper, each method
 * runs on the UI thread whichever thread sent the message. Codes not listed reach only the hook.
 */
package de.lantario.tigervpn.shuhang;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class VpnActivityHandler extends Handler {

    private final BaseVpnActivity activity;

    VpnActivityHandler(BaseVpnActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessageHook(msg);
        switch (msg.what) {
            case 0: activity.onPrepareVpn(); break;
            // A null obj becomes an empty reason rather than the text null.
            case 1: activity.onConnectFailed(msg.obj == null ? "" : msg.obj.toString()); break;
            case 2: activity.onConnected(); break;
            case 3: activity.onSessionTick(); break;
            case 4: activity.reloadUserInfo(); break;
            case 5: activity.onUserCreateFailed(); break;
            // obj must be the reply String that UserInfoTask sends; any other type throws
            // ClassCastException.
            case 6: activity.onUserInfoLoaded((String) msg.obj); break;
            case 7: activity.onUserInfoFailed(); break;
            case 11: activity.onConnectProgress(); break;
            case 12: activity.onConnectTimeout(); break;
            case 13: activity.onPhoneSubmitted(); break;
            case 14: activity.onPhoneSubmitFailed(); break;
            case 18: activity.onConnectStateUpdated(); break;
            case 19: activity.onConnectStopped(msg.arg1); break;
            case 20: activity.onConnectSucceeded(msg.arg1); break;
            case 25: activity.onRefreshUi(); break;
            case 38: activity.onConnecting(); break;
            case 39: activity.onAutoConnectCheck(); break;
            case 40: activity.onProgressStep(); break;
            case 44: activity.goToMain(); break;
            case 47: activity.onServerSelected(msg.arg1); break;
            default: break;
        }
    }
}
