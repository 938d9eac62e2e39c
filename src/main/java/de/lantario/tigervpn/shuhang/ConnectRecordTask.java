/*
 * Posts one connect-event record to the API: Utils.sendTrafficStats builds the task from its eight
 * values and runs it on a new thread. run joins the stored user id and the fields into one form
 * body and sends it through HttpClient.post. The reply is ignored and a failure is only printed,
 * so the caller never learns whether the record arrived.
 */
package de.lantario.tigervpn.shuhang;

import android.content.Context;

final class ConnectRecordTask implements Runnable {

    final long connectCost;
    final long connectTime;
    final String connectEvent;
    final Context context;
    final String failReason;
    final long getFileCost;
    final int serviceId;
    final float traffic;

    ConnectRecordTask(Context context, 
                        String connectEvent,
                        long getFileCost,
                        long connectCost,
                        String failReason,
                        long connectTime,
                        float traffic,
                        int serviceId) {
        this.context = context;
        this.connectEvent = connectEvent;
        this.getFileCost = getFileCost;
        this.connectCost = connectCost;
        this.failReason = failReason;
        this.connectTime = connectTime;
        this.traffic = traffic;
        this.serviceId = serviceId;
    }

    public void run() {
        try {
            // The user id is read from preferences when the task runs, not when it was built;
            // before one is saved it goes out as an empty field.
            HttpClient.post("http://203.0.113.10/v5/connect-record",
                "user_id=" + Utils.getUserId(this.context) + "&connect_event=" + this.connectEvent + "&get_file_cost=" +
                this.getFileCost + "&connect_cost=" + this.connectCost + "&fail_reason=" + this.failReason + "&connect_time=" +
                this.connectTime + "&traffic=" + this.traffic + "&service_id=" + this.serviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
