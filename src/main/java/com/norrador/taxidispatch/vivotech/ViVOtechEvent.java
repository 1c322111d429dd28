/*
 * Holds one decoded key, button, screen or swipe event built from raw bytes by its setters. Call
 * setEventType before setObjID, because the ID only marks the event valid once a type is known;
 * setSwipeInfo sets its own type.
 */
package com.norrador.taxidispatch.vivotech;

import com.norrador.taxidispatch.Common;

import java.util.TreeMap;

public final class ViVOtechEvent {
    public static enum EventType {
        UNKOWN,
        BUTTON,
        KEY,
        SCREEN,
        SWIPE
    }

    // ///////////////////////////////////////////////////////////////
    // Public enum
    public static enum Keys {
        UNDEFINED(0),
        CLEAR(8),
        ENTER(13),
        CANCEL(27),
        KEY_0(48),
        KEY_1(49),
        KEY_2(50),
        KEY_3(51),
        KEY_4(52),
        KEY_5(53),
        KEY_6(54),
        KEY_7(55),
        KEY_8(56),
        KEY_9(57),
        LEFT(112),
        MIDDLE(113),
        RIGHT(114);

        private final byte _code;

        /**
         * Filled once when the enum loads, so lookUp finds a constant by code without scanning
         * values().
         */
        private static TreeMap<Byte, Keys> _map = new TreeMap<Byte, Keys>();
        static {
            for (Keys key : Keys.values()) {
                _map.put(new Byte(key._code), key);
            }
        }

        private Keys(int code) {
            _code = (byte) code;
        }

        /**
         * Returns null for a code that no constant uses.
         */
        public static Keys lookUp(byte code) {
            return (_map.get(new Byte(code)));
        }

        public byte keyCode() {
            return (_code);
        }
    };

    // ///////////////////////////////////////////////////////////////
    // Private Members
    private EventType _type = EventType.UNKOWN;
    private int _objID;
    private Keys _key = Keys.UNDEFINED;
    private String _track1 = "";
    private String _track2 = "";
    private String _track3 = "";
    private boolean _bValid = false;
    private boolean _bSwipeOk = false;

    // ///////////////////////////////////////////////////////////////
    // Public Methods
    public EventType getType() {
        return (_type);
    }

    public int getObjID() {
        return (_objID);
    }

    public Keys getKey() {
        return (_key);
    }

    public String getCardTrack1() {
        return (_track1);
    }

    public String getCardTrack2() {
        return (_track2);
    }

    public String getCardTrack3() {
        return (_track3);
    }

    public boolean isValid() {
        return (_bValid);
    }

    public boolean isSwipeOK() {
        return (_bSwipeOk);
    }

    /**
     * Needs more than four bytes and 0x03 at index 1; index 3 then picks the type (0 button, 3
     * key, 4 screen), and any other value leaves the type unchanged.
     */
    public void setEventType(byte[] data) {
        if (data.length > 4) {
            if (data[1] == 0x03) {
                switch (data[3]) {
                    case 0:
                        _type = EventType.BUTTON;
                        break;
                    case 3:
                        _type = EventType.KEY;
                        break;
                    case 4:
                        _type = EventType.SCREEN;
                        break;
                }
            }
        }
    }

    public void setObjID(byte[] data) {
        if (data.length > 8) {
            // Bytes 4 to 7 form a big-endian ID, each masked with 0xFF to stop sign extension; 00
            // 00 01 02 gives 258.
            _objID = ((data[4] & 0xFF) << 24 | (data[5] & 0xFF) << 16 | (data[6] & 0xFF) << 8 | (data[7] & 0xFF));
            if (_type != EventType.UNKOWN) {
                _bValid = true;
            }
        }
    }

    /**
     * An unknown code keeps the current key, UNDEFINED by default, rather than storing null.
     */
    public void setKey(byte code) {
        Keys key = Keys.lookUp(code);
        if(key != null){
            _key = key;
        }
    }

    /**
     * Expects three tracks in order, each a one-byte length followed by that many bytes;
     * {2,'A','B',0,0} gives track1 "AB", leaves the others empty and marks the swipe OK.
     */
    public void setSwipeInfo(byte[] data) {
        try{
            _type = EventType.SWIPE;
            if(data == null){
                return;
            }
            // Non-null data alone marks the event valid; a length running past the end returns
            // early and a missing length byte throws and is logged, leaving _bSwipeOk false.
            _bValid = true;
            int iLen = 0;
            int iOffset = 0;
            iLen = data[iOffset++];
            if ((iOffset + iLen) > data.length) {
                return;
            }
            if (iLen > 0) {
                _track1 = new String(data, iOffset, iLen);
                iOffset += iLen;
            }
            iLen = data[iOffset++];
            if ((iOffset + iLen) > data.length) {
                return;
            }
            if (iLen > 0) {
                _track2 = new String(data, iOffset, iLen);
                iOffset += iLen;
            }
            iLen = data[iOffset++];
            if ((iOffset + iLen) > data.length) {
                return;
            }
            if (iLen > 0) {
                _track3 = new String(data, iOffset, iLen);
                iOffset += iLen;
            }
            _bSwipeOk = true;
        }
        catch(Exception e){
            Common.logError(e, "ViVOtechEvent.setSwipeInfo");
        }
    }
}
