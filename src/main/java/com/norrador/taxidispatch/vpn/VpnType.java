/*
 * Lists VPN types, each pairing a short display name and a long description with a VpnProfile
 * subclass; PPTP is the only constant.
 */
package com.norrador.taxidispatch.vpn;

public enum VpnType
{
    PPTP ("PPTP", "Point-to-Point Tunneling Protocol", PptpProfile.class);

    private final String _name;
    private final String _desc;
    private final Class<? extends VpnProfile> _clazz;
    
    private VpnType(String name, String desc, Class<? extends VpnProfile> clazz)
    {
        _name = name;
        _desc = desc;
        _clazz = clazz;
    }
    
    /**
     * Returns the display name given to the constructor, which is separate from the enum's own
     * name().
     */
    public String getName() { return _name; }
    public String getDesc() { return _desc; }
    public Class<? extends VpnProfile> getProfileClass() { return _clazz; }
}
