/*
 * Builds the byte payload for a swipe prompt: one timeout byte, then, when the top or bottom text
 * is non-empty, a five-byte header followed by one tagged block per non-empty line holding font,
 * size, hex RGB color and the text. toBytes reads the protected fields, so they must be set first,
 * including a non-null font ID for each non-empty line. On any exception it logs and returns null
 * if nothing was allocated yet, or else the partly filled array.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.ByteSwap;

public final class SwipeObj
{
	/**
	 * Written as the first byte of every payload, including the one-byte payload sent when both
	 * texts are empty.
	 */
	public final static byte TIME_OUT = 45;
	/**
	 * Eight uppercase hex digits; the color is masked to RGB first, so the first two digits are
	 * always "00", e.g. Color.BLUE gives "000000FF".
	 */
	private static final String FORMAT_COLOR = "%08X";

	protected String _topText = "";
	protected String _bottomText = "";
	protected DisplayObj.FontID _fontIDTop;
	protected DisplayObj.FontID _fontIDBottom;
	protected int _topTextColor = Color.BLACK;
	protected int _bottomTextColor = Color.BLACK;


	public byte[] toBytes()
	{
		byte[] data = null;

		try
		{
			int lenTop = 0, lenBottom = 0, totalLen;

			// Fixed part of a block is 19 bytes: tag (2), length (1), six font/size bytes, eight
			// color chars plus terminator, and the text terminator; top text "Hello" gives lenTop
			// 24.
			if (_topText.length() > 0)
				lenTop = 19 + _topText.length(); // 19 for header bytes
			if (_bottomText.length() > 0)
				lenBottom = 19 + _bottomText.length(); // 19 for header bytes

			totalLen = lenTop + lenBottom;

			// With both texts empty the payload is just the timeout byte; otherwise the header
			// adds 5, so "Hello" on top alone gives 29 bytes.
			if (totalLen > 0)
				totalLen += 5; // add header
			else
				totalLen = 1;

			data = new byte[totalLen];

			data[0] = TIME_OUT;

			if (totalLen > 1)
			{
				data[1] = ByteSwap.intToByte(0xFF);
				data[2] = ByteSwap.intToByte(0xEE);
				data[3] = 0x01;

				int pos = 5; // starting position for top/bottom text data

				// Combined length of the text blocks, not counting the five header bytes.
				data[4] = ByteSwap.intToByte(lenTop + lenBottom);
				if (lenTop > 0)
				{
					data[pos++] = ByteSwap.intToByte(0xDF);
					data[pos++] = 0x70;
					data[pos++] = ByteSwap.intToByte(lenTop - 3); // length without tag and length bytes
					data[pos++] = 0x31;
					data[pos++] = 0x00;
					// The font byte is the enum ordinal offset by 0x30, so reordering FontID
					// changes what is sent.
					data[pos++] = (byte) (_fontIDTop.ordinal() + 0x30);
					data[pos++] = 0;
					data[pos++] = 0x30; // size
					data[pos++] = 0;

					String temp = String.format(FORMAT_COLOR, _topTextColor & 0xFFFFFF);
					System.arraycopy(temp.getBytes(), 0, data, pos, temp.length());
					pos += temp.length();
					data[pos++] = 0; // null terminated

					// Lengths are counted in chars, so the block sizes hold when each character
					// encodes to a single byte.
					System.arraycopy(_topText.getBytes(), 0, data, pos, _topText.length());
					pos += _topText.length();

					data[pos++] = 0; // null terminated
				}

				if (lenBottom > 0)
				{
					data[pos++] = ByteSwap.intToByte(0xDF);
					data[pos++] = 0x71;
					data[pos++] = ByteSwap.intToByte(lenBottom - 3);
					data[pos++] = 0x31;
					data[pos++] = 0x00;
					data[pos++] = (byte) (_fontIDBottom.ordinal() + 0x30);
					data[pos++] = 0;
					data[pos++] = 0x30; // size
					data[pos++] = 0;

					String temp = String.format(FORMAT_COLOR, _bottomTextColor & 0xFFFFFF);
					System.arraycopy(temp.getBytes(), 0, data, pos, temp.length());
					pos += temp.length();
					data[pos++] = 0; // null terminated

					System.arraycopy(_bottomText.getBytes(), 0, data, pos, _bottomText.length());
					pos += _bottomText.length();

					// Last byte of the array, so pos is not advanced.
					data[pos] = 0; // null terminated
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "SwipeObj.toBytes");
		}
		return data;
	}
}
