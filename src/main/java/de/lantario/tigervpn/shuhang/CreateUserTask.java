/*
 * Creates a user in the background and stores the returned JSON only when the body is non-empty
 * and error_code is 0. Unlike createUser in BaseVpnActivity, it posts no handler message, so there
 * is no success or failure signal.
 */
package de.lantario.tigervpn.shuhang;

import android.content.Context;

import org.json.JSONObject;

final class CreateUserTask implements Runnable {

    final Context context;

    CreateUserTask(Context context) {
        this.context = context;
    }

    public void run() {
        String result;
        try {
            result = HttpClient.get("http://203.0.113.10/v5/create-user?app_version=" + Utils.getVersionCode(this.context));
            if (result.length() > 0) {
                if (new JSONObject(result).getInt("error_code") == 0) {
                    Utils.saveUserData(result, this.context);
                }
            }
        } catch (Exception err) {
            // Any network or parse error is only printed.
            err.printStackTrace();
        }
    }
    
}
