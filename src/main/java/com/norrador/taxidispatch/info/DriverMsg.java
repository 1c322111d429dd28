/*
 * Wraps a driver text message with its receive time, driver ID and fleetwide flag, built either
 * from raw text or from JSON that uses the same keys as toJSON. Equality and hashing both go
 * through getMsgText, which drops the sender number after "FROM:", so the same text from different
 * senders matches unless both copies are fleetwide. getTTStext is a static helper that trims the
 * header off raw text for speech.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import org.json.JSONObject;

public class DriverMsg {
    private static final String JSON_RECEIVED_DT = "receivedDT";
    private static final String JSON_MESSAGE = "msgText";
    private static final String JSON_DRIVER_ID = "msgDriverID";
    private static final String JSON_IS_FLEETWIDE = "isFleetwide";
    private String _msg;
    private long _dtReceived;
    private int _driverID;
    private boolean _bFleetwide;

    /**
     * @return Text suitable for TTS.
     */
    public static String getTTStext(String msg) {
        String tts = "";

        // Any exception, such as from a null msg, is logged and leaves the empty string as the
        // result.
        try {
            int i = msg.indexOf("**");

            if (i != -1)
                tts = msg.substring(i + 2).trim();
            else
                tts = msg;

            // These checks search the whole msg again, so a match on " FROM:" below replaces the
            // result taken after "**".
            i = msg.indexOf((char) 13);
            int iFrom = msg.indexOf(" FROM:");

            // In the constructor's example the first carriage return comes before " FROM:", so the
            // else branch runs and keeps the text after the space that follows "FROM:".
            if (i > 0 && iFrom > 0 && iFrom < i) {
                tts = msg.substring(i + 1).trim();
            } else if (iFrom > 0) {
                i = msg.indexOf(' ', iFrom + 6);

                if (i > 0)
                    tts = msg.substring(i + 1).trim();
            }

            tts = ".. " + tts;
        } catch (Exception ex) {
            Common.logError(ex, "DriverMsg.getTTStext");
        }

        return tts;
    }

    /**
     * Ex. "*ProfilePgmLen1*\r  FROM: Dsptcher **NOTE** \r\rTest message"
     */
    public DriverMsg(String msg, int driverID) {
        try {
            _dtReceived = System.currentTimeMillis();
            _msg = msg;
            _driverID = driverID;
            _bFleetwide = false;

            int i = msg.indexOf((char) 13);

            // A '*' just before the first carriage return marks a fleetwide message, as in
            // "*ProfilePgmLen1*\r"; the i > 0 test keeps charAt from reading index -1.
            if (i > 0 && msg.charAt(i - 1) == '*')
                _bFleetwide = true;
        } catch (Exception ex) {
            Common.logError(ex, "DriverMsg(String)");
        }
    }

    public DriverMsg(JSONObject obj) {
        try {
            // Missing keys fall back to the opt defaults of 0, an empty string and false.
            _dtReceived = obj.optLong(JSON_RECEIVED_DT);
            _msg = obj.optString(JSON_MESSAGE);
            _driverID = obj.optInt(JSON_DRIVER_ID);
            _bFleetwide = obj.optBoolean(JSON_IS_FLEETWIDE);
        } catch (Exception ex) {
            Common.logError(ex, "DriverMsg(JSONObject)");
        }
    }

    /**
     * Compares the message texts without the sender ID; fleetwide messages
     * must also have the same driver ID.
     */
    public boolean equals(Object o) {
        boolean bReturn = false;

        if (this == o) {
            bReturn = true;
        } else if (o instanceof DriverMsg) {
            DriverMsg obj = (DriverMsg) o;

            if (getMsgText().equals(obj.getMsgText())) {
                // Driver IDs are compared only when both messages are fleetwide; otherwise
                // matching text is enough.
                if (_bFleetwide && obj._bFleetwide) {
                    if (_driverID == obj._driverID)
                        bReturn = true;
                } else {
                    bReturn = true;
                }
            }
        }

        return bReturn;
    }

    /**
     * Required if equals is overridden.
     */
    public int hashCode() {
        int iHash = 7;

        // Only the stripped text is hashed, since equals may ignore the driver ID and the
        // fleetwide flag.
        if (_msg != null)
            iHash = getMsgText().hashCode();

        return iHash;
    }

    public String getMessage() {
        return _msg;
    }

    public long getReceivedDT() {
        return _dtReceived;
    }

    public int getDriverID() {
        return _driverID;
    }

    public boolean isFleetwide() {
        return _bFleetwide;
    }

    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(JSON_RECEIVED_DT, _dtReceived);
            obj.put(JSON_MESSAGE, _msg);
            obj.put(JSON_DRIVER_ID, _driverID);
            obj.put(JSON_IS_FLEETWIDE, _bFleetwide);
        } catch (Exception ex) {
            Common.logError(ex, "DriverMsg.toJSON");
        }

        return obj;
    }

    /**
     * Returns message text without driverID.
     */
    private String getMsgText() {
        String msg = _msg;
        // The index > 0 test skips a "FROM:" at the very start; otherwise the parsed number is
        // found after the marker and everything up to its end is cut off.
        int index = msg.indexOf("FROM:");

        if (index > 0) {
            int id = Parser.getInt(msg, index + 5);

            String sId = "" + id;

            index = msg.indexOf(sId, index + 5);

            msg = msg.substring(index + sId.length()).trim();
        }

        return msg;
    }
}
