// Stand-in for the shadowsocks VPN service. The tunnel is a device and is not rebuilt: no packets
// are carried and traffic stays 0. It keeps the server list, pings the hosts (a reachability
// check), walks the states and runs the session clock.
package com.github.shadowsocks.bg;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.github.shadowsocks.q.b;
import com.github.shadowsocks.q.d_2;
import com.github.shadowsocks.q.j_2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseVpnService extends VpnService {
    public static final String ACTION_SERVICE = "com.github.shadowsocks.SERVICE";
    static final int UNREACHABLE_MS = 9999;

    private final CopyOnWriteArrayList<d_2> callbacks = new CopyOnWriteArrayList<>();
    private final Map<d_2, Runnable> trafficTasks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String serverJson = "";
    private int[] serverIds = new int[0];
    private int[] pings;
    private int fastest;
    private c0 state = c0.Stopped;
    private int serverIndex;
    private long connectedAt;
    private long sessionEnd;

    private final b binder = new b() {
        public void K0(String json) {
            serverJson = json;
            pings = null;
            try {
                JSONArray servers = new JSONObject(json).getJSONArray("servers");
                serverIds = new int[servers.length() + 1];
                String[] hosts = new String[servers.length() + 1];
                for (int i = 1; i < hosts.length; i++) {
                    serverIds[i] = servers.getJSONObject(i - 1).getInt("id");
                    hosts[i] = servers.getJSONObject(i - 1).getString("host");
                }
                pingAll(hosts);
            } catch (Exception e) {
                serverIds = new int[0];
            }
        }

        public String o1() {
            return serverJson;
        }

        public boolean Q0() {
            return pings != null;
        }

        public int g1() {
            return fastest;
        }

        public int a1(int index) {
            int[] known = pings;
            return known == null || index >= known.length ? UNREACHABLE_MS : known[index];
        }

        // The password, method and port are ignored in this stub, unlike a real shadowsocks
        // connection, which needs all three; here the state turns Connected as soon as a
        // reachability check of the host succeeds.
        public void Z0(int serverId, String host, String password, String method, int port) throws RemoteException {
            serverIndex = 0;
            for (int i = 1; i < serverIds.length; i++) {
                if (serverIds[i] == serverId) {
                    serverIndex = i;
                }
            }
            setState(c0.Connecting, null);
            if (ping(host) < UNREACHABLE_MS) {
                connectedAt = SystemClock.elapsedRealtime();
                setState(c0.Connected, null);
            } else {
                setState(c0.Stopped, "Can't reach " + host);
            }
        }

        public boolean n1() {
            return state == c0.Connected;
        }

        public boolean G0() {
            return state == c0.Connecting || state == c0.Stopping;
        }

        public void T0() throws RemoteException {
            connectedAt = 0;
            sessionEnd = 0;
            if (state != c0.Stopped) {
                setState(c0.Stopping, null);
                setState(c0.Stopped, null);
            }
        }

        public int M0() {
            return serverIndex;
        }

        public int d1() {
            return connectedAt == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - connectedAt) / 1000);
        }

        public void b1(int seconds) {
            sessionEnd = SystemClock.elapsedRealtime() + seconds * 1000L;
        }

        public void s1(int seconds) {
            if (sessionEnd > 0) {
                sessionEnd += seconds * 1000L;
            }
        }

        public int A0() {
            return sessionEnd == 0 ? 0 : (int) Math.max(0, (sessionEnd - SystemClock.elapsedRealtime()) / 1000);
        }

        public void e8(d_2 callback) {
            callbacks.add(callback);
        }

        public void K1(d_2 callback) {
            W8(callback);
            callbacks.remove(callback);
        }

        public void Q1(final d_2 callback, final long intervalMs) {
            W8(callback);
            Runnable task = new Runnable() {
                public void run() {
                    try {
                        if (state == c0.Connected) {
                            callback.trafficUpdated(0, new j_2(0, 0, 0, 0));
                        }
                    } catch (RemoteException e) {
                        return;
                    }
                    handler.postDelayed(this, intervalMs);
                }
            };
            trafficTasks.put(callback, task);
            handler.postDelayed(task, intervalMs);
        }

        public void W8(d_2 callback) {
            Runnable task = trafficTasks.remove(callback);
            if (task != null) {
                handler.removeCallbacks(task);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION_SERVICE.equals(intent.getAction()) ? binder : super.onBind(intent);
    }

    private void setState(c0 newState, String message) throws RemoteException {
        state = newState;
        for (d_2 callback : callbacks) {
            callback.stateChanged(newState, null, message);
        }
    }

    private void pingAll(String[] hosts) {
        int[] measured = new int[hosts.length];
        int best = 1;
        for (int i = 1; i < hosts.length; i++) {
            measured[i] = ping(hosts[i]);
            if (measured[i] < measured[best]) {
                best = i;
            }
        }
        measured[0] = hosts.length > 1 ? measured[best] : UNREACHABLE_MS;
        fastest = best;
        pings = measured;
    }

    /** Milliseconds a reachability check of the host takes; UNREACHABLE_MS when it fails. */
    static int ping(String host) {
        long start = System.nanoTime();
        try {
            if (host != null && !host.isEmpty() && InetAddress.getByName(host).isReachable(1000)) {
                return (int) ((System.nanoTime() - start) / 1_000_000);
            }
        } catch (Exception e) {
            // unreachable
        }
        return UNREACHABLE_MS;
    }
}
