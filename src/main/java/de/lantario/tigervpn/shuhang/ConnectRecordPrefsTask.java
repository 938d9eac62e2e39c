/*
 * Runnable that sends one connection record to the server. It reads user_id from the given
 * preferences and posts it as a form body together with the event, file-fetch cost, connect cost,
 * failure reason, connect time and traffic.
 */
package de.lantario.tigervpn.shuhang;

import android.content.SharedPreferences;

final class ConnectRecordPrefsTask implements Runnable {

    final long connectCost;
    final long connectTime;
    final String connectEvent;
    final String failReason;
    final long getFileCost;
    final SharedPreferences preferences;
    final long traffic;

    ConnectRecordPrefsTask(SharedPreferences preferences,
                        String connectEvent,
                        long getFileCost, long connectCost,
                        String failReason,
                        long connectTime,
                        long traffic) {
        this.preferences = preferences;
        this.connectEvent = connectEvent;
        this.getFileCost = getFileCost;
        this.connectCost = connectCost;
        this.failReason = failReason;
        this.connectTime = connectTime;
        this.traffic = traffic;
    }

    public void run() {
        try {
            // user_id falls back to the empty string when none is stored. The long values are
            // appended as decimal text, and the strings are appended exactly as given.
            HttpClient.post("http://203.0.113.10/v5/connect-record",
                    "user_id=" + this.preferences.getString("user_id", "") + "&connect_event=" + this.connectEvent + "&get_file_cost=" +
                        this.getFileCost + "&connect_cost=" + this.connectCost + "&fail_reason=" + this.failReason + "&connect_time=" + 
                        this.connectTime + "&traffic=" + this.traffic);
        } catch (Exception e) {
            // Failures are only printed, with no retry or callback, so the caller never learns
            // whether the record was sent.
            e.printStackTrace();
        }
    }
    
}
