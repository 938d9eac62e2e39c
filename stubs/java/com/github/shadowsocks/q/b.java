// Stand-in for the shadowsocks library (not served): the service's binder, local to this process.
package com.github.shadowsocks.q;

import android.os.Binder;
import android.os.IBinder;

public abstract class b extends Binder implements c_2 {
    private static final String DESCRIPTOR = "com.github.shadowsocks.q.c_2";

    protected b() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * A binder from another process gives null in this stub, because its queryLocalInterface is
     * null; AIDL-generated stubs wrap such a binder in a proxy instead.
     */
    public static c_2 C9(IBinder binder) {
        return binder == null ? null : (c_2) binder.queryLocalInterface(DESCRIPTOR);
    }
}
