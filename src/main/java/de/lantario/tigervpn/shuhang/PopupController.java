/*
 * Builds the activity's popups with one repeated builder sequence. Each creates a helper for the
 * activity, sets a layout, a background color, centered gravity and an animator factory, passes
 * false to N and M, attaches a binder through e, then calls z(). The loading, open-loading and
 * phone layers are kept in fields so later calls can act on them. The phone flow runs through
 * here: submitPhone calls showLoading, then starts PhoneNumberSubmitTask, whose result codes go to
 * the activity's handler.
 */
package de.lantario.tigervpn.shuhang;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Toast;

import de.lantario.tigervpn.R;

public class PopupController {

    /**
     * Package-visible so the popup listeners and tasks can reach the activity and its handler.
     */
    DPMainActivity activity;
    /**
     * Each show call replaces the stored reference, so later calls act only on the most recent
     * layer of each kind.
     */
    private per.goweii.anylayer.p loadingPopup;
    private per.goweii.anylayer.p openPopup;
    private per.goweii.anylayer.p phonePopup;

    public PopupController(DPMainActivity activity) {
        this.activity = activity;
    }

    /**
     * True when the locale's language code ends with "zh". For example, "zh" gives true and "en"
     * gives false.
     */
    public static boolean isChinese(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty number only produces a toast. Otherwise the loading popup is shown before
     * the request thread starts, so it is on screen while the request runs.
     */
    final void submitPhone(String phone) {
        if (phone != null && phone.length() != 0) {
            showLoading();
            new Thread(new PhoneNumberSubmitTask(this, phone)).start();
            return;
        }
        Toast.makeText(this.activity, "Please input phone", Toast.LENGTH_SHORT).show();
    }

    /**
     * Static so any activity can use it. The layer is built like the instance popups but not
     * stored, so nothing here can reach it afterwards.
     */
    public static void showNoticePopup(final Activity activity) {
        per.goweii.anylayer.p adLayerHelper = per.goweii.anylayer.c_2.a(activity);
        adLayerHelper.P(R.layout.sh_notice);
        adLayerHelper.L(Color.parseColor("#B7000000"));
        adLayerHelper.T(Gravity.CENTER);
        adLayerHelper.O(new NoticePopupAnimatorFactory());
        adLayerHelper.N(false);
        per.goweii.anylayer.s layer = adLayerHelper.M(false);
        layer.e(new NoticePopupBinder(activity));
        layer.z();
    }

    // The first argument is not used; only the second is shown as hours, minutes and seconds.
    public static void updateTimerText(int passedSeconds, int totalSeconds) {
        // Integer division splits the total. For 3725 seconds, hours is 1, the remaining 125
        // seconds give 2 minutes, and 5 seconds are left, so the text is 01h02m05s.
        long hours = totalSeconds / 3600;
        long restSeconds = totalSeconds - 3600L * hours;
        long minutes = restSeconds / 60L;
        long seconds = restSeconds - 60L * minutes;
        String text = "";
        // Each part gets one leading zero below 10, so at least two digits show. Hours of 100 or
        // more are printed in full.
        if (hours < 10) {
            text = text + "0";
        }
        text = text + hours + "h";
        if (minutes < 10) {
            text = text + "0";
        }
        text = text + minutes + "m";
        if (seconds < 10) {
            text = text + "0";
        }
        text = text + seconds + "s";
        // Writes to a static view held by Utils, so that view must be assigned before the text is
        // updated.
        Utils.hourText.setText(text);
    }

    /**
     * Does nothing when no loading popup has been created yet. The flag is passed straight to i.
     */
    public void dismissLoading(boolean animator) {
        per.goweii.anylayer.s popup = this.loadingPopup;
        if (popup != null) {
            popup.i(animator);
        }
    }

    public void dismissOpenLoading() {
        this.openPopup.i(true);
    }

    /**
     * Any loading popup is cleared first, then a short toast is shown.
     */
    public void showNetworkError() {
        dismissLoading(true);
        Toast.makeText(this.activity, "Network Error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores has_send_phone with a synchronous commit, then calls i(true) on phonePopup, which
     * showInputPhone must have set beforehand.
     */
    public void markPhoneSent() {
        dismissLoading(true);
        this.activity.getSharedPreferences(Utils.prefsName, Context.MODE_PRIVATE).edit().putBoolean("has_send_phone", true).commit();
        this.phonePopup.i(true);
    }

    public void showInputPhone() {
        per.goweii.anylayer.p adLayerHelper = per.goweii.anylayer.c_2.a(this.activity);
        adLayerHelper.P(R.layout.sh_input_phone);
        adLayerHelper.L(Color.parseColor("#9E000000"));
        adLayerHelper.T(Gravity.CENTER);
        adLayerHelper.O(new PhonePopupAnimatorFactory(this));
        adLayerHelper.N(false);
        per.goweii.anylayer.s layer = adLayerHelper.M(false);
        layer.e(new PhoneInputPopupListener(this));
        // Kept so markPhoneSent can reach this layer after the request succeeds.
        this.phonePopup = (per.goweii.anylayer.p) layer;
        this.phonePopup.z();
    }

    public void showLoading() {
        per.goweii.anylayer.p adLayerHelper = per.goweii.anylayer.c_2.a(this.activity);
        adLayerHelper.P(R.layout.sh_common_loading);
        adLayerHelper.L(Color.parseColor("#B5000000"));
        adLayerHelper.T(Gravity.CENTER);
        adLayerHelper.O(new LoadingPopupAnimatorFactory(this));
        adLayerHelper.N(false);
        per.goweii.anylayer.s layer = adLayerHelper.M(false);
        layer.e(new LoadingPopupBinder(this));
        this.loadingPopup = (per.goweii.anylayer.p) layer;
        this.loadingPopup.z();
    }

    /**
     * This is the only popup here that registers a LayerDismissListener. The layer is kept in
     * openPopup for dismissOpenLoading.
     */
    public void showOpenLoading() {
        per.goweii.anylayer.p adLayerHelper = per.goweii.anylayer.c_2.a(this.activity);
        adLayerHelper.P(R.layout.sh_open_loading);
        adLayerHelper.L(Color.parseColor("#B5000000"));
        adLayerHelper.T(Gravity.CENTER);
        adLayerHelper.O(new OpenLoadingPopupAnimatorFactory(this));
        adLayerHelper.N(false);
        per.goweii.anylayer.s layer = adLayerHelper.M(false);
        layer.e(new OpenLoadingPopupBinder(this));
        layer.u(new LayerDismissListener(this));
        this.openPopup = (per.goweii.anylayer.p) layer;
        this.openPopup.z();
    }

    /**
     * The host, the connected seconds and both traffic counts are handed to ReportPopupBinder. The
     * layer is not stored.
     */
    public void showReport(String host, int connectedSeconds, long upTraffic, long downTraffic) {
        per.goweii.anylayer.p adLayerHelper = per.goweii.anylayer.c_2.a(this.activity);
        adLayerHelper.P(R.layout.sh_report);
        adLayerHelper.L(Color.parseColor("#B5000000"));
        adLayerHelper.T(Gravity.CENTER);
        adLayerHelper.O(new ReportPopupAnimatorFactory(this));
        adLayerHelper.N(false);
        per.goweii.anylayer.s layer = adLayerHelper.M(false);
        layer.e(new ReportPopupBinder(this, host, connectedSeconds, upTraffic, downTraffic));
        layer.z();
    }

    /**
     * Uses a grey background color instead of the dark tint of the others. Its buttons are wired
     * by DisconnectPopupListener.
     */
    public void showDisconnectPopup() {
        per.goweii.anylayer.p adLayerHelper = per.goweii.anylayer.c_2.a(this.activity);
        adLayerHelper.P(R.layout.sh_disconnect_pop);
        adLayerHelper.L(Color.parseColor("#D0979797"));
        adLayerHelper.T(Gravity.CENTER);
        adLayerHelper.O(new DisconnectPopupAnimatorFactory(this));
        adLayerHelper.N(false);
        per.goweii.anylayer.s layer = adLayerHelper.M(false);
        layer.e(new DisconnectPopupListener(this));
        layer.z();
    }

}
