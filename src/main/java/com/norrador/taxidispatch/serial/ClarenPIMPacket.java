/*
 * Exchanges JSON messages framed as STX, body, a two-hex-digit LRC and ETX, with bare one-byte
 * ACK/NACK bodies for control frames. To send, build a packet with a Command, add fields with
 * addJSONData or addFareValues, then call toBytes. To receive, feed bytes to parseData until it
 * returns true, then call isValidPacket, which decodes the body into _cmd, _data and _msg and
 * checks the LRC. getCommand, getMessage and getPaymentInfo only give meaningful results after
 * that call. The static StatusText is shared by all instances and is replaced whenever a status
 * packet is validated.
 */
package com.norrador.taxidispatch.serial;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import org.json.JSONObject;

public class ClarenPIMPacket extends SerialPacket {
    public enum Command {
        ACK,
        NACK,
        MDT_STATUS,
        START_PAYMENT,
        CANCEL_PAYMENT,
        PAYMENT,
        PAYMENT_DECLINED,
        PIM_STATUS,
        PRINT_RECEIPT,
        STATUS_REQ,
        UNKNOWN
    }

    private enum ReadState {
        STX,
        DATA
    }

    /**
     * ACK, NACK, STX and ETX hold the ASCII control-code values that frame the packets and form
     * one-byte control bodies.
     */
    private static final int ACK = 6;
    private static final String CMD_CANCEL_PAYMENT = "cancel payment";
    private static final String CMD_MDT_STATUS = "mdt status";
    private static final String CMD_PAYMENT = "payment";
    private static final String CMD_PAYMENT_DECLINED = "payment declined";
    private static final String CMD_PIM_STATUS = "pim status";
    private static final String CMD_PRINT_RECEIPT = "print receipt";
    private static final String CMD_START_PAYMENT = "start payment";
    private static final String CMD_STATUS_REQ = "request status";
    private static final int ETX = 3;
    private static final String JSON_COMMAND = "command";
    private static final String JSON_MESSAGE = "message";
    private static final int NACK = 21;
    private static final int STX = 2;

    /**
     * Shared by all instances and overwritten each time isValidPacket decodes a "pim status"
     * command.
     */
    public static String StatusText = "";

    public static class PIMPaymentInfo {
        private static final String JSON_APP_CODE = "approvalCode";
        private static final String JSON_CARD_LAST4 = "cardLast4";
        private static final String JSON_CARD_TYPE = "cardType";
        private static final String JSON_SIG = "signature";
        private static final String JSON_TIP = "tip";
        private static final String JSON_TOTAL = "total";
        private static final String JSON_TRANS_ID = "transactionID";
        private static final String JSON_TRIP_ID = "tripID";
        private static final String JSON_TYPE = "type";

        public String ApprovalCode;
        public String CardLast4;
        public String CardType;
        public String PayType;
        public String Signature;
        public int Tip;
        public int Total;
        public String TransID;
        public long TripId;

        /**
         * Uses opt accessors, so missing keys give 0 or an empty string instead of throwing.
         */
        void parse(JSONObject data) {
            TripId = data.optLong(JSON_TRIP_ID);
            PayType = data.optString(JSON_TYPE);
            CardType = data.optString(JSON_CARD_TYPE);
            CardLast4 = data.optString(JSON_CARD_LAST4);
            TransID = data.optString(JSON_TRANS_ID);
            ApprovalCode = data.optString(JSON_APP_CODE);
            Signature = data.optString(JSON_SIG);
            Tip = data.optInt(JSON_TIP);
            Total = data.optInt(JSON_TOTAL);
        }
    }

    private Command _cmd;

    /**
     * Grows on demand and holds STX, the body and the two checksum characters, but never the ETX.
     */
    private byte[] _readBuffer;
    private int _iBytesRead;
    private ReadState _readState = ReadState.STX;

    private JSONObject _data;
    private String _msg;

    public ClarenPIMPacket() {
        _cmd = Command.UNKNOWN;
        _readBuffer = null;
        _data = null;
        _msg = "";
    }

    /**
     * Only four commands get a "command" entry. Any other command leaves _data null, so toBytes
     * emits a five-byte control frame.
     */
    public ClarenPIMPacket(Command cmd) {
        _cmd = cmd;
        _readBuffer = null;
        _data = null;

        switch (cmd) {
            case MDT_STATUS:
                addJSONData(JSON_COMMAND, CMD_MDT_STATUS);
                break;
            case START_PAYMENT:
                addJSONData(JSON_COMMAND, CMD_START_PAYMENT);
                break;
            case CANCEL_PAYMENT:
                addJSONData(JSON_COMMAND, CMD_CANCEL_PAYMENT);
                break;
            case STATUS_REQ:
                addJSONData(JSON_COMMAND, CMD_STATUS_REQ);
                break;
        }

        _msg = "";
    }

    /**
     * Returns true if an STX byte appears anywhere in the array, without looking for a matching
     * ETX.
     */
    public static boolean containsPacketStart(byte[] data) {
        try {
            for (byte b : data) {
                if (b == STX) {
                    return true;
                }
            }
        } catch (Exception e) {
            Common.logError(e, "ClarenPIMPacket.containsPacketStart");
        }

        return false;
    }

    /**
     * Each amount is rounded to cents separately before subtracting. Example: total 12.50, extra
     * 1.00 and fee 0.25 give 1250, 100 and 25, so meterFare is 1125, and the three values sum back
     * to the total.
     */
    public void addFareValues(double total, double extra, double fee) {
        int iTotal = (int)Math.round(total * 100);
        int iExtra = (int)Math.round(extra * 100);
        int iFee = (int)Math.round(fee * 100);

        int iFare = iTotal - iExtra - iFee;

        addJSONData("meterFare", iFare);
        addJSONData("meterExtra", iExtra);
        addJSONData("meterFee", iFee);
    }

    /**
     * Creates the JSON object on first use. A failed put is logged and the field is left out.
     */
    public void addJSONData(String name, Object value) {
        if (_data == null)
            _data = new JSONObject();

        try {
            _data.put(name, value);
        } catch (Exception e) {
            Common.logError(e, "ClarenPIMPacket.addJSONData");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o instanceof ClarenPIMPacket) {
            ClarenPIMPacket obj = (ClarenPIMPacket)o;
            return (_cmd == obj._cmd);
        }

        return false;
    }

    public Command getCommand() {
        return _cmd;
    }

    public String getMessage() {
        return _msg;
    }

    /**
     * Returns an info object with default values when no JSON has been parsed or added.
     */
    public PIMPaymentInfo getPaymentInfo() {
        PIMPaymentInfo info = new PIMPaymentInfo();
        if (_data != null)
            info.parse(_data);
        return info;
    }

    @Override
    public SerialPacket copy() {
        return null;
    }

    @Override
    public SerialPacket createAckPacket() {
        ClarenPIMPacket packet = new ClarenPIMPacket();
        packet._cmd = Command.ACK;
        packet.SendCount = 1;
        return packet;
    }

    @Override
    public boolean getProcessACK() {
        return false;
    }

    @Override
    public boolean getSendACK() {
        // Asks for an ACK for every received packet except a NACK.
        return _cmd != Command.NACK;
    }

    @Override
    public boolean isAckPacket() {
        return _cmd == Command.ACK;
    }

    @Override
    public boolean isCheckConnectionPacket() {
        return _cmd == Command.STATUS_REQ;
    }

    @Override
    public boolean isUnsupportedCommand() {
        return false;
    }

    @Override
    public boolean isValidPacket() {
        // Four bytes is the minimum: STX, a one-byte body and two checksum characters.
        if (_iBytesRead < 4)
            return false;

        // Decodes the last two stored bytes as one hex byte, and treats an undecodable pair as
        // invalid.
        byte[] temp = Parser.base16Decode(new String(_readBuffer, _iBytesRead - 2, 2));
        if (temp == null)
            return false;

        int cs = temp[0] & 0xFF;
        int lrc = calcLRC(_readBuffer, _iBytesRead - 2);

        // A one-byte body is a control frame, so the command comes straight from that byte at
        // index 1.
        if (_iBytesRead == 4) {
            switch (_readBuffer[1]) {
                case ACK:
                    _cmd = Command.ACK;
                    break;
                case NACK:
                    _cmd = Command.NACK;
                    break;
            }
        } else {
            try {
                // Skips the STX at the start and the two checksum characters at the end.
                String data = new String(_readBuffer, 1, _iBytesRead - 3);

                _data = new JSONObject(data);
                // getString throws when "command" is absent. The exception is logged and _cmd
                // keeps its previous value, and an unrecognised command also leaves it unchanged.
                String cmd = _data.getString(JSON_COMMAND);
                switch (cmd) {
                    case CMD_PAYMENT:
                        _cmd = Command.PAYMENT;
                        break;
                    case CMD_PAYMENT_DECLINED:
                        _cmd = Command.PAYMENT_DECLINED;
                        _msg = _data.optString(JSON_MESSAGE);
                        break;
                    case CMD_PIM_STATUS:
                        _cmd = Command.PIM_STATUS;
                        StatusText = _msg = _data.optString(JSON_MESSAGE);
                        break;
                    case CMD_PRINT_RECEIPT:
                        _cmd = Command.PRINT_RECEIPT;
                        break;
                    case CMD_STATUS_REQ:
                        _cmd = Command.STATUS_REQ;
                        break;
                }
            } catch (Exception e) {
                Common.logError(e, "ClarenPIMPacket.isValidPacket");
            }
        }

        // The result depends only on the checksum comparison, so it is still true after a JSON
        // failure if the LRC matches.
        return lrc == cs;
    }

    @Override
    public boolean parseData(byte[] data) {
        try {
            LeftOverIndex = 0;
            int iLen = data.length;

            for (int i = 0; i < iLen; ++i) {
                byte b = data[i];

                // Checks capacity before each byte is handled, so the write index is always inside
                // the buffer.
                if (_readBuffer == null || _readBuffer.length == _iBytesRead) {
                    allocateBuffer();
                }

                switch (_readState) {
                    case STX:
                        if (b == STX) {
                            _readBuffer[0] = b;
                            _readState = ReadState.DATA;
                            _iBytesRead = 1;
                        }
                        break;

                    case DATA:
                        if (b == STX) {
                            _readBuffer = null;
                            allocateBuffer();
                            _readBuffer[0] = b;
                            _readState = ReadState.DATA;
                            _iBytesRead = 1;
                        } else if (b == ETX) {
                            if (i < iLen - 1) {
                                // Example: a 10-byte chunk with ETX at index 6 sets LeftOverIndex
                                // to 7, while an ETX at index 9 leaves it 0.
                                LeftOverIndex = i + 1;
                            }
                            return true;
                        } else {
                            if (_iBytesRead == _readBuffer.length)
                                allocateBuffer();
                            _readBuffer[_iBytesRead++] = b;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Common.logError(e, "ClarenPIMPacket.parseData");
        }

        return false;
    }

    @Override
    public void processACK() {
    }

    @Override
    public byte[] toBytes() {
        // A control frame is five bytes: STX, ACK or NACK, two hex digits and ETX. A JSON frame is
        // the body length plus four bytes.
        byte[] data = null;
        byte[] packet = null;
        byte[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        if (_data == null) {
            packet = new byte[5];

            switch (_cmd) {
                case ACK:
                    packet[1] = ACK;
                    break;

                case NACK:
                    packet[1] = NACK;
                    break;
            }
        } else {
            data = _data.toString().getBytes();
            packet = new byte[data.length + 4];
            System.arraycopy(data, 0, packet, 1, data.length);
        }

        packet[0] = STX;

        // LRC as two hex digits, followed by ETX, at the end of the packet
        int lrc = calcLRC(packet, packet.length - 3);
        // The LRC is masked to 0..255, so both nibbles index the 16-entry hex table. Example: an
        // ACK frame has LRC 0x0B, which becomes '0' and 'B'.
        int j = lrc >> 4;

        packet[packet.length - 3] = hex[j];
        packet[packet.length - 2] = hex[lrc & 0xF];

        packet[packet.length - 1] = ETX;

        return packet;
    }

    @Override
    public String toString() {
        return String.format("Claren PIM packet: %s", _cmd.toString());
    }

    /**
     * Starts at 1024 bytes, then doubles, copying the existing contents.
     */
    private void allocateBuffer() {
        if (_readBuffer == null)
            _readBuffer = new byte[1024];
        else {
            byte[] tempBuffer = new byte[_readBuffer.length * 2];
            System.arraycopy(_readBuffer, 0, tempBuffer, 0, _readBuffer.length);
            _readBuffer = tempBuffer;
        }
    }

    /**
     * Java precedence makes each step (buffer[i] + lrc) ^ (i + 1). Example: bytes 2 and 6 give (2
     * + 0) ^ 1 = 3, then (6 + 3) ^ 2 = 11, so the result is 0x0B.
     */
    private int calcLRC(byte[] buffer, int count) {
        int lrc = 0;

        for (int i = 0; i < count; ++i) {
            lrc = buffer[i] + lrc ^ i + 1;
        }

        return (lrc & 0xFF);
    }
}
