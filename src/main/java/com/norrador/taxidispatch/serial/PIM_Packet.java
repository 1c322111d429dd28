/*
 * Models one message exchanged with the back-seat PIM as a JSON object with Command, Screen, Fare,
 * Tip and Data keys. One constructor builds an outgoing packet for a command with the default
 * screen and empty data, and the other parses a received string, while toString writes the same
 * keys back out. Command and Screen map their constants to integer wire values through lookup
 * tables, and the parser falls back to UNKNOWN and DEFAULT for numbers that are not in the table.
 */
package com.norrador.taxidispatch.serial;

import com.norrador.taxidispatch.Common;

import java.util.TreeMap;

import org.json.JSONObject;

public class PIM_Packet {
    private static final String JSON_COMMAND = "Command";
    private static final String JSON_SCREEN = "Screen";
    private static final String JSON_FARE = "Fare";
    private static final String JSON_TIP = "Tip";
    private static final String JSON_DATA = "Data";

    private Command _cmd;
    private Screen _screen;
    private double _fare;
    private double _tip;
    private String _data;

    public PIM_Packet(PIM_Packet.Command c) {
        _cmd = c;
        _screen = PIM_Packet.Screen.DEFAULT;
        _data = "";
    }
    /**
     * A missing or unrecognised Command or Screen number becomes UNKNOWN or DEFAULT, because
     * optInt yields 0 for a missing key and lookUp yields null for an unknown number; Fare and Tip
     * default to 0.0. If the string is not valid JSON the exception is only logged and the fields
     * keep Java defaults, so command, screen and data stay null.
     */
    public PIM_Packet(String packetString){
        try{
            JSONObject jobj = new JSONObject(packetString);
            int x = jobj.optInt(JSON_COMMAND);
            if((_cmd = Command.lookUp(x)) == null){
                _cmd = Command.UNKNOWN;
            }

            x= jobj.optInt(JSON_SCREEN);
            if((_screen = Screen.lookUp(x)) == null){
                _screen = Screen.DEFAULT;
            }

            _fare = jobj.optDouble(JSON_FARE, 0.0);
            _tip = jobj.optDouble(JSON_TIP, 0.0);

            _data = jobj.optString(JSON_DATA);
        }catch(Exception ex){
            Common.logError(ex, "PIM_Packet(String)");
        }
    }

    public Command getCommand(){
        return _cmd;
    }
    public Screen getScreen(){return _screen;}
    public double getFare(){return _fare;}
    public double getTip(){return _tip;}
    public String getData(){
        return _data;
    }

    public void setScreen(Screen s){_screen = s;}
    public void setFare(double f){_fare = f;}
    public void setTip(double t){_tip = t;}
    public void setData(String s){_data = s;}

    @Override
    public String toString(){
        String Message = "";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put(JSON_COMMAND, _cmd.getValue());
            jobj.put(JSON_SCREEN, _screen.getValue());
            jobj.put(JSON_FARE, _fare);
            jobj.put(JSON_TIP, _tip);
            jobj.put(JSON_DATA, _data);
            Message = jobj.toString();
        }catch(Exception ex){
            Common.logError(ex, "PIM_Packet.toString");
        }

        return Message;
    }

    public enum Command{
        UNKNOWN(0),
        AUTH_CARD(1),
        STATE_CHANGE(2),
        SHOW_SCREEN(3),
        PRINT_RECEIPT(4),
        SETTINGS(5);

        private final int _value;
        /**
         * Filled in the static block from each constant's wire value, so lookUp is a single map
         * lookup that returns null for numbers with no constant.
         */
        private static TreeMap<Integer, Command> _map = new TreeMap<Integer, Command>();

        static{
            Command commands[] = Command.values();

            for(Command e : commands){
                _map.put(e.getValue(), e);
            }
        }

        Command(int v){
            _value = v;
        }

        public static Command lookUp(int v){
            return _map.get(v);
        }

        public int getValue() {
            return _value;
        }

        /**
         * Display form with underscores turned into spaces, so AUTH_CARD reads AUTH CARD; the wire
         * format uses getValue, not this.
         */
        @Override
        public String toString() {
            return this.name().replace('_', ' ');
        }
    }

    public enum Screen{
        DEFAULT(0),
        WELCOME(1),
        SWIPE(2),
        TIP(3),
        CONFIRM(4),
        DECLINED(5),
        APPROVED(6),
        CASH_PAYMENT(7);

        private final int _value;
        private static TreeMap<Integer, Screen> _map = new TreeMap<Integer, Screen>();

        static{
            Screen screens[] = Screen.values();

            for(Screen e : screens){
                _map.put(e.getValue(), e);
            }
        }

        Screen(int v){
            _value = v;
        }

        public static Screen lookUp(int v){
            return _map.get(v);
        }

        public int getValue() {
            return _value;
        }

        @Override
        public String toString() {
            return this.name().replace('_', ' ');
        }
    }
}
