/*
 * Names the states a VPN connection can be reported in.
 */
package com.norrador.taxidispatch.vpn;

public enum VpnState
{
    CONNECTING,
    DISCONNECTING,
    CANCELLED,
    CONNECTED,
    IDLE,
    UNUSABLE,
    UNKNOWN
}
