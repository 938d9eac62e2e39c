// Stand-in for the shadowsocks library (not served): traffic rates (bytes/s) and totals (bytes).
package com.github.shadowsocks.q;

public final class j_2 {
    private final long txRate;
    private final long rxRate;
    private final long txTotal;
    private final long rxTotal;

    public j_2(long txRate, long rxRate, long txTotal, long rxTotal) {
        this.txRate = txRate;
        this.rxRate = rxRate;
        this.txTotal = txTotal;
        this.rxTotal = rxTotal;
    }

    public long i() {
        return txRate;
    }

    public long d() {
        return rxRate;
    }

    public long j() {
        return txTotal;
    }

    public long g() {
        return rxTotal;
    }
}
