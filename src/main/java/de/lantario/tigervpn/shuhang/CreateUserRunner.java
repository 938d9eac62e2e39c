/*
 * Wraps BaseVpnActivity.createUser in a Runnable so the call can be handed to a thread or handler.
 */
package de.lantario.tigervpn.shuhang;

final class CreateUserRunner implements Runnable {

    final BaseVpnActivity activity;

    CreateUserRunner(BaseVpnActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.createUser();
    }
}
