/*
 * Posts the stored user id and the entered phone number, both URL-encoded as UTF-8, and reports
 * the outcome to the activity's handler. Code 13 means the body was non-empty with error_code 0.
 * Code 14 covers an empty body, a non-zero code and any exception.
 */
package de.lantario.tigervpn.shuhang;

import org.json.JSONObject;

import java.net.URLEncoder;

class PhoneNumberSubmitTask implements Runnable {

    final PopupController controller;
    final String phone;

    PhoneNumberSubmitTask(PopupController controller, String phone) {
        this.controller = controller;
        this.phone = phone;
    }

    public void run() {
        try {
            String webUrl = "http://203.0.113.10/v5/get_phone_number";
            String postBody = "user_id=" + URLEncoder.encode(Utils.getUserId(controller.activity), "UTF-8")
                    + "&phone=" + URLEncoder.encode(phone, "UTF-8");
            String response = HttpClient.post(webUrl, postBody);
            // An empty body skips JSON parsing and falls through to code 14.
            if (response.length() > 0) {
                if (new JSONObject(response).getInt("error_code") == 0) {
                    controller.activity.handler.sendEmptyMessage(13);
                    return;
                }
                controller.activity.handler.sendEmptyMessage(14);
                return;
            }
            controller.activity.handler.sendEmptyMessage(14);
        } catch (Exception e) {
            controller.activity.handler.sendEmptyMessage(14);
        }
    }
    
}
