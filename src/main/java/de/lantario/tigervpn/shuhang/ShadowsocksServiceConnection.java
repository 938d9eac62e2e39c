/*
 * Connects the app to the VPN background service over Binder. connect starts and binds the service
 * once. onServiceConnected then wraps the binder, optionally links to binder death, registers
 * callbackStub, reapplies any stored traffic interval and hands the service to the
 * ServiceCallback. disconnect reverses this and clears every reference so connect can run again.
 * binderDied and onServiceDisconnected clear the same state when the service goes away by itself.
 */
package de.lantario.tigervpn.shuhang;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.github.shadowsocks.bg.c0;
import com.github.shadowsocks.q.c_2;
import com.github.shadowsocks.q.j_2;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ShadowsocksServiceConnection implements ServiceConnection, IBinder.DeathRecipient {

    /**
     * Shared resolver that picks the class for the service intent.
     */
    public static final ServiceClassResolver serviceClassResolver = new ServiceClassResolver(null);
    private ServiceCallback callback;
    /**
     * One stub is reused for every register, unregister and interval call, so the service always
     * sees the same callback object.
     */
    private final ServiceStatsCallback callbackStub = new ServiceStatsCallback(this);
    /**
     * When false, onServiceConnected never links to death and binder stays null, so binderDied is
     * never reached through this object.
     */
    private boolean linkToDeath;
    /**
     * True only from a successful registration until unregisterCallback or binderDied.
     */
    private boolean bound;
    /**
     * Set by connect and cleared only by disconnect, so a second connect without a disconnect
     * between does nothing.
     */
    private boolean started;
    private c_2 service;
    private IBinder binder;
    /**
     * Remembered so a service bound later still gets the interval. A value of 0 or less selects
     * the W8 path.
     */
    private long trafficInterval;

    public ShadowsocksServiceConnection(boolean linkToDeath) {
        this.linkToDeath = linkToDeath;
    }

    public interface ServiceCallback {
        void onDisconnected();

        void onServiceReady(c_2 service);

        void onStateChanged(c0 state, String profileName, String message);

        void onTrafficStats(long id, j_2 stats);

        void onConnectionLost();

        void onTrafficPersisted(long profileId);
    }

    /**
     * Unregisters only when a service exists and registration happened. A RemoteException is
     * swallowed, and bound is cleared in every case.
     */
    private final void unregisterCallback() {
        c_2 service = this.service;
        if (service != null && this.bound) {
            try {
                service.K1(this.callbackStub);
            } catch (RemoteException remoteException) {
            }
        }
        this.bound = false;
    }

    /**
     * Precondition: callback must be null, meaning first use or use after disconnect. If started
     * is false but a callback is still set, it throws IllegalStateException after already setting
     * started to true. startService keeps the service running after unbinding, which a bind alone
     * would not.
     */
    public final void connect(Context context, ServiceCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (!this.started) {
            this.started = true;
            if (this.callback == null) {
                this.callback = callback;
                Intent intent = new Intent(context, serviceClassResolver.getVpnServiceClass()).setAction("com.github.shadowsocks.SERVICE");
                Intrinsics.checkNotNullExpressionValue(intent, "Intent(context, serviceC…setAction(Action.SERVICE)");
                context.startService(intent);
                context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                return;
            }
            throw new IllegalStateException("Check failed.");
        }
    }

    /**
     * Callable in any state. unbindService runs only if connect had started the bind. Clearing
     * callback restores the precondition that connect checks.
     */
    public final void disconnect(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        unregisterCallback();
        if (this.started) {
            context.unbindService(this);
        }
        this.started = false;
        IBinder binder = this.binder;
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
        }
        this.binder = null;
        this.service = null;
        this.callback = null;
    }

    /**
     * Runs on a Binder thread when the linked service process dies. Fields are cleared directly,
     * and BinderDiedAction is launched on Dispatchers.Main so the callback runs on the main
     * thread.
     */
    public void binderDied() {
        this.service = null;
        this.bound = false;
        // A local copy is used so the callback passed to BinderDiedAction stays the same even if
        // the field changes afterwards.
        ServiceCallback serviceCallback = this.callback;
        if (serviceCallback != null) {
            // Notify the callback on the main dispatcher
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new BinderDiedAction(serviceCallback, null));
        }
    }

    /**
     * A positive interval calls Q1 with the stub and the interval, while zero or a negative value
     * calls W8. With no service yet, only the field is updated, and onServiceConnected applies it
     * later. A RemoteException is dropped, yet the field is still stored.
     */
    public final void setTrafficInterval(long trafficInterval){
        try {
            if(trafficInterval>0){
                c_2 service = this.service;
                if (service != null) {
                    service.Q1(callbackStub,trafficInterval);
                }
            }else{
                c_2 service = this.service;
                if (service != null) {
                    service.W8(callbackStub);
                }
            }
        } catch (RemoteException e) {
        }
        this.trafficInterval = trafficInterval;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        Intrinsics.checkNotNullParameter(binder, "binder");
        c_2 asInterface = com.github.shadowsocks.q.b.C9(binder);
        Intrinsics.checkNotNull(asInterface);
        this.service = asInterface;
        try {
            if (this.linkToDeath) {
                binder.linkToDeath(this, 0);
                this.binder = binder;
            }
            // Registration must not already be active. This IllegalStateException is not caught by
            // the RemoteException handler, so it leaves the method.
            if (this.bound) {
                throw new IllegalStateException("Check failed.");
            }
            asInterface.e8(this.callbackStub);
            this.bound = true;
            // Applies an interval set before the service was bound.
            if(trafficInterval>0){
                service.Q1(callbackStub,trafficInterval);
            }
        } catch (RemoteException e) {
        }
        ServiceCallback serviceCallback = this.callback;
        // Asserts that a callback is still set before handing it the service.
        Intrinsics.checkNotNull(serviceCallback);
        serviceCallback.onServiceReady(asInterface);
    }

    /**
     * Android calls this when the service process goes away while the binding stays. bound is
     * cleared through unregisterCallback, but started stays true, so onServiceConnected may run
     * again later and register afresh.
     */
    public void onServiceDisconnected(ComponentName name) {
        unregisterCallback();
        ServiceCallback serviceCallback = this.callback;
        if (serviceCallback != null) {
            serviceCallback.onDisconnected();
        }
        this.service = null;
    }

    /**
     * Static accessor to the private callback for code outside this class.
     */
    public static final ServiceCallback getCallback(ShadowsocksServiceConnection connection) {
        return connection.callback;
    }
}
