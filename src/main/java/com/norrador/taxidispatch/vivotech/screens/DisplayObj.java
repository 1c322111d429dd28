/*
 * Base for each element drawn on the reader screen: it holds the id, packet command, name, bounds
 * and colors, while each subclass sets _cmd and serializes its own payload in toBytes.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Rect;

import com.norrador.taxidispatch.vivotech.ViVOtechPacket;

public abstract class DisplayObj
{
	protected int _id;
	protected ViVOtechPacket.PacketCommand _cmd;
	protected String _name;
	protected Rect _bounds = new Rect();		// Bounds on screen in pixels
	protected boolean _bSetColor = false;
	protected int _foreColor = 0xFFFFFFFF,		// Foreground color if bSetColor == true
	  			  _bgColor = 0xFFFFFFFF;
	  	
	/**
	 * Order matters: InputFieldObj sends the ordinal as one digit, so PX_18 goes out as '4'.
	 */
	public enum FontID
	{
		DONT_USE,
		PX_11,
		PX_15,
		PX_15_B,		// Bold
		PX_18,
		PX_16,
		PX_16_B,
		PX_24,
		PX_32,
		PX_32_B,
	}
	
	public ViVOtechPacket.PacketCommand getPacketCommand()
	{return _cmd;}
	
	public int getID()
	{return _id;}
	
	public String getName()
	{return _name;}
	
	public void setID(int id)
	{_id = id;}
	
	public abstract byte[] toBytes();
}
