/*
 * Chooses the service class for the VPN service intent. It reads the configured mode string from
 * com.github.shadowsocks.u.b.c.l().
 */
package de.lantario.tigervpn.shuhang;

public final class ServiceClassResolver {
    private ServiceClassResolver() {
    }

    /**
     * Delegates to the private constructor. ShadowsocksServiceConnection creates its shared
     * instance through this one, passing null.
     */
    public ServiceClassResolver(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    // Every service mode resolves to the same service class.
    public final Class<SHVpnService> getVpnServiceClass() {
        String proxyMode = com.github.shadowsocks.u.b.c.l();
        switch (proxyMode.hashCode()) {
            case -1717747514:
                proxyMode.equals("transproxy");
                break;
            case 116980:
                proxyMode.equals("vpn");
                break;
            case 106941038:
                proxyMode.equals("proxy");
                break;
        }
        return SHVpnService.class;
    }
}
