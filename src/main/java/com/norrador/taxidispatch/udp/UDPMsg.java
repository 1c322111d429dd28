/*
 * Builds, serializes and parses one UDP message: a header of a 4 byte CRC, a 2 byte type and a 2
 * byte ID, followed by a data section held in a UDPMsgData. Outgoing data messages and ACK/NACK
 * replies are created from message data, and toBytes turns them into a packet. Received packets go
 * through the byte[] constructor, which checks the CRC and fills ACK/NACK fields from the message
 * that was sent. When the settings report MADS as enabled, the old type codes and a 12 byte header
 * are used. That flag is read both at construction and again in toBytes, so it must not change in
 * between. One static counter hands out message IDs to every instance.
 */
package com.norrador.taxidispatch.udp;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.ByteSwap;
import com.norrador.taxidispatch.util.CRC;

import java.util.Locale;
import java.util.TreeMap;

// --------------------------------------------------------------------------------------------
// Class: UDPMsg
// --------------------------------------------------------------------------------------------
public final class UDPMsg
{
    // Java has no unsigned int, so the 4 byte CRC is read as an unsigned
    // value and kept in an 8 byte long.
    private long _crc;                  // cyclic redundancy check for data ** unsigned int ** (bytes 0 - 3)
    private MsgType _type;              // message type (bytes 4 - 5)
    private short _id;                  // message id (bytes 6 - 7)
    private UDPMsgData _data;           // message data (bytes 8 - ?)
    private boolean _bSilent;           // if true, don't use spinning dialog when waiting for response
    private boolean _bResend;           // true if message should be resent
    /**
     * Only the UDPMsgData-only constructor sets this to true; every other constructor sets it to
     * false.
     */
    private boolean _bFromWebServer;
    /**
     * Only the byte[] constructor can set this to true: either the CRC matched, or an old ACK/NACK
     * arrived with no data section. Messages built for sending always report false.
     */
    private boolean _bValid;
    private boolean _bNotACKed;         // true, if message should be marked with exclamation
    private boolean _bAutoOnSiteACK;    // true, if ACK for on-site was due to auto-on-site and
                                        //  not driver clicking on the 'SITE' button
    private int _resendCount;  // number of times message was resent
    
    // next message ID to hand out
    private static short _nextID = 0;

    // constants
    public static final int JSON_MSG_TYPE_CASHIERING = 1;
    
    /**
     * Wire values of the 2 byte type field. The old format uses 1 to 3 and the current one uses 10
     * to 12. A received old type is turned into its current counterpart once parsing is done.
     */
    public enum MsgType
    {
        UNKNOWN(0), OLD_ACK(1), OLD_NACK(2), OLD_DATA(3),
        ACK(10), NACK(11), DATA(12);
        
        private int _value;
        
        private MsgType(int value)
        {
            _value = value;
        }
        
        public int getValue()
        {
            return _value;
        }
        
        /**
         * Decided by the constant's name prefix, so any constant added later whose name starts
         * with "OLD" is treated as old format, with the 12 byte header.
         */
        public boolean isOldType()
        {
            return name().startsWith("OLD");
        }
        
        /**
         * Built once when the enum class loads, so that a numeric wire value maps straight to its
         * constant.
         */
        private static TreeMap<Integer, MsgType> _map = new TreeMap<Integer, MsgType>();
        
        static 
        {

            for (MsgType type: values()) 
            {
                _map.put(type._value, type);
            }
        }
        
        /**
         * Returns null for any value not listed, for example 5. The byte[] constructor turns that
         * null into UNKNOWN.
         */
        public static MsgType lookUp(int value) {
            return _map.get(value);
        }
        
    };
    
    // constants
    private static final int HEADER_SIZE = 8;           // header without data size field
    /**
     * The extra 4 bytes at offsets 8 to 11 hold the data length. toBytes writes them, and parsing
     * skips them by starting the data at offset 12.
     */
    private static final int HEADER_SIZE_OLD = 12;      // old header (with data size field)
    
    /**
     * Function codes are not contiguous (for example 19, 96, 411, 999), so decoding goes through
     * the value map rather than ordinal(). If two constants ever shared a value, the later one
     * would replace the earlier one in the map.
     */
    public enum MsgFunction 
    {
        UNKNOWN(0), 
        O_EMERGENCY(1), 
        O_POWER_ON(2), 
        O_TALK(3), 
        O_ACCEPT(4), 
        O_NO_SHOW(5), 
        O_LOCATION(6), 
        O_REJECT(7), 
        O_CALL_OUT(8), 
        O_PICK_UP(9), 
        O_CALL_CLOSE(10), 
        O_SIGN_OUT(11), 
        O_BREAK(12), 
        O_ON_SITE(13), 
        O_GROUP_CALL_CLOSE(14), 
        O_POWER_OFF(15), 
        O_METER_OFF(16), 
        O_METER_ON(17), 
        O_CANNED_MSG(19), 
        O_POST(20), 
        O_E_POST(21), 
        O_BID_DONT_USE(22), 
        O_SEARCH(23), 
        O_ETA(24), 
        O_SIGN_IN(25), 
        O_C_POST(26), 
        O_INFO(27), 
        O_INQUIRY(28), 
        O_HOME(29), 
        O_DEST(30), 
        O_TEXT_MSG(96), 
        O_CC_AUTH_REQ(99), 
        O_DIRECTIONS(411), 
        O_SHOW_TIME_CARD(880), 
        O_ON_BREAK(881), 
        O_OFF_BREAK(882), 
        O_ON_LUNCH(883), 
        O_OFF_LUNCH(884), 
        O_USA_TECH_SETTLE(892), 
        O_CABCON_SETTLE(893), 
        O_CBORD_TIP(894), 
        O_CBORD_SALE(895), 
        O_CC_CONFIRM(896), 
        O_CC_SETTLE(897), 
        O_CC_SALE(899), 
        O_TRIP_INFO_RESP(901), 
        O_CASH_BAL_REQ(931), 
        O_DETAIL_BAL_REQ(932), 
        O_CALL_ENTRY(939), 
        O_METER_ZAP_MSG(941), 
        O_ACTIVATE_E_VOUCHER(950),
        O_AIRPLANE_MODE_ON(951),
        O_TEXT_PAX(952),
        O_CALL_PAX(953),
        O_BID(960),
        O_SV_APPROVE(973),
        O_SV_SETTLE(983),
        O_STREET_HAIL_CONF(957),
        O_UBER_OFFER(958),
        O_UBER_CANCEL(959),
        I_CALL_OFFER(200),
        I_BID(201),
        I_CALL_ASSIGN(202),
        I_INFO(203),
        I_INQUIRY(204),
        I_SEARCH(205),
        I_VEH_DIST(206),
        I_SIGN_IN(207),
        I_BREAK(208),
        I_POST(209),
        I_C_POST(210),
        I_E_POST(211),
        I_LOC_POLL(212),
        I_CREDIT_CARD_AUTH(213),
        I_NO_SHOW(214),
        I_MESSAGE(215),
        I_CALL_OUT(216),
        I_FLAG(217),
        I_ACCEPT(218),
        I_REJECT(219),
        I_CALL_CHANGE(220),
        I_SUSPENSION(221),
        I_DRIVER_MSG(222),
        I_FORMAT_BYTE(223),
        I_DIRECTIONS(224),
        I_TRIP_ITINERARY(225),
        I_PICK_UP(226),
        I_CLOSE(227),
        I_SEND_SIGN_ON(228), 
        I_GROUP_TRIP_DISBAND(229), 
        I_STAND_ZONE(230),
        I_CANNED_MSGS(231),
        I_STREET_HAIL_CONF(232),
        I_VERSION_REQUEST(999);
        
        private final int _value;
        
        private MsgFunction(int value)
        {
            _value = value;
        }
        
        public int getValue()
        {
            return _value;
        }
        
        private static final TreeMap<Integer, MsgFunction> _map = new TreeMap<Integer, MsgFunction>();
        
        static 
        {
            for (MsgFunction fnc: values()) 
            {
                _map.put(fnc._value, fnc);
            }
        }
        
        /**
         * Returns null for a code not in the enum, for example 18.
         */
        public static MsgFunction lookUp(int value) 
        { 
            return _map.get(value); 
        }
    };

    // --------------------------------------------------------------------------------------------
    // Constructor: 
    // --------------------------------------------------------------------------------------------
    public UDPMsg(UDPMsgData data)
    {
        try
        {
            // No ID is drawn here, so _id keeps its default of zero. _bValid and _bAutoOnSiteACK
            // also stay false.
            _type = MsgType.DATA;
            _data = data;
            _bSilent = false;
            _bResend = false;
            _bFromWebServer = true;
            _bNotACKed = false;
        }
        catch (Exception e)
        {
            Common.logError(e, "UPDMsg(UDPMsgData)");
        }
    }
    
    // --------------------------------------------------------------------------------------------
    // Constructor: 
    // --------------------------------------------------------------------------------------------
    public UDPMsg(UDPMsgData data, boolean sendSilent)
    { 
        try
        {
            AppModel model = AppModel.getInstance();
            // Draws the next ID from the shared counter, so each message built this way gets a new
            // number in the range 1 to 512.
            _id = getNextID();
            
            // With MADS enabled the message is sent with type OLD_DATA (3), and toBytes will then
            // also add the 4 byte length field.
            if (model.getSettings().isMADSEnabled())
                _type = MsgType.OLD_DATA;
            else
                _type = MsgType.DATA;
            
            _data = data;
            _bSilent = sendSilent;

            // only resend these messages
            if (data.getFunction() == MsgFunction.O_METER_ON || 
                data.getFunction() == MsgFunction.O_METER_OFF || 
                data.getFunction() == MsgFunction.O_EMERGENCY || 
                data.getExtra() != null)
            {
                // Only meter on, meter off and emergency messages, or messages carrying extra
                // data, are flagged for resending. Every other function is sent once.
                _bResend = true;
            } 
            else
            {
                _bResend = false;
            }

            _bFromWebServer = false;
            _bNotACKed = false;
        }
        catch (Exception e)
        {
            Common.logError(e, "UPDMsg(UDPMsgData, boolean)");
        }
    }
    
    // --------------------------------------------------------------------------------------------
    // Constructor: convert response from byte[] to UDPMsg
    // --------------------------------------------------------------------------------------------
    public UDPMsg(byte[] data, UDPMsg sentMsg)
    {
        try
        {
            // These flags are reset first so that every early return or failed check below leaves
            // an invalid message that is not marked as an auto on-site ACK.
            _bFromWebServer = false;
            _bNotACKed = false;
            _bValid = false;
            _bAutoOnSiteACK = false;
            
            // message contains 4 byte CRC + 2 byte type + 2 byte ID, then message data
            if (data.length >= HEADER_SIZE)
            {
                // first 4 bytes are cyclic redundancy check of message data minus the crc bytes (unsigned long)
                _crc = ByteSwap.readUnsignedInt(data, 0);
                
                // next 2 bytes are the message type
                int iTemp = ByteSwap.readShort(data, 4);
                // The type is decoded before the ID because it decides the header size, and
                // therefore where the data and its CRC begin.
                _type = MsgType.lookUp(iTemp);
                if (_type == null)
                {
                    // A type not listed in MsgType is kept as UNKNOWN, and the message stays
                    // invalid.
                    _type = MsgType.UNKNOWN;
                    return;
                }
                
                // next 2 bytes are the message ID
                _id = ByteSwap.readShort(data, 6);
                
                // The data offset depends on the format. For a 20 byte packet of type DATA, 12
                // data bytes are copied from offset 8. The same packet with type OLD_DATA yields 8
                // data bytes from offset 12.
                if (_type.isOldType())
                    iTemp = HEADER_SIZE_OLD;
                else
                    iTemp = HEADER_SIZE;
                
                // create new array to hold message data
                if (data.length > iTemp)
                {
                    // Only the bytes after the header take part in the CRC. This matches toBytes,
                    // which computes the CRC over the data alone.
                    byte[] msgData = new byte[data.length - iTemp];
                    
                    // copy message data
                    System.arraycopy(data, iTemp, msgData, 0, msgData.length);
                    
                    // compute data CRC and compare with included CRC
                    long crc = CRC.getCRC32(msgData);
                    
                    // Both values are unsigned 32 bit numbers held in longs, so a plain comparison
                    // is correct. On a mismatch _data stays null and the message stays invalid.
                    if (_crc == crc)
                    {
                        _bValid = true;

                        // parse incoming data
                        _data = new UDPMsgData();

                        // Old ACK/NACK carry no function of their own, so function and trip number
                        // are taken from the sent message. Old data packets are parsed from raw
                        // bytes instead.
                        if (_type.isOldType())
                        {
                            if (_type == MsgType.OLD_ACK || _type == MsgType.OLD_NACK)
                            {
                                // ACK/NACK from web server has no function bytes, so add them
                                if (sentMsg != null)
                                {
                                    // get function from sent message
                                    _data.setFunction(sentMsg.getMsgData().getFunction());
                                    // The trip number is copied along with the function so that
                                    // callers can match the reply to its trip without the reply
                                    // carrying it.
                                    _data.setTripNbr(sentMsg.getMsgData().getTripNbr());
                                }
                            }
                            else
                            {
                                // Old-format data is handed over as bytes, while the current
                                // format below is parsed from a String built from the same bytes.
                                _data.parseData(msgData);
                            }

                            // convert to new UDP type
                            convertOldType();

                        }
                        else
                        {
                            // For current ACK/NACK the fields copied from the sent message are set
                            // first, and the data text is still parsed afterwards.
                            if (_type == MsgType.ACK || _type == MsgType.NACK)
                            {
                                // ACK/NACK from web server has no function bytes, so add them
                                if (sentMsg != null)
                                {
                                    // get function from sent message
                                    _data.setFunction(sentMsg.getMsgData().getFunction());
                                    _data.setTripNbr(sentMsg.getMsgData().getTripNbr());

                                    // A negative proximity distance on the sent on-site message is
                                    // what marks this ACK as coming from auto-on-site rather than
                                    // from the driver.
                                    if (sentMsg.getMsgData().getFunction() == MsgFunction.O_ON_SITE && 
                                        sentMsg.getMsgData().getProximityDistance() < 0)
                                    {
                                        _bAutoOnSiteACK = true;
                                    }
                                }
                            }

                            // The String is built with the platform default charset, so the data
                            // bytes are read as text in that encoding.
                            _data.parseData(new String(msgData));
                        }
                    }
                    else
                    {
                        Common.logMessage("--- UPD packet CRC didn't match");
                    }

                }
                else
                {
                    // for old ACK/NACK, allow a missing data section
                    if (_type == MsgType.OLD_ACK || _type == MsgType.OLD_NACK)
                    {
                        // An old ACK/NACK with no data is accepted without any CRC check, because
                        // there is no data to check against.
                        _bValid = true;

                        // The data object is created here so that callers can read the function
                        // and trip number even though the packet carried no data.
                        _data = new UDPMsgData();

                        // ACK/NACK from web server has no function bytes, so add them
                        if (sentMsg != null)
                        {
                            // get function from sent message
                            _data.setFunction(sentMsg.getMsgData().getFunction());
                            _data.setTripNbr(sentMsg.getMsgData().getTripNbr());
                        }

                        // convert to new UDP type
                        convertOldType();
                    }
                    else
                    {
                        Common.logMessage("--- UDP packet missing data section");
                    }
                }
            }
            else   
            {
                // Packets shorter than 8 bytes get no CRC, ID or data. Callers see type UNKNOWN
                // and a null data object.
                _type = MsgType.UNKNOWN;
                _data = null;
                
                Common.logMessage("--- UDP packet missing header bytes");
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UDPMsg(byte[])");
        }
    }
    
    // --------------------------------------------------------------------------------------------
    // Constructor: 
    // --------------------------------------------------------------------------------------------
    public UDPMsg(UDPMsg msg, boolean bACK)
    {
        try
        {
            AppModel model = AppModel.getInstance();
            // The reply reuses the ID of the message it answers, so the other side can match the
            // ACK/NACK to its request.
            _id = msg.getMsgID();
            
            // Only the function is carried over, and GPS is turned off for the reply. No new ID is
            // drawn, and _bResend stays false, so the reply is sent once.
            _data = new UDPMsgData(msg.getMsgData().getFunction());
            _data.setSendGPS(false);
            
            if (model.getSettings().isMADSEnabled())
            {
                // old UDP defines ACK to be 1 and NACK to be 2
                if (bACK)
                    _type = MsgType.OLD_ACK;
                else
                    _type = MsgType.OLD_NACK;
                
                // In the old format the reply's data is built from the original message's bytes
                // together with the chosen reply type.
                _data.setAckBytes(msg.getMsgData().getBytes(), _type);
            }
            else
            {
                if (bACK)
                    _type = MsgType.ACK;
                else
                    _type = MsgType.NACK;
            }
            
            // Replies are always silent, so no waiting dialog is shown for them.
            _bSilent = true;
            _bNotACKed = false;
        }
        catch (Exception e)
        {
            Common.logError(e, "UPDMsg(UDPMsg, boolean)");
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // Two messages are equal when they have the same type value and equal data. The message ID
        // and flags are ignored, so a resent copy with a new ID still counts as equal.
        if (o instanceof UDPMsg)
        {
            UDPMsg obj = (UDPMsg)o;
            
            // A message with null data equals nothing but itself.
            if (_data != null)
            {
                return (_type.getValue() == obj._type.getValue() && _data.equals(obj.getMsgData()));
            }
        }

        return false;
    }
    
    @Override
    public int hashCode()
    {
        // Uses only the type value, which equal messages always share, so hashing stays consistent
        // with equals. All messages of one type land in the same bucket.
        return _type.getValue() * 17;
    }
    
    public boolean isCardAuthMsg()
    {
        try
        {
            if (_data != null)
            {
                MsgFunction func = _data.getFunction();
                // A true result covers sale, tip and stored-value approve/settle functions.
                // O_CC_AUTH_REQ and the other card functions return false here.
                return (func == MsgFunction.O_CBORD_SALE ||
                        func == MsgFunction.O_CBORD_TIP ||
                        func == MsgFunction.O_CC_SALE ||
                        func == MsgFunction.O_SV_APPROVE ||
                        func == MsgFunction.O_SV_SETTLE);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UDPMsg.isCardAuthMsg");
        }

        return false;
    }
    
    public boolean isCardRespMsg()
    {
        try
        {
            if (_data != null)
            {
                MsgFunction func = _data.getFunction();
                
                // Only I_CREDIT_CARD_AUTH counts; every other function, and a null data object,
                // returns false.
                if (func == MsgFunction.I_CREDIT_CARD_AUTH)
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UDPMsg.isCardAuthMsg");
        }

        return false;
    }
    
    public boolean isEmergency()
    {
        try
        {
            // Null data is checked first, so a message from a short or corrupt packet reports
            // false instead of throwing.
            if (_data != null && 
                _data.getFunction() == MsgFunction.O_EMERGENCY)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UDPMsg.isEmergency");
        }

        return false;
    }
    
    public boolean isMeterOffMsg()
    {
        try
        {
            // Like the other checks, this tests only the function, not the message type, so an ACK
            // built for a meter-off message also returns true.
            if (_data != null && 
                _data.getFunction() == MsgFunction.O_METER_OFF)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UDPMsg.isMeterOff");
        }

        return false;
    }
    
    public boolean isMeterOnMsg()
    {
        try
        {
            // True for any message whose function is O_METER_ON, including ACK/NACK replies that
            // copied that function.
            if (_data != null && 
                _data.getFunction() == MsgFunction.O_METER_ON)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UDPMsg.isMeterOn");
        }

        return false;
    }
    
    public boolean isSignInResp()
    {
        try
        {
            // Received responses get their function from parsed data, or for ACK/NACK from the
            // sent message, so an ACK of a sign-in request also passes.
            if (_data != null && 
                _data.getFunction() == MsgFunction.I_SIGN_IN)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UDPMsg.isSignInResp");
        }

        return false;
    }
    
    public boolean isStatusUpdateMsg()
    {
        boolean bReturn = false;
        
        try
        {
            if (_data != null)
            {
                MsgFunction func = _data.getFunction();
                
                // If the data has no function, switching on a null enum throws a
                // NullPointerException. It is caught below, logged, and false is returned.
                switch (func)
                {
                    // Seven trip and meter status functions count as status updates; every other
                    // function leaves bReturn false.
                    case O_METER_ON:
                    case O_METER_OFF:
                    case O_PICK_UP:
                    case O_NO_SHOW:
                    case O_ON_SITE:
                    case O_CALL_CLOSE:
                    case O_CALL_OUT:
                        bReturn = true;
                        break;
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UDPMsg.isMeterOnOff");
        }

        return bReturn;
    }
    
    public long getCRC()
    {
        return _crc;
    }
    
    /**
     * IDs drawn from the counter lie between 1 and 512. A message built only from UDPMsgData keeps
     * zero.
     */
    public short getMsgID()
    {
        return _id;
    }
    
    public MsgType getMsgType()
    {
        return _type;
    }
    
    public UDPMsgData getMsgData()
    {
        return _data;
    }

    public int getResendCount()
    {
        return _resendCount;
    }
    
    public boolean isValid()
    {
        return _bValid;
    }

    public boolean isSilent()
    {
        return _bSilent;
    }

    public boolean isResend()
    {
        return _bResend;
    }
    
    public boolean isFromWebServer()
    {
        return _bFromWebServer;
    }
    
    public boolean isNotACKed()
    {
        return _bNotACKed;
    }
        
    public boolean isAutoOnSiteACK()
    {
        return _bAutoOnSiteACK;
    }
    
    /**
     * Gives the message a fresh ID from the shared counter, so a resend is not taken as the same
     * packet by the other side. Equality does not depend on the ID.
     */
    public void incrementID()
    {
        _id = getNextID();
    }
    
    public void incrementResendCount()
    {
        // Only ever counts upward here; nothing in this class resets it or limits it.
        _resendCount++;
    }
    
    public void setResend(boolean bResend)
    {
        _bResend = bResend;
    }

    public void setSilent(boolean bSilent)
    {
        _bSilent = bSilent;
    }
    
    public void setNotACKed(boolean b)
    {
        _bNotACKed = b;
    }

    /**
     * Returns null when there is no data or when serialization throws. As a side effect it stores
     * the CRC it computed in _crc, so getCRC reflects the last packet built.
     */
    public byte[] toBytes()
    {
        byte[] msg = null;
        
        try
        {
            if (_data != null)
            {
                // get data in bytes
                byte[] data = _data.toBytes();

                // first 4 bytes are cyclic redundancy check (for data minus this crc)
                _crc = CRC.getCRC32(data);

                // get UDP type from settings
                boolean bOldUDP = AppModel.getInstance().getSettings().isMADSEnabled();
                
                // The packet size is the data length plus the header size. With 30 data bytes that
                // is 38 bytes in the current format, and 42 bytes with MADS, where 30 is also
                // written at offset 8.
                if (bOldUDP)
                    msg = new byte[data.length + HEADER_SIZE_OLD];
                else
                    msg = new byte[data.length + HEADER_SIZE];

                // The CRC covers only the data bytes and goes in at offset 0, ahead of the type
                // and ID, which matches where the byte[] constructor reads it.
                ByteSwap.writeInt(msg, 0, _crc);

                // next 2 bytes are the message type
                ByteSwap.writeShort(msg, 4, (short)_type.getValue());

                // next 2 bytes are the message ID
                ByteSwap.writeShort(msg, 6, _id);

                // copy data into new message after the header
                if (bOldUDP)
                {
                    // The old format inserts the data length after the ID, which is why its data
                    // starts at offset 12 instead of 8.
                    ByteSwap.writeInt(msg, 8, data.length);
                    System.arraycopy(data, 0, msg, HEADER_SIZE_OLD, data.length);
                }
                else
                {
                    System.arraycopy(data, 0, msg, HEADER_SIZE, data.length);
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UDPMsg.toBytes");
        }
        
        return msg;
    }

    @Override 
    public String toString()
    {
        // Shows the function and the ID, for example "O_METER_ON (7)". The function prints as null
        // when there is no data.
        return String.format(Locale.US, "%s (%d)", (_data != null ? _data.getFunction() : null), _id);
    }
    
    /**
     * Called only after old packets have been parsed, so callers check received messages against
     * ACK, NACK and DATA alone. UNKNOWN and the current types are left as they are.
     */
    private void convertOldType()
    {
        if (_type == MsgType.OLD_ACK)
            _type = MsgType.ACK;
        else if (_type == MsgType.OLD_NACK)
            _type = MsgType.NACK;
        else if (_type == MsgType.OLD_DATA)
            _type = MsgType.DATA;
    }
    
    /**
     * Works on the static counter shared by every instance. It starts at 0, so the first call
     * returns 1. After 512 is returned, the next call returns 1 again, which keeps IDs within 1 to
     * 512.
     */
    private short getNextID()
    {
        // IDs wrap around from 512 back to 1
        if (_nextID == 512)
            _nextID = 1;
        else
            ++_nextID;
        
        return _nextID;
    }
    
}
