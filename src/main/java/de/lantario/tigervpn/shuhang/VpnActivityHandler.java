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
            case 0: activity.onSelectServer(); break;
            case 1: activity.onMessage(msg.obj == null ? "" : msg.obj.toString()); break;
            case 2: activity.onServerPicked(); break;
            case 3: activity.onServerListLoaded(); break;
            case 4: activity.reloadUserInfo(); break;
            case 5: activity.onDataReady(); break;
            case 6: activity.onUrlOpened((String) msg.obj); break;
            case 7: activity.onEnterBackground(); break;
            case 11: activity.onLoginSuccess(); break;
            case 12: activity.onPermissionGranted(); break;
            case 13: activity.onPhoneSubmitted(); break;
            case 14: activity.onPhoneSubmitFailed(); break;
            case 18: activity.onConnectStateUpdated(); break;
            case 19: activity.onSpeedChanged(msg.arg1); break;
            case 20: activity.onStatusChanged(msg.arg1); break;
            case 25: activity.onRefreshUi(); break;
            case 38: activity.onConnecting(); break;
            case 39: activity.onConnectClicked(); break;
            case 40: activity.onServersLoaded(); break;
            case 44: activity.goToMain(); break;
            case 47: activity.onProgress(msg.arg1); break;
            default: break;
        }
    }
}
