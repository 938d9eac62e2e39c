package de.lantario.tigervpn.shuhang;

/** Tells the callback, on the main thread, that the service's binder died. */
final class BinderDiedAction implements Runnable {

    final ShadowsocksServiceConnection.ServiceCallback callback;

    BinderDiedAction(ShadowsocksServiceConnection.ServiceCallback callback, Object continuation) {
        this.callback = callback;
    }

    public void run() {
        callback.onConnectionLost();
    }
}
