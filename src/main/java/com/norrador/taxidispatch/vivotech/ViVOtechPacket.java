package com.norrador.taxidispatch.vivotech;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.serial.SerialPacket;
import com.norrador.taxidispatch.util.ByteSwap;
import com.norrador.taxidispatch.util.CRC;

import java.util.TreeMap;

/**
 * Handles the parsing and toByte conversions of the incoming and outgoing messages
 * for the ViVOtech card reader.
 */
public class ViVOtechPacket extends SerialPacket {
	private PacketCommand _cmd;
	private PacketStatus _status;
	private byte _cmdByte;
	private byte _statusByte;
	private int _dataLength;
	private byte[] _data;
	private int _crc;
	
	private ReadState _readState;
	private byte[] _tempBytes;
	private int _bytesRead;
	private boolean _bIsACK;
	
	//WARNING: All new commands must be added to parseData() in order to determine the command
	//         of incoming responses.
	private static final byte CMD_PING = 0x18;
	private static final byte CMD_ACTIVATE_TRANS = 0x02;
	private static final byte CMD_DISPLAY = (byte)0x83;
	
	private static final int PACKET_SIZE = 16;
	
	//the header dictates the beginning of the packet, ACK_START the beginning of a hub ACK
	private static byte[] ACK_START = new byte[] {(byte)0x7b, (byte)0x7b, (byte)0x7b};	//{{{
	private static byte[] HEADER = new byte[] {0x56, 0x69, 0x56, 0x4f, 0x74, 0x65, 0x63, 0x68, 0x32, 0};
	private static int _packetID = 0;
	
	/**
	 * Create an empty packet, used for parsing incoming data
	 */
	public ViVOtechPacket() {
		init();
	}
	
	/**
	 * Constructor for outgoing packet
	 */
	public ViVOtechPacket(PacketCommand cmd) {
		init();
		_cmd = cmd;
		
		//certain commands, and non-hub mode (hub port 0), are only sent once
		if ( _cmd==PacketCommand.ACTIVATE_TRANS || _cmd==PacketCommand.ENABLE_INPUT || 
				AppModel.getInstance().getSettings().getViVOtechHubPort()==0) {
			SendCount = 1;
		}
			
		WaitTime = 1500;
	}
	
	/**
	 * Determine if the incoming data contains a packet header/start
	 * @return true if the data contains a packet header, otherwise false
	 */
	public static boolean containsPacketStart(byte[] data) {
		try {
			for (int index=0; index < data.length; index++) {
				// The remaining-length test keeps containsHeader/containsACKStart from reading
				// past the end of the buffer.
				if (data[index]==HEADER[0] && (data.length - index)>=HEADER.length) {
					if (containsHeader(data, index)) {
						return true;
					}
				}
				else if (data[index]==ACK_START[0] && (data.length - index)>=ACK_START.length) {
					if (containsACKStart(data, index)) {
						return true;
					}
				}
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "ViVOtechPacket.containsPacketStart");
		}
		return false;
	}
	
	/**
	 * Get the command
	 * @return The packet command
	 */
	public PacketCommand getCommand() {
		return _cmd;
	}
	
	/**
	 * Get the command status
	 * @return The command status
	 */
	public PacketStatus getStatus() {
		return _status;
	}
	
	/**
	 * Get the raw status code returned by the ViVOtech device before it is translated into an enum
	 * @return The raw status byte
	 */
	public byte getStatusByte() {
		return _statusByte;
	}
	
	/**
	 * Retrieves the data/payload as a string value.  It is up to the caller to determine if the value
	 * should be a string (based on the command sent to the ViVOtech device).
	 * @return Data/payload as a string
	 */
	public String getDataAsString() {
		String sLabel = "";
		if (_data!=null) {
			// The bytes are decoded with the platform default charset.
			sLabel = new String(_data);
		}
		return sLabel;
	}
	
	/**
	 * Get the display object ID from the first four bytes of the payload
	 * @return The display object ID, otherwise 0 if not found
	 */
	public int getDispObjID() {
		// The ID is read big-endian; bytes 00 00 01 02 give 258. Fewer than four payload bytes
		// give 0.
		int objID=0;
		try {
			if (_dataLength>=4) {
				//first four bytes contain the display object ID
				objID = (_data[0] & 0xFF) << 24 |
						(_data[1] & 0xFF) << 16 |
						(_data[2] & 0xFF) << 8 |
						(_data[3] & 0xFF);
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "ViVOtechPacket.getDispObjID");
		}
		return objID;
	}
	
	/**
	 * Set the packet payload
	 * @param data
	 */
	public void setData(byte[] data) {
		_data = data;
		if (_data==null) {
			_dataLength=0;
		}
		else {
			_dataLength=data.length;
		}
	}
	/**
	 * Populate the ViVOtech event object from the incoming data/notification
	 * @param event Object to populate
	 */
	public void populateEvent(ViVOtechEvent event) {
		if (_data!=null) {
			if (_cmd==PacketCommand.DISP_RESP) {
				event.setEventType(_data);
				event.setObjID(_data);
				// The key code sits at payload offset 10, so at least 11 bytes are required.
				if (event.getType()==ViVOtechEvent.EventType.KEY && _dataLength>=11) {
					event.setKey(_data[10]);
				}
			}
			else if (_cmd==PacketCommand.ACTIVATE_TRANS) {
				event.setSwipeInfo(_data);
			}
		}
	}
	
	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#copy
	 */
	@Override
	public SerialPacket copy() {
		// Only the packet contents are copied. The copy starts in the START read state with its
		// own temp buffer, and the ACK flag and send settings keep their constructor defaults.
		ViVOtechPacket newPkt = new ViVOtechPacket();
		
		try {
			newPkt._cmd = _cmd;
			newPkt._status = _status;
			newPkt._cmdByte = _cmdByte;
			newPkt._statusByte = _statusByte;
			newPkt._dataLength = _dataLength;
			// The payload is duplicated, so later changes to either packet's data do not affect
			// the other.
			if (_dataLength>0) {
				newPkt._data = new byte[_dataLength];
				System.arraycopy(_data, 0, newPkt._data, 0, _dataLength);
			}
			newPkt._crc = _crc;
		}
		catch (Exception ex) {
			Common.logError(ex, "ViVOtechPacket.copy");
		}
		return newPkt;
	}
	
	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#isUnsupportedCommand
	 */
	@Override
	public boolean isUnsupportedCommand() {
		return false;
	}

	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#isValidPacket
	 */
	@Override
	public boolean isValidPacket() {
		boolean bValid=false;
		byte[] packetBytes;
		int i=0;
		int crc;
		
		try {
			// An ACK is marked by _cmdByte being set to ACK_START[0] in the ACK_PORT state. _data
			// then holds the three status bytes set in ACK_ID/ACK_STATUS.
			if (_cmd==PacketCommand.UNKNOWN && _cmdByte==ACK_START[0]) {
				//check if ACK
				String ack = new String(_data);
				if (ack.equals("ACK")) {
					// ACK packets are flagged so they are not logged.
					_bLogPacket=false;
					_bIsACK=true;
					bValid=true;
				}
			}
			else {
				//note: do not use _cmd to gather the cmd byte since it will not hold the value
				//that is expected by the checksum calculation.  This method of retrieving cmd is
				//mainly used for incoming packets.
				packetBytes = new byte[PACKET_SIZE+_dataLength-2];
				System.arraycopy(HEADER, 0, packetBytes, 0, HEADER.length);
				i+=HEADER.length;
				// The raw received byte goes here, not _cmd, because command bytes not mapped in
				// parseData leave _cmd as UNKNOWN.
				packetBytes[i] = _cmdByte;	//cmd
				i++;
				packetBytes[i] = _statusByte;	//subcmd/status
				i++;

				//determine packet size (length of payload)
				packetBytes[i] = ByteSwap.intToByte(_dataLength>>8);
				i++;
				packetBytes[i] = ByteSwap.intToByte(_dataLength);
				i++;

				//payload/data
				if (_dataLength>0) {
					System.arraycopy(_data, 0, packetBytes, i, _dataLength);
					i+=_dataLength;
				}

				//crc/checksum
				crc = CRC.getCRC16(packetBytes, i);
				if (crc==_crc) {
					bValid=true;
				}
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "ViVOtechPacket.isValidPacket");
		}
		return bValid;
		
	}

	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#parseData
	 */
	@Override
	public boolean parseData(byte[] data) {
		int len;
		int index;
		byte currByte;
		
		try {
			// A LeftOverIndex of 0 means no unused bytes follow the end of this packet.
			LeftOverIndex = 0;
			len = data.length;
			// The read state, _bytesRead and partial buffers persist across calls. A packet split
			// over several buffers is continued on the next call, which returns false until the
			// packet completes.
			for (index=0; index < len; index++) {
				currByte = data[index];

				switch (_readState) {
					case START:
						if (currByte==HEADER[0]) {
							_readState = ReadState.HEADER;
							_bytesRead=1;
						}
						else if (currByte==ACK_START[0]) {
							_readState = ReadState.ACK_START;
							_bytesRead=1;
						}
						break;
					case HEADER:
						// _bytesRead stays below HEADER.length here, because the state changes as
						// soon as it reaches the full length.
						if (currByte==HEADER[_bytesRead]) {
							_bytesRead++;
							if (_bytesRead==HEADER.length) {
								_readState = ReadState.COMMAND;
							}
						}
						else if (currByte==HEADER[0]) {
							// A repeated first header byte restarts the match at this byte instead
							// of discarding it.
							_bytesRead=1;	//allow for false starts in the header
						}
						else {
							_readState = ReadState.START;
						}
						break;
					case COMMAND:
						// Unlisted command bytes leave _cmd as UNKNOWN, but _cmdByte still holds
						// the raw value for the CRC check.
						_cmdByte=currByte;
						switch (currByte) {
							case CMD_DISPLAY:
								_cmd = PacketCommand.DISP_RESP;
								break;
							case CMD_ACTIVATE_TRANS:
								_cmd = PacketCommand.ACTIVATE_TRANS;
								break;
							case CMD_PING:
								_cmd = PacketCommand.PING;
								break;
						}
						
						
						_readState = ReadState.STATUS;
						break;
					case STATUS:
						_statusByte=currByte;
						// Status bytes not listed in PacketStatus map to OTHER_ERROR_STATUS; the
						// raw value stays in _statusByte.
						_status = PacketStatus.lookUp(currByte);
						if (_status==null) {
							_status = PacketStatus.OTHER_ERROR_STATUS;
						}
						_readState = ReadState.LENGTH;
						_bytesRead=0;
						break;
					case LENGTH:
						// _tempBytes holds two bytes and is shared by the LENGTH and CRC states.
						// _bytesRead is reset to 0 before each of them.
						_tempBytes[_bytesRead] = currByte;
						_bytesRead++;
						if (_bytesRead==2) {
							//end of length, convert to int
							_bytesRead=0;
							// The length is big-endian; bytes 0x01 0x02 give 258.
							_dataLength = ((_tempBytes[0] & 0xFF) << 8) |
											(_tempBytes[1] & 0xFF);
							// Payloads over 512 bytes are rejected. Parsing restarts at the byte
							// after the length, and IsRestartParsingSet tells the caller to do so.
							if (_dataLength>512) {
								if (index < (len-1)) {
									LeftOverIndex = index+1;
								}
								IsRestartParsingSet=true;
								return false;
							}
							else if (_dataLength>0) {
								_data = new byte[_dataLength];
								_readState = ReadState.DATA;
							}
							else {
								// A zero-length payload goes straight to the CRC, and _data stays
								// null.
								_readState = ReadState.CRC;
							}
						}
						break;
					case DATA:
						_data[_bytesRead] = currByte;
						_bytesRead++;

						if (_bytesRead==_dataLength) {
							_readState = ReadState.CRC;
							_bytesRead=0;
						}
						break;
					case CRC:
						_tempBytes[_bytesRead] = currByte;
						_bytesRead++;

						if (_bytesRead==2) {
							//end of crc, convert to int
							_crc = ((_tempBytes[0] & 0xFF) << 8) |
									(_tempBytes[1] & 0xFF);

							//completed
							if (index < (len-1)) {
								//not all the bytes in the buffer were used, so set the next index
								LeftOverIndex = index+1;
							}
							return true;
						}
						break;
					case ACK_START:
						//returns: {{{ PORT ID STATUS LENGTH }}}
						if (currByte==ACK_START[_bytesRead]) {
							_bytesRead++;
							
							if (_bytesRead==ACK_START.length) {
								_readState = ReadState.ACK_PORT;
								_bytesRead=0;
							}
						}
						else {
							_readState = ReadState.START;
						}
						break;
					case ACK_PORT:
						_bytesRead++;
						
						//cmdByte is set to this since it is checked in isValidPacket
						//to determine if this is an ACK
						_cmdByte = ACK_START[0];
						if (_bytesRead==2) {
							//ignore port
							_readState = ReadState.ACK_ID;
							_bytesRead=0;
						}
						break;
					case ACK_ID:
						_bytesRead++;
						
						if (_bytesRead==2) {
							//ignore ID
							_readState = ReadState.ACK_STATUS;
							_bytesRead=0;
							_data = new byte[3];	//size of the status
						}
						break;
					case ACK_STATUS:
						_data[_bytesRead] = currByte;
						_bytesRead++;
						
						if (_bytesRead==3) {
							//status is kept in the data
							_readState = ReadState.ACK_LEN;
							_bytesRead=0;
						}
						break;
					case ACK_LEN:
						_bytesRead++;
						
						if (_bytesRead==4) {
							//ignore length
							_readState = ReadState.ACK_END;
							_bytesRead=0;
						}
						break;
					case ACK_END:
						// Any byte other than '}' in the closing run abandons the ACK and asks the
						// caller to restart parsing after that byte.
						if (currByte==(byte)'}') {
							_bytesRead++;
							
							if (_bytesRead==3) {
								if (index < (len-1)) {
									//not all the bytes in the buffer were used, so set the next index
									LeftOverIndex = index+1;
								}
								return true;
							}
						}
						else {
							if (index < (len-1)) {
								LeftOverIndex = index+1;
							}
							IsRestartParsingSet=true;
							return false;
						}
						break;
				}	
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "ViVOtechPacket.parseData");
		}
		return false;
	}
	
	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#createAckPacket()
	 */
	@Override
	public SerialPacket createAckPacket() {
		return null;
	}

	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#getProcessACK()
	 */
	@Override
	public boolean getProcessACK() {
		return false;
	}

	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#getSendACK()
	 */
	@Override
	public boolean getSendACK() {
		return false;
	}

	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#isCheckConnectionPacket()
	 */
	@Override
	public boolean isCheckConnectionPacket() {
		return _cmd==PacketCommand.PING;
	}

	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#isAckPacket()
	 */
	@Override
	public boolean isAckPacket() {
		return _bIsACK;
	}

	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#toBytes()
	 */
	@Override
	public byte[] toBytes() {
		// The layout is ten header bytes, cmd, subcmd, two length bytes, the payload and two CRC
		// bytes. A 4-byte payload gives 20 bytes.
		byte[] packetBytes = new byte[_dataLength+PACKET_SIZE];
		int i=0;
		
		try {
			System.arraycopy(HEADER, 0, packetBytes, 0, HEADER.length);
			i+=HEADER.length;
			packetBytes[i] = _cmd.getCommand();
			i++;
			packetBytes[i] = _cmd.getSubCommand();
			i++;

			//determine packet size (length of payload)
			packetBytes[i] = ByteSwap.intToByte(_dataLength>>8);
			i++;
			packetBytes[i] = ByteSwap.intToByte(_dataLength);
			i++;

			//payload/data
			if (_dataLength>0) {
				System.arraycopy(_data, 0, packetBytes, i, _dataLength);
				i+=_dataLength;
			}

			//crc/checksum
			_crc = CRC.getCRC16(packetBytes, i);
			ByteSwap.writeShort(packetBytes, i, _crc);
			// i is reused here for the hub port; 0 means no hub, and the packet is sent without a
			// wrapper.
			i=AppModel.getInstance().getSettings().getViVOtechHubPort();
			if (i>0) {
				//packet ID cycles from 0 to 99
				if (_packetID==99) {
					_packetID=0;
				}
				else {
					_packetID++;
				}

				//header to identify port and packet ID for the hub
				StringBuilder sbHeader = new StringBuilder(12);
				sbHeader.append("{{{S");
				sbHeader.append(i);
				
				sbHeader.append(String.format("%02d", _packetID));
				// These are the same two commands the constructor limits to a single send.
				if (_cmd==PacketCommand.ACTIVATE_TRANS || _cmd==PacketCommand.ENABLE_INPUT) {
					sbHeader.append('N');
				}
				else {
					sbHeader.append('Y');
				}
				
				int pktLen = packetBytes.length;
				// The four-digit length counts only the inner packet, not the hub header or the
				// trailing "}}}".
				sbHeader.append(String.format("%04d", pktLen));
				
				byte[] newBytes = new byte[pktLen+sbHeader.length()+3];	//packet, header, and '}}}'
				System.arraycopy(sbHeader.toString().getBytes(), 0, newBytes, 0, sbHeader.length());
				System.arraycopy(packetBytes, 0, newBytes, sbHeader.length(), packetBytes.length);

				//end of packet
				System.arraycopy("}}}".getBytes(), 0, newBytes, sbHeader.length()+packetBytes.length, 3);
				packetBytes=newBytes;
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "ViVOtechPacket.toBytes");
		}
		return packetBytes;
	}

	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#processACK
	 */
	@Override
	public void processACK() {
		
	}
	
	/**
	 * @see com.norrador.taxidispatch.serial.SerialPacket#toString()
	 */
	@Override
	public String toString() {
		return String.format("ViVOtech packet: %s", _cmd.toString());
	}
	
	/**
	 * Check for the ACK_START (7b7b7b) within the incoming bytes
	 * @param data Bytes to search
	 * @param index Start index
	 * @return true if ACK_START was found, otherwise false.
	 */
	private static boolean containsACKStart(byte[] data, int index) {
		int dataIndex, headerIndex;
		
		try {
			for (dataIndex=index, headerIndex=0; headerIndex < ACK_START.length; dataIndex++, headerIndex++) {
				if (data[dataIndex]!=ACK_START[headerIndex]) {
					return false;
				}
			}
		}
		catch (Exception ex) {
			Common.logError(ex, "ViVOtechPacket.containsACKStart");
			return false;
		}
		return true;
	}
	
	/**
	 * Check for ViVOtech packet header within the incoming bytes
	 * @param data Bytes to search
	 * @param index Start index
	 * @return true if ViVOtech packet header was found, otherwise false.
	 */
	private static boolean containsHeader(byte[] data, int index) {
		boolean bReturn=false;
		int dataIndex, headerIndex;
        
		try {
			for (dataIndex=index, headerIndex=0; headerIndex < HEADER.length; dataIndex++, headerIndex++) {
				if (data[dataIndex]!=HEADER[headerIndex]) {
					return false;
				}
			}
			bReturn=true;
		}
		catch (Exception ex) {
			Common.logError(ex, "ViVOtechPacket.containsHeader");
		}
		return bReturn;
	}
	
	/**
	 * Initializes the state and buffers
	 */
	private void init() {
		// The default _status of OK holds for outgoing packets, which never pass through the
		// STATUS state.
		_cmd = PacketCommand.UNKNOWN;
		_status = PacketStatus.OK;
		_readState=ReadState.START;
		_data=null;
		_tempBytes = new byte[2];
		_bytesRead=0;
		_dataLength = 0;
		_crc=0;
		_bIsACK=false;
	}
	
	/** 
	 * Holds state information when parsing data
	 */
	private enum ReadState {
		START,
		HEADER,
		COMMAND,
		STATUS,
		LENGTH,
		DATA,
		CRC,
		ACK_START,
		ACK_PORT,
		ACK_ID,
		ACK_STATUS,
		ACK_LEN,
		ACK_END
	}
	
	/**
	 * Enum for all the status byte (subcmd) values that can returned by the ViVOtech device.  Each enum is
	 * mapped back to its expected byte value.
	 */
	public static enum PacketStatus {
		OK(0x00),
		INCORRECT_HEADER(0x01),
		UNKNOWN_CMD(0x02),
		UNKOWN_SUB_CMD(0x03),
		INCORRECT_PARAMETER(0x05),
		PARAMETER_NOT_SUPPORTED(0x06),
		MALFORMED_DATA(0x07),
		TIMEOUT(0x08),
		FAILED_OR_NACK(0x0A),
		CMD_NOT_ALLOWED(0x0B),
		SUB_CMD_NOT_ALLOWED(0x0C),
		OTHER_ERROR_STATUS(0xFF);	//default
		
		private final byte _value;
		
		private static TreeMap<Byte,PacketStatus> _map = new TreeMap<Byte, PacketStatus>();
		
		static {
			for (PacketStatus status : PacketStatus.values()) {
				// Keys are the single byte each constant holds. lookUp returns null for bytes not
				// listed here.
				_map.put(new Byte(status._value), status);
			}
		}
		
		PacketStatus(int value) {
			_value = ByteSwap.intToByte(value);
		}
		
		public static PacketStatus lookUp(byte value) {
			return _map.get(Byte.valueOf(value));
		}
		
		@Override
		public String toString() {
			return this.name().replace('_', ' ');
		}
	}
	
	/**
	 * Enum for all the commands that can be sent to the ViVOtech device.  Each enum is
	 * mapped back to its expected byte values (cmd and subcmd).
	 */
	public static enum PacketCommand {
		UNKNOWN(0x00, 0x00),
		PING(0x18, 0x01),
		ACTIVATE_TRANS(0x02, 0x01),
		DISP_TEXT(0x83, 0x03),
		DISP_BTN(0x83, 0x05),
		DISP_INPUT_FIELD(0x83, 0x1c),
		DISP_SET_COLORS(0x83, 0x0A),
		DISP_IMAGE(0x83, 0x0E),
		DISP_AMOUNT(0x83, 0x04),
		ENABLE_INPUT(0x83, 0x06),
		CUSTOM_START(0x83, 0x08),
		CUSTOM_STOP(0x83, 0x09),
		CLEAR_EVENTS(0x83, 0x0C),
		CHANGE_AMOUNT(0x83, 0x17),
		GET_INPUT_VALUE(0x83, 0x1D),
		DISP_RESP(0x83, 0x00);
		
		private final byte _cmd;
		private final byte _subCmd;
		
		PacketCommand(int cmd, int subcmd) {
			_cmd = ByteSwap.intToByte(cmd);
			_subCmd = ByteSwap.intToByte(subcmd);
		}
		
		public byte getCommand() {
			return _cmd;
		}
		
		public byte getSubCommand() {
			return _subCmd;
		}
			
		@Override
		public String toString() {
			return this.name().replace('_', ' ');
		}
	}
	
}
