/*
 * Service-side listener that forwards its three events (state change, traffic update, traffic
 * persisted) to the ServiceCallback the ShadowsocksServiceConnection holds at that moment. The
 * callback is fetched again through getCallback on every event, so one registered listener follows
 * whatever callback the connection holds, and events that arrive while none is set are dropped.
 */
package de.lantario.tigervpn.shuhang;

import com.github.shadowsocks.bg.c0;
import com.github.shadowsocks.q.j_2;

/** Registered with the service; hands its calls on to the connection's callback. */
final class ServiceStatsCallback implements com.github.shadowsocks.q.d_2 {

    final ShadowsocksServiceConnection connection;

    ServiceStatsCallback(ShadowsocksServiceConnection connection) {
        this.connection = connection;
    }

    public void stateChanged(c0 state, String profileName, String message) {
        ShadowsocksServiceConnection.ServiceCallback callback = ShadowsocksServiceConnection.getCallback(connection);
        if (callback != null) {
            callback.onStateChanged(state, profileName, message);
        }
    }

    public void trafficUpdated(long profileId, j_2 stats) {
        ShadowsocksServiceConnection.ServiceCallback callback = ShadowsocksServiceConnection.getCallback(connection);
        if (callback != null) {
            callback.onTrafficStats(profileId, stats);
        }
    }

    public void trafficPersisted(long profileId) {
        ShadowsocksServiceConnection.ServiceCallback callback = ShadowsocksServiceConnection.getCallback(connection);
        if (callback != null) {
            callback.onTrafficPersisted(profileId);
        }
    }
}
