// Stand-in for the shadowsocks library (not served): its settings; the service mode is always "vpn".
package com.github.shadowsocks.u.b;

public final class c {

    public static String l() {
        return "vpn";
    }
}
