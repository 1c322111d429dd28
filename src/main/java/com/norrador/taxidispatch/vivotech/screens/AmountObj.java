/*
 * Builds the payload for one amount display command. The constructor fixes the command to
 * DISP_AMOUNT and sets defaults, and screens then assign the fields directly. toBytes turns the
 * bounds, font, option flags, currency text and amount into zero-separated ASCII fields.
 */
package com.norrador.taxidispatch.vivotech.screens;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket;

/**
 * Amount object definition.
 * Draws a monetary amount (currency char followed by double value) on the screen.
 */
public final class AmountObj extends DisplayObj
{
    /*******************
     * Protected data
     *******************/
    protected double      _amount;
    /**
     * Text written before the amount. It is empty by default, and then only its terminating zero
     * is sent.
     */
    protected String      _currencyChar;
    /**
     * When building the option byte, center-screen takes precedence over _bCenterH.
     */
    protected boolean     _bCenterScreen;
    protected boolean     _bCenterH;
    protected boolean     _bClearScreen;
    protected FontID      _fontID;


    /**************
     * Constructor
     **************/
    public AmountObj()
    {
        _cmd = ViVOtechPacket.PacketCommand.DISP_AMOUNT;
        _currencyChar = "";
        _bCenterScreen = false;
        _bCenterH = false;
        _bClearScreen = false;
        _fontID = FontID.PX_18;
    }


    /*****************************************************
     * Overrides DisplayObj.toBytes() to convert amount settings
     * into a byte array ready to be sent to the device.
     *****************************************************/
    public byte[] toBytes()
    {
        byte[] data = null;

        try
        {
            // convert values to strings
            String xPos = String.valueOf(_bounds.left);
            String yPos = String.valueOf(_bounds.top);
            String width = String.valueOf(_bounds.width());
            String height = String.valueOf(_bounds.height());
            // Always two decimal places, so 12.5 becomes "12.50".
            String amount = String.format("%.2f", _amount);

            // determine data length
            int len = xPos.length() + yPos.length();
            // Width and height are sent only when both are positive. A Rect whose right equals its
            // left, as ConfirmScreen uses, leaves them out.
            if (_bounds.width() > 0 && _bounds.height() > 0)
                len += width.length() + height.length() + 2;
            // The 10 covers the fixed bytes: the terminators after x and y, the '1', font and
            // option fields with their zeros, and the zeros after the currency and the amount.
            // Example: x "250", y "65", amount "12.50" and no currency give 3+2+5+0+10 = 20 bytes.
            len += amount.length() + _currencyChar.length() + 10;

            // fill data buffer
            data = new byte[len];
            int i = 0;
            System.arraycopy(xPos.getBytes(), 0, data, i, xPos.length());
            i += xPos.length();
            data[i++] = 0;
            System.arraycopy(yPos.getBytes(), 0, data, i, yPos.length());
            i += yPos.length();
            data[i++] = 0;
            if (_bounds.width() > 0 && _bounds.height() > 0)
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
            // Font is encoded as the digit '0' plus its enum ordinal.
            data[i++] = (byte) ('0' + _fontID.ordinal());
            data[i++] = 0;
            // option flags: clear screen, center screen or left align
            data[i] = '0';
            // The option byte starts as '0', or '1' with clear screen. Center screen ORs in 4,
            // giving '4' or '5'. With neither centering flag, 2 is ORed in, giving '2' or '3'.
            // _bCenterH alone leaves '0' or '1'.
            if (_bClearScreen)
                data[i] = '1';
            if (_bCenterScreen)
                data[i] |= 4;
            else if (!_bCenterH)
                data[i] |= 2;
            i++;
            data[i++] = 0;
            if (_currencyChar.length() > 0)
            {
                System.arraycopy(_currencyChar.getBytes(), 0, data, i, _currencyChar.length());
                i += _currencyChar.length();
            }
            data[i++] = 0;
            if (amount.length() > 0)
            {
                System.arraycopy(amount.getBytes(), 0, data, i, amount.length());
                i += amount.length();
            }
            // The final terminator fills the last slot, so i ends at len - 1.
            data[i] = 0;
        }
        catch (Exception e)
        {
            Common.logError(e, "AmountObj.toBytes");
        }

        // Null if building the buffer threw; the error is logged instead.
        return data;
    }
}
