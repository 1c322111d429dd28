package com.norrador.taxidispatch.vpn;

/**
 * The settings of one VPN connection. Nothing in the app uses VPN profiles yet: VpnType only
 * names a subclass per type.
 */
public abstract class VpnProfile
{
	public abstract VpnType getType();
}
