/*
 * Holds one dispatch message and converts it between three wire forms: a received binary packet
 * read at fixed byte offsets, a pipe-delimited tagged string, and a binary packet built at fixed
 * offsets. parseData(byte[]) and parseData(String) fill the fields from incoming data. The
 * constructor and setters fill them for outgoing messages. toString and toBytes write them out.
 * toBytes picks the form from the MADS setting in the app settings and builds the binary packet
 * through populateData only while _data is null, so bytes stored earlier by parseData(byte[]) or
 * setAckBytes are returned unchanged, and setter calls after the first build do not reach the
 * packet. Position data comes from the MyLocation singleton at encoding time, and parsing and
 * encoding log exceptions instead of throwing them.
 */
package com.norrador.taxidispatch.udp;

import android.location.Location;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.util.ByteSwap;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.Parser;

import java.util.Locale;

public final class UDPMsgData {

    /**
     * Nothing here assigns NORMAL except the default; both parsers can only switch the value to
     * NO_ACK.
     */
    public enum Routing {NORMAL, NO_ACK}

    /**
     * Nothing in this class assigns a value other than NONE, so getAction returns that default.
     */
    public enum Action {NONE, DELETE, KEEP}

    /**
     * Set only through setDisplay; neither parser nor encoder reads or writes it.
     */
    public enum Display {NONE, DISPLAY, DONT_DISP, BLINK}

    /**
     * Hex text; parseData(byte[]) builds it from packet bytes 6 and 7, parseData(String) from the
     * first h1 segment.
     */
    private String _rfid = "";
    /**
     * Sent as the third h1 segment; comes from the settings or from a parsed h1 section.
     */
    private String _key = "";
    /**
     * Null means toString writes no d1 section; in long binary packets it follows the text prefix.
     */
    private String _msg = null;
    private String _extra = null;
    private UDPMsg.MsgFunction _func = UDPMsg.MsgFunction.UNKNOWN;
    private Display _display = Display.NONE;
    private Action _action = Action.NONE;
    private Routing _routing = Routing.NORMAL;
    /**
     * Holds whichever of three things was produced last: a copy of a received packet, a 9-byte
     * ack, or a packet built by populateData.
     */
    private byte[] _data = null;
    /**
     * Gates only the i1 section of the string form; the binary form writes GPS whenever a location
     * is available.
     */
    private boolean _bSendGPS = false;
    private int _fleetNbr;
    private int _vehNbr;
    private int _tripNbr;
    /**
     * Counts as present for the i2 section whenever it is nonzero, so negative values also trigger
     * it, unlike the other trip fields which must be positive.
     */
    private int _proxDist;
    /**
     * A long, but the short binary packet stores it through ByteSwap.writeInt at offset 32.
     */
    private long _odometer;
    /**
     * Appears only in the string form's i2 section; the binary form does not carry it.
     */
    private int _fare;
    /**
     * Read from byte 11 or the first o1 segment; neither encoder writes it.
     */
    private int _priority;

    /**
     * parseData(String) reads the h1, h2, o1, d1 and d2 sections, while toString writes h1, h2,
     * i1, i2, d1 and d2.
     */
    private static final String DATA_TAG_HEADER = "h1";
    private static final String DATA_TAG_HEADER2 = "h2";
    private static final String DATA_TAG_TRIP = "i2";
    private static final String DATA_TAG_GPS = "i1";
    private static final String DATA_TAG_MSG = "o1";
    private static final String DATA_TAG_DATA = "d1";
    private static final String DATA_TAG_EXTRA = "d2";
    /**
     * Escaped because String.split takes a regular expression; a bare pipe would split between
     * every character.
     */
    private static final String DELIMITER = "\\|";
    /**
     * Replies echo this many leading bytes of the packet being acknowledged.
     */
    private static final int ACK_NACK_DATA_SIZE = 9;

    /**
     * Leaves the defaults (empty RFID and key, UNKNOWN function, no GPS) for a parser to fill.
     */
    public UDPMsgData() {

    }

    public UDPMsgData(UDPMsg.MsgFunction func) {
        this();
        SettingInfo settings = AppModel.getInstance().getSettings();
        // UDP mode uses the configured RFID; otherwise the RFID is "0000" and the fleet number is
        // set, which adds the h2 section to toString when it is positive.
        if (settings.isUDPEnabled()) {
            _rfid = settings.getRFID();
        }
        else {
            _rfid = "0000";
            _fleetNbr = settings.getFleetNbr();
        }
        _key = settings.getKey();
        _vehNbr = settings.getVehicleNbr();
        _func = func;
        // Outgoing messages carry position by default; setSendGPS(false) drops the i1 section.
        _bSendGPS = true;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the function is compared, so two I_BID messages for different trips or units are
        // equal.
        if (obj instanceof UDPMsgData) {
            return (_func == ((UDPMsgData)obj)._func);
        }
        return false; // must be the same object type
    }

    public String getRFID() {
        return _rfid;
    }

    public String getMessage() {
        return _msg;
    }

    public String getExtra() {
        return _extra;
    }

    public int getTripNbr() {
        return _tripNbr;
    }

    int getProximityDistance() {
        return _proxDist;
    }

    public int getFleetNbr() {
        return _fleetNbr;
    }

    public int getVehicleNbr() {
        return _vehNbr;
    }

    public UDPMsg.MsgFunction getFunction() {
        return _func;
    }

    public int getPriority() {
        return _priority;
    }

    public Display getDisplay() {
        return _display;
    }

    public Action getAction() {
        return _action;
    }

    public Routing getRouting() {
        return _routing;
    }

    /**
     * Unlike toBytes, this never builds the packet and returns null when nothing has been stored
     * yet.
     */
    public byte[] getBytes() {
        return _data;
    }

    /**
     * Parse data packet from caller
     * @param data byte array
     */
    public void parseData(final byte[] data) {
        // Each field is read only when the packet reaches its offset, so a short packet leaves
        // later fields at their current values.
        try {
            int iSize = data.length;
            // Keeping a copy means toBytes in MADS mode later returns these received bytes instead
            // of building a packet.
            _data = new byte[data.length];
            System.arraycopy(data, 0, _data, 0, iSize);
            if (iSize > 7) {
                // Bytes 0x01 and 0x0A give "10A": only the second byte is zero-padded, and
                // Formatter prints negative bytes as unsigned.
                _rfid = String.format("%X%02X", data[6], data[7]);
            }
            if (iSize > 11) {
                // The byte is signed, so a raw value 0x80 gives priority -128.
                _priority = data[11];
            }
            if (iSize > 15) {
                // Byte 15 is an ASCII character '1' to '9' or 'A' to 'V'; any other value leaves
                // _func unchanged, which is UNKNOWN for a fresh instance.
                switch (data[15]) {
                    case '1':
                        _func = UDPMsg.MsgFunction.I_CALL_OFFER;
                        break;
                    case '2':
                        _func = UDPMsg.MsgFunction.I_BID;
                        break;
                    case '3':
                        _func = UDPMsg.MsgFunction.I_CALL_ASSIGN;
                        break;
                    case '4':
                        _func = UDPMsg.MsgFunction.I_INFO;
                        break;
                    case '5':
                        _func = UDPMsg.MsgFunction.I_INQUIRY;
                        break;
                    case '6':
                        _func = UDPMsg.MsgFunction.I_SEARCH;
                        break;
                    case '7':
                        _func = UDPMsg.MsgFunction.I_VEH_DIST;
                        break;
                    case '8':
                        _func = UDPMsg.MsgFunction.I_SIGN_IN;
                        break;
                    case '9':
                        _func = UDPMsg.MsgFunction.I_BREAK;
                        break;
                    case 'A':
                        _func = UDPMsg.MsgFunction.I_POST;
                        break;
                    case 'B':
                        _func = UDPMsg.MsgFunction.I_C_POST;
                        break;
                    case 'C':
                        _func = UDPMsg.MsgFunction.I_E_POST;
                        break;
                    case 'D':
                        _func = UDPMsg.MsgFunction.I_LOC_POLL;
                        break;
                    case 'E':
                        _func = UDPMsg.MsgFunction.I_CREDIT_CARD_AUTH;
                        break;
                    case 'F':
                        _func = UDPMsg.MsgFunction.I_NO_SHOW;
                        break;
                    case 'G':
                        _func = UDPMsg.MsgFunction.I_MESSAGE;
                        break;
                    case 'H':
                        _func = UDPMsg.MsgFunction.I_CALL_OUT;
                        break;
                    case 'I':
                        _func = UDPMsg.MsgFunction.I_FLAG;
                        break;
                    case 'J':
                        _func = UDPMsg.MsgFunction.I_ACCEPT;
                        break;
                    case 'K':
                        _func = UDPMsg.MsgFunction.I_REJECT;
                        break;
                    case 'L':
                        _func = UDPMsg.MsgFunction.I_CALL_CHANGE;
                        break;
                    case 'M':
                        _func = UDPMsg.MsgFunction.I_SUSPENSION;
                        break;
                    case 'N':
                        _func = UDPMsg.MsgFunction.I_DRIVER_MSG;
                        break;
                    case 'O':
                        _func = UDPMsg.MsgFunction.I_DIRECTIONS;
                        break;
                    case 'P':
                        _func = UDPMsg.MsgFunction.I_TRIP_ITINERARY;
                        break;
                    case 'Q':
                        _func = UDPMsg.MsgFunction.I_PICK_UP;
                        break;
                    case 'R':
                        _func = UDPMsg.MsgFunction.I_CLOSE;
                        break;
                    case 'S':
                        _func = UDPMsg.MsgFunction.I_STAND_ZONE;
                        break;
                    case 'T':
                        _func = UDPMsg.MsgFunction.I_SEND_SIGN_ON;
                        break;
                    case 'U':
                        _func = UDPMsg.MsgFunction.I_GROUP_TRIP_DISBAND;
                        break;
                    case 'V':
                        _func = UDPMsg.MsgFunction.I_CANNED_MSGS;
                        break;
               }
            }
            if (iSize > 16) {
                // Only the value 1 switches to NO_ACK; any other value keeps the current routing.
                if (data[16] == 1) _routing = Routing.NO_ACK;
            }
            if (iSize > 19) {
                // Bytes from offset 19 to the end, decoded with the platform default charset.
                _msg = new String(data, 19, iSize - 19);
                // handle if server version request
                int pos = _msg.indexOf('\n');
                String temp;
                if (pos > 0) {
                    temp = _msg.substring(pos + 1);
                    if (temp.startsWith("999")) _func = UDPMsg.MsgFunction.I_VERSION_REQUEST;
                }
                else if (_msg.startsWith("999")) _func = UDPMsg.MsgFunction.I_VERSION_REQUEST;
            }
        }
        catch (Exception e) {
            // Fields assigned before the exception keep their new values.
            Common.logError(e, "UDPMsgData.parseData(byte[])");
        }
    }

    /**
     * Parse data packet from the server into strings and integers
     * @param data String
     */
    public void parseData(final String data) {
        // A section whose value has length 0 is skipped, and non-numeric segments leave their
        // numeric field unchanged.
        try {
            int iTemp;
            String temp = Parser.getXMLValue(data, DATA_TAG_HEADER);
            if (temp.length() > 0) {
                // For "1A2B|15|k" the RFID becomes "1A2B", the function comes from lookUp(15), and
                // the key becomes "k"; extra segments are ignored.
                String[] segments = temp.split(DELIMITER);
                if (segments.length > 0) {
                    _rfid = segments[0];
                }
                if (segments.length > 1) {
                    if (Parser.isInteger(segments[1])) {
                        _func = UDPMsg.MsgFunction.lookUp(Integer.parseInt(segments[1]));
                    }
                }
                if (segments.length > 2) {
                    _key = segments[2];
                }
            }
            temp = Parser.getXMLValue(data, DATA_TAG_HEADER2);
            if (temp.length() > 0) {
                String[] segments = temp.split(DELIMITER);
                if (segments.length > 0) {
                    if (Parser.isInteger(segments[0])) { // fleet & vehicle numbers
                        _fleetNbr = Integer.parseInt(segments[0]);
                    }
                }
                if (segments.length > 1) {
                    if (Parser.isInteger(segments[1])) { // fleet & vehicle numbers
                        _vehNbr = Integer.parseInt(segments[1]);
                    }
                }
            }
            temp = Parser.getXMLValue(data, DATA_TAG_MSG);
            if (temp.length() > 0) {
                String[] segments = temp.split(DELIMITER);
                if (segments.length > 0) {
                    if (Parser.isInteger(segments[0])) {
                        _priority = Integer.parseInt(segments[0]);
                    }
                }
                if (segments.length > 1) {
                    if (Parser.isInteger(segments[1])) {
                        iTemp = Integer.parseInt(segments[1]);
                        // Ordinal 0 and values past the last constant are ignored, so with two
                        // constants only "1" is accepted, giving NO_ACK.
                        if (iTemp > 0 && iTemp < Routing.values().length) {
                            _routing = Routing.values()[iTemp];
                        }
                    }
                }
            }
            // These are assigned whether or not the tags exist, replacing any earlier text with
            // what getXMLValue returns for a missing tag.
            _msg = Parser.getXMLValue(data, DATA_TAG_DATA);
            _extra = Parser.getXMLValue(data, DATA_TAG_EXTRA);
        }
        catch (Exception e) {
            Common.logError(e, "MsgData.parseData(String)");
        }
    }

    public void setMessage(final String msg) {
        _msg = msg;
    }

    public void setExtra(final String extra) {
        _extra = extra;
    }

    public void setFunction(final UDPMsg.MsgFunction func) {
        _func = func;
    }

    /**
     * Goes into the i2 section, into bytes 28-31 of short binary packets, and into the text of
     * O_BID packets.
     */
    public void setTripNbr(final int nbr) {
        _tripNbr = nbr;
    }

    /**
     * Goes into the i2 section, bytes 24-27 of short binary packets, and O_BID text.
     */
    public void setProximityDistance(final int dist) {
        _proxDist = dist;
    }

    public void setOdometer(final long dist) {
        _odometer = dist;
    }

    /**
     * Only the string form sends the fare.
     */
    public void setFare(final int fare) {
        _fare = fare;
    }

    public void setSendGPS(final boolean bSend) {
        _bSendGPS = bSend;
    }

    public void setDisplay(final Display disp) {
        _display = disp;
    }

    /**
     * Setup MADS ack/nack packet
     * @param data original MADS packet
     * @param type old or new format
     */
    public void setAckBytes(final byte[] data, UDPMsg.MsgType type) {
        // Copies up to nine bytes of the received packet, zero-padding a shorter one, so bytes
        // 2-7, including the RFID at 6-7, are echoed back; null input is logged and leaves nine
        // zero bytes.
        try {
            _data = new byte[ACK_NACK_DATA_SIZE]; // ack packet
            // copy 9 bytes of original packet
            if (data.length < ACK_NACK_DATA_SIZE) {
                System.arraycopy(data, 0, _data, 0, data.length);
            }
            else {
                System.arraycopy(data, 0, _data, 0, ACK_NACK_DATA_SIZE);
            }
            // Bytes 0, 1 and 8 are always overwritten; any type other than OLD_ACK gets the newer
            // values.
            _data[0] = (byte) 0x8A;
            if (type == UDPMsg.MsgType.OLD_ACK) {
                _data[1] = 0x00; // old response
                _data[8] = 0x0F; // ACK
            }
            else {
                _data[1] = 0x01; // new response
                _data[8] = 0x7F; // ACK
            }
        }
        catch (Exception e) {
            Common.logError(e, "UDPMsgData.setAckBytes");
        }
    }

    /**
     * In MADS mode the internal array is returned directly, so callers share it with this object.
     */
    public byte[] toBytes() {
        byte[] data = null;
        try {
            if (AppModel.getInstance().getSettings().isMADSEnabled()) {
                if (_data == null) populateData();
                data = _data;
            }
            else {
                // Tagged text from toString, encoded with the platform default charset.
                data = this.toString().getBytes();
            }
        }
        catch (Exception e) {
            Common.logError(e, "UDPMsgData.toBytes");
        }
        // Callers never receive null; a failure yields one zero byte.
        if (data == null) data = new byte[1];
        return data;
    }

    @Override
    public String toString() {
        // Sections are appended in the fixed order h1, h2, i1, i2, d1, d2; an exception part way
        // returns what was built so far.
        StringBuilder sb = new StringBuilder();
        try{
            sb.append(Parser.getXMLStartTag(DATA_TAG_HEADER));
            // Produces, for example, "A1B2|<function value>|key|<version number>" inside the h1
            // tags.
            sb.append(_rfid).append('|');
            sb.append(_func.getValue()).append('|');
            sb.append(_key).append('|');
            sb.append(AppModel.getInstance().getVersionNbr());
            sb.append(Parser.getXMLStopTag(DATA_TAG_HEADER));

            // Skipped only when neither number is positive.
            if (_fleetNbr > 0 || _vehNbr > 0) {
                sb.append(Parser.getXMLStartTag(DATA_TAG_HEADER2));
                sb.append(_fleetNbr).append('|');
                sb.append(_vehNbr);
                sb.append(Parser.getXMLStopTag(DATA_TAG_HEADER2));
            }

            if (_bSendGPS) {
                Location loc = MyLocation.getInstance().getCurrentLocation();
                if (loc != null) {
                    sb.append(Parser.getXMLStartTag(DATA_TAG_GPS));
                    // Coordinates are scaled by one million and truncated toward zero (latitude
                    // 45.1234567 becomes 45123456); speed is multiplied by 2.237 and truncated;
                    // the last field is the fix age in whole seconds, measured from the location's
                    // timestamp.
                    sb.append((int)(loc.getLatitude() * 1000000)).append('|');
                    sb.append((int)(loc.getLongitude() * 1000000)).append('|');
                    sb.append((int)(loc.getSpeed() * 2.237f)).append('|');
                    sb.append((int)(loc.getBearing())).append('|');
                    long diff = (System.currentTimeMillis() - loc.getTime()) / 1000;
                    sb.append(diff);
                    sb.append(Parser.getXMLStopTag(DATA_TAG_GPS));
                }
            }

            // Written when any trip field is set; all four values are always written together.
            if (_tripNbr > 0 || _proxDist != 0 || _odometer > 0 || _fare > 0) {
                sb.append(Parser.getXMLStartTag(DATA_TAG_TRIP));
                sb.append(_tripNbr).append('|');
                sb.append(_proxDist).append('|');
                sb.append(_odometer).append('|');
                sb.append(_fare);
                sb.append(Parser.getXMLStopTag(DATA_TAG_TRIP));
            }

            // A null message omits the section, but an empty string still writes an empty d1 pair.
            if (_msg != null) {
                sb.append(Parser.getXMLStartTag(DATA_TAG_DATA));
                sb.append(_msg);
                sb.append(Parser.getXMLStopTag(DATA_TAG_DATA));
            }

            if (_extra != null) {
                sb.append(Parser.getXMLStartTag(DATA_TAG_EXTRA));
                sb.append(_extra);
                sb.append(Parser.getXMLStopTag(DATA_TAG_EXTRA));
            }
        }
        catch (Exception e) {
            Common.logError(e, "MsgData.toString");
        }
        return sb.toString();
    }

    /**
     * Write messages in proprietary format (MADS)
     */
    private void populateData() {
        // Functions marked bShort get a 36-byte packet carrying code and subcode; all others get a
        // variable-length packet carrying only the subcode plus text. Functions not listed fall to
        // the long form with subcode 0 and no prefix.
        int iCode = 0; // opcode
        int iSubCode = 0; // subcode
        // Never changed, so every byte written from it is zero.
        byte bType = 0;
        int iIdx = 0;
        boolean bShort = false; // fixed length message
        String msgStr = ""; // prefix
        try {
            switch (_func) {
                case O_EMERGENCY:
                    iCode = 0;
                    iSubCode = 0;
                    bShort = true; // short fixed format
                    break;
                case O_POWER_ON:
                    iCode = 6;
                    iSubCode = 0;
                    bShort = true; // short fixed format
                    break;
                case O_TALK:
                    iCode = 6;
                    iSubCode = 1;
                    bShort = true; // short fixed format
                    break;
                case O_ACCEPT:
                    iCode = 6;
                    iSubCode = 2;
                    bShort = true; // short fixed format
                    break;
                case O_NO_SHOW:
                    iCode = 6;
                    iSubCode = 3;
                    bShort = true; // short fixed format
                    break;

                case O_LOCATION:
                    iCode = 6;
                    iSubCode = 4;
                    bShort = true; // short fixed format
                    break;
                case O_POWER_OFF:
                    iCode = 6;
                    // Stored through a byte cast, so byte 9 holds 0xFF.
                    iSubCode = -1;
                    bShort = true; // short fixed format
                    break;

                case O_REJECT:
                    iCode = 7;
                    iSubCode = 1;
                    bShort = true; // short fixed format
                    break;
                case O_CALL_OUT:
                    iCode = 7;
                    iSubCode = 2;
                    bShort = true; // short fixed format
                    break;
                case O_PICK_UP:
                    iCode = 7;
                    iSubCode = 3;
                    bShort = true; // short fixed format
                    break;
                case O_CALL_CLOSE:
                    iCode = 7;
                    iSubCode = 4;
                    bShort = true; // short fixed format
                    break;
                case O_SIGN_OUT:
                    iCode = 7;
                    iSubCode = 5;
                    bShort = true; // short fixed format
                    break;
                case O_BREAK:
                    iCode = 7;
                    iSubCode = 6;
                    bShort = true; // short fixed format
                    break;
                case O_ON_SITE:
                    iCode = 7;
                    iSubCode = 7;
                    bShort = true; // short fixed format
                    break;
                case O_GROUP_CALL_CLOSE:
                    iCode = 7;
                    iSubCode = 8;
                    bShort = true; // short fixed format
                    break;
                case O_METER_ON:
                    iCode = 11;
                    iSubCode = 0;
                    bShort = true; // short fixed format
                    break;
                case O_METER_OFF:
                    iCode = 11;
                    iSubCode = 1;
                    bShort = true; // short fixed format
                    break;

                // Long-format functions: iCode stays 0 and is not written, and the subcode ends up
                // in byte 18.
                case O_POST:
                    iSubCode = 2;
                    break;
                case O_E_POST:
                    iSubCode = 3;
                    break;
                case O_SEARCH:
                    iSubCode = 5;
                    break;
                case O_ETA:
                    iSubCode = 6;
                    break;
                case O_SIGN_IN:
                    iSubCode = 7;
                    break;
                case O_C_POST:
                    iSubCode = 8;
                    break;
                case O_INFO:
                    iSubCode = 9;
                    break;
                case O_INQUIRY:
                    iSubCode = 10;
                    break;
                case O_HOME:
                    iSubCode = 11;
                    break;
                case O_DEST:
                    iSubCode = 12;
                    break;

                // Subcode 1 with an optional prefix; the packet text is the prefix followed by
                // _msg.
                case O_CANNED_MSG:
                    iSubCode = 1;
                    break;
                case O_TEXT_MSG:
                    iSubCode = 1;
                    msgStr = "96 ";
                    break;
                case O_CC_AUTH_REQ:
                    iSubCode = 1;
                    msgStr = "99 ";
                    break;
                case O_DIRECTIONS:
                    iSubCode = 1;
                    msgStr = "411 ";
                    break;
                case O_SHOW_TIME_CARD:
                    iSubCode = 1;
                    msgStr = "880";
                    break;
                case O_ON_BREAK:
                    iSubCode = 1;
                    msgStr = "881";
                    break;
                case O_OFF_BREAK:
                    iSubCode = 1;
                    msgStr = "882";
                    break;
                case O_ON_LUNCH:
                    iSubCode = 1;
                    msgStr = "883";
                    break;
                case O_OFF_LUNCH:
                    iSubCode = 1;
                    msgStr = "884";
                    break;
                case O_CBORD_TIP:
                    iSubCode = 1;
                    msgStr = "894 ";
                    break;
                case O_CBORD_SALE:
                    iSubCode = 1;
                    msgStr = "895 ";
                    break;
                case O_CC_CONFIRM:
                    iSubCode = 1;
                    msgStr = "896 ";
                    break;
                case O_CC_SETTLE:
                    iSubCode = 1;
                    msgStr = "897 ";
                    break;
                case O_CC_SALE:
                    iSubCode = 1;
                    msgStr = "899 ";
                    break;
                case O_TRIP_INFO_RESP:
                    iSubCode = 1;
                    msgStr = "901 ";
                    break;
                case O_CASH_BAL_REQ:
                    iSubCode = 1;
                    msgStr = "931";
                    break;
                case O_DETAIL_BAL_REQ:
                    iSubCode = 1;
                    msgStr = "932";
                    break;
                case O_CALL_ENTRY:
                    iSubCode = 1;
                    msgStr = "939 ";
                    break;
                case O_METER_ZAP_MSG:
                    iSubCode = 1;
                    msgStr = "941 ";
                    break;
                case O_ACTIVATE_E_VOUCHER:
                    iSubCode = 1;
                    msgStr = "950 ";
                    break;
                case O_AIRPLANE_MODE_ON:
                    iSubCode = 1;
                    msgStr = "951 ";
                    break;

                case O_BID:
                    iSubCode = 1;
                    msgStr = "960 ";
                    // Trip 1234 and distance 5 give _msg "1234 5" and text "960 1234 5"; the
                    // overwritten _msg is also what getMessage and toString return afterwards.
                    _msg = String.format(Locale.US, "%d %d", _tripNbr, _proxDist);
                    break;

                case O_SV_APPROVE:
                    iSubCode = 1;
                    msgStr = "973 ";
                    break;
                case O_SV_SETTLE:
                    iSubCode = 1;
                    msgStr = "983 ";
                    break;

                case O_TEXT_PAX:
                    iSubCode = 1;
                    msgStr = "952 ";
                    break;
                case O_CALL_PAX:
                    iSubCode = 1;
                    msgStr = "953";
                    break;

                default:
                    break;
            }
            //
            // alloc data packet
            //
            if (bShort) {
                // Short layout: 0 marker, 1-3 fixed, 4-5 type, 6-7 RFID, 8 code, 9 subcode, 10-23
                // GPS, and 24-35 three 4-byte values.
                _data = new byte[36];
                _data[0] = (byte)0xAD;
            }
            else { // longer format
                // Prefix "96 " plus "hello" is 8 bytes, so the packet is 41 bytes long.
                if (_msg != null) msgStr = msgStr + _msg;
                // Long layout: bytes 0-18 are the header and 19-32 GPS, so the text starts at byte
                // 33. The size is the encoded length of the text.
                _data = new byte[33 + msgStr.getBytes().length];
                _data[0] = (byte)0xAC;
            }

            // Bytes 1 to 3 are the same in both layouts.
            _data[1] = 0x00;
            _data[2] = 0x04;
            _data[3] = 0x00;
            iIdx = 4;
            _data[iIdx++] = bType;
            _data[iIdx++] = bType;
            // The hex RFID is written as two bytes, iRFID >> 8 then iRFID, each through
            // ByteSwap.intToByte.
            int iRFID = ByteSwap.convertHexStrToInt(_rfid);
            // 2 bytes RFID
            _data[iIdx++] = ByteSwap.intToByte(iRFID >> 8);
            _data[iIdx++] = ByteSwap.intToByte(iRFID);
            //
            // write header
            //
            if (bShort) {
                // Both values are truncated to one byte by the casts.
                _data[iIdx++] = (byte)iCode;
                _data[iIdx++] = (byte)iSubCode;
            }
            else {
                // An 11-byte header filling bytes 8-18, ending with the subcode, which leaves iIdx
                // at 19 for the GPS block.
                _data[iIdx++] = '@';
                _data[iIdx++] = bType;
                _data[iIdx++] = bType;
                _data[iIdx++] = 7;
                _data[iIdx++] = 'T';
                _data[iIdx++] = 'X';
                _data[iIdx++] = ' ';
                _data[iIdx++] = ' ';
                _data[iIdx++] = 8;
                _data[iIdx++] = '#';
                _data[iIdx++] = (byte)iSubCode;
            }
            // Without a location the GPS bytes stay zero because new arrays are zero-filled.
            Location loc = MyLocation.getInstance().getCurrentLocation();
            if (loc != null) {
                // The GPS block occupies iIdx to iIdx+13: two 4-byte coordinates, then 2-byte
                // speed, bearing and fix age in seconds, scaled as in toString.
                ByteSwap.writeInt(_data, iIdx, (long)(loc.getLatitude() * 1000000));
                ByteSwap.writeInt(_data, iIdx + 4, (long)(loc.getLongitude() * 1000000));
                ByteSwap.writeShort(_data, iIdx + 8, (int)(loc.getSpeed() * 2.237f));
                ByteSwap.writeShort(_data, iIdx + 10, (int)(loc.getBearing()));
                int gpsAge = (int)((System.currentTimeMillis() - loc.getTime()) / 1000);
                ByteSwap.writeShort(_data, iIdx + 12, gpsAge);
            }
            if (bShort) { // short only
                // proximity distance, trip number, odometer
                ByteSwap.writeInt(_data, 24, _proxDist);
                ByteSwap.writeInt(_data, 28, _tripNbr);
                ByteSwap.writeInt(_data, 32, _odometer);
            }
            else if (msgStr.length() > 0) { // add text message after the GPS block
                byte[] temp = msgStr.getBytes();
                // The copy exactly fills the space sized from the same getBytes length.
                System.arraycopy(temp, 0, _data, 33, temp.length);
            }
        }
        catch (Exception e) {
            // A failure can leave _data partly filled, and toBytes still returns it because _data
            // is no longer null.
            Common.logError(e, "UDPMsgData.populateData");
        }
    }

}
