/*
 * Keeps the state of one back-seat PIM payment session and turns incoming PIM packets into app
 * model updates and outgoing settlement messages. A card-auth packet with zero fare carries swipe
 * data, which is kept in _swipeData and parsed into a new card record on the model. A later
 * card-auth packet with a non-zero fare carries the tip and sends a UDP settle message built from
 * that saved swipe data plus the fare set through setFare. Print and state-change packets are only
 * relayed to the model as state changes, and sendSettings packs the fleet name and MagTek use into
 * a SETTINGS packet.
 */
package com.norrador.taxidispatch.serial;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;

import org.json.JSONObject;

public class PIM_Manager {
    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares one
     * session state.
     */
    private static PIM_Manager _instance = null;

    private PIM_Packet.Screen _currentScreen = PIM_Packet.Screen.DEFAULT;
    /**
     * Set by the caller through setFare, not taken from packets, and this is the fare the settle
     * message charges.
     */
    private double _fare;
    private double _tip;
    /**
     * Holds the last swipe payload between the zero-fare and the non-zero-fare card-auth packets;
     * null until the first swipe arrives.
     */
    private JSONObject _swipeData = null;

    private boolean _bConnected = false;

    private PIM_Manager(){}

    public static PIM_Manager getInstance(){
        if(_instance == null){
            _instance = new PIM_Manager();
        }
        return _instance;
    }

    public PIM_Packet.Screen getCurrentScreen(){
        return _currentScreen;
    }
    public double getFare(){
        return _fare;
    }
    public double getTip(){return _tip;}

    public boolean isConnected(){
        return _bConnected;
    }

    public void setFare(double fare){
        _fare = fare;
    }
    public void setConnected(boolean b){
        _bConnected = b;
    }

    public void handlePacket(PIM_Packet Packet){
        try{
            AppModel Model = AppModel.getInstance();
            CreditCardInfo CCInfo;
            switch(Packet.getCommand()){
                case AUTH_CARD:
                    // Zero fare marks the swipe stage and any other fare marks the tip stage,
                    // which relies on _swipeData from an earlier swipe. If none came, _swipeData
                    // is null, the format call below throws and the outer catch logs it, after the
                    // card record was already updated.
                    if(Packet.getFare() == 0){
                        try{
                            _swipeData = new JSONObject(Packet.getData());
                        }catch(Exception ex){
                            Common.logError(ex, "PIM_Manager.handlePackrt JSONObject");
                            // A malformed payload is replaced by an empty object, so both tracks
                            // read as empty strings and the card is marked as the encrypted type.
                            _swipeData = new JSONObject();
                        }
                        String Track1 = _swipeData.optString(SWIPE_TRACK1_DATA);
                        String Track2 = _swipeData.optString(SWIPE_TRACK2_DATA);

                        CCInfo = new CreditCardInfo();
                        // With track 2 present, both tracks are joined and parsed as a plain
                        // swipe; otherwise the card is marked as the encrypted type, whose
                        // encrypted track and KSN go into the settle message.
                        if(Track2.length() > 0){
                            CCInfo.parseSwipe(Track1 + Track2);
                        }else{
                            CCInfo.setEncryptedCCType();
                        }
                        Model.setCCInfo(CCInfo);
                    }else {
                        _tip = Packet.getTip();
                        Model.relayStateChange(AppModel.StateChange.PIM_STATE);

                        CCInfo = Model.getCCInfo();
                        CCInfo.setFare(_fare);
                        CCInfo.setTip(_tip);

                        Model.setAuthorizationOrigin(AppModel.AuthOrigin.BACK_SEAT_PIM);

                        UDPMsgData MsgData = new UDPMsgData(UDPMsg.MsgFunction.O_USA_TECH_SETTLE);
                        // Space-separated fields are serial number, track length, encrypted track,
                        // KSN, fare, tip, a fixed 0.00 and the total; for example, fare 12.5 and
                        // tip 2.5 end in 12.50 2.50 0.00 15.00.
                        String Message = String.format("%s %d %s %s %.2f %.2f %.2f %.2f",
                                _swipeData.optString(SWIPE_SERIAL_NBR),
                                _swipeData.optInt(SWIPE_TRACK_LEN),
                                _swipeData.optString(SWIPE_ENCRYPTED_TRACK),
                                _swipeData.optString(SWIPE_KSN),
                                _fare, _tip, 0.0, _fare + _tip);
                        MsgData.setMessage(Message);
                        UDPManager.getInstance().sendMsg(new UDPMsg(MsgData, true));
                    }
                    break;
                case PRINT_RECEIPT:
                    Model.relayStateChange(AppModel.StateChange.PIM_PRINT);
                    break;
                case STATE_CHANGE:
                    Model.relayStateChange(AppModel.StateChange.PIM_STATE);
                    break;
            }
        }catch(Exception ex){
            Common.logError(ex, "PIM_Manager.handlePacket");
        }
    }

    protected void sendSettings(){
        try{
            PIM_Packet Packet = new PIM_Packet(PIM_Packet.Command.SETTINGS);
            JSONObject jObj = new JSONObject();

            SettingInfo Settings = AppModel.getInstance().getSettings();

            jObj.put("FleetName", Settings.getSite().getDisplayName());
            // True only for the MagTek back-seat setting; every other setting sends false.
            jObj.put("UseMagTek", (Settings.getBackseatPIM() == SettingInfo.BackSeatPIM.Connected_with_MagTek));

            Packet.setData(jObj.toString());
        }catch(Exception ex){
            Common.logError(ex, "PIM_Manager.sendFleetName");
        }
    }

    /**
     * Keys read from the swipe JSON carried in the card-auth packet's data field.
     */
    private static final String SWIPE_TRACK_LEN = "TrackLen";
    private static final String SWIPE_ENCRYPTED_TRACK = "EncryptedTrack";
    private static final String SWIPE_KSN = "KSN";
    private static final String SWIPE_SERIAL_NBR = "SerialNbr";
    private static final String SWIPE_TRACK1_DATA = "Track1Data";
    private static final String SWIPE_TRACK2_DATA = "Track2Data";
}
