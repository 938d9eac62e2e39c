// Stand-in for the shadowsocks library (not served): the service's interface. Server indices are
// positions in the app's list, 0 being its random entry.
package com.github.shadowsocks.q;

import android.os.IInterface;
import android.os.RemoteException;

public interface c_2 extends IInterface {
    /** Keeps the server list (a user-info reply) and pings each host. */
    void K0(String json) throws RemoteException;

    /** The kept server list. */
    String o1() throws RemoteException;

    /** True once every host is pinged. */
    boolean Q0() throws RemoteException;

    /** Index of the fastest server. */
    int g1() throws RemoteException;

    /** Ping of one server in ms. */
    int a1(int index) throws RemoteException;

    void Z0(int serverId, String host, String password, String method, int port) throws RemoteException;

    /** True while connected. */
    boolean n1() throws RemoteException;

    /** True while connecting or stopping. */
    boolean G0() throws RemoteException;

    void T0() throws RemoteException;

    /** Index of the server in use, or last used. */
    int M0() throws RemoteException;

    /** Seconds connected. */
    int d1() throws RemoteException;

    /** Starts the session clock with this many seconds. */
    void b1(int seconds) throws RemoteException;

    /** Adds seconds to the session clock. */
    void s1(int seconds) throws RemoteException;

    /** Seconds left in the session, 0 when none runs. */
    int A0() throws RemoteException;

    void e8(d_2 callback) throws RemoteException;

    void K1(d_2 callback) throws RemoteException;

    /** Sends traffic to the callback every intervalMs while connected. */
    void Q1(d_2 callback, long intervalMs) throws RemoteException;

    void W8(d_2 callback) throws RemoteException;
}
