// Stand-in for the shadowsocks library (not served): the service's states.
package com.github.shadowsocks.bg;

public enum c0 {
    Idle, Connecting, Connected, Stopping, Stopped
}
