/*
 * Builds and parses the ASCII packets exchanged with a card payment terminal over a serial link,
 * and tracks the terminal's state in static fields shared by every packet. Outgoing packets are
 * made with a Command, optionally given data by setData or setFareData, and serialized by toBytes
 * as the three-character start, then the data, then a carriage return. Incoming bytes are fed to
 * parseData on a packet made by the package-private constructor, which steps through ReadState
 * until the closing carriage return. The caller then reads getCommand, setCCInfo or
 * getPrinterResponse. setState and processACK update the shared _state and _fareAmt as terminal
 * reports and acknowledgements arrive.
 */
package com.norrador.taxidispatch.serial;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.util.ByteSwap;

import java.util.TreeMap;

//*************************************************************************
//VeriFonePacket class
//*************************************************************************
//ASCII format
//Start of packet: 3 character command
//Data for packet (signature data is preceded by a 3 digit hex length)
//End of packet: carriage return
//*************************************************************************
public class VeriFonePacket extends SerialPacket
{
	/**
	 * Each constant pairs with its three-character packet start; TO_VF_ constants are sent to the
	 * terminal and VF_ constants are received. Declaration order matters: isPingResp selects the
	 * VF_STATE_ run by ordinal, so inserting a constant inside that run changes what counts as a
	 * state report.
	 */
	public enum Command
	{
		TO_VF_ACK       ("YOK"),
		TO_VF_METER_ON  ("Z98"),
		TO_VF_METER_OFF ("Z99"),
		TO_VF_METER_FARE("Y11"),
		TO_VF_CC_APPROVE("Y16"),
		TO_VF_CC_DECLINE("Y18"),
		TO_VF_REQ_SIG   ("Y14"),
		TO_VF_ACK_SIG   ("Y17"),
		TO_VF_PING      ("Y99"),
		TO_VF_PRINT     ("PRN"),

		VF_ACK            ("XOK"),
		VF_CREDIT_PAY     ("X00"),
		VF_CASH_PAY1      ("X02"),
		VF_CASH_PAY2      ("X14"),
		VF_TIP_ENTERED    ("X30"),
		VF_SWIPING_CC     ("X31"),
		VF_CC_INFO        ("X11"),
		VF_RFID_INFO      ("X21"),
		VF_SIGNATURE      ("X17"),
		VF_STATE_METER_HIRED("P00"),
		VF_STATE_TIME_OFF   ("P01"),
		VF_STATE_METER_VACANT("P02"),
		VF_STATE_TIP        ("P03"),
		VF_STATE_TOTAL      ("P04"),
		VF_STATE_SWIPING_CC ("P05"),
		VF_STATE_SIG        ("P06"),
		VF_STATE_CC_AUTH    ("P07"),
		VF_STATE_OTHER      ("P99"),
		VF_PRN_OK           ("P0K"),
		VF_PRN_ERR          ("PER"),
		VF_PRN_PRN			("PRN");

		private final String _start;

		/**
		 * Filled in declaration order, so when two constants share a start the later one wins:
		 * "PRN" maps to VF_PRN_PRN, never to TO_VF_PRINT.
		 */
		private static TreeMap<String,Command> _map = new TreeMap<String,Command>();
		static
		{
			for (Command cmd : values())
				_map.put(cmd._start, cmd);
		}

		Command(String start)
		{
			_start = start;
		}

		/**
		 * Returns null for any string that is not exactly one of the starts, including strings
		 * shorter than three characters.
		 */
		public static Command lookUp(String start)
		{
			return _map.get(start);
		}

		/**
		 * Gives the name with underscores as spaces, e.g. "VF CC INFO", for log output.
		 */
		public String toString()
		{
			return name().replace('_', ' ');
		}
	}

	public enum VeriFoneState { OFF, START, OTHER, RUNNING, TIME_OFF, TIP, TOTAL, SWIPING, SWIPED, SIGNATURE, WAITING, APPROVED }
	
	/**
	 * Two fixed characters, then three ints as eight-digit uppercase hex; a negative value prints
	 * as its two's-complement bits, e.g. -1 gives FFFFFFFF.
	 */
	private static final String FORMAT_METER_FARE = "0C%08X%08X%08X";		//beginning of meter fare tx

	/**
	 * Static, so one terminal state is shared by every packet instance; written by setState and
	 * processACK.
	 */
	public static VeriFoneState _state = VeriFoneState.OFF;
	public static String _feedback = "";
	public static double _fareAmt = 0.0;
	public static boolean _bIsPreauth = false;
	
	private Command _cmd;
	private String _data;

	/**
	 * Read progress of parseData; _temp buffers the partial command start and then the three hex
	 * digits of a signature length.
	 */
	private ReadState _readState;
	private int _sigLen;
	private String _temp;

	private enum ReadState { START, SIG_LEN, SIG, END }


	/**
	 * Used for incoming packets: starts with no command in ReadState.START so parseData can fill
	 * it.
	 */
	VeriFonePacket()
	{
		init();
	}

	public VeriFonePacket(Command cmd)
	{
		init();
		_cmd = cmd;
		// Only acknowledgements set the inherited SendCount to 1; other commands keep the value
		// the base class gives.
		if (cmd == Command.TO_VF_ACK)
			SendCount = 1;
	}

	/**
	 * Maps a received terminal report onto _state; commands without a case, such as VF_ACK or the
	 * printer replies, leave it unchanged. Cash payment and meter vacant also clear _fareAmt.
	 */
	public static void setState(Command cmd)
	{
		switch (cmd)
		{
			case VF_CREDIT_PAY:
				_state = VeriFoneState.TIP;
				break;
			case VF_CASH_PAY1:
			case VF_CASH_PAY2:
				_state = VeriFoneState.START;
				_fareAmt = 0.0;
				_feedback = "Cash payment selected...";
				break;
			case VF_CC_INFO:
			case VF_RFID_INFO:
				_state = VeriFoneState.SWIPED;
				break;
			case VF_SWIPING_CC:
				_state = VeriFoneState.SWIPING;
				break;
			case VF_TIP_ENTERED:
				_state = VeriFoneState.TOTAL;
				break;
			case VF_STATE_CC_AUTH:
				// An authorization report does not move an approved state back to waiting.
				if (_state != VeriFoneState.APPROVED)
					_state = VeriFoneState.WAITING;
				break;
			case VF_STATE_METER_HIRED:
				_state = VeriFoneState.RUNNING;
				break;
			case VF_STATE_METER_VACANT:
				_state = VeriFoneState.START;
				_fareAmt = 0.0;
				break;
			case VF_STATE_OTHER:
				_state = VeriFoneState.OTHER;
				break;
			case VF_STATE_SIG:
				_state = VeriFoneState.SIGNATURE;
				break;
			case VF_STATE_SWIPING_CC:
				_state = VeriFoneState.SWIPING;
				break;
			case VF_STATE_TIME_OFF:
				_state = VeriFoneState.TIME_OFF;
				break;
			case VF_STATE_TIP:
				_state = VeriFoneState.TIP;
				break;
			case VF_STATE_TOTAL:
				_state = VeriFoneState.TOTAL;
				break;
		}
	}

	/**
	 * Scans every three-byte window for a known start, so noise followed by "XOK" anywhere in the
	 * buffer returns true; a buffer under three bytes returns false.
	 */
	public static boolean containsPacketStart(byte[] data)
	{
		try
		{
			for (int i = 0; i < data.length; i++)
			{
				if (data.length - i >= 3)
				{
					Command cmd = Command.lookUp(new String(data, i, 3));
					if (cmd != null)
						return true;
				}
			}
		}
		catch (Exception e) { Common.logError(e, "VeriFonePacket.containsPacketStart"); }

		return false;
	}

	public Command getCommand() { return _cmd; }

	/**
	 * Two packets are equal when their commands match; data is not compared.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (o == null || !(o instanceof VeriFonePacket))
			return false;

		VeriFonePacket obj = (VeriFonePacket)o;
		return _cmd != obj._cmd ? false : true;
	}

	/**
	 * Copies command, data and signature length; the copy starts in ReadState.START with an empty
	 * buffer rather than carrying over the parse progress.
	 */
	public SerialPacket copy()
	{
		VeriFonePacket packet = new VeriFonePacket();
		try
		{
			packet._cmd = _cmd;
			packet._data = _data;
			packet._sigLen = _sigLen;
		}
		catch (Exception e) { Common.logError(e, "VeriFonePacket.copy"); }

		return packet;
	}

	public SerialPacket createAckPacket() { return new VeriFonePacket(Command.TO_VF_ACK); }

	/**
	 * Returns the first data character as a byte, or 0 when the data is empty.
	 */
	public byte getPrinterResponse()
	{
		byte result = 0;

		try
		{
			if (_data.length() > 0)
				result = (byte)_data.charAt(0);
		}
		catch (Exception e) { Common.logError(e, "VeriFonePacket.getPrinterReponse"); }

		return result;
	}

	/**
	 * True only for terminal state reports, as decided by isPingResp.
	 */
	public boolean getProcessACK() { return isPingResp(); }

	public boolean getSendACK() { return true; }

	public boolean isAckPacket()
	{
		// State reports count as acknowledgements too, so a state reply to a ping is treated like
		// XOK.
		return _cmd == Command.VF_ACK || _cmd == Command.VF_PRN_OK || isPingResp();
	}

	public boolean isPingResp()
	{
		return _cmd.ordinal() >= Command.VF_STATE_METER_HIRED.ordinal() && _cmd.ordinal() <= Command.VF_STATE_OTHER.ordinal();
	}

	public boolean isCheckConnectionPacket() { return _cmd == Command.TO_VF_PING; }

	public boolean isUnsupportedCommand() { return false; }

	public boolean isValidPacket() { return _cmd != null; }

	/**
	 * Consumes bytes from the start of data and returns true once a carriage return closes the
	 * packet, setting LeftOverIndex to the next byte when more follow. Without one it returns
	 * false and keeps its read state, so the next call continues. Example: "XOK\rP00\r" matches
	 * XOK after three bytes, hits the first CR at index 3 and sets LeftOverIndex to 4.
	 */
	public boolean parseData(byte[] data)
	{
		try
		{
			LeftOverIndex = 0;
			int len = data.length;
			for (int i = 0; i < len; i++)
			{
				switch (_readState)
				{
					case START:
						{
							// The bytes seen are kept in _temp, so a command start split across
							// reads is matched once its third byte arrives.
							_temp += (char)data[i];
							// Only the last three bytes are compared, so noise before a start is
							// dropped, not copied into _data.
							Command cmd = Command.lookUp(_temp.substring(Math.max(0, _temp.length() - 3)));
							if ((_cmd = cmd) != null)		// assignment
							{
								_temp = "";
								if (cmd == Command.VF_SIGNATURE)
								{
									_readState = ReadState.SIG_LEN;
								}
								else
								{
									_readState = ReadState.END;
								}
							}
						}
						break;
					// Three hex digits give the signature length, e.g. "X17" followed by "00A"
					// means ten signature characters follow.
					case SIG_LEN:
						if ((_temp += (char)data[i]).length() == 3)
						{
							_sigLen = ByteSwap.convertHexStrToInt(_temp);
							_readState = ReadState.SIG;
						}
						break;
					case SIG:
						// Signature bytes are counted exactly, so a carriage return inside them
						// does not end the packet.
						if ((_data += (char)data[i]).length() == _sigLen)
							_readState = ReadState.END;
						break;
					// After the command or the signature, every byte up to the carriage return is
					// appended to _data; the carriage return itself is not kept.
					case END:
						if (data[i] == 0x0D)
						{
							// LeftOverIndex stays 0 when the carriage return is the last byte.
							if (i < len - 1)
								LeftOverIndex = i + 1;
							return true;
						}
						_data += (char)data[i];
						break;
				}
			}
		}
		catch (Exception e) { Common.logError(e, "VeriFonePacket.parseData"); }

		return false;
	}

	/**
	 * Runs when the terminal acknowledges one of our meter commands. Meter on, a fare update, or
	 * meter off while not on a call relays a state change.
	 */
	public void processACK()
	{
		boolean bStateChanged = false;
		try
		{
			final AppModel model = AppModel.getInstance();
			// Acknowledgements of any other command change nothing and relay nothing.
			switch (_cmd)
			{
				case TO_VF_METER_ON:
					_state = VeriFoneState.RUNNING;
					bStateChanged = true;
					// Meter on also reports a pickup with a freshly read status.
					model.doFlagPickup(AppStatusInfo.getStatus(model.getAppContext(), true), null);
					break;
				case TO_VF_METER_FARE:
					_state = VeriFoneState.TIME_OFF;
					bStateChanged = true;
					break;
				case TO_VF_METER_OFF:
					_state = VeriFoneState.START;
					_fareAmt = 0.0;
					AppStatusInfo status = AppStatusInfo.getStatus(model.getAppContext(), true);
					// Relay on meter off happens only when not on a call, but the flag is closed
					// in either case.
					if (!status.IsOnCall)
						bStateChanged = true;
					model.doFlagClose(status);
					break;
			}

			if (bStateChanged)
				model.relayStateChange(AppModel.StateChange.VERIFONE_STATE);
		}
		catch (Exception e) { Common.logError(e, "VeriFonePacket.processACK"); }
	}

	/**
	 * Track 1 is taken between '%' and the next '?', track 2 between ';' and the next '?'. A
	 * missing marker leaves that field of ccInfo untouched.
	 */
	public void setCCInfo(CreditCardInfo ccInfo)
	{
		try
		{
			int index = _data.indexOf('%');
			if (index != -1)
			{
				int index2 = _data.indexOf('?', index);
				if (index2 != -1)
					ccInfo.setTrack1(_data.substring(index + 1, index2));
			}

			index = _data.indexOf(';');
			if (index != -1)
			{
				int index2 = _data.indexOf('?', index);
				if (index2 != -1)
					ccInfo.setTrack2(_data.substring(index + 1, index2));
			}

			index = _data.indexOf('|');		//tip: 8 hex digits, in cents
			// Needs all eight digits after '|'; e.g. "|000004B0" is 1200 cents, set as 12.0.
			if (index != -1 && _data.length() > index + 8)
			{
				int tipValue = Integer.parseInt(_data.substring(index + 1, index + 9), 16);
				ccInfo.setTip((double)tipValue / 100.0);
			}
		}
		catch (Exception e) { Common.logError(e, "VeriFonePacket.setCCInfo"); }
	}

	public void setData(String data) { _data = data; }

	/**
	 * Example: trip 5, fare 1250, extra 0 gives "0C" + "00000005" + "000004E2" + "00000000", then
	 * the checksum in lowercase hex with no padding, one or two digits.
	 */
	public void setFareData(int tripNbr, int fare, int extra)
	{
		try
		{
			_data = String.format(FORMAT_METER_FARE, tripNbr, fare, extra);
			// The checksum covers the whole formatted string including the leading "0C", using the
			// mod 255 form.
			_data += Integer.toHexString(checkSum(_data, false));
		}
		catch (Exception e) { Common.logError(e, "VeriFonePacket.setFareData"); }
	}

	/**
	 * With no command an empty array is returned; getBytes uses the platform default charset.
	 */
	public byte[] toBytes()
	{
		String temp = "";

		try
		{
			if (_cmd != null)
				temp = _cmd._start + _data + "\r";
		}
		catch (Exception e) { Common.logError(e, "VeriFonePacket.toBytes"); }

		return temp.getBytes();
	}

	public String toString() { return String.format("VeriFone packet: %s", String.valueOf(_cmd)); }

	/**
	 * Sums the character codes and reduces the sum either to its low byte (0-255) or mod 255
	 * (0-254); "AB" sums to 131 in both forms, while a sum of 255 gives 255 or 0.
	 */
	private int checkSum(String data, boolean bUseAnd)
	{
		int sum = 0;
		for (int i = 0; i < data.length(); i++)
			sum += (int)data.charAt(i);

		return bUseAnd ? sum & 0xFF : sum % 255;
	}

	/**
	 * Shared by both constructors so every new packet starts in ReadState.START with empty data.
	 */
	private void init()
	{
		try
		{
			_cmd = null;
			_data = "";
			_temp = "";
			_readState = ReadState.START;
			_sigLen = 0;
		}
		catch (Exception e) { Common.logError(e, "VeriFonePacket.init"); }
	}
}
