/*
 * Serializes an input field into one byte array of NUL-terminated ASCII fields: x, y, width,
 * height, a '1', an empty font size, a font digit, a two-character options string, three optional
 * hex colors, then the prefill and format text. toBytes sizes the array from the same tests it
 * later uses to write, so both must change together or the writes overrun or leave stray bytes.
 */
package com.norrador.taxidispatch.vivotech.screens;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket;

public final class InputFieldObj extends DisplayObj
{
	/**
	 * Eight uppercase hex digits; with the alpha byte masked off, 0xFF0000FF becomes "000000FF",
	 * which is why each color sent adds 8 to len.
	 */
	private static final String FORMAT_COLOR = "%08X"; 
	protected boolean _bShowBorder,		// Show a border around the input field
					  _bRightToLeft;	// Right justify input
	protected int _borderColor;
	protected String _prefillText,
					 _formatText; 		// Optional format string for the input
	protected FontID _fontID;

	public InputFieldObj()
	{
		super();
		_cmd = ViVOtechPacket.PacketCommand.DISP_INPUT_FIELD;
		_bShowBorder = false;
		_bRightToLeft = false;
		_borderColor = 0xFFFFFFFF;
		_prefillText = "";
		_formatText = "";
		_fontID = FontID.PX_18;
	}
	
	@Override
	public byte[] toBytes()
	{
		byte[] data = null;
		try
		{
			String xPos = String.valueOf(_bounds.left),
				   	yPos = String.valueOf(_bounds.top),
				   	width = String.valueOf(_bounds.width()),
				   	height = String.valueOf(_bounds.height());
					   
			// The 16 fixed bytes are four geometry terminators, the '1' and its terminator, the
			// font digit and its terminator, two option characters plus a terminator, three color
			// terminators and two string terminators; bounds at 10,20 sized 100x30 with no colors
			// or text give 2+2+3+2+16 = 25 bytes.
			int len = xPos.length() + yPos.length() + width.length() + height.length() + _prefillText.length() + _formatText.length() + 16;
			// Opaque white is the unset marker, so a color equal to 0xFFFFFFFF is never sent and
			// its field stays empty.
			if(_foreColor != 0xFFFFFFFF)
			{len+=8;}
			if(_bgColor != 0xFFFFFFFF)
			{len+=8;}
			if(_borderColor != 0xFFFFFFFF)
			{len+=8;}
			
			data = new byte[len];
			int i = 0;
			System.arraycopy(xPos.getBytes(), 0, data, i, xPos.length());
			i += xPos.length();
			data[i] = '\00';
			i++;
			System.arraycopy(yPos.getBytes(), 0, data, i, yPos.length());
			i += yPos.length();
			data[i] = '\00';
			i++;
			System.arraycopy(width.getBytes(), 0, data, i, width.length());
			i += width.length();
			data[i] = '\00';
			i++;
			System.arraycopy(height.getBytes(), 0, data, i, height.length());
			i += height.length();
			data[i] = '\00';
			i++;
			data[i] = '1';
			
			//***** Font *****//
			data[i+1] = '\00';					// No font size
			data[i+2] = (byte)(_fontID.ordinal() + '0');	// Font ID
			data[i+3] = '\00';
			//***** End Font *****//
			
			//***** Options Byte *****//
			i += 4;
			data[i] = '0';						// Options byte as a two-character string
			data[i+1] = '0';
			if(_bShowBorder)
			{data[i+1] = '1';}	
			// ORs 0x02 into the digit: '0' becomes '2' and '1' becomes '3', so bit 0 of the digit
			// is the border and bit 1 is right-to-left.
			if(_bRightToLeft)
			{data[i+1] |= '\02';}
			data[i+2] = '\00';					// Null terminated string
			//***** End Options Byte *****//
			
			//***** Colors *****//
			i += 3;
			if(_foreColor != 0xFFFFFFFF)		// Color for the foreground text
			{
				String temp = String.format(FORMAT_COLOR, _foreColor & 0x00FFFFFF);
				System.arraycopy(temp.getBytes(), 0, data, i, temp.length());
				i += temp.length();
			}
			data[i] = '\00';
			i++;
			if(_bgColor != 0xFFFFFFFF)			// Color for the background text
			{
				String temp = String.format(FORMAT_COLOR, _bgColor & 0x00FFFFFF);
				System.arraycopy(temp.getBytes(), 0, data, i, temp.length());
				i += temp.length();
			}
			data[i] = '\00';
			i++;
			if(_borderColor != 0xFFFFFFFF)		// Color for the border
			{
				String temp = String.format(FORMAT_COLOR, _borderColor & 0x00FFFFFF);
				System.arraycopy(temp.getBytes(), 0, data, i, temp.length());
				i += temp.length();
			}
			data[i] = '\00';
			//***** End Colors *****//
			
			//***** Pre-fill string *****//
			i++;
			if(_prefillText.length() > 0)
			{
				System.arraycopy(_prefillText.getBytes(), 0, data, i, _prefillText.length());
				i += _prefillText.length();
			}
			data[i] = '\00';
			//***** End Pre-fill string *****//
			
			//***** Format string *****//
			i++;
			if(_formatText.length() > 0)
			{
				System.arraycopy(_formatText.getBytes(), 0, data, i, _formatText.length());
				i += _formatText.length();
			}
			data[i] = '\00';
			//***** End Format string *****//
		}
		catch(Exception e)
		{Common.logError(e, "InputFieldObj.toBytes");}
		// On an exception the error is logged and data is returned as it stands, which is null if
		// the failure came before allocation.
		return data;
	}
}
