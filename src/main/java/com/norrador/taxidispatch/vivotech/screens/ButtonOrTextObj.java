/*
 * Builds the payload for a button or text display command; the constructor argument picks DISP_BTN
 * or DISP_TEXT. toBytes writes x, y, optional width and height, a '1' field, font, option flags
 * and the text as zero-separated ASCII fields. Screens set the public-to-package fields after
 * construction and before the bytes are built.
 */
package com.norrador.taxidispatch.vivotech.screens;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket;

/**
 * Button/Text object definition.
 * Draws a button or text on the screen.
 */
public final class ButtonOrTextObj extends DisplayObj
{
    /*******************
     * Protected data
     *******************/
    protected String      _text;
    protected boolean     _bCenterScreen;
    protected boolean     _bCenterH;
    protected boolean     _bClearScreen;
    /**
     * Decides both the command and whether width and height go into the payload.
     */
    protected boolean     _bButton;
    protected FontID      _fontID;


    /**************
     * Constructor
     **************/
    public ButtonOrTextObj(boolean bButton)
    {
        if (bButton)
            _cmd = ViVOtechPacket.PacketCommand.DISP_BTN;
        else
            _cmd = ViVOtechPacket.PacketCommand.DISP_TEXT;
        _text = "";
        _bCenterScreen = false;
        _bCenterH = false;
        _bClearScreen = false;
        _bButton = bButton;
        _fontID = FontID.PX_18;
    }


    /**********************************************************
     * Overrides DisplayObj.toBytes() to convert button or text settings
     * into a byte array ready to be sent to the device.
     **********************************************************/
    public byte[] toBytes()
    {
        byte[] data = null;

        try
        {
            // convert values to strings
            String xPos = String.valueOf(_bounds.left);
            String yPos = String.valueOf(_bounds.top);
            // Buttons send width and height even when zero, unlike AmountObj. For example,
            // Rect(270, 210, 270, 260) sends width "0" and height "50".
            String width = String.valueOf(_bounds.width());
            String height = String.valueOf(_bounds.height());

            // determine data length
            int len = xPos.length() + yPos.length();
            // 8 fixed bytes cover the x and y terminators plus the '1', font and option fields
            // with their zeros. Buttons add width, height and their two terminators.
            if (_bButton)
                len += width.length() + height.length() + 10;
            else
                len += 8;
            // Empty text is sent as a single space, so the field is never blank, and both cases
            // include the closing zero. Example: the "OK" button gives 3+3+1+2+10 = 19, plus 3 for
            // the text, 22 bytes.
            if (_text.length() == 0)
                len += 2;
            else
                len += _text.length() + 1;

            // fill data buffer
            data = new byte[len];
            int i = 0;
            System.arraycopy(xPos.getBytes(), 0, data, i, xPos.length());
            i += xPos.length();
            data[i++] = 0;
            System.arraycopy(yPos.getBytes(), 0, data, i, yPos.length());
            i += yPos.length();
            data[i++] = 0;
            if (_bButton)
            {
                System.arraycopy(width.getBytes(), 0, data, i, width.length());
                i += width.length();
                data[i++] = 0;
                System.arraycopy(height.getBytes(), 0, data, i, height.length());
                i += height.length();
                data[i++] = 0;
            }
            data[i++] = '1';
            data[i++] = 0;
            data[i++] = (byte) ('0' + _fontID.ordinal());
            data[i++] = 0;
            // option flags: clear screen, center screen or left align
            data[i] = '0';
            // Same encoding as AmountObj: clear screen picks '1' over '0', center screen ORs in 4,
            // and otherwise the absence of horizontal centering ORs in 2.
            if (_bClearScreen)
                data[i] = '1';
            if (_bCenterScreen)
                data[i] |= 4;
            else if (!_bCenterH)
                data[i] |= 2;
            i++;
            data[i++] = 0;
            if (_text.length() == 0)
            {
                data[i++] = ' ';
                data[i] = 0;
            }
            else
            {
                System.arraycopy(_text.getBytes(), 0, data, i, _text.length());
                i += _text.length();
                data[i] = 0;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "ButtonOrTextObj.toBytes");
        }

        // Null when an exception was caught and logged.
        return data;
    }
}
