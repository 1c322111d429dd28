package com.norrador.taxidispatch.vpn;

/**
 * A Point-to-Point Tunneling Protocol profile (VpnType.PPTP).
 */
public class PptpProfile extends VpnProfile
{
	@Override
	public VpnType getType()
	{
		return VpnType.PPTP;
	}
}
