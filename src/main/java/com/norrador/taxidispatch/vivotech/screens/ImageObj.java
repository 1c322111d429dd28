package com.norrador.taxidispatch.vivotech.screens;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket;

/**
 * Serializes an image placement as null-separated ASCII fields: x, y, options, path.
 */
public final class ImageObj extends DisplayObj
{
	protected boolean _bCenterScreen,	// Centers the image on the screen - overrides bounds and bCenterH
					  _bCenterH,		// Centers the image horizontally
					  _bClearScreen,	// flag to clear the screen
					  _bTouchSensitive;
	protected String _path;
	
	public ImageObj()
	{
		super();
		_cmd = ViVOtechPacket.PacketCommand.DISP_IMAGE;
		_bCenterScreen = false;
		_bCenterH = false;
		_bClearScreen = false;
		_bTouchSensitive = false;
		_path = "";
	}
	
	@Override
	public byte[] toBytes()
	{
		byte[] data = null;
		try
		{
			String xPos = String.valueOf(_bounds.left),
				   yPos = String.valueOf(_bounds.top);
					   
			// Length covers x, y and the path, plus 5 bytes: two coordinate terminators, the
			// options byte and its terminator, and the final terminator. Left 10, top 20 and path
			// "a.png" give 2+2+5+5 = 14.
			int len = xPos.length() + yPos.length() + _path.length() + 5;
			
			data = new byte[len];
			int i = 0;
			System.arraycopy(xPos.getBytes(), 0, data, i, xPos.length());
			i+=xPos.length();
			data[i] = '\00';
			i++;
			System.arraycopy(yPos.getBytes(), 0, data, i, yPos.length());
			i+=yPos.length();
			data[i] = '\00';
			i++;
			
			//***** Options Byte *****//
			data[i] = '0'; // bit 0: clear screen
			// bit 0
			if(_bClearScreen)
			{data[i] = '1';}
			// bit 1 and 2
			if(_bCenterScreen)
			{data[i] |= '\04';}		// We don't care about bCenterH if bCenterScreen == true
			else if(!_bCenterH)
			{data[i] |= '\02';}	// bCenterH and bCenterScreen are both false
			// bit 3
			if(_bTouchSensitive)
			{data[i] |= '\010';}
			// Options are ASCII '0' or '1' with flag bits ORed into the low bits. Clear screen
			// plus touch sensitive gives 0x39 ('9'). Bit 2 means center on screen, bit 1 means
			// neither centering flag is set, and with only _bCenterH neither bit is set.
			data[i+1] = '\00';
			//***** End Options Byte *****//
			
			//***** Image path *****//
			i += 2;
			// An empty path writes nothing, leaving only the terminator.
			if(_path.length() > 0)
			{
				// Lengths are counted in chars, so the path must encode to one byte per char.
				System.arraycopy(_path.getBytes(), 0, data, i, _path.length());
				i += _path.length();
			}
			//***** End Image path *****//
			
			data[i] = '\00';
		}
		catch(Exception e)
		{Common.logError(e, "ImageObj.toBytes");}
		return data;
	}
}
