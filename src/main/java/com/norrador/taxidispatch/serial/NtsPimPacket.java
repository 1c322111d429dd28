/*
 * Frames, parses and builds JSON messages sent over a serial link, each framed as an STX byte
 * (0x02), a JSON object with a "Command" string and an optional "Data" object, and an ETX byte
 * (0x03). For incoming data, bytes are fed to parseData on an empty packet until it reports a
 * complete frame; isValidPacket then decodes that body, sets the Command and builds the matching
 * PimDataObj. For outgoing data, a packet is built from a command and a data object, and toBytes
 * turns it into a frame. The nested classes map each command's payload to and from JSON, and their
 * toJson methods leave out unset (null) fields.
 */
package com.norrador.taxidispatch.serial;

import android.content.Intent;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.NtsPIM_Status;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class NtsPimPacket extends SerialPacket 
{
	/**
	 * Marks the start of a frame; parseData treats an STX seen in the middle of a frame as the
	 * start of a new one and drops the partial data.
	 */
	private static final int STX = 0x02;	// start of text
	/**
	 * Ends a frame, so the JSON body must not contain a raw 0x02 or 0x03 byte, or parseData would
	 * cut or restart the frame there.
	 */
	private static final int ETX = 0x03;	// end of text
	
	/**
	 * Each constant's string is the value written to and matched against the "Command" key;
	 * isValidPacket compares these strings one by one, so a new constant also needs a branch there
	 * to be accepted.
	 */
	public enum Command
	{
		ACK("ACK"),
		NACK("NACK"),
		MDT_STATUS("MDT_STATUS"),
		PIM_PAYMENT("PIM_PAYMENT"),
		PAYMENT_DECLINED("PAYMENT_DECLINED"),
		PIM_STATUS("PIM_STATUS"),
		RESTART("RESTART"),
		STATUS_REQ("STATUS_REQ"),
		GET_UPFRONT_PRICE("GET_UPFRONT_PRICE"),
		UPFRONT_PRICE("UPFRONT_PRICE"),
		UPDATE_TRIP("UPDATE_TRIP");
		
		private final String command;

		Command(String cmd)
		{
			command = cmd;
		}
	}
	
	/**
	 * Payload for MDT_STATUS. The boxed fields stay null until set, which lets toJson leave those
	 * keys out, while allowUpfrontPrice is a primitive and is always sent.
	 */
	public static class MdtStatusObj implements PimDataObj
	{
		private static final String JSON_DRIVER_ID			 	= "driverId";
		private static final String JSON_TRIP_NBR				= "tripNbr";
		private static final String JSON_METER_STATE			= "meterState";
		private static final String JSON_PIM_NO_RECEIPT			= "pimNoReceipt";
		private static final String JSON_TRIP_ID					= "tripId";
		private static final String JSON_TRIP_STATUS			= "tripStatus";
		private static final String JSON_PAX_EMAIL				= "paxEmail";
		private static final String JSON_PAX_PHONE				= "paxPhone";
		private static final String JSON_OWED_PRICE				= "owedPrice";
		private static final String JSON_PIM_PAY_AMT			= "pimPayAmt";
		private static final String JSON_AIRPORT_FEE			= "airportFee";
		private static final String JSON_TOLL					= "toll";
		private static final String JSON_DISCOUNT_AMT			= "discountAmt";
		private static final String JSON_DISCOUNT_PCT			= "discountPercent";
		private static final String JSON_VEH_LAT				= "vehLat";
		private static final String JSON_VEH_LON				= "vehLon";
		private static final String JSON_DEST_LAT				= "destLat";
		private static final String JSON_DEST_LON				= "destLon";
		private static final String JSON_ALLOW_UPFRONT_PRICE	= "allowUpfrontPrice";
		
		public Integer  driverId = null;       
		public Integer  tripNbr = null;        
		public String   meterState = null;     
		public String   pimNoReceipt = null;   
		public String   tripId = null;         
		public String   tripStatus = null;     
		public String   paxEmail = null;       
		public String   paxPhone = null;       
		public Double   owedPrice = null;      
		public Double   pimPayAmt = null;      
		public Double   airportFee = null;     
		public Double   toll = null;           
		public Double   discountAmt = null;    
		public Double   discountPercent = null;
		public Double	vehLat = null;
		public Double	vehLon = null; 
		public Double	destLat = null;
		public Double	destLon = null; 
		public boolean 	allowUpfrontPrice = true;
		
		@Override
		public void fromJson(JSONObject json) 
		{
			// Absent keys become 0 for numbers, "" for strings and true for allowUpfrontPrice, so
			// after parsing no field is null and a later toJson writes every key; for example,
			// parsing {} gives driverId 0 and meterState "".
			driverId = json.optInt(JSON_DRIVER_ID);
			tripNbr = json.optInt(JSON_TRIP_NBR);
			meterState = json.optString(JSON_METER_STATE);
			pimNoReceipt = json.optString(JSON_PIM_NO_RECEIPT);
			tripId = json.optString(JSON_TRIP_ID);
			tripStatus = json.optString(JSON_TRIP_STATUS);
			paxEmail = json.optString(JSON_PAX_EMAIL);
			paxPhone = json.optString(JSON_PAX_PHONE);
			owedPrice = json.optDouble(JSON_OWED_PRICE, 0);
			pimPayAmt = json.optDouble(JSON_PIM_PAY_AMT, 0);
			airportFee = json.optDouble(JSON_AIRPORT_FEE, 0);
			toll = json.optDouble(JSON_TOLL, 0);
			discountAmt = json.optDouble(JSON_DISCOUNT_AMT, 0);
			discountPercent = json.optDouble(JSON_DISCOUNT_PCT, 0);
			vehLat = json.optDouble(JSON_VEH_LAT, 0);
			vehLon = json.optDouble(JSON_VEH_LON, 0);
			destLat = json.optDouble(JSON_DEST_LAT, 0);
			destLon = json.optDouble(JSON_DEST_LON, 0);
			allowUpfrontPrice = json.optBoolean(JSON_ALLOW_UPFRONT_PRICE, true);
		}

		@Override
		public JSONObject toJson() 
		{
			// Each put sits in one try, so if a put throws, the keys added before it are kept, the
			// rest are dropped and no error reaches the caller.
			JSONObject obj = new JSONObject();
			
			try
			{
				if (driverId != null)
				{
					obj.put(JSON_DRIVER_ID, driverId);
				}
				if (meterState != null)
				{
					obj.put(JSON_METER_STATE, meterState);
				}
				if (pimNoReceipt != null)
				{
					obj.put(JSON_PIM_NO_RECEIPT, pimNoReceipt);
				}
				if (tripNbr != null)
				{
					obj.put(JSON_TRIP_NBR, tripNbr);
				}
				if (tripId != null)
				{
					obj.put(JSON_TRIP_ID, tripId);
				}
				if (tripStatus != null)
				{
					obj.put(JSON_TRIP_STATUS, tripStatus);
				}
				if (paxEmail != null)
				{
					obj.put(JSON_PAX_EMAIL, paxEmail);
				}
				if (paxPhone != null)
				{
					obj.put(JSON_PAX_PHONE, paxPhone);
				}
				if (owedPrice != null)
				{
					obj.put(JSON_OWED_PRICE, owedPrice);
				}
				if (pimPayAmt != null)
				{
					obj.put(JSON_PIM_PAY_AMT, pimPayAmt);
				}
				if (airportFee != null)
				{
					obj.put(JSON_AIRPORT_FEE, airportFee);
				}
				if (toll != null)
				{
					obj.put(JSON_TOLL, toll);
				}
				if (discountAmt != null)
				{
					obj.put(JSON_DISCOUNT_AMT, discountAmt);
				}
				if (discountPercent != null)
				{
					obj.put(JSON_DISCOUNT_PCT, discountPercent);
				}
				if (vehLat != null)
				{
					obj.put(JSON_VEH_LAT, vehLat);
				}
				if (vehLon != null)
				{
					obj.put(JSON_VEH_LON, vehLon);
				}
				if (destLat != null)
				{
					obj.put(JSON_DEST_LAT, destLat);
				}
				if (destLon != null)
				{
					obj.put(JSON_DEST_LON, destLon);
				}
				// Written without a null check because the field is a primitive; receivers always
				// see this key.
				obj.put(JSON_ALLOW_UPFRONT_PRICE, allowUpfrontPrice);
			}
			catch (Exception ex)
			{}
			
			return obj;
		}
	}
	
	/**
	 * Payload for PIM_PAYMENT, filled either from a received JSON body or from an Android Intent
	 * that uses the same key strings as its extra names.
	 */
	public static class PimPaymentObj implements PimDataObj
	{
		private static final String JSON_PAID_AMT				= "pimPaidAmt";
		private static final String JSON_TIP_AMT				= "tipAmt";
		private static final String JSON_CARD_INFO			= "cardInfo";
		private static final String JSON_PAY_TYPE				= "payType";
		private static final String JSON_TRANS_DATE			= "transDate";
		private static final String JSON_TRANS_ID				= "transId";
		private static final String JSON_TRIP_ID				= "tripId";
		
		public Double pimPaidAmt = null;
		public Double tipAmt = null;
		public String cardInfo = null;
		public String payType = null;
		public String transDate = null;
		public String transId = null;
		public String tripId = null;
		
		/**
		 * Missing amounts become 0.0, but missing string extras stay null, unlike fromJson where
		 * they become ""; so toJson leaves out absent strings only for objects filled here.
		 */
		public void fromIntent(Intent intent)
		{
			pimPaidAmt = intent.getDoubleExtra(JSON_PAID_AMT, 0.0); 
			tipAmt = intent.getDoubleExtra(JSON_TIP_AMT, 0.0); 
			cardInfo = intent.getStringExtra(JSON_CARD_INFO); 
			payType = intent.getStringExtra(JSON_PAY_TYPE); 
			transDate = intent.getStringExtra(JSON_TRANS_DATE); 
			transId = intent.getStringExtra(JSON_TRANS_ID);
			tripId = intent.getStringExtra(JSON_TRIP_ID);
		}
		
		
		@Override
		public void fromJson(JSONObject json) 
		{
			// Same keys as fromIntent; absent amounts become 0 and absent strings become "", so
			// every key is written again by toJson.
			pimPaidAmt = json.optDouble(JSON_PAID_AMT, 0); 
			tipAmt = json.optDouble(JSON_TIP_AMT, 0); 
			cardInfo = json.optString(JSON_CARD_INFO); 
			payType = json.optString(JSON_PAY_TYPE); 
			transDate = json.optString(JSON_TRANS_DATE); 
			transId = json.optString(JSON_TRANS_ID);
			tripId = json.optString(JSON_TRIP_ID);
		}

		@Override
		public JSONObject toJson() 
		{
			JSONObject obj = new JSONObject();
			
			try
			{
				if (pimPaidAmt != null)
				{
					obj.put(JSON_PAID_AMT, pimPaidAmt);
				}
				if (tipAmt != null)
				{
					obj.put(JSON_TIP_AMT, tipAmt);
				}
				if (cardInfo != null)
				{
					obj.put(JSON_CARD_INFO, cardInfo);
				}
				if (payType != null)
				{
					obj.put(JSON_PAY_TYPE, payType);
				}
				if (transDate != null)
				{
					obj.put(JSON_TRANS_DATE, transDate);
				}
				if (transId != null)
				{
					obj.put(JSON_TRANS_ID, transId);
				}
				if (tripId != null)
				{
					obj.put(JSON_TRIP_ID, tripId);
				}
			}
			catch (Exception ex)
			{}
			
			return obj;
		}
	}
	
	/**
	 * Payload for PAYMENT_DECLINED; an absent declineMsg parses as "" and is then always sent back
	 * out.
	 */
	public static class PaymentDeclinedObj implements PimDataObj
	{
		private static final String JSON_DECLINE_MSG		= "declineMsg";
		
		public String declineMsg = null;
		
		
		@Override
		public void fromJson(JSONObject json) 
		{
			declineMsg = json.optString(JSON_DECLINE_MSG); 
		}

		@Override
		public JSONObject toJson() 
		{
			JSONObject obj = new JSONObject();
			
			try
			{
				if (declineMsg != null)
				{
					obj.put(JSON_DECLINE_MSG, declineMsg);
				}
			}
			catch (Exception ex)
			{}
			
			return obj;
		}
	}

	/**
	 * Payload for PIM_STATUS. The two Square flags are primitives that default to true both here
	 * and when missing from JSON, so they are always sent.
	 */
	public static class PimStatusObj implements PimDataObj
	{
		private static final String JSON_PIM_STATUS				= "pimStatus";
		private static final String JSON_PIM_STATUS_TEXT		= "pimStatusText";
		private static final String JSON_PIM_STATUS_DESC		= "pimStatusDescription";
		private static final String JSON_TRIP_ID				= "tripId";
		private static final String JSON_PIM_OVERHEAT			= "pimOverheat";
		private static final String JSON_SQUARE_AUTHORIZED		= "squareAuthorized";
		private static final String JSON_SQUARE_READER_READY	= "squareReaderReady";
		
		public String pimStatus = null;
		public String pimStatusText = null;
		public String pimStatusDescription = null;
		public String tripId = null;
		public Boolean isOverheating = null;
		public boolean isSquareAuthorized = true;
		public boolean isSquareReaderReady = true;
		
		@Override
		public void fromJson(JSONObject json) 
		{
			pimStatus = json.optString(JSON_PIM_STATUS);
			pimStatusText = json.optString(JSON_PIM_STATUS_TEXT);
			pimStatusDescription = json.optString(JSON_PIM_STATUS_DESC);
			tripId = json.optString(JSON_TRIP_ID);
			// optBoolean with no default gives false when the key is absent, so isOverheating is
			// never null after parsing and toJson always writes it.
			isOverheating = json.optBoolean(JSON_PIM_OVERHEAT);
			isSquareAuthorized = json.optBoolean(JSON_SQUARE_AUTHORIZED, true);
			isSquareReaderReady = json.optBoolean(JSON_SQUARE_READER_READY, true);
		}

		@Override
		public JSONObject toJson() 
		{
			JSONObject obj = new JSONObject();
			
			try
			{
				if (pimStatus != null)
				{
					obj.put(JSON_PIM_STATUS, pimStatus);
				}
				if (pimStatusText != null)
				{
					obj.put(JSON_PIM_STATUS_TEXT, pimStatusText);
				}
				if (pimStatusDescription != null)
				{
					obj.put(JSON_PIM_STATUS_DESC, pimStatusDescription);
				}
				if (tripId != null)
				{
					obj.put(JSON_TRIP_ID, tripId);
				}
				if (isOverheating != null)
				{
					obj.put(JSON_PIM_OVERHEAT, isOverheating);
				}
				obj.put(JSON_SQUARE_AUTHORIZED, isSquareAuthorized);
				obj.put(JSON_SQUARE_READER_READY, isSquareReaderReady);
			}
			catch (Exception ex)
			{}

			return obj;
		}
	}
	
	/**
	 * Not a PimDataObj; used only inside the upfront-price payloads. Its strings start as "" and
	 * its coordinates as 0, so toJson always writes all seven keys.
	 */
	public static class AddressObj
	{
		private static final String JSON_NAME			= "name";
		private static final String JSON_STREET			= "street";
		private static final String JSON_CITY			= "city";
		private static final String JSON_STATE			= "state";
		private static final String JSON_ZIP			= "zip";
		private static final String JSON_LAT			= "latitude";
		private static final String JSON_LON			= "longitude";
		
		public String name = "";
		public String street = "";
		public String city = "";
		public String state = "";
		public String zip = "";
		public double latitude;
		public double longitude;
		
		/**
		 * Returns null for null input, so callers can pass optJSONObject's result directly; a
		 * missing key or a non-object value leaves the owning field null.
		 */
		static AddressObj fromJson(JSONObject json) 
		{
			if (json == null)
			{
				return null;
			}
			
			AddressObj obj = new AddressObj();
			obj.name = json.optString(JSON_NAME);
			obj.street = json.optString(JSON_STREET);
			obj.city = json.optString(JSON_CITY);
			obj.state = json.optString(JSON_STATE);
			obj.zip = json.optString(JSON_ZIP);
			obj.latitude = json.optDouble(JSON_LAT, 0.0);
			obj.longitude = json.optDouble(JSON_LON, 0.0);

			return obj;
		}

		JSONObject toJson() 
		{
			JSONObject obj = new JSONObject();
			
			try
			{
				obj.put(JSON_NAME, name);
				obj.put(JSON_STREET, street);
				obj.put(JSON_CITY, city);
				obj.put(JSON_STATE, state);
				obj.put(JSON_ZIP, zip);
				obj.put(JSON_LAT, latitude);
				obj.put(JSON_LON, longitude);
			}
			catch (JSONException e) 
			{}
			
			return obj;
		}
	}
	
	/**
	 * Fare estimate nested inside UpfrontPriceObj; every number defaults to 0.0 when absent, and
	 * the time estimate travels under the key "timeEst".
	 */
	public static class PriceObj
	{
		private static final String JSON_PRICE			= "price";
		private static final String JSON_MILES			= "miles";
		private static final String JSON_MINUTES		= "timeEst";
		private static final String JSON_AIRPORT_FEE	= "airportFee";
		private static final String JSON_PROC_FEE		= "processingFee";

		
		public double price;
		public double miles;
		public double timeEst;
		public double airportFee;
		public double procFee;
		
		static PriceObj fromJson(JSONObject json) 
		{
			if (json == null)
			{
				return null;
			}
			
			PriceObj obj = new PriceObj();
			obj.price = json.optDouble(JSON_PRICE, 0.0);
			obj.airportFee = json.optDouble(JSON_AIRPORT_FEE, 0.0);
			obj.procFee = json.optDouble(JSON_PROC_FEE, 0.0);
			obj.miles = json.optDouble(JSON_MILES, 0.0);
			obj.timeEst = json.optDouble(JSON_MINUTES, 0.0);
			
			return obj;
		}

		/**
		 * The puts are not null-checked because the fields are primitives, so all five keys are
		 * always present.
		 */
		JSONObject toJson() 
		{
			JSONObject obj = new JSONObject();
			
			try
			{
				obj.put(JSON_PRICE, price);
				obj.put(JSON_AIRPORT_FEE, airportFee);
				obj.put(JSON_PROC_FEE, procFee);
				obj.put(JSON_MILES, miles);
				obj.put(JSON_MINUTES, timeEst);
			}
			catch (JSONException e) 
			{}
			
			return obj;
		}
	}
	
	/**
	 * Payload for GET_UPFRONT_PRICE carrying only the destination; if "destAddr" is missing or not
	 * an object, destAddr stays null and toJson sends an empty object.
	 */
	public static class GetUpfrontPriceObj implements PimDataObj
	{
		private static final String JSON_DEST_ADDR	= "destAddr";
		
		public AddressObj destAddr = null;
		
		@Override
		public void fromJson(JSONObject json) 
		{
			destAddr = AddressObj.fromJson(json.optJSONObject(JSON_DEST_ADDR));
		}

		@Override
		public JSONObject toJson() 
		{
			JSONObject obj = new JSONObject();
			
			try
			{
				if (destAddr != null)
				{
					obj.put(JSON_DEST_ADDR, destAddr.toJson());
				}
			}
			catch (JSONException e) 
			{}
			
			return obj;
		}
	}
	
	/**
	 * Payload for UPFRONT_PRICE; the two addresses and the price are parsed through their static
	 * fromJson, so each one is null when its key is missing.
	 */
	public static class UpfrontPriceObj implements PimDataObj
	{
		private static final String JSON_PICKUP_ADDR	= "pickupAddr";
		private static final String JSON_DEST_ADDR		= "destAddr";
		private static final String JSON_PRICE			= "upfrontPrice";
		private static final String JSON_ERR_MSG		= "errorMsg";

		
		public AddressObj pickupAddr = null;
		public AddressObj destAddr = null;
		public PriceObj upfrontPrice = null;
		public String errorMsg = null;
		
		@Override
		public void fromJson(JSONObject json) 
		{
			pickupAddr = AddressObj.fromJson(json.optJSONObject(JSON_PICKUP_ADDR));
			destAddr = AddressObj.fromJson(json.optJSONObject(JSON_DEST_ADDR));
			upfrontPrice = PriceObj.fromJson(json.optJSONObject(JSON_PRICE)); 
			// An absent errorMsg becomes "", so a parsed object always writes "errorMsg" back out,
			// even with no error.
			errorMsg = json.optString(JSON_ERR_MSG);
		}

		@Override
		public JSONObject toJson() 
		{
			JSONObject obj = new JSONObject();
			
			try
			{
				if (pickupAddr != null)
				{
					obj.put(JSON_PICKUP_ADDR, pickupAddr.toJson());
				}
				if (destAddr != null)
				{
					obj.put(JSON_DEST_ADDR, destAddr.toJson());
				}
				if (upfrontPrice != null)
				{
					obj.put(JSON_PRICE, upfrontPrice.toJson());
				}
				if (errorMsg != null)
				{
					obj.put(JSON_ERR_MSG, errorMsg);
				}
			}
			catch (JSONException e) 
			{}
			
			return obj;
		}
	}
	
	/**
	 * Payload for UPDATE_TRIP; passengerName is carried under the plain key "name".
	 */
	public static class UpdateTripObj implements PimDataObj
	{
		private static final String JSON_NAME			= "name";
		
		public String passengerName = null;
		
		
		@Override
		public void fromJson(JSONObject json) 
		{
			passengerName = json.optString(JSON_NAME); 
		}

		@Override
		public JSONObject toJson() 
		{
			JSONObject obj = new JSONObject();
			
			try
			{
				if (passengerName != null)
				{
					obj.put(JSON_NAME, passengerName);
				}
			}
			catch (JSONException ex)
			{}
			
			return obj;
		}
	}
	
	/**
	 * Contract shared by every command payload: fromJson fills the receiver in place from the
	 * "Data" object, and toJson builds the object that toBytes puts under "Data".
	 */
	public static interface PimDataObj
	{
		void fromJson(JSONObject json);
		JSONObject toJson();
	}
	
	/**
	 * Top-level keys of every frame body; the names are case-sensitive, so "command" would not
	 * match in isValidPacket.
	 */
	private static final String JSON_COMMAND			= "Command";
	private static final String JSON_DATA				= "Data";
	
	/**
	 * STX means waiting for a start byte and ignoring everything else; DATA means collecting body
	 * bytes until ETX.
	 */
	private enum ReadState
	{
		STX,
		DATA
	}

	/**
	 * Static, so these values are shared by every packet instance rather than kept per frame;
	 * PIM_STATUS starts from parseStatus with two null arguments.
	 */
	public static NtsPIM_Status PIM_STATUS = NtsPIM_Status.parseStatus(null, null);
	public static boolean DRIVER_REJECTED_UPFRONT_PRICE = false;
	
	/**
	 * Set by the outgoing constructor or by isValidPacket; toBytes reads it without a null check.
	 */
	private Command _cmd;
	private PimDataObj _dataObj;
	private ReadState _readState;
	/**
	 * Growable receive buffer; _index counts the bytes stored in it so far, and _data receives the
	 * finished body.
	 */
	private byte[] _readBuffer;
	private int _index;
	private byte[] _data;
	
	
	// create empty packet for parsing
	public NtsPimPacket()
	{
		// Starts in STX state with no command, ready for parseData and then isValidPacket.
		init();
		
		_cmd = null;
		_dataObj = null;
	}
	
	// create packet for outgoing
	public NtsPimPacket(Command cmd, @Nullable PimDataObj data)
	{
		// data may be null for commands with no payload, in which case toBytes omits "Data".
		init();
		
		_cmd = cmd;
		_dataObj = data;
		
		if (cmd == Command.ACK)
		{
			SendCount = 1;
		}
	}
	
	/**
	 * Only checks for a 0x02 byte anywhere in buf; it does not check for a full frame, and it
	 * returns false for null or empty input.
	 */
	public static boolean containsPacketStart(byte[] buf)
	{
		if (buf == null || buf.length == 0)
		{
			return false;
		}
		
		for (byte b : buf)
		{
			if (b == STX)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public Command getCommand()
	{
		return _cmd;
	}
	
	public PimDataObj getPacketData()
	{
		return _dataObj;
	}
	
	public SerialPacket copy()
	{
		return null;
	}
	
	/**
	 * Must follow a true result from parseData, since it reads the _data that parseData filled.
	 * ACK, NACK, RESTART and STATUS_REQ need no "Data"; every other known command returns false
	 * when "Data" is missing or not an object.
	 */
	public boolean isValidPacket()
	{
		if (_data == null)
		{
			return false;
		}
		
		try
		{
			// Decodes with the platform default charset, the same one toBytes uses to encode.
			String jsonStr = new String(_data);
			
			JSONObject json = new JSONObject(jsonStr);
			// getString throws when "Command" is missing, and the catch below turns that into
			// false.
			String cmd = json.getString(JSON_COMMAND);
			JSONObject dataJson = json.optJSONObject(JSON_DATA);
			
			if (cmd.equals(Command.ACK.command))
			{
				_cmd = Command.ACK;
			}
			else if (cmd.equals(Command.NACK.command))
			{
				_cmd = Command.NACK;
			}
			else if (cmd.equals(Command.MDT_STATUS.command))
			{
				// _cmd is set before the Data check, so a false return can still leave getCommand
				// reporting this command.
				_cmd = Command.MDT_STATUS;
				
				if (dataJson == null)
				{
					return false;
				}
				
				_dataObj = new MdtStatusObj();
				_dataObj.fromJson(dataJson);
			}
			else if (cmd.equals(Command.PIM_PAYMENT.command))
			{
				_cmd = Command.PIM_PAYMENT;
				
				if (dataJson == null)
				{
					return false;
				}
				
				_dataObj = new PimPaymentObj();
				_dataObj.fromJson(dataJson);
			}
			else if (cmd.equals(Command.PAYMENT_DECLINED.command))
			{
				_cmd = Command.PAYMENT_DECLINED;
				
				if (dataJson == null)
				{
					return false;
				}
				
				_dataObj = new PaymentDeclinedObj();
				_dataObj.fromJson(dataJson);
			}
			else if (cmd.equals(Command.PIM_STATUS.command))
			{
				_cmd = Command.PIM_STATUS;
				
				if (dataJson == null)
				{
					return false;
				}
				
				_dataObj = new PimStatusObj();
				_dataObj.fromJson(dataJson);
			}
			else if (cmd.equals(Command.RESTART.command))
			{
				_cmd = Command.RESTART;
			}
			else if (cmd.equals(Command.STATUS_REQ.command))
			{
				_cmd = Command.STATUS_REQ;
			}
			else if (cmd.equals(Command.GET_UPFRONT_PRICE.command))
			{
				_cmd = Command.GET_UPFRONT_PRICE;
				
				if (dataJson == null)
				{
					return false;
				}
				
				_dataObj = new GetUpfrontPriceObj();
				_dataObj.fromJson(dataJson);
			}
			else if (cmd.equals(Command.UPFRONT_PRICE.command))
			{
				_cmd = Command.UPFRONT_PRICE;
				
				if (dataJson == null)
				{
					return false;
				}
				
				_dataObj = new UpfrontPriceObj();
				_dataObj.fromJson(dataJson);
			}
			else if (cmd.equals(Command.UPDATE_TRIP.command))
			{
				_cmd = Command.UPDATE_TRIP;
				
				if (dataJson == null)
				{
					return false;
				}
				
				_dataObj = new UpdateTripObj();
				_dataObj.fromJson(dataJson);
			}
			else
			{
				return false;
			}
			
			// Only reached for bodies that decoded fully, so only accepted frames are logged here.
			Common.logSerial(jsonStr);
		}
		catch (Exception ex)
		{
			Common.logError(ex, "NtsPimPacket.isValidPacket");
			return false;
		}
		
		return true;
	}
	
	/**
	 * True for STATUS_REQ and PIM_STATUS, whichever side sent them.
	 */
	public boolean isCheckConnectionPacket()
	{
		return (_cmd == Command.STATUS_REQ || _cmd == Command.PIM_STATUS);
	}
	
	public boolean isUnsupportedCommand()
	{
		// always supported
		return false;
	}
	
	public boolean isAckPacket()
	{
		return _cmd == Command.ACK;
	}
	
	/**
	 * Asks for an ACK for every command except NACK, including ACK itself and a packet whose
	 * command is still null.
	 */
	public boolean getSendACK()
	{
		return _cmd != Command.NACK;
	}
	
	public boolean getProcessACK()
	{
		return false;
	}
	
	public void processACK()
	{
	}
	
	/**
	 * The reply carries no data, so toBytes frames it as {"Command":"ACK"}, 17 bytes of JSON plus
	 * STX and ETX, 19 bytes in all.
	 */
	public SerialPacket createAckPacket()
	{
		return new NtsPimPacket(Command.ACK, null);
	}
	
	/**
	 * Keeps its state between calls, so a frame split across reads builds up until its ETX
	 * arrives; it returns false while the frame is incomplete.
	 */
	public boolean parseData(byte[] data)
	{
		int len = data.length;
		
		for (int i = 0; i < len; ++i)
		{
			byte bt = data[i];
			
			// An STX seen while not waiting for one resets the reader, and the switch below then
			// sees STX state and starts a new frame with this byte.
			if (bt == STX && _readState != ReadState.STX)
			{
				// re-sync
				init();
			}
			
			// Checked before the byte is stored, so at most 10001 body bytes are kept; after the
			// reset the current byte is dropped unless it is an STX.
			if (_readState == ReadState.DATA && _index > 10000)
			{
				// prevent runaway buffer
				init();
			}
			
			switch (_readState)
			{
				case STX:
				{
					if (bt == STX)
					{
						_readState = ReadState.DATA;
						allocateBuffer();
					}
					break;
				}
				
				case DATA:
				{
					if (bt == ETX)
					{
						// Records where unread bytes begin when the ETX is not the last byte; for
						// example, with 10 bytes and ETX at position 6, LeftOverIndex is 7.
						if (i < len - 1)
						{
							LeftOverIndex = i + 1;
						}
						
						// The body is copied out without the STX and ETX bytes; the read state
						// stays DATA after this return.
						_data = new byte[_index];
						System.arraycopy(_readBuffer, 0, _data, 0, _index);
						return true;
					}
					
					// Grows only when full: 1024, then 2048, 4096, 8192 and 16384, which is the
					// largest size the 10000-byte limit can reach.
					if (_index == _readBuffer.length)
					{
						allocateBuffer();
					}
					
					_readBuffer[_index] = bt;
					_index++;
					break;
				}
			} 
		}
		
		return false;
	}
	
	/**
	 * Returns STX, then the JSON bytes, then ETX, or null if building fails, for example when _cmd
	 * is null. It also sets _data to the body as a side effect.
	 */
	public byte[] toBytes()
	{
		byte[] buf = null;
		
		try
		{
			JSONObject json = new JSONObject();
			json.put(JSON_COMMAND, _cmd.command);
			
			if (_dataObj != null)
			{
				json.put(JSON_DATA, _dataObj.toJson());
			}
			
			String jsonStr = json.toString();
			Common.logSerial(jsonStr);
			
			_data = jsonStr.getBytes();
			
			// One extra byte at each end for the framing bytes around the body.
			buf = new byte[_data.length + 2]; // +2 for STX + ETX
			
			buf[0] = STX;
			System.arraycopy(_data, 0, buf, 1, _data.length);
			buf[_data.length + 1] = ETX;
		}
		catch (Exception ex)
		{
			Common.logError(ex, "NtsPimPacket.toBytes");
		}
		
		return buf;
	}
	
	public String toString()
	{
		return String.format("NTS PIM packet: %s", String.valueOf(_cmd)); 
	}
	
	/**
	 * Allocates 1024 bytes the first time, then doubles the size while keeping the bytes already
	 * stored.
	 */
	private void allocateBuffer()
	{
		if (_readBuffer == null)
		{
			_readBuffer = new byte[1024];
		}
		else
		{
			byte[] temp = new byte[_readBuffer.length * 2];
			System.arraycopy(_readBuffer, 0, temp, 0, _readBuffer.length);
			_readBuffer = temp;
		}
	}
	
	/**
	 * Clears only the reading state; _cmd and _dataObj are left as they were.
	 */
	private void init()
	{
		_readState = ReadState.STX;
		_index = 0;
		_data = null;
		_readBuffer = null;
	}
}
