/*
 * Reads and writes text frames made of the bytes "ZN+", a body and "\r\n". parseData runs a
 * byte-by-byte state machine whose state lives in the instance, so one frame can arrive over
 * several calls. The parsed body is then read with getData. The String constructor builds an
 * outgoing packet, and toBytes wraps its text in the same framing, except for two cases that are
 * sent as they are. No ACKs are produced or expected, and every packet reports itself valid.
 */
package com.norrador.taxidispatch.serial;

import com.norrador.taxidispatch.Common;

public class BtHubPacket extends SerialPacket {
    /**
     * Counts the framing bytes around the body: three start bytes plus two end bytes.
     */
    private static final int PACKET_SIZE = 5;

    private static byte[] START = {'Z', 'N', '+'};
    private static byte[] END = {'\r', '\n'};

    /**
     * Holds the parsed body after a complete frame, or the text to send for an outgoing packet.
     */
    private String _data;
    /**
     * Collects body bytes during parsing, one char per byte, until the terminator arrives.
     */
    private StringBuilder _sb;

    private ReadState _readState;
    /**
     * Number of START bytes matched so far, which is also the index of the next START byte
     * expected.
     */
    private int _bytesRead;

    private enum ReadState
    {
        FIRST_BYTE,
        START,
        DATA,
        END
    }

    public BtHubPacket() {
        _data = "";
        _sb = new StringBuilder();

        _readState = ReadState.FIRST_BYTE;
        _bytesRead = 0;
    }

    /**
     * Builds an outgoing packet for toBytes to frame, with the inherited SendCount set to 1.
     */
    public BtHubPacket(String data) {
        SendCount = 1;
        _data = data;
    }

    /**
     * Example: in "xxZN+" the scan reaches 'Z' at index 2 with three bytes left, and containsStart
     * confirms the match, so this returns true. A trailing "ZN" is rejected because fewer than
     * three bytes remain.
     */
    public static boolean containsPacketStart(byte[] data) {
        int i = 0;
        try {
            for (; i < data.length; ++i) {
                if (data[i] == START[0]) {
                    // This length check keeps containsStart from indexing past the end of the
                    // array.
                    if (data.length - i >= START.length) {
                        if (containsStart(data, i)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Common.logError(e, "BtHubPacket.containsPacketStart");
        }
        return false;
    }

    public String getData() {
        return _data;
    }

    @Override
    public SerialPacket copy() {
        return null;
    }

    @Override
    public SerialPacket createAckPacket() {
        return null;
    }

    @Override
    public boolean getProcessACK() {
        return false;
    }

    @Override
    public boolean getSendACK() {
        return false;
    }

    @Override
    public boolean isAckPacket() {
        return false;
    }

    @Override
    public boolean isCheckConnectionPacket() {
        return false;
    }

    @Override
    public boolean isUnsupportedCommand() {
        return false;
    }

    /**
     * Always reports a valid packet, because the framing is checked entirely while parsing.
     */
    @Override
    public boolean isValidPacket() {
        return true;
    }

    /**
     * Bytes before a 'Z' are skipped. After "ZN+", bytes are collected until '\r', and a following
     * '\n' completes the frame and returns true. LeftOverIndex is set to 0, and any bytes after
     * the '\n' in the same array are not examined.
     */
    @Override
    public boolean parseData(byte[] data) {
        try {
            LeftOverIndex = 0;
            for (int i = 0, iLen = data.length; i < iLen; ++i) {
                byte b = data[i];

                switch (_readState) {
                    case FIRST_BYTE:
                        if (b == START[0]) {
                            _readState = ReadState.START;
                            _bytesRead = 1;
                        }
                        break;

                    case START:
                        // Example: in "ZZN+" the second 'Z' does not match 'N' but equals
                        // START[0], so matching restarts at count 1 instead of dropping back to
                        // FIRST_BYTE.
                        if (b == START[_bytesRead]) {
                            if (++_bytesRead == START.length)
                                _readState = ReadState.DATA;
                        } else if (b == START[0]) {
                            _bytesRead = 1;
                        } else {
                            _readState = ReadState.FIRST_BYTE;
                        }
                        break;

                    case DATA:
                        if (b == END[0]) {
                            _readState = ReadState.END;
                        } else {
                            _sb.append((char)b);
                        }
                        break;

                    case END:
                        // A '\r' that is not followed by '\n' ends this attempt by setting the
                        // inherited restart flag and returning false.
                        if (b == END[1]) {
                            _data = _sb.toString();
                            return true;
                        } else {
                            IsRestartParsingSet = true;
                            return false;
                        }
                }
            }
        } catch (Exception e) {
            Common.logError(e, "BtHubPacket.parseData");
        }

        return false;
    }

    @Override
    public void processACK() {
    }

    @Override
    public byte[] toBytes() {
        // Example: the body "AT" gives 2 + 5 = 7 bytes, "ZN+AT\r\n".
        byte[] packet = new byte[_data.length() + PACKET_SIZE];

        try {
            // A body of exactly "&&&", or one starting with "[[[", is returned as raw bytes with
            // no framing.
            if (_data.equals("&&&")) {
                return _data.getBytes();
            } else if (_data.startsWith("[[[")) {
                return _data.getBytes();
            }

            int i = START.length;
            System.arraycopy(START, 0, packet, 0, i);

            if (_data.length() > 0) {
                System.arraycopy(_data.getBytes(), 0, packet, i, _data.length());
                i += _data.length();
            }

            System.arraycopy(END, 0, packet, i, END.length);
        } catch (Exception e) {
            Common.logError(e, "BtHubPacket.toBytes");
        }

        return packet;
    }

    /**
     * Compares START.length bytes starting at index against START, and returns false at the first
     * mismatch.
     */
    private static boolean containsStart(byte[] data, int index) {
        boolean bReturn = false;

        try {
            for (int i = index; i < index + START.length; i++) {
                if (data[i] != START[i - index]) {
                    return bReturn;
                }
            }

            bReturn = true;
        } catch (Exception e) {
            Common.logError(e, "BtHubPacket.containsStart");
        }

        return bReturn;
    }
}
