package de.lantario.tigervpn.shuhang;

/** The app's VPN service; all its work is in the shadowsocks service it extends. */
public class SHVpnService extends com.github.shadowsocks.bg.BaseVpnService {
}
