/*
 * Holds one saved message, either outgoing text or a received DriverMsg, and converts it to and
 * from JSON. The first two constructors fill one side and leave the other null; the JSON
 * constructor rebuilds both from the keys that toJSON writes. equals and hashCode key on whichever
 * side is set, and isOldMessage flags fleetwide received messages older than two days.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import org.json.JSONObject;

public class SavedMsgInfo {
    private static final String JSON_SEND_MESSAGE = "sendMsg",
        JSON_RECEIVED_MESSAGE = "receivedMsg";
    private String _sendMsg;
    private DriverMsg _receivedMsg;

    public SavedMsgInfo(String msg) {
        super();
        _sendMsg = msg;
        _receivedMsg = null;
    }

    public SavedMsgInfo(DriverMsg msg) {
        super();
        _sendMsg = null;
        _receivedMsg = msg;
    }

    public SavedMsgInfo(JSONObject json) {
        super();

        try {
            // org.json drops a key put with a null value, so a missing send text reads back as an
            // empty string and is turned back into null here.
            _sendMsg = json.optString(JSON_SEND_MESSAGE);
            if (_sendMsg != null && _sendMsg.length() == 0) _sendMsg = null;

            JSONObject obj = json.optJSONObject(JSON_RECEIVED_MESSAGE);
            if (obj == null) {
                _receivedMsg = null;
            }
            else {
                _receivedMsg = new DriverMsg(obj);
            }
        }
        catch (Exception e) {
            Common.logError(e, "SavedMsgInfo");
        }
    }

    /**
     * Received messages are compared first, then send texts; two different instances with both
     * sides null are never equal.
     */
    @Override
    public boolean equals(Object other) {
        boolean bReturn = false;

        if (this == other) {
            bReturn = true;
        }
        else if (other instanceof SavedMsgInfo) {
            SavedMsgInfo obj = (SavedMsgInfo)other;

            if (_receivedMsg != null && _receivedMsg.equals(obj._receivedMsg)) {
                bReturn = true;
            }
            else if (_sendMsg != null && _sendMsg.equals(obj._sendMsg)) {
                bReturn = true;
            }
        }

        return bReturn;
    }

    @Override
    public int hashCode() {
        // Hashes the send text when present, otherwise the received message, otherwise the
        // constant 7.
        int iHash = 7;

        if (_sendMsg != null) {
            iHash = _sendMsg.hashCode();
        }
        else {
            if (_receivedMsg != null) iHash = _receivedMsg.hashCode();
        }

        return iHash;
    }

    public boolean isOldMessage() {
        try {
            if (_receivedMsg != null) {
                if (_receivedMsg.isFleetwide()) {
                    long dtReceived = _receivedMsg.getReceivedDT();
                    // A received time of zero or less is never treated as old.
                    if (dtReceived > 0L) {
                        long dtNow = System.currentTimeMillis();
                        // Older than two days
                        if (dtNow - dtReceived > 172800000L) return true;
                    }
                }
            }
        }
        catch (Exception e) {
            Common.logError(e, "SavedMsgInfo.isOldMessage");
        }

        return false;
    }

    public String getSendMessage() {
        return _sendMsg;
    }

    public DriverMsg getReceivedMsg() {
        return _receivedMsg;
    }

    public boolean isReceivedMsg() {
        return (_receivedMsg != null);
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put(JSON_SEND_MESSAGE, _sendMsg);
            if (_receivedMsg == null) {
                // Putting null removes the key, and the JSON constructor then reads the missing
                // object as no received message.
                json.put(JSON_RECEIVED_MESSAGE, null);
            }
            else {
                json.put(JSON_RECEIVED_MESSAGE, _receivedMsg.toJSON());
            }
        }
        catch (Exception e) {
            Common.logError(e, "SavedMsgInfo.toJSON");
        }

        return json;
    }
}
