/*
 * Frames and parses carriage-return-terminated text packets exchanged over a serial link, each
 * made of a '|' start mark, a short command code and optional tag-wrapped fields built and read
 * through Parser. parseData feeds incoming bytes through a read-state machine, resolves the code
 * with Command.lookUp and then calls parseXML to copy heartbeat, payment or status values into the
 * public fields. toBytes goes the other way and writes only the fields that belong to the command
 * that is set. init resets the parse state and the outgoing defaults, and runs on construction and
 * again at each '|' seen while parsing. StatusText is static, so every instance shares it.
 */
package com.norrador.taxidispatch.serial;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;

public class MarqueePacket extends SerialPacket
{
	/**
	 * Written by parseXML when a PIM_STATUS packet arrives; since it is static, the last status
	 * received by any packet object replaces the one before.
	 */
	public static String StatusText = "";

	/**
	 * Sent as-is inside the Amount tag for FLAT_RATE and FLAT_RATE_NO_METER; init sets it to an
	 * empty string.
	 */
	public String FlatRateAmount;

	//Incoming Info
	public double PM_Surcharge;
	/**
	 * The PM_ fields are filled only by parseXML for PAYMENT packets, and init does not clear
	 * them.
	 */
	public double PM_Total;
	public double PM_Tip;
	public double PM_Sale;
	public String PM_CardNbr;
	public String PM_Approval;

	//heartbeat values

	public Calendar HB_GpsDT;
	/**
	 * When null, toBytes leaves out the whole meter block from TS through Tax; parseXML sets it
	 * only when the TS tag has a non-empty value.
	 */
	public AppModel.MeterStatus HB_MeterStatus;
	public boolean HB_GpsFix;
	public String HB_VehId;
	public int HB_DriverId;
	public int HB_PaxNbr;
	public float HB_GpsDir;
	/**
	 * Held in metres per second; toBytes converts it to knots, so 10 m/s is sent as 19.44.
	 */
	public float HB_GpsSpeed;
	public double HB_Distance;
	public int HB_TripNbr;
	public int HB_TripRate;
	public double HB_Fare;
	public int HB_Panic;

	public double HB_Extra;
	public double HB_DriverExtra;
	public double HB_DriverToll;
	public double HB_DriverTax;
	public double HB_Tax;
	public double HB_Toll;
	public double HB_GpsLat;
	public double HB_GpsLon;

	/**
	 * Sent as the enum ordinal, so the order of DispatchStatus constants is the wire value; init
	 * sets AVAILABLE.
	 */
	public DispatchStatus HB_DispStatus;
	public int HB_LockMeter;

	public int HB_ResNbr;

	/**
	 * Null when the received PayType code has no PaymentType entry.
	 */
	public PaymentType PM_PayType;
	public int PM_TripNbr;

	/**
	 * Filled by setQuestions and sent as Q1 to Q5 for ACCT_QUESTIONS_REQ; init sets each to an
	 * empty string.
	 */
	public String AccountQuestion1;
	public String AccountQuestion2;
	public String AccountQuestion3;
	public String AccountQuestion4;
	public String AccountQuestion5;
	/**
	 * Sent as "Y" or "N" inside the Sign tag.
	 */
	public boolean AccountSign;
	public String AC_AccNbr;
	public String AC_AppCode;

	/**
	 * Characters per line for printing
	 */
	public int PR_CharsPerLine;
	/**
	 * When non-null, a PRINTING packet sends this text with the line width and ignores the reprint
	 * and totals fields.
	 */
	public String PR_Text;
	public boolean PR_PrintTotals;
	/**
	 * Sent only when it is 1, 2 or 3 and PR_Text is null; init does not reset it.
	 */
	public int PR_ReprintReceipt;//last receipt

	private static final String TAG_AMOUNT = "Amount";
	private static final String TAG_TRIP_NBR = "TripNum";
	private static final String TAG_TEXT = "Text";

	/**
	 * Some heartbeat tags are only read by parseXML (VI, Panic) and others only written by toBytes
	 * (DriverId, the GPS and driver tags, MtrLck, MtrSbs).
	 */
	private static final String HB_DISTANCE = "Ds";
	private static final String HB_FARE = "Fare";
	private static final String HB_EXTRA = "Extra";
	private static final String HB_TOLL = "Toll";
	private static final String HB_TAX = "Tax";
	private static final String HB_METER_STATUS = "TS";
	private static final String HB_PAX_NBR = "Psg";
	private static final String HB_TRIP_RATE = "Rate";
	private static final String HB_GPS_SPEED = "GpsSpeed";
	private static final String HB_GPS_DIR = "GpsDir";
	private static final String HB_GPS_LAT = "GpsLa";
	private static final String HB_GPS_LON = "GpsLo";
	private static final String HB_PANIC = "Panic";
	private static final String HB_DRIVER_ID = "DriverId";
	private static final String HB_GPS_FIX = "GpsFix";
	private static final String HB_GPS_DT = "GpsDT";
	private static final String HB_VEH_ID = "VI";
	private static final String HB_METER_LOCK = "MtrLck";
	private static final String HB_DISP = "Disp";
	private static final String HB_METER_SUBSCRIPTION = "MtrSbs";
	private static final String HB_DRIVER_EXTRA = "DExtra";
	private static final String HB_DRIVER_TOLL = "DToll";
	private static final String HB_DRIVER_TAX = "DTax";
	private static final String HB_RES_NUM = "ResNum";

	private static final String PM_SALE = "Sale";
	private static final String PM_TOTAL = "Total";
	private static final String PM_TIP = "Tip";
	private static final String PM_SURCHARGE = "Surch";
	private static final String PM_PAY_TYPE = "PayType";
	private static final String PM_APPROVAL = "AppCode";
	private static final String PM_CARD_NBR = "CardNum";

	private static final String AC_ACC_NUM = "ACC_NUM";
	private static final String AC_APP_CODE = "APP_CODE";

	private static final String PR_CHARS_PER_LINE = "CEL";
	private static final String PR_LAST_RECEIPT = "LastR";
	private static final String PR_PRINT_TOTALS = "Totals";


	/**
	 * Stays null until a packet ends with a known code; isValidPacket reports exactly this.
	 */
	private Command _command;
	/**
	 * Collects the characters after '|' up to the first '<' or the terminator; for example
	 * "|F1<...>" gives "F1".
	 */
	private String _strCmd;
	/**
	 * Raw field text, starting with the '<' that ended the command code.
	 */
	private String _data;
	private ReadState _readState;

	/**
	 * Carriage return that ends every packet, both when read and when built.
	 */
	private static final char END_SENTINEL = (char)0x0D;

	public MarqueePacket()
	{
		init();
	}

	/**
	 * Heartbeat and acknowledgment packets set the inherited SendCount to 1; other commands keep
	 * the value SerialPacket gives it.
	 */
	public MarqueePacket(Command command)
	{
		init();

		_command = command;
		if (_command == Command.HEARTBEAT || _command == Command.ACK)
		{
			SendCount = 1;
		}
	}

    @SuppressWarnings("unused")
	public static boolean containsPacketStart(byte[] packet)
	{
		try
		{
			for (int i=0; i<packet.length; i++)
			{
				if (packet[i] == '|')
				{
					return true;
				}
			}
		}
		catch (Exception ex) { Common.logError(ex, "MarqueePacket.containsPacketStart"); }

		return false;
	}


	public Command getCommand()
	{
		return _command;
	}


	/**
	 * Equality depends only on the command, so two packets with different field values but the
	 * same command are equal, and two packets with null commands are equal too.
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (this == obj) return true;

		if (obj == null || !(obj instanceof MarqueePacket)) return false;

		MarqueePacket packet = (MarqueePacket)obj;
		if (_command != packet._command) return false;

		return true;
	}

	@Override
	public SerialPacket copy()
	{
		return null;//not needed
	}

	@Override
	public SerialPacket createAckPacket()
	{
		return new MarqueePacket(Command.ACK);
	}

	/**
	 * True for every command except HEARTBEAT, a null command included.
	 */
	@Override
	public boolean getSendACK()
	{
		return _command != Command.HEARTBEAT;
	}

	@Override
	public boolean getProcessACK()
	{
		return false;
	}

	@Override
	public boolean isAckPacket()
	{
		return (_command == Command.ACK);
	}

	@Override
	public boolean isCheckConnectionPacket()
	{
		return (_command == Command.HEARTBEAT);
	}

	@Override
	public boolean isUnsupportedCommand()
	{
		return false;
	}

	@Override
	public boolean isValidPacket()
	{
		return (_command != null);
	}

	@Override
	public void processACK() { /* nothing needed */}

	public String getData()
	{
		return _data;
	}

	@Override
	public boolean parseData(byte[] data)
	{
		try
		{
			// Cleared on each call and set only when bytes remain after a terminator.
			LeftOverIndex = 0;

			char ch;
			int bytesLength = data.length;
			for (int i=0; i<bytesLength; i++)
			{
				// The mask maps each byte to one char from 0 to 255, so the byte's sign never
				// shows up in the char.
				ch = (char)(data[i] & 0xFF);

				switch (_readState)
				{
					case COMMAND:
						if (ch == '<')
						{
							_readState = ReadState.DATA;
							_data = _data + ch;
						}
						else
						{
							if (ch != END_SENTINEL)
							{
								_strCmd += ch;
							}
						}
						break;
					case DATA:
						if (ch != END_SENTINEL)
						{
							_data += ch;
						}
						break;
				}

				if (ch == END_SENTINEL)
				{
					if (i < bytesLength-1)
					{
						// For "|O\r|H<a>1</a>\r" the first terminator sits at index 2, so
						// LeftOverIndex becomes 3 and the caller can parse the heartbeat from
						// there.
						LeftOverIndex = i+1;//remaining bytes may hold the next packet
					}

					if (_strCmd.length() > 0)
					{
						// An unknown code leaves _command null, and parseXML then does nothing.
						_command = Command.lookUp(_strCmd);
					}

					parseXML();
					return true;
				}
				else if (ch == '|')//start of packet
				{
					// The switch above has already appended this '|' to the command or data text,
					// so the reset discards it along with anything partial.
					init();
					_readState = ReadState.COMMAND;
				}
			}
		}
		catch (Exception ex) { Common.logError(ex, "MarqueeParcket.parseData"); }

		return false;
	}

	@Override
	public byte[] toBytes()
	{
		StringBuilder sb = new StringBuilder();

		sb.append('|');
		if (_command != null)
		{
			sb.append(_command._cmd);
		}

		if (_command == Command.HEARTBEAT)
		{
			sb.append(Parser.getXMLStartTag(HB_DRIVER_ID));
			sb.append(HB_DriverId);
			sb.append(Parser.getXMLStopTag(HB_DRIVER_ID));

			sb.append(Parser.getXMLStartTag(HB_GPS_FIX));
			if (HB_GpsFix)
			{
				sb.append(1);
			}
			else
			{
				sb.append(0);
			}
			sb.append(Parser.getXMLStopTag(HB_GPS_FIX));

			sb.append(Parser.getXMLStartTag(HB_GPS_DT));
			if (HB_GpsDT != null)
			{
				// Fourteen zero-padded digits: year, month, day, hour, minute and second; the tag
				// stays empty when no time is set.
				sb.append(String.format(Locale.US, "%tY%tm%td%tH%tM%tS", HB_GpsDT, HB_GpsDT, HB_GpsDT, HB_GpsDT, HB_GpsDT, HB_GpsDT));
			}
			sb.append(Parser.getXMLStopTag(HB_GPS_DT));

			sb.append(Parser.getXMLStartTag(HB_GPS_LAT));
			// Latitude and longitude use six decimals, with Locale.US so the decimal mark is a
			// point.
			sb.append(String.format(Locale.US, "%.6f", HB_GpsLat));
			sb.append(Parser.getXMLStopTag(HB_GPS_LAT));

			sb.append(Parser.getXMLStartTag(HB_GPS_LON));
			sb.append(String.format(Locale.US, "%.6f", HB_GpsLon));
			sb.append(Parser.getXMLStopTag(HB_GPS_LON));

			sb.append(Parser.getXMLStartTag(HB_GPS_DIR));
			sb.append(String.format(Locale.US, "%.1f", HB_GpsDir));
			sb.append(Parser.getXMLStopTag(HB_GPS_DIR));

			sb.append(Parser.getXMLStartTag(HB_GPS_SPEED));
			sb.append(String.format(Locale.US, "%.2f", HB_GpsSpeed * 1.94384f));//convert m/s to knots
			sb.append(Parser.getXMLStopTag(HB_GPS_SPEED));

			if (HB_MeterStatus != null)
			{
				sb.append(Parser.getXMLStartTag(HB_METER_STATUS));
				sb.append(HB_MeterStatus.getStatus());
				sb.append(Parser.getXMLStopTag(HB_METER_STATUS));

				sb.append(Parser.getXMLStartTag(HB_PAX_NBR));
				sb.append(HB_PaxNbr);
				sb.append(Parser.getXMLStopTag(HB_PAX_NBR));

				sb.append(Parser.getXMLStartTag(HB_DISTANCE));
				sb.append(String.format(Locale.US, "%.2f", HB_Distance));
				sb.append(Parser.getXMLStopTag(HB_DISTANCE));

				sb.append(Parser.getXMLStartTag(TAG_TRIP_NBR));
				sb.append(HB_TripNbr);
				sb.append(Parser.getXMLStopTag(TAG_TRIP_NBR));

				sb.append(Parser.getXMLStartTag(HB_TRIP_RATE));
				sb.append(HB_TripRate);
				sb.append(Parser.getXMLStopTag(HB_TRIP_RATE));

				sb.append(Parser.getXMLStartTag(HB_FARE));
				sb.append(String.format(Locale.US, "%.2f", HB_Fare));
				sb.append(Parser.getXMLStopTag(HB_FARE));

				sb.append(Parser.getXMLStartTag(HB_EXTRA));
				sb.append(String.format(Locale.US, "%.2f", HB_Extra));
				sb.append(Parser.getXMLStopTag(HB_EXTRA));

				sb.append(Parser.getXMLStartTag(HB_TOLL));
				sb.append(String.format(Locale.US, "%.2f", HB_Toll));
				sb.append(Parser.getXMLStopTag(HB_TOLL));

				sb.append(Parser.getXMLStartTag(HB_TAX));
				sb.append(String.format(Locale.US, "%.2f", HB_Tax));
				sb.append(Parser.getXMLStopTag(HB_TAX));
			}

			sb.append(Parser.getXMLStartTag(HB_DRIVER_EXTRA));
			// These three driver amounts use the default double text, so 1.5 is sent as "1.5",
			// unlike the two-decimal meter amounts above.
			sb.append(HB_DriverExtra);
			sb.append(Parser.getXMLStopTag(HB_DRIVER_EXTRA));

			sb.append(Parser.getXMLStartTag(HB_DRIVER_TOLL));
			sb.append(HB_DriverToll);
			sb.append(Parser.getXMLStopTag(HB_DRIVER_TOLL));

			sb.append(Parser.getXMLStartTag(HB_DRIVER_TAX));
			sb.append(HB_DriverTax);
			sb.append(Parser.getXMLStopTag(HB_DRIVER_TAX));

			sb.append(Parser.getXMLStartTag(HB_RES_NUM));
			sb.append(HB_ResNbr);
			sb.append(Parser.getXMLStopTag(HB_RES_NUM));

			sb.append(Parser.getXMLStartTag(HB_DISP));//DispStatus
			sb.append(HB_DispStatus.ordinal());
			sb.append(Parser.getXMLStopTag(HB_DISP));

			sb.append(Parser.getXMLStartTag(HB_METER_SUBSCRIPTION));
			// The subscription flag is sent as the constant 1 in every heartbeat.
			sb.append(1);
			sb.append(Parser.getXMLStopTag(HB_METER_SUBSCRIPTION));

			sb.append(Parser.getXMLStartTag(HB_METER_LOCK));
			sb.append(HB_LockMeter);
			sb.append(Parser.getXMLStopTag(HB_METER_LOCK));
		}
		else if (_command == Command.PRINTING)
		{
			if (PR_Text != null)
			{
				sb.append(Parser.getXMLStartTag(PR_CHARS_PER_LINE));
				sb.append(PR_CharsPerLine);
				sb.append(Parser.getXMLStopTag(PR_CHARS_PER_LINE));

				sb.append(Parser.getXMLStartTag(TAG_TEXT));
				sb.append(PR_Text);
				sb.append(Parser.getXMLStopTag(TAG_TEXT));
			}
			else if (PR_ReprintReceipt > 0 && PR_ReprintReceipt < 4)
			{
				sb.append(Parser.getXMLStartTag(PR_LAST_RECEIPT));
				sb.append(PR_ReprintReceipt);
				sb.append(Parser.getXMLStopTag(PR_LAST_RECEIPT));
			}
			else if (PR_PrintTotals)
			{
				sb.append(Parser.getXMLStartTag(PR_PRINT_TOTALS));
				//keep the open/close tag even with no data
				sb.append(Parser.getXMLStopTag(PR_PRINT_TOTALS));
			}
		}
		else if (_command == Command.FLAT_RATE)
		{
			sb.append(Parser.getXMLStartTag(TAG_AMOUNT));
			sb.append(FlatRateAmount);
			sb.append(Parser.getXMLStopTag(TAG_AMOUNT));
		}
		else if (_command == Command.FLAT_RATE_NO_METER)
		{
			sb.append(Parser.getXMLStartTag(TAG_AMOUNT));
			sb.append(FlatRateAmount);
			sb.append(Parser.getXMLStopTag(TAG_AMOUNT));

			sb.append(Parser.getXMLStartTag(TAG_TRIP_NBR));
			sb.append(HB_TripNbr);
			sb.append(Parser.getXMLStopTag(TAG_TRIP_NBR));
		}
		else if (_command == Command.ACCT_QUESTIONS_REQ)
		{
			sb.append(Parser.getXMLStartTag("Q1"));
			sb.append(AccountQuestion1);
			sb.append(Parser.getXMLStopTag("Q1"));

			sb.append(Parser.getXMLStartTag("Q2"));
			sb.append(AccountQuestion2);
			sb.append(Parser.getXMLStopTag("Q2"));

			sb.append(Parser.getXMLStartTag("Q3"));
			sb.append(AccountQuestion3);
			sb.append(Parser.getXMLStopTag("Q3"));

			sb.append(Parser.getXMLStartTag("Q4"));
			sb.append(AccountQuestion4);
			sb.append(Parser.getXMLStopTag("Q4"));

			sb.append(Parser.getXMLStartTag("Q5"));
			sb.append(AccountQuestion5);
			sb.append(Parser.getXMLStopTag("Q5"));

			sb.append(Parser.getXMLStartTag("Sign"));
			if (AccountSign)
			{
				sb.append("Y");
			}
			else
			{
				sb.append("N");
			}
			sb.append(Parser.getXMLStopTag("Sign"));
		}
		else if (_command == Command.ACCT_CONFIRM)
		{
			sb.append(Parser.getXMLStartTag(AC_ACC_NUM));
			sb.append(AC_AccNbr);
			sb.append(Parser.getXMLStopTag(AC_ACC_NUM));

			sb.append(Parser.getXMLStartTag(AC_APP_CODE));
			sb.append(AC_AppCode);
			sb.append(Parser.getXMLStopTag(AC_APP_CODE));

		}

		sb.append(END_SENTINEL);

		String temp = sb.toString();
		Common.logSerial(temp);
		return temp.getBytes();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("Marquee packet: ");
		// A null command prints as "null"; heartbeats omit the raw data text.
		sb.append(_command);//Note: can be null
		if (_command != Command.HEARTBEAT)
		{
			sb.append("\r\n");
			sb.append(_data);
		}

		return sb.toString();
	}

	private void init()
	{
		HB_MeterStatus = null;
		HB_GpsFix = false;
		HB_GpsDT = null;
		HB_VehId = "";
		HB_DispStatus = DispatchStatus.AVAILABLE;

		// Default print width of 24 characters per line.
		PR_CharsPerLine = 24;
		PR_Text = null;
		PR_PrintTotals = false;

		AccountQuestion1 = "";
		AccountQuestion2 = "";
		AccountQuestion3 = "";
		AccountQuestion4 = "";
		AccountQuestion5 = "";
		AccountSign = false;

		AC_AccNbr = "";
		AC_AppCode = "";

		FlatRateAmount = "";

		_command = null;
		_strCmd = "";
		_data = "";
		_readState = ReadState.START;
	}

	public void setQuestions(String[] values)
	{
		if (values != null)
		{
			if (values.length > 0)
			{
				AccountQuestion1 = values[0];
			}
			if (values.length > 1)
			{
				AccountQuestion2 = values[1];
			}
			if (values.length > 2)
			{
				AccountQuestion3 = values[2];
			}
			if (values.length > 3)
			{
				AccountQuestion4 = values[3];
			}
			if (values.length > 4)
			{
				AccountQuestion5 = values[4];
			}
		}
	}

	private void parseXML()
	{
		if (_data.length() > 0 && _command != null)
		{
			switch (_command)
			{
				case HEARTBEAT:
					String temp = Parser.getXMLValue(_data, HB_METER_STATUS);
					// An empty or absent TS tag leaves HB_MeterStatus as it was, null after init,
					// which in turn drops the meter block from toBytes.
					if (temp.length() > 0)
					{
						HB_MeterStatus = AppModel.MeterStatus.lookUp(temp);
					}

					HB_VehId = Parser.getXMLValue(_data, HB_VEH_ID);
					HB_PaxNbr = Parser.stringToInt(Parser.getXMLValue(_data, HB_PAX_NBR));
					HB_Distance = Parser.stringToDouble(Parser.getXMLValue(_data, HB_DISTANCE), -1);
					HB_TripNbr = Parser.stringToInt(Parser.getXMLValue(_data, TAG_TRIP_NBR));
					HB_TripRate = Parser.stringToInt(Parser.getXMLValue(_data, HB_TRIP_RATE));
					HB_Fare = Parser.stringToDouble(Parser.getXMLValue(_data, HB_FARE));
					HB_Extra = Parser.stringToDouble(Parser.getXMLValue(_data, HB_EXTRA));
					HB_Toll = Parser.stringToDouble(Parser.getXMLValue(_data, HB_TOLL));
					HB_Tax = Parser.stringToDouble(Parser.getXMLValue(_data, HB_TAX));
					HB_Panic = Parser.stringToInt(Parser.getXMLValue(_data, HB_PANIC));
					break;
				case PAYMENT:
					PM_TripNbr = Parser.stringToInt(Parser.getXMLValue(_data, TAG_TRIP_NBR));
					// The PayType text goes through Parser.getInt with 0 as its second argument,
					// and then through PaymentType.lookUp, which gives null for codes outside 0 to
					// 4.
					PM_PayType = PaymentType.lookUp(Parser.getInt(Parser.getXMLValue(_data, PM_PAY_TYPE), 0));
					PM_Surcharge = Parser.stringToDouble(Parser.getXMLValue(_data, PM_SURCHARGE));
					PM_Tip = Parser.stringToDouble(Parser.getXMLValue(_data, PM_TIP));
					PM_Total = Parser.stringToDouble(Parser.getXMLValue(_data, PM_TOTAL));
					PM_Sale = Parser.stringToDouble(Parser.getXMLValue(_data, PM_SALE));
					PM_Approval = Parser.getXMLValue(_data, PM_APPROVAL);
					PM_CardNbr = Parser.getXMLValue(_data, PM_CARD_NBR);
					break;
				case PIM_STATUS:
					StatusText = Parser.getXMLValue(_data, TAG_TEXT);
					break;
			}
		}
	}

	public enum Command
	{
		ACK("O"),
		HEARTBEAT("H"),
		PAYMENT("P"),
		PRINTING("PR"),
		FLAT_RATE("F"),
		FLAT_RATE_NO_METER("F1"),

		VOID_LAST_TRANS("V"),
		ACCT_QUESTIONS_REQ("Q"),
		ACCT_QUESTIONS_RESP("A"),
		RECALL_LAST_FARE("R"),
		PIM_STATUS("S"),
		RESET_PAYMENT_MODE("RP"),
		ACCT_CONFIRM("AC");

		private final String _cmd;
		private static TreeMap<String, Command> _map = new TreeMap<>();
		static
		{
			for (Command command : Command.values())
			{
				_map.put(command._cmd, command);
			}
		}

		private Command(String cmd)
		{
			_cmd = cmd;
		}

		public static Command lookUp(String cmd)
		{
			// Exact match on the whole code; an unknown or empty code returns null.
			return _map.get(cmd);
		}

		@Override
		public String toString()
		{
			return name();
		}
	}

	public enum DispatchStatus
	{
		AVAILABLE, ASSIGNED, ON_SITE, PICKED_UP
	}

	public enum PaymentType
	{
		NONE(0),
		CASH(1),
		CREDIT_CARD(2),
		PRIVATE_CARD(3),
		PREPAID(4);

		private final int _value;
		private static TreeMap<Integer, PaymentType> _map = new TreeMap<>();
		static
		{
			for (PaymentType type : PaymentType.values())
			{
				_map.put(type._value, type);
			}
		}

		private PaymentType(int value) { _value = value; }

		public static PaymentType lookUp(int code) { return _map.get(code); }

		public int getValue() { return _value; }

		@Override
		public String toString()
		{
			return name().replace('_', ' ');
		}
	}

	private enum ReadState
	{
		START, COMMAND, DATA, END
	}
}
