// Stand-in for the shadowsocks library (not served): the callback the service calls.
package com.github.shadowsocks.q;

import android.os.RemoteException;

import com.github.shadowsocks.bg.c0;

public interface d_2 {
    void stateChanged(c0 state, String profileName, String message) throws RemoteException;

    void trafficUpdated(long profileId, j_2 stats) throws RemoteException;

    void trafficPersisted(long profileId) throws RemoteException;
}
