/*
 * Fetches the user's info on a background thread and reports back through the activity's handler:
 * message 6 carries the reply body, and message 7 signals any failure.
 */
package de.lantario.tigervpn.shuhang;

import java.net.URLEncoder;

final class UserInfoTask implements Runnable {

    final BaseVpnActivity activity;
    final String userId;

    UserInfoTask(BaseVpnActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    public void run() {
        try {
            // The id is URL-encoded so reserved characters stay inside the query value.
            String body = HttpClient.get("http://203.0.113.10/v5/user-info?user_id=" + URLEncoder.encode(userId, "UTF-8"));
            activity.handler.sendMessage(activity.handler.obtainMessage(6, body));
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(7);
        }
    }
}
