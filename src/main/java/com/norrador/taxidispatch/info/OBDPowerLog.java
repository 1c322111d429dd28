/*
 * Plain data holder pairing mileage readings with timestamp strings at plug-in and plug-out.
 */
package com.norrador.taxidispatch.info;

public class OBDPowerLog
{
	public double PlugInMiles;
	public double PlugOutMiles;
	public String PlugInTimestamp;
	public String PlugOutTimestamp;
}
