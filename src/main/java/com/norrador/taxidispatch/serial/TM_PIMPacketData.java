/*
 * Converts between fixed-width serial packets exchanged with a PIM device and calls to a web
 * service. An incoming byte array is split into a voucher byte, a command byte and per-command
 * fixed-width fields. buildWebServiceURL turns those fields into a query appended to the WSHelper
 * base URL. createResponsePackets turns the JSON reply into one to three outbound packets, and
 * toBytes frames each one for sending. The same instance has to serve all three steps, because the
 * request's _cmd picks which URL and which reply layout apply. Failures are logged, and the
 * methods then return null or leave fields at their init defaults.
 */
package com.norrador.taxidispatch.serial;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.ByteSwap;
import com.norrador.taxidispatch.util.Parser;
import com.norrador.taxidispatch.util.WSHelper;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TM_PIMPacketData {
	//
	// Enumeration of PIM/MDT commands
	//
	public enum Command {
		// Commands from PIM to MDT
		PIM_RIDE_INFO				(73),
		PIM_RIDE_COMPLETE			(82),
		PIM_BALANCE_REQ				(66),
		PIM_AUTH_REQ				(65),
		
		// Commands from MDT to PIM
		MDT_RIDE_INFO				(105),
		MDT_VOUCHER_FIELDS			(118),
		MDT_RIDE_AUTH				(114),
		MDT_BALANCE					(98),
		MDT_AUTH					(97);
		
		
		//
		// Private data members
		//
		private static TreeMap<Byte, Command>	_map = new TreeMap<Byte, Command>();
		private final byte						_byte;
		
		
		//
		// Static initializer
		//
		static {
			for(Command cmd : Command.values())
				_map.put(new Byte(cmd._byte), cmd);
		}
		
		
		//
		// Constructor
		//
		private Command(int cmd) {
			// The int code is converted once through ByteSwap.intToByte, and the stored byte is
			// what lookUp matches and what toBytes writes.
			_byte = ByteSwap.intToByte(cmd);
		}
		
		
		//
		// Public static methods
		//
		public static Command lookUp(byte cmd) {
			return _map.get(new Byte(cmd));
		}
		
		
		//
		// Public methods
		//
		public byte getCommandByte() {
			return _byte;
		}
		
		
		//
		// Overridden methods
		//
		@Override
		public String toString() {
			// Used when _cmd is concatenated into log text, so PIM_RIDE_INFO logs as "PIM RIDE
			// INFO".
			return name().replace('_', ' ');
		}
	}
	
	
	//
	// Private constants
	//
	private static final String			JSON_ACC_NAME			= "AccountName";
	private static final String			JSON_TIP_FLAG			= "TipFlag";
	private static final String			JSON_VOUCHER_FIELDS		= "VoucherFields";
	private static final String			JSON_RIDE_TYPE			= "RideType";
	private static final String			JSON_PAX_NAME			= "PassengerName";
	private static final String			JSON_MESSAGE			= "Message";
	private static final String			JSON_STATUS				= "Status";
	private static final String			JSON_AUTH_AMOUNT		= "AuthAmount";
	private static final String			JSON_AUTH_CODE			= "AuthorizationCode";
	private static final String			JSON_BALANCE			= "Balance";
	private static final String			JSON_RIDE_ID			= "RideID";
	private static final String			JSON_ARRAY_FLAG			= "Flag";
	private static final String			JSON_ARRAY_NAME			= "Name";
	private static final String			JSON_ARRAY_INSTRUCTION	= "Instruction";
	private static final String			JSON_ARRAY_VALUE		= "Value";
	private static final String			JSON_ARRAY_VALID		= "Validation";
	private static final String			JSON_WELCOME_MSG		= "WelcomeMessage";
	/**
	 * Ride type is unpadded, ride ID is zero-filled to 16 digits, the two names are space-padded
	 * to 32, the tip flag to 3, and the message runs to the end; each width is a minimum, so
	 * longer values widen the field.
	 */
	private static final String			PACKET_RIDE_INFO		= "%s%016d%-32s%-32s%-3s%s";
	/**
	 * A group character followed by three slots of flag, name(16), instruction(32), value(16) and
	 * validation(16), so a packet is at least 1 + 3 × 81 = 244 characters.
	 */
	private static final String			PACKET_VOUCHER_FIELDS	= "%c%c%-16s%-32s%-16s%-16s%c%-16s%-32s%-16s%-16s%c%-16s%-32s%-16s%-16s";
	private static final String			PACKET_RIDE_AUTH		= "%016d%c%-16s%s";
	private static final String			PACKET_BALANCE			= "%c%08d%s";
	private static final String			PACKET_AUTH				= "%c%08d%08d%s";
	private static final String			URL_RIDE_INFO			= "HA_RideInfo?tripNbr=%d";
	/**
	 * The six flag/value pairs mirror the six voucher slots parsed from a ride-complete packet;
	 * amounts are sent as the plain integers read from the packet.
	 */
	private static final String			URL_RIDE_COMPLETE		= "HA_RideComplete?rideType=%s&rideID=%d&fare=%d&tax=%d&extras=%d&tip=%d&total=%d&fieldFlag1=%c&fieldValue1=%s&fieldFlag2=%c&fieldValue2=%s&fieldFlag3=%c&fieldValue3=%s&fieldFlag4=%c&fieldValue4=%s&fieldFlag5=%c&fieldValue5=%s&fieldFlag6=%c&fieldValue6=%s&ccInfo=%s";
	private static final String			URL_BALANCE_REQ			= "HA_BalanceRequest?ccInfo=%s";
	private static final String			URL_AUTH_REQ			= "HA_AuthRequest?partialFlag=%c&fare=%d&tax=%d&extras=%d&tip=%d&total=%d&ccInfo=%s";
	
	
	//
	// Private data members
	//
	private Command			_cmd;
	
	/**
	 * Flags start as a blank from init, and buildWebServiceURL rewrites a blank to 'N' before
	 * sending.
	 */
	private char			_partialFlag;
	private char			_field1Flag;
	private char			_field2Flag;
	private char			_field3Flag;
	private char			_field4Flag;
	private char			_field5Flag;
	private char			_field6Flag;

	/**
	 * Copied from a signed byte, so header values above 127 are stored as negatives.
	 */
	private int				_voucherID;
	private int				_rideID;
	private int				_fare;
	private int				_tax;
	private int				_extras;
	private int				_tip;
	private int				_total;
	
	/**
	 * Inbound it holds everything after the two header bytes; outbound it holds the formatted
	 * payload that toBytes copies after the header.
	 */
	private String			_data;
	private String			_rideType;
	private String			_field1Value;
	private String			_field2Value;
	private String			_field3Value;
	private String			_field4Value;
	private String			_field5Value;
	private String			_field6Value;
	private String			_ccInfo;
	
	
	//
	// Constructor
	//
	public TM_PIMPacketData(Command cmd) {
		// init resets _cmd to null, so it must run before the command is assigned.
		init();
		_cmd = cmd;
	}
	public TM_PIMPacketData(byte[] data) {
		try {
			init();
			
			// Packets under two bytes leave the object with a null command and the init defaults.
			if(data.length < 2)
				return;
			
			// Store packet data
			_voucherID = data[0];
			// An unknown command byte yields null, and the switch below then throws
			// NullPointerException, which the catch logs.
			_cmd = Command.lookUp(data[1]);
			
			// All packets have data
			int pos = 2;
			_data = new String(data, pos, data.length - pos);
			// Packet data may hold card information, so only its size is logged
			Common.logMessage("PIM packet data: " + _cmd + ", length " + _data.length());
			
			// This is far from elegant, but it gets the job done
			switch(_cmd) {
			case PIM_RIDE_COMPLETE:
				// Layout from offset 2: type(2) at 2, ride ID(16) at 4, fare(8) at 20, tax(8) at
				// 28, extras(4) at 36, tip(8) at 40, total(8) at 48, then six 17-byte flag+value
				// slots from 56 to 158.
				_rideType = new String(data, pos, 2);
				pos += 2;
				
				_rideID = Parser.parseInt(data, pos, 16);
				pos += 16;
				
				_fare = Parser.parseInt(data, pos, 8);
				pos += 8;
				
				_tax = Parser.parseInt(data, pos, 8);
				pos += 8;
				
				_extras = Parser.parseInt(data, pos, 4);
				pos += 4;
				
				_tip = Parser.parseInt(data, pos, 8);
				pos += 8;
				
				_total = Parser.parseInt(data, pos, 8);
				pos += 8;
				
				_field1Flag = (char)data[pos++];
				_field1Value = new String(data, pos, 16);
				pos += 16;
				
				_field2Flag = (char)data[pos++];
				_field2Value = new String(data, pos, 16);
				pos += 16;
				
				_field3Flag = (char)data[pos++];
				_field3Value = new String(data, pos, 16);
				pos += 16;
				
				_field4Flag = (char)data[pos++];
				_field4Value = new String(data, pos, 16);
				pos += 16;
				
				_field5Flag = (char)data[pos++];
				_field5Value = new String(data, pos, 16);
				pos += 16;
				
				_field6Flag = (char)data[pos++];
				_field6Value = new String(data, pos, 16);
				pos += 16;
				
				// Card data is optional here; when present it is read from 158 to 210, and a
				// shorter tail throws, leaving the fields parsed so far set.
				if(pos < data.length)
					_ccInfo = new String(data, pos, 52);
				break;
				
			case PIM_BALANCE_REQ:
				// The 52 card bytes start right after the header, so the packet must be at least
				// 54 bytes long.
				_ccInfo = new String(data, pos, 52);
				break;
				
			case PIM_AUTH_REQ:
				// Layout: flag at 2, fare 3–10, tax 11–18, extras 19–22, tip 23–30, total 31–38,
				// card 39–90, so 91 bytes are needed.
				_partialFlag = (char)data[pos++];
				
				// Amounts are trimmed of space padding; any other parse failure drops the command
				// in the catch below, so no request is built from this packet.
				_fare = Integer.parseInt(new String(data, pos, 8).trim());
				pos += 8;
				
				_tax = Integer.parseInt(new String(data, pos, 8).trim());
				pos += 8;
				
				_extras = Integer.parseInt(new String(data, pos, 4).trim());
				pos += 4;
				
				_tip = Integer.parseInt(new String(data, pos, 8).trim());
				pos += 8;
				
				_total = Integer.parseInt(new String(data, pos, 8).trim());
				pos += 8;
				
				_ccInfo = new String(data, pos, 52);
				break;
			}
		}
		catch(Exception e) {
			Common.logError(e, "TM_PIMPacketData");
			// Only an auth request loses its command on failure; other commands keep _cmd with
			// whatever fields were parsed before the error.
			if(_cmd == Command.PIM_AUTH_REQ)
				_cmd = null;
		}
	}
	
	
	//
	// Public methods
	//
	public String buildWebServiceURL(String serverIP, int tripNbr) {
		// Stays null when _cmd is one of the MDT commands, which have no case, or when the switch
		// or encoding throws.
		String url = null;
		try {
			switch(_cmd) {
			case PIM_RIDE_INFO:
				url = String.format(Locale.US, URL_RIDE_INFO, tripNbr);
				url = WSHelper.getBaseUrl() + url;
				break;
			case PIM_RIDE_COMPLETE:
				// Blank flags are rewritten in the instance fields themselves, so the getters
				// return 'N' after this call.
				if(_field1Flag == ' ') _field1Flag = 'N';
				if(_field2Flag == ' ') _field2Flag = 'N';
				if(_field3Flag == ' ') _field3Flag = 'N';
				if(_field4Flag == ' ') _field4Flag = 'N';
				if(_field5Flag == ' ') _field5Flag = 'N';
				if(_field6Flag == ' ') _field6Flag = 'N';
				// The padded fixed-width values carry spaces, which URLEncoder turns into '+', so
				// the query stays a single token per field.
				url = String.format(Locale.US, URL_RIDE_COMPLETE, URLEncoder.encode(_rideType, "utf-8"), _rideID,
						_fare, _tax, _extras, _tip, _total, _field1Flag, URLEncoder.encode(_field1Value, "utf-8"),
						_field2Flag, URLEncoder.encode(_field2Value, "utf-8"),
						_field3Flag, URLEncoder.encode(_field3Value, "utf-8"),
						_field4Flag, URLEncoder.encode(_field4Value, "utf-8"),
						_field5Flag, URLEncoder.encode(_field5Value, "utf-8"),
						_field6Flag, URLEncoder.encode(_field6Value, "utf-8"),
						URLEncoder.encode(_ccInfo, "utf-8"));
				url = WSHelper.getBaseUrl() + url;
				break;
				
			case PIM_BALANCE_REQ:
				url = String.format(URL_BALANCE_REQ, URLEncoder.encode(_ccInfo));
				url =  WSHelper.getBaseUrl() + url;
				break;
				
			case PIM_AUTH_REQ:
				if(_partialFlag == ' ') _partialFlag = 'N';
				url = String.format(Locale.US, URL_AUTH_REQ, _partialFlag, _fare, _tax, _extras, _tip, _total, URLEncoder.encode(_ccInfo, "utf-8"));
				url =  WSHelper.getBaseUrl() + url;
				break;
			}
		}
		catch(Exception e) {
			Common.logError(e, "TM_PIMPacketData.buildWebServiceURL");
		}
		
		return url;
	}
	
	/**
	 * Dispatches on this request's command, not the reply's; the JSON opt getters return "" or 0
	 * for missing keys, and a parse error or a command without a case returns null.
	 */
	public TM_PIMPacketData[] createResponsePackets(String resp) {
		TM_PIMPacketData[] packets = null;
		try {
			JSONObject json = new JSONObject(resp);
			
			switch(_cmd) {
			case PIM_RIDE_INFO:
				// Get the data
				String rideType   = json.optString(JSON_RIDE_TYPE);
				String paxName    = json.optString(JSON_PAX_NAME);
				String accName    = json.optString(JSON_ACC_NAME);
				String tipFlag    = json.optString(JSON_TIP_FLAG);
				String msg        = json.optString(JSON_WELCOME_MSG);
				int rideID        = json.optInt(JSON_RIDE_ID);
				JSONArray array   = json.optJSONArray(JSON_VOUCHER_FIELDS);
				// Slots the loop below does not reach keep a blank flag and empty strings.
				char[] fieldFlag  = new char[6];
				String[] fieldName        = new String[6];
				String[] fieldInst        = new String[6];
				String[] fieldValue       = new String[6];
				String[] fieldValidation  = new String[6];
				Arrays.fill(fieldFlag, ' ');
				Arrays.fill(fieldName, "");
				Arrays.fill(fieldInst, "");
				Arrays.fill(fieldValue, "");
				Arrays.fill(fieldValidation, "");
				if(array != null) {
					// At most six entries are read and any beyond that are ignored; a flag of 1
					// maps to 'V', 2 maps to 'R', and anything else maps to a blank.
					for(int i = 0; i < array.length() && i != 6; ++i) {
						// A non-object element throws here, and the whole method then returns
						// null.
						JSONObject obj = array.getJSONObject(i);
						int iTemp = obj.optInt(JSON_ARRAY_FLAG);
						if(iTemp == 1)
							fieldFlag[i] = 'V';
						else if(iTemp == 2)
							fieldFlag[i] = 'R';
						else
							fieldFlag[i] = ' ';
						fieldName[i] = obj.optString(JSON_ARRAY_NAME);
						fieldInst[i] = obj.optString(JSON_ARRAY_INSTRUCTION);
						fieldValue[i] = obj.optString(JSON_ARRAY_VALUE);
						fieldValidation[i] = obj.optString(JSON_ARRAY_VALID);
					}
				}
				else {
					for(int i = 0; i < 6; ++i) {
						fieldFlag[i] = ' ';
						fieldName[i] = "";
						fieldInst[i] = "";
						fieldValue[i] = "";
						fieldValidation[i] = "";
					}
				}
				
				// Build the packets
				if(fieldFlag[3] != ' ' || fieldFlag[4] != ' ' || fieldFlag[5] != ' ') {
					packets = new TM_PIMPacketData[3];
					
					packets[0] = new TM_PIMPacketData(Command.MDT_RIDE_INFO);
					packets[1] = new TM_PIMPacketData(Command.MDT_VOUCHER_FIELDS);
					packets[2] = new TM_PIMPacketData(Command.MDT_VOUCHER_FIELDS);
					
					packets[0]._data = String.format(Locale.US, PACKET_RIDE_INFO, rideType, rideID, paxName, accName, tipFlag, msg);
					// Only %c and %s appear in this format, so omitting the Locale does not change
					// the output.
					packets[1]._data = String.format(PACKET_VOUCHER_FIELDS, '1', fieldFlag[0], fieldName[0], fieldInst[0], fieldValue[0], fieldValidation[0],
							fieldFlag[1], fieldName[1], fieldInst[1], fieldValue[1], fieldValidation[1], fieldFlag[2], fieldName[2], fieldInst[2],
							fieldValue[2], fieldValidation[2]);
					packets[2]._data = String.format(PACKET_VOUCHER_FIELDS, '2', fieldFlag[3], fieldName[3], fieldInst[3], fieldValue[3], fieldValidation[3],
							fieldFlag[4], fieldName[4], fieldInst[4], fieldValue[4], fieldValidation[4], fieldFlag[5], fieldName[5], fieldInst[5],
							fieldValue[5], fieldValidation[5]);
				}
				else {
					packets = new TM_PIMPacketData[2];
					
					packets[0] = new TM_PIMPacketData(Command.MDT_RIDE_INFO);
					packets[1] = new TM_PIMPacketData(Command.MDT_VOUCHER_FIELDS);
					
					packets[0]._data = String.format(Locale.US, PACKET_RIDE_INFO, rideType, rideID, paxName, accName, tipFlag, msg);
					packets[1]._data = String.format(PACKET_VOUCHER_FIELDS, '0', fieldFlag[0], fieldName[0], fieldInst[0], fieldValue[0], fieldValidation[0],
							fieldFlag[1], fieldName[1], fieldInst[1], fieldValue[1], fieldValidation[1], fieldFlag[2], fieldName[2], fieldInst[2],
							fieldValue[2], fieldValidation[2]);
				}
				break;
				
			case PIM_RIDE_COMPLETE:
				rideID = json.optInt(JSON_RIDE_ID);
				// A missing or empty Status makes charAt(0) throw, so the method returns null
				// instead of a packet.
				char status = json.optString(JSON_STATUS).charAt(0);
				String authCode = json.optString(JSON_AUTH_CODE);
				msg = json.optString(JSON_MESSAGE);
				
				packets = new TM_PIMPacketData[1];
				packets[0] = new TM_PIMPacketData(Command.MDT_RIDE_AUTH);
				// The ride ID echoed to the MDT comes from the JSON reply, not from the request
				// packet.
				packets[0]._data = String.format(Locale.US, PACKET_RIDE_AUTH, rideID, status, authCode, msg);
				break;
				
			case PIM_BALANCE_REQ:
				status = json.optString(JSON_STATUS).charAt(0);
				int balance = json.optInt(JSON_BALANCE);
				msg = json.optString(JSON_MESSAGE);
				
				packets = new TM_PIMPacketData[1];
				packets[0] = new TM_PIMPacketData(Command.MDT_BALANCE);
				packets[0]._data = String.format(Locale.US, PACKET_BALANCE, status, balance, msg);
				break;
				
			case PIM_AUTH_REQ:
				status = json.optString(JSON_STATUS).charAt(0);
				int authAmount = json.optInt(JSON_AUTH_AMOUNT);
				balance = json.optInt(JSON_BALANCE);
				msg = json.optString(JSON_MESSAGE);
				
				packets = new TM_PIMPacketData[1];
				packets[0] = new TM_PIMPacketData(Command.MDT_AUTH);
				packets[0]._data = String.format(Locale.US, PACKET_AUTH, status, authAmount, balance, msg);
				break;
			}
		}
		catch(Exception e) {
			Common.logError(e, "TM_PIMPacketData.createResponsePackets");
		}
		
		return packets;
	}
	
	
	//
	// Overridden methods
	//
	@Override
	public boolean equals(Object obj) {
		// Equality looks only at the command byte, so two packets with the same command but
		// different payloads compare equal, and two with null commands do too.
		if(obj == null)
			return false;
		else if(obj instanceof TM_PIMPacketData) {
			TM_PIMPacketData data = (TM_PIMPacketData)obj;
			if(_cmd == null && data._cmd == null)
				return true;
			else if(_cmd != null && data._cmd != null && _cmd.getCommandByte() == data._cmd.getCommandByte())
				return true;
		}

		return false;
	}
	@Override
	public int hashCode() {
		// The command byte is widened to an int and used as the hash, which keeps it consistent
		// with equals.
		return (_cmd != null) ? _cmd.getCommandByte() : 0;
	}
	
	
	//
	// Getters / setters
	//
	public Command getCommand() {
		return _cmd;
	}
	public int getRideID() {
		return _rideID;
	}
	public int getFare() {
		return _fare;
	}
	public int getTax() {
		return _tax;
	}
	public int getExtras() {
		return _extras;
	}
	public int getTip() {
		return _tip;
	}
	public int getTotal() {
		return _total;
	}
	public char getField1Flag() {
		return _field1Flag;
	}
	public char getField2Flag() {
		return _field2Flag;
	}
	public char getField3Flag() {
		return _field3Flag;
	}
	public char getField4Flag() {
		return _field4Flag;
	}
	public char getField5Flag() {
		return _field5Flag;
	}
	public char getField6Flag() {
		return _field6Flag;
	}
	public char getPartialPaymentFlag() {
		return _partialFlag;
	}
	public String getData() {
		return _data;
	}
	public String getRideType() {
		return _rideType;
	}
	public String getField1Value() {
		return _field1Value;
	}
	public String getField2Value() {
		return _field2Value;
	}
	public String getField3Value() {
		return _field3Value;
	}
	public String getField4Value() {
		return _field4Value;
	}
	public String getField5Value() {
		return _field5Value;
	}
	public String getField6Value() {
		return _field6Value;
	}
	public String getCCInfo() {
		return _ccInfo;
	}
	public void setRideID(int id) {
		_rideID = id;
	}
	
	
	//
	// Public methods
	//
	public byte[] toBytes() {
		// Sizes the packet by the encoded byte count of _data in the default charset.
		byte[] bytes = _data.getBytes();
		byte[] packet = new byte[bytes.length + 2];
		
		try {
			// Outbound packets always carry 1 in the byte that inbound packets use as the voucher
			// ID.
			packet[0] = 1;
			// A null command throws here and is logged; the returned array then has 1 in byte 0,
			// zero in byte 1 and zero-filled payload bytes.
			packet[1] = _cmd.getCommandByte();
			System.arraycopy(bytes, 0, packet, 2, bytes.length);
		}
		catch(Exception e) {
			Common.logError(e, "TM_PIMPacketData.toBytes");
		}
		
		return packet;
	}
	
	
	//
	// Private methods
	//
	private void init() {
		try {
			// Reset all data members
			_cmd = null;
			_field1Flag = ' ';
			_field2Flag = ' ';
			_field3Flag = ' ';
			_field4Flag = ' ';
			_field5Flag = ' ';
			_field6Flag = ' ';
			_partialFlag = ' ';
			_data = "";
			_rideType = "";
			_field1Value = "";
			_field2Value = "";
			_field3Value = "";
			_field4Value = "";
			_field5Value = "";
			_field6Value = "";
			_ccInfo = "";
		}
		catch(Exception e) {
			Common.logError(e, "TM_PIMPacketData.init");
		}
	}
}
