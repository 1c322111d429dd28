/*
 * Builds, frames, parses and interprets serial packets of the form STX, command byte, length byte,
 * data, XOR check byte, ETX, where VF_CC_XML also carries a big-endian two-byte data length after
 * the length byte. Outgoing packets come from the command constructors and are serialized by
 * toBytes. Incoming ones start from the no-argument constructor and are fed through parseByte or
 * parseData, which run the same state machine over shared instance fields. After a frame
 * completes, isValidPacket must run to set _command from the raw command byte, because the
 * accessors that decode fare, trip, statistics and status fields all branch on _command.
 */
package com.norrador.taxidispatch.serial;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.MeterStatistics;
import com.norrador.taxidispatch.info.MeterTripInfo;
import com.norrador.taxidispatch.util.ByteSwap;

import java.util.EnumSet;
import java.util.TreeMap;

public class MeterPacket  extends SerialPacket
{
    /**
     * Parser states in the order frame bytes arrive; XML_LEN is entered only for VF_CC_XML, and
     * DATA is skipped when the data length is zero.
     */
    private enum ReadState { STX, COMMAND, LENGTH, XML_LEN, DATA, BCC, ETX };
    
    private static final byte PACKET_STX = 0x02;
    private static final byte PACKET_ETX = 0x03;
    /**
     * Offsets and widths of the fixed-width ASCII digit fields in TRIP_DATA data: fare 0-7, tax
     * 8-15, extras 16-19, total 20-27, distance 28-35.
     */
    private static final int TRIP_FARE_OFFSET = 0;
    private static final int TRIP_FARE_LENGTH = 8;
    private static final int TRIP_TAX_OFFSET = 8;
    private static final int TRIP_TAX_LENGTH = 8;
    private static final int TRIP_EXTRAS_OFFSET = 16;
    private static final int TRIP_EXTRAS_LENGTH = 4;
    private static final int TRIP_TOTAL_OFFSET = 20;
    private static final int TRIP_TOTAL_LENGTH = 8;
    private static final int TRIP_DISTANCE_OFFSET = 28;
    private static final int TRIP_DISTANCE_LENGTH = 8;
    /**
     * RUNNING_FARE data holds two 8-character fields: fare at 0-7 and extras at 8-15.
     */
    private static final int TRIP_RUNNING_FARE_OFFSET = 0;
    private static final int TRIP_RUNNING_FARE_LENGTH = 8;
    private static final int TRIP_RUNNING_EXTRA_OFFSET = 8;
    private static final int TRIP_RUNNING_EXTRA_LENGTH = 8;
    /**
     * STATISTICS data fields are 10 characters each, starting after byte 0: fare 1-10, extras
     * 11-20, tax 21-30, distance 31-40, paid distance 41-50, trips 51-60.
     */
    private static final int OFFSET_TOTAL_FARE = 1;
    private static final int OFFSET_TOTAL_EXTRAS = OFFSET_TOTAL_FARE + 10;
    private static final int OFFSET_TOTAL_TAX = OFFSET_TOTAL_EXTRAS + 10;
    private static final int OFFSET_TOTAL_DIST = OFFSET_TOTAL_TAX + 10;
    private static final int OFFSET_TOTAL_PAID_DIST = OFFSET_TOTAL_DIST + 10;
    private static final int OFFSET_TOTAL_TRIPS = OFFSET_TOTAL_PAID_DIST + 10;
    private static final int LENGTH_STATISTICS_PARAM = 10;
    /**
     * Framing bytes around the data (STX, command, length, check byte, ETX), so a frame with 10
     * data bytes is 15 bytes long.
     */
    private static final int SIZE = 5;
    /**
     * Written as the first data byte of every PRINT_LARGE_BLOCK packet, ahead of the caller's
     * data.
     */
    private static final byte PORTRAIT = (byte)50;
    
    /**
     * Raw command byte as received; _command is derived from it only in isValidPacket.
     */
    private byte _cmdByte;
    private int _length;
    private byte[] _data;
    private byte _bcc;
    private Command _command;
    private ReadState _readState;
    /**
     * Frame bytes seen so far, STX included (init starts it at 1); compared with getPacketLength
     * when ETX arrives.
     */
    private int _bytesReadCount;
    /**
     * Write index into _data, used first for the two XML length bytes and then reset to 0 for the
     * payload.
     */
    private int _dataReadPos;
    /**
     * VF_CC_XML payload length, which replaces the one-byte length when sizing the data buffer.
     */
    private int _xmlLen;
    
    /**
     * Every command byte the meter protocol defines; letters are ASCII codes and the VF entries
     * are values above 0x7F.
     */
    public enum Command
    {
        METER_ON_OFF('A'),
        METER_FAULT('B'),
        CC_AUTH_REQ('C'),
        TRIP_REQ('D'),
        PRINT_BLOCK('E'),
        PRINTER_STATUS('F'),
        ENABLE_DISABLE_METER('G'),
        PRINTER_STATUS_REQ('H'),
        METER_STATUS_REQ('I'),
        METER_STATUS('J'),
        TRIP_DATA('K'),
        METER_STATE('L'),
        CC_PRINT('M'),
        STATISTICS_REQ('N'),
        STATISTICS('O'),
        CC_AUTH_NBR('Q'),
        UNSUPPORTED('Y'),
        ACK('Z'),
        RATE_REQ('a'),
        RATE('b'),
        METER_CONFIG_REQ('c'),
        PRINT_LARGE_BLOCK('d'),
        SET_METER_CONFIG('g'),
        RUNNING_FARE('h'),
        REPORT_LAT_LON('l'),
        PING('p'),
        MISSED_MSG('u'),
        
        VF_CC_XML(0xA0),
        VF_GOOD_BYE_SCREEN(0xA1),
        VF_PING(0xA2),
        VENDER_EXT(0xEF),
        VF_GET_ACCOUNT(0xF1),
        VF_ACCOUNT_INFO(0xF2),
        VF_ACCOUNT_VALID(0xF3),
        VF_TRIP_QUESTIONS(0xFA),
        VF_TRIP_ANSWERS(0xFB),
        VF_REPRINT(0xFC),
        VF_PRINT_LOGO(0xFD),
        VF_REPORT_GPS(0xFE);
        
        private final byte _cmd;
        private static TreeMap<Byte, Command> _map = new TreeMap<Byte, Command>();
        
        static
        {
            // Builds the reverse index from byte to constant once, so lookUp needs no scan of the
            // values.
            for (Command cmd : EnumSet.allOf(Command.class))
                _map.put(cmd._cmd, cmd);
        }
        
        /**
         * Codes go through ByteSwap.intToByte so entries such as 0xA0 are stored as the same byte
         * that comes off the wire.
         */
        private Command(int cmd)
        {
            _cmd = ByteSwap.intToByte(cmd);
        }
        
        /**
         * Returns null for a byte no constant uses; isValidPacket treats that as an invalid
         * packet.
         */
        public static Command lookUp(byte cmd)
        {
            return _map.get(cmd);
        }
        
        public byte getCommandByte()
        {
            return _cmd;
        }
        
        /**
         * Gives readable names such as "TRIP DATA", which the packet's own toString embeds.
         */
        @Override
        public String toString()
        {
            String s = name();
            // need to replace _ with space
            s = s.replace('_', ' ');
            return s;
        }
    }
    
    /**
     * Meter on/off values from the first data byte; UNKNOWN is the fallback getOnOffState returns
     * for unmapped bytes.
     */
    public enum OnOffState
    {
        UNKNOWN(0),
        OFF('0'),
        ON('1'),
        TIME_OFF('2'),
        TIME_OFF_PAYMENT('3');
        
        private final byte _value;
        private static TreeMap<Byte, OnOffState> _map = new TreeMap<Byte, OnOffState>();
        
        static
        {
            for (OnOffState state : EnumSet.allOf(OnOffState.class))
                _map.put(state._value, state);
        }
        
        private OnOffState(int value)
        {
            _value = (byte)value;
        }
        
        public static OnOffState lookUp(byte value)
        {
            return _map.get(value);
        }
    }
    
    /**
     * Busy/ready value carried in the first data byte, read only by isMeterBusy.
     */
    private enum MeterState
    {
        UNKNOWN(0),
        BUSY('0'),
        READY('1');
        
        private final byte _value;
        private static TreeMap<Byte, MeterState> _map = new TreeMap<Byte, MeterState>();
        
        static
        {
            for (MeterState ms : EnumSet.allOf(MeterState.class))
                _map.put(ms._value, ms);
        }
        
        private MeterState(int value)
        {
            _value = (byte)value;
        }
        
        public static MeterState lookUp(byte value)
        {
            return _map.get(value);
        }
    }
    
    /**
     * Starts empty in the STX state, ready for parseByte or parseData.
     */
    public MeterPacket()
    {
        init();
    }

    /**
     * Builds a packet with no data; with length 0 and no data the check byte is just STX XOR
     * command, the same as computeBCC would give.
     */
    public MeterPacket(Command cmd)
    {
        _command = cmd;
        _cmdByte = _command.getCommandByte();
        _length = 0;
        _data = null;
        byte b = ByteSwap.intToByte(PACKET_STX);
        _bcc = (byte)(_cmdByte ^ b);
        
        if (cmd == Command.ACK)
            SendCount = 1;
    }
    
    /**
     * Copies the caller's array so later changes to it do not alter the packet, then fixes the
     * check byte from the final data.
     */
    public MeterPacket(Command cmd, byte[] data)
    {
    	byte bcc;
        
        _command = cmd;
        _cmdByte = _command.getCommandByte();
        
        if (_command == Command.PRINT_LARGE_BLOCK)
        {
           // For example, 40 bytes of print data become a 41-byte payload whose first byte is
           // PORTRAIT.
           _length = data.length + 1;
            
            // add a byte to length to account for portrait
           _data = new byte[_length];
           _data[0] = PORTRAIT;
            System.arraycopy(data, 0, _data, 1, data.length);
            
            // set packet wait time to 5 seconds
            WaitTime = 5000;
        }
        else
        {
            _length = data.length;
            _data = new byte[_length];
            System.arraycopy(data, 0, _data, 0, _length);
            
            if (_command == Command.VF_CC_XML)
            {
                // the real data length goes out in the two XML length bytes
                _xmlLen = _length;
                WaitTime = 4000;
            }
        }
        
          // Must run after _data, _length and _xmlLen are final, because every one of them feeds
          // the XOR.
          bcc =  computeBCC();
        _bcc = bcc;
    }
    
    /**
     * Reports whether any byte equals STX, which is a quick test that a buffer might hold a frame
     * start; a null array is logged and gives false.
     */
    public static boolean containsPacketStart(byte[] data)
    {
        try
        {
            for (byte ba : data)
            {
                if(ba == PACKET_STX)
                    return true;
                
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.containsPacketStart");
        }
        
        return false;
    }
    
    public static boolean isStartByte(byte b)
    {
        return (b == PACKET_STX);
    }
    
    /**
     * Compares data byte 19 with character code 49 only when the payload has at least 20 bytes;
     * shorter payloads give false.
     */
    public boolean check24CharPrinter()
    {
    	boolean bres = false;
    	int ibyte =19;
    	int ichar = 49;
        try
        {
        	if(_length > ibyte)
        	{
        		if (_data[ibyte]==(char)ichar)
        		{ 
        			bres = true;
        		}
        	}
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.check24CharPrinter");
        }
        
        return bres;
    }

    /**
     * Equality looks only at the command byte, so two packets with the same command but different
     * data or check bytes are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj == null || !(obj instanceof MeterPacket))
            return false;

        MeterPacket mp = (MeterPacket)obj;
        
        // compare command byte
        if (_cmdByte != mp._cmdByte)
            return false;

        // don't compare BCC here

        return true;
    }
    
    @Override
    public SerialPacket copy()
    {
        // The copy starts in the STX read state; parse progress is not carried over, the two-byte
        // XML length is.
        MeterPacket mp = new MeterPacket();
        // _command is copied directly, so the copy answers getCommand without needing
        // isValidPacket.
        mp._command = _command;
        mp._cmdByte = _cmdByte;
        mp._xmlLen = _xmlLen;
        
        if (_data != null)
        {
            // _length is copied only together with data, so a copy of a packet without data keeps
            // the 0 set by init.
            mp._length = _length;
            mp._data = new byte[_data.length];
            System.arraycopy(_data, 0, mp._data, 0, _data.length); 
        }
        
        mp._bcc = _bcc;
        
        return mp;
    }

    /**
     * Every acknowledgement is a data-less ACK packet built by the single-argument constructor.
     */
    @Override
    public SerialPacket createAckPacket()
    {
        return new MeterPacket(Command.ACK);
    }

    public Command getCommand()
    {
        return _command;
    }

    /**
     * Returns the internal array itself, not a copy, so changes by the caller would be seen by
     * toBytes and computeBCC.
     */
    public byte[] getData()
    {
        return _data;
    }
    
    /**
     * Throws if there is no data or the payload is empty; callers must check first.
     */
    public byte getFirstDataByte()
    {
        return _data[0];
    }

    /**
     * Parses the 8-character distance field and divides by 10, so "00001234" gives 123.4; any
     * other command or unparseable text gives 0.
     */
    public double getTripDistance()
    {
    	double mileage = 0;
        try
        {
            if (_command == Command.TRIP_DATA)
            {
                int dist = Integer.parseInt(new String(_data, TRIP_DISTANCE_OFFSET, TRIP_DISTANCE_LENGTH));
                mileage = dist / 10.0;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.getTripDistance");
        }
        
        return mileage;
    }
    
    /**
     * Takes 9 characters from index 5, which needs at least 14 bytes (indices 5 to 13); otherwise
     * the result is an empty string.
     */
    public String getMeterVersion()
    {
        String str = "";
        
        try
        {
            if (_command == Command.METER_CONFIG_REQ && _length > 13)
                str = new String(_data, 5, 9);
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.getMeterVersion");
        }
        
        return str;
    }
    
    /**
     * Reads 7 ASCII digits from index 2 with no command check; a short or non-numeric payload is
     * logged and gives 0.
     */
    public int getMissedMsgDistance()
    {
    	int mDistance =0;
        try
        {
            mDistance = Integer.parseInt(new String(_data, 2, 7));
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.getMissedMsgDistance");
        }
        
        return mDistance;
    }
        
    public OnOffState getOnOffState()
    {
        OnOffState state = OnOffState.UNKNOWN;
        
        try
        {
            // With a null payload the lookup is skipped, and an empty array throws inside the try,
            // so both cases return UNKNOWN.
            if (_data != null)
                state = OnOffState.lookUp(_data[0]);
            
            if (state == null)
                state = OnOffState.UNKNOWN;
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPackret.getOnOffState");
        }
        
        return state;
    }
    
    /**
     * Turns the ASCII digit in the first data byte into its value, so '3' gives 3; other commands
     * or null data give 0.
     */
    public int getRate()
    {
        int rate = 0;
        
        if (_command == Command.RATE && _data != null)
            rate = _data[0] - '0';
        
        return rate;
    }
    
    /**
     * True only for SET_METER_CONFIG with at least three data bytes whose third byte is '1'.
     */
    public boolean isPingEnabled()
    {
    	int iByteData =2;
    	char chrData = '1';
        if (_command == Command.SET_METER_CONFIG && _data != null && _data.length >= 3 &&
                _data[iByteData] == chrData)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Only VF_PING packets are treated as acknowledgements that need processing.
     */
    @Override
    public boolean getProcessACK()
    {
        return (_command == Command.VF_PING);
    }
    
    /**
     * Every received command except PING asks for an ACK to be sent back.
     */
    @Override
    public boolean getSendACK()
    {
        return (_command != Command.PING);
    }

    /**
     * VF_PING counts both as an acknowledgement and as a connection-check packet.
     */
    @Override
    public boolean isAckPacket()
    {
        return (_command == Command.ACK || _command == Command.VF_PING);
    }
    
    /**
     * Only a first data byte matching BUSY gives true; unknown values, null data and empty
     * payloads give false.
     */
    public boolean isMeterBusy()
    {
    	boolean bBusy = false;
         try
        {
            if (_data != null)
            {
                MeterState ms = MeterState.lookUp(_data[0]);
                
                if (ms != null)
                    bBusy = (ms == MeterState.BUSY);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.isMeterBusy");
        }
         
         return bBusy;
    }
    
    /**
     * Commands whose exchange is treated as a connection check with the meter.
     */
    @Override
    public boolean isCheckConnectionPacket()
    {
        return (_command == Command.METER_CONFIG_REQ ||
                _command == Command.VF_PING ||
                _command == Command.VF_REPORT_GPS ||
                _command == Command.STATISTICS_REQ);
    }
    
    @Override
    public boolean isUnsupportedCommand()
    {
        return (_command == Command.UNSUPPORTED);
    }
    
    /**
     * Sets _command from the raw command byte and then checks the XOR; it must run after a frame
     * completes and before any accessor that tests _command.
     */
    @Override
    public boolean isValidPacket()
    {
    	boolean isValid= false;
        try
        {
            // _command has to be set before computeBCC, because the XML length bytes are XORed in
            // only when _command is VF_CC_XML.
            _command = Command.lookUp(_cmdByte);
            
            if (_command != null)
            {
                byte bcc = computeBCC();
                isValid =(bcc == _bcc);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.isValidPacket");
        }
        
        return isValid;
    }

    /**
     * Groups the VF_CC_XML, VF_PING, VF_ACCOUNT_INFO and VF_TRIP_ANSWERS commands.
     */
    public boolean isVeriFonePacket()
    {
        try
        {
            return (_command == Command.VF_CC_XML ||
                    _command == Command.VF_PING ||
                    _command == Command.VF_ACCOUNT_INFO ||
                    _command == Command.VF_TRIP_ANSWERS);
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.isVeriFonePacket");
        }
        
        return false;
    }
    
    // feeds a single byte into the packet state machine; returns true once a complete packet is read
    public boolean parseByte(byte data )
    {
        // The check byte is not verified here; a true return means only that the framing and byte
        // count matched.
        try
        {
            // keep count of bytes read for validation check
            if (_readState != ReadState.STX)
                ++_bytesReadCount;
            
            switch (_readState)
            {
                case STX:
                    if (data == PACKET_STX)
                        _readState = ReadState.COMMAND;
                    break;
                    
                case COMMAND:
                    _cmdByte = data;
                    _readState = ReadState.LENGTH;
                    break;
                    
                case LENGTH:
                    // Masking keeps the length in 0..255 instead of letting bytes above 0x7F
                    // become negative.
                    _length = data & 0x000000FF;
                    
                    if (_cmdByte == Command.VF_CC_XML.getCommandByte())
                    {
                        // VF packets can be longer than 256 bytes
                        // so we use two bytes to store data length
                        // for this one command
                        _readState = ReadState.XML_LEN;
                        // A two-byte buffer temporarily holds the XML length before the real
                        // payload buffer replaces it.
                        _data = new byte[2];
                    }
                    else if (_length > 0)
                    {
                        _data = new byte[_length];
                        _readState = ReadState.DATA;
                    }
                    else
                    {
                        _readState = ReadState.BCC;
                    }
                    break;
                
                case XML_LEN:
                    _data[_dataReadPos] = data;
                    ++_dataReadPos;
                    
                    // if read 2 bytes of xml data length into buffer
                    if (_dataReadPos == 2)
                    {
                        // set 2 bytes of data into 1 - xmlLen
                        _xmlLen = _data[0] & 0x000000FF;
                        _xmlLen <<= 8;
                        _xmlLen |= _data[1] & 0x000000FF;
                        
                        _data = new byte[_xmlLen];
                        _dataReadPos = 0;
                        // A zero XML length goes straight to BCC, since DATA would otherwise write
                        // into an empty array.
                        _readState = (_xmlLen > 0) ? ReadState.DATA : ReadState.BCC;
                    }
                    break;

                case DATA:
                    _data[_dataReadPos] = data;
                    ++_dataReadPos;
                    
                    if (_cmdByte == Command.VF_CC_XML.getCommandByte())
                    {
                        if (_dataReadPos == _xmlLen)
                            _readState = ReadState.BCC; 
                    }
                    else if (_dataReadPos == _length)
                    {
                        _readState = ReadState.BCC;
                    }
                    break;
                    
                case BCC:
                    _bcc = data;
                    _readState = ReadState.ETX;
                    break;
                    
                case ETX:
                    // A matching ETX and count ends the frame; an ETX with the wrong count resets
                    // to hunt for STX; an STX restarts a frame at once, keeping the STX counted by
                    // init; any other byte is ignored while the state stays ETX.
                    if (data == PACKET_ETX && _bytesReadCount == getPacketLength())
                        return true;
                    else if (data == PACKET_ETX)
                        init();
                    else if (data == PACKET_STX)
                    {
                        init();
                        _readState = ReadState.COMMAND;
                    }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.parseByte");
        }
        
        return false;
    }
    
    /**
     * Runs the same state machine as parseByte over a buffer; state survives across calls, so a
     * frame may span several buffers.
     */
    @Override
    public boolean parseData(byte[] data)
    {
        try
        {
            // Cleared on each call so a value from an earlier buffer is never reused.
            LeftOverIndex = 0;
            
            for (int i = 0, len = data.length; i < len; ++i)
            {
                byte b = data[i];
                
                // keep count of bytes read for validation check
                if (_readState != ReadState.STX)
                    ++_bytesReadCount;
                
                switch (_readState)
                {
                    case STX:
                        if (b == PACKET_STX)
                            _readState = ReadState.COMMAND;
                        break;
                        
                    case COMMAND:
                        _cmdByte = b;
                        _readState = ReadState.LENGTH;
                        break;
                        
                    case LENGTH:
                        _length = b & 0x000000FF;
                        
                        if (_cmdByte == Command.VF_CC_XML.getCommandByte())
                        {
                            // VF packets can be longer than 256 bytes
                            // so we use two bytes to store data length
                            // for this one command
                            _readState = ReadState.XML_LEN;
                            _data = new byte[2];
                        }
                        else if (_length > 0)
                        {
                            _data = new byte[_length];
                            _readState = ReadState.DATA;
                        }
                        else
                        {
                            _readState = ReadState.BCC;
                        }
                        break;
                    
                    case XML_LEN:
                        _data[_dataReadPos] = b;
                        ++_dataReadPos;
                        
                        // if read 2 bytes of xml data length into buffer
                        if (_dataReadPos == 2)
                        {
                            // set 2 bytes of data into 1 - xmlLen
                            _xmlLen = _data[0] & 0x000000FF;
                            _xmlLen <<= 8;
                            _xmlLen |= _data[1] & 0x000000FF;
                            
                            _data = new byte[_xmlLen];
                            _dataReadPos = 0;
                            _readState = (_xmlLen > 0) ? ReadState.DATA : ReadState.BCC;
                        }
                        break;
    
                    case DATA:
                        _data[_dataReadPos] = b;
                        ++_dataReadPos;
                        
                        if (_cmdByte == Command.VF_CC_XML.getCommandByte())
                        {
                            if (_dataReadPos == _xmlLen)
                                _readState = ReadState.BCC; 
                        }
                        else if (_dataReadPos == _length)
                        {
                            _readState = ReadState.BCC;
                        }
                        break;
                        
                    case BCC:
                        _bcc = b;
                        _readState = ReadState.ETX;
                        break;
                        
                    case ETX:
                        if (b == PACKET_ETX && _bytesReadCount == getPacketLength())
                        {
                            // save left over data so that we don't lose it
                            if (i < (len - 1))
                                LeftOverIndex = i + 1;
                            
                            return true;
                        }
                        else if (b == PACKET_ETX)
                            init();
                        else if (b == PACKET_STX)
                        {
                            init();
                            _readState = ReadState.COMMAND;
                        }
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.parseData");
        }
        
        return false;
    }
    
    /**
     * Fills the caller's statistics object only for STATISTICS packets; a bad field parsed by
     * bytesToInt becomes 0 and parsing continues.
     */
    public void parseStatistics(MeterStatistics stats)
    {
        try
        {
            if (_command == Command.STATISTICS)
            {
                stats.TotalFare = bytesToInt(_data, OFFSET_TOTAL_FARE, LENGTH_STATISTICS_PARAM);
                stats.TotalExtras = bytesToInt(_data, OFFSET_TOTAL_EXTRAS, LENGTH_STATISTICS_PARAM);
                stats.TotalTax = bytesToInt(_data, OFFSET_TOTAL_TAX, LENGTH_STATISTICS_PARAM);
                stats.TotalDistance = bytesToInt(_data, OFFSET_TOTAL_DIST, LENGTH_STATISTICS_PARAM);
                stats.TotalPaidDistance = bytesToInt(_data, OFFSET_TOTAL_PAID_DIST, LENGTH_STATISTICS_PARAM);
                // Trips are parsed directly as a long, so a bad trips field throws to the catch
                // below after the other five fields are already set.
                stats.TotalTrips = Long.parseLong(new String(_data, OFFSET_TOTAL_TRIPS, LENGTH_STATISTICS_PARAM));
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.parseStatistics");
        }
    }

    /**
     * No extra work is needed when an acknowledgement for this packet arrives.
     */
    @Override
    public void processACK() { }
    
    /**
     * Sets fare and extras from the two 8-digit fields, then stores their sum as the total, so
     * "00000750" and "00000100" give 850.
     */
    public void setRunningFare(MeterTripInfo trip)
    {
        try
        {
            if (_command == Command.RUNNING_FARE)
            {
                int val = Integer.parseInt(new String(_data, TRIP_RUNNING_FARE_OFFSET,
                        TRIP_RUNNING_FARE_LENGTH));
                trip.setFare(val);
                
                // If this field fails to parse, the fare set above stays on the trip object.
                val = Integer.parseInt(new String(_data,
                        TRIP_RUNNING_EXTRA_OFFSET, TRIP_RUNNING_EXTRA_LENGTH));
                trip.setExtras(val);
                
                val = trip.getFare() + trip.getExtras();
                trip.setTotal(val);
                
                trip.setRunningFareFlag(true);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.setRunningFare");
        }
    }

    /**
     * Unlike setRunningFare, the total comes from its own field rather than being summed, and the
     * running-fare flag is cleared.
     */
    public void setTripData(MeterTripInfo trip)
    {
        try
        {
            if (_command == Command.TRIP_DATA)
            {
                int val = Integer.parseInt(new String(_data, TRIP_FARE_OFFSET,
                        TRIP_FARE_LENGTH));
                trip.setFare(val);
                
                val = Integer.parseInt(new String(_data, TRIP_TAX_OFFSET,
                        TRIP_TAX_LENGTH));
                trip.setTax(val);
                
                val = Integer.parseInt(new String(_data, TRIP_EXTRAS_OFFSET,
                        TRIP_EXTRAS_LENGTH));
                trip.setExtras(val);
                
                val = Integer.parseInt(new String(_data, TRIP_TOTAL_OFFSET,
                        TRIP_TOTAL_LENGTH));
                trip.setTotal(val);
                
                trip.setRunningFareFlag(false);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.setTripData");
        }
    }
    
    @Override
    public byte[] toBytes()
    {
        // Falls back to an empty array if allocation fails.
        byte[] raw = new byte[0];
        
        try
        {
            // Five framing bytes plus data, so 10 data bytes give a 15-byte frame. VF_CC_XML has
            // two more, its big-endian XML length after the length byte.
            int x = (_command == Command.VF_CC_XML) ? 2 : 0;
            raw = new byte[SIZE + x + _length];
            
            raw[0] = PACKET_STX; // [2]
            raw[1] = _cmdByte;
            // For VF_CC_XML this byte holds only the value ByteSwap.intToByte gives for _length;
            // the full size is in the two bytes that follow.
            raw[2] = ByteSwap.intToByte(_length);
            if (x > 0)
            {
                raw[3] = ByteSwap.intToByte(_xmlLen >> 8);
                raw[4] = ByteSwap.intToByte(_xmlLen);
            }
            
            // The copy length comes from _length, not _data.length, so the two must agree.
            if (_data != null)
                System.arraycopy(_data, 0, raw, 3 + x, _length);
            
            // The check byte sits right after the data, at index length + 3 (+ 2 for VF_CC_XML).
            raw[_length + 3 + x] = _bcc;
                    
            raw[_length + 4 + x] = PACKET_ETX; // [03]
            
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.toBytes");
        }
        
        return raw;
    }
    
    /**
     * Relies on _command, which for a parsed packet is set only by isValidPacket.
     */
    @Override
    public String toString()
    {
        return String.format("Meter packet: %s", _command.toString());
    }
    
    /**
     * Parses a fixed-width ASCII number, so "0000012345" gives 12345; values not below
     * Integer.MAX_VALUE and unparseable text give 0.
     */
    private int bytesToInt(byte[] data, int offset, int length)
    {
        int val = 0;
        
        try
        {
            String strVal = new String(data, offset, length);
            long lVal = Long.parseLong(strVal);
            if (lVal < Integer.MAX_VALUE)
                val = (int)lVal;
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.bytesToInt");
        }
        
        
        return val;
    }
    
    /**
     * XORs STX, command byte, length, the two XML length bytes (VF_CC_XML only) and every data
     * byte, which is the same set of frame bytes that sits before the check byte.
     */
    private byte computeBCC()
    {
        int bcc = PACKET_STX;

        try
        {
            bcc ^= _cmdByte;
            // _length is an int here; only the byte produced by the final ByteSwap.intToByte call
            // is returned.
            bcc ^= _length;
            
            if (_command == Command.VF_CC_XML)
            {
                bcc ^= ByteSwap.intToByte(_xmlLen >> 8);
                bcc ^= ByteSwap.intToByte(_xmlLen);
            }
            
            if (_data != null)
            {
                for (byte b: _data)
                    bcc ^= b;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "MeterPacket.computeBCC");
        }
        
        return ByteSwap.intToByte(bcc);
    }
    
    /**
     * A VF_CC_XML frame has two more bytes than SIZE + data, so a 300-byte XML payload gives 5 +
     * 300 + 2 = 307.
     */
    private int getPacketLength()
    {
        // expected total packet length, used by parseByte() and parseData() for validation
        if (_cmdByte == Command.VF_CC_XML.getCommandByte())
            return SIZE + _xmlLen + 2;
        
        return SIZE + _length;
    }
    
    /**
     * Clears all parse progress and data; _bytesReadCount starts at 1 because the STX byte is
     * counted before the switch stops counting in the STX state.
     */
    private void init()
    {
        _cmdByte = 0;
        
        _length = 0;
        _xmlLen = 0;
        _data = null;
        
        _bcc = 0;
        
        _readState = ReadState.STX;
        _bytesReadCount = 1;
        _dataReadPos = 0;
    }
}
