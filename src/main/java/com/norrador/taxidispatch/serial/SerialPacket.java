/*
 * Base class for packets on the serial link, combining a factory that works out which device a raw
 * byte buffer belongs to with per-packet resend bookkeeping. checkPacketStart reads the app
 * settings: when a ViVOtech reader or a meter hub port is configured, it scans for a hub header
 * and picks the packet type whose configured hub port matches. Otherwise it tries meter, marquee
 * and VeriFone packets in that order. Subclasses supply parsing, byte encoding and ACK handling.
 * Senders call isReadyToSend before each transmission and isDoneSending to decide when to drop the
 * packet.
 */
package com.norrador.taxidispatch.serial;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket;

abstract public class SerialPacket {
	// How many times a packet should be sent before giving up 
	public int SendCount = 3;
	
	// Time to wait to send a packet again if an ACK isn't receive and the packet
	// hasn't been sent 'SendCount' times
	public int WaitTime = 2000;
	
	public int LeftOverIndex = -1;

    public boolean IsRestartParsingSet = false;

    protected boolean _bLogPacket = true;
	
	/**
	 * Zero means the packet was never sent, which isReadyToSend treats as ready at once.
	 */
	private long _lastSendTime = 0;
	private int _sentCount = 0;
	
	/**
	 * Returns a new, empty packet of the matching type for the caller to fill through parseData,
	 * or null when nothing matches or an exception was logged.
	 */
	public static SerialPacket checkPacketStart(byte[] data){
		SerialPacket packet = null;
        
        try {
            int value;
            SettingInfo settings = AppModel.getInstance().getSettings();

            if(settings.isViVOtechConnected() || settings.getMeterHubPort() > 0){ // Check for the hub packet
                // At least five bytes are needed, which is the length of a minimal header such as
                // [[[S1.
                if(data.length > 4) {
                    final int kCheckByte = 0;
                    final int kStartChar = 1;
                    final int kHLoNum = 2;
                    // Three-state scan: find an opening bracket or brace, count a run of three
                    // identical ones, then expect S followed by a port digit.
                    int state = kCheckByte;
                    int hubPort = 0;
                    int startChar = 0;
                    int cntr = 0;

                    int i = 0;
                    int len = data.length;
                    // Stops at the first complete header, because a positive hubPort ends the
                    // loop.
                    while (i < len && hubPort <= 0) {
                        value = data[i];
                        switch (state) {
                            case kCheckByte:
                                if (value == '[' || value == '{') {
                                    state = kStartChar;
                                    startChar = value;
                                    cntr = 1;
                                }
                                break;
                            case kStartChar:
                                // The header repeats the same opening character three times
                                cntr++;
                                // cntr already includes this byte. A different opening character
                                // restarts the run from itself, so [{{{ still matches on the
                                // braces.
                                if (value == startChar) {
                                    if (cntr == 3) {
                                        state = kHLoNum;
                                        cntr = 0;
                                    }
                                } else if (value == '[' || value == '{') {
                                    startChar = value;
                                    cntr = 1;
                                } else {
                                    state = kCheckByte;
                                }
                                break;
                            case kHLoNum:
                                // The first byte after the run must be S, and the second must be
                                // an ASCII digit 1 to 4 (codes 49 to 52), kept as its character
                                // code until it is converted below.
                                if (++cntr == 1 ) {
                                    if(value != 'S'){
                                        state = kCheckByte;
                                    }
                                } else if(value > 48 && value < 53){
                                    hubPort = value;
                                }else{
                                    state = kCheckByte;
                                }
                                break;
                        }

                        i++;
                    }

                    if (hubPort > 0) {
                        // Turns the character code into the port number; for example '2' (50)
                        // becomes 2.
                        hubPort -= 48;
                        if (settings.isMeterConnected() && settings.getMeterHubPort() == hubPort) {
                            if(MeterPacket.containsPacketStart(data)){
                                packet = new MeterPacket();
                            }
                        }

                        // Checked after the meter, so if both devices share this port and both
                        // recognise the data, the ViVOtech packet is returned.
                        if (settings.isViVOtechConnected() && settings.getViVOtechHubPort() == hubPort) {
                            if(ViVOtechPacket.containsPacketStart(data)){
                                packet = new ViVOtechPacket();
                            }
                        }
                    } else if (settings.isViVOtechConnected() && settings.getViVOtechHubPort() == 0) {
                        // Without a hub the ViVOtech replies come with no hub header
                        if(ViVOtechPacket.containsPacketStart(data)){
                            packet = new ViVOtechPacket();
                        }
                    }
                }
            }else{
                // Without a hub header the types are tried in priority order, and each later type
                // is tried only if no earlier one matched.
                if(settings.isMeterConnected() || settings.isVeriFoneSendInfo()) {
                    if(MeterPacket.containsPacketStart(data)) {
                        packet = new MeterPacket();
                    }
                }
                if(packet == null && settings.isVeriFoneMarquee()){
                    if(MarqueePacket.containsPacketStart(data)){
                        packet = new MarqueePacket();
                    }
                }
                if(packet == null && settings.isVeriFoneConnected()) {
                    if(VeriFonePacket.containsPacketStart(data)) {
                        packet = new VeriFonePacket();
                    }
                }
            }
        }catch (Exception ex){
            Common.logError(ex, "SerialPacket.containsPacketStart");
        }
    	
		return packet;
	}
	
	abstract public SerialPacket copy();
	abstract public byte[] toBytes();
	abstract public boolean isAckPacket();
	abstract public boolean isValidPacket();
	abstract public boolean isCheckConnectionPacket();
	abstract public boolean getSendACK();
	abstract public boolean getProcessACK();
	abstract public void processACK();
	abstract public boolean isUnsupportedCommand();
	abstract public SerialPacket createAckPacket();
	abstract public boolean parseData(byte[] data);

	public boolean getLogPacket(){
		return _bLogPacket;
	}
	public void setLogPacket(boolean b){
		_bLogPacket = b;
	}
	
	public boolean isDoneSending(){
		boolean bDone = false;
		
		// A single-shot packet is done right after its one send, with no wait for a reply window.
		if(SendCount == 1 && _sentCount == 1){
			bDone = true;
		}else if(_sentCount == SendCount){
			long currentTime = System.currentTimeMillis();
            bDone = (currentTime - _lastSendTime) > WaitTime;
		}
		
		return bDone;
	}
	/**
	 * Claims a send slot: it returns true on the first call, then again only after more than
	 * WaitTime ms, up to SendCount times. Each true result counts as a send, so callers must
	 * transmit whenever it returns true.
	 */
	public boolean isReadyToSend(){
		boolean bSend = false;
		
		if(_sentCount < SendCount){
			long currentTime = System.currentTimeMillis();
			if(_lastSendTime == 0){
				bSend = true;
			}else{
				bSend = (currentTime - _lastSendTime) > WaitTime;
			}
			
			// Mark that we've sent it, sending the packet after 
			// we return 'true' is up to the caller.
			if(bSend){
				_sentCount++;
				_lastSendTime = currentTime;
			}
		}
		
		return bSend;
	}
}
