package com.galsaren.obd.service.firmware;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads an Intel HEX file and hands each data record to the listener at its absolute address.
 * Record types: 00 data, 01 end of file, 02 extended segment address, 04 extended linear
 * address; others are skipped.
 */
class Parser
{
	private final BufferedReader reader;
	private IDataListener listener;

	public Parser(BufferedReader reader)
	{
		this.reader = reader;
	}

	public void SetDataListener(IDataListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Reads records until the end-of-file record or the end of the file.
	 *
	 * @throws IOException on a record that is not valid Intel HEX
	 */
	public void parse() throws IOException
	{
		int base = 0;
		int lineNumber = 0;
		String line;

		while ((line = reader.readLine()) != null) {
			lineNumber++;
			line = line.trim();
			if (line.length() == 0)
				continue;

			byte[] record = getRecord(line, lineNumber);
			int length = record[0] & 0xFF;
			int address = ((record[1] & 0xFF) << 8) | (record[2] & 0xFF);
			int type = record[3] & 0xFF;
			byte[] data = new byte[length];
			System.arraycopy(record, 4, data, 0, length);

			switch (type) {
			case 0x00:
				if (listener != null)
					listener.Data(base + address, data);
				break;
			case 0x01:
				if (listener != null)
					listener.Eof();
				return;
			case 0x02:
				base = (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) << 4;
				break;
			case 0x04:
				base = (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) << 16;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The bytes of one ":LLAAAATT...CC" line, checked against its length and checksum.
	 */
	private static byte[] getRecord(String line, int lineNumber) throws IOException
	{
		if (line.charAt(0) != ':' || (line.length() % 2) != 1 || line.length() < 11)
			throw new IOException("Not an Intel HEX record at line " + lineNumber);

		byte[] record = new byte[(line.length() - 1) / 2];
		int sum = 0;
		try {
			for (int i = 0; i < record.length; i++) {
				record[i] = (byte) Integer.parseInt(line.substring(1 + i * 2, 3 + i * 2), 16);
				sum += record[i] & 0xFF;
			}
		}
		catch (NumberFormatException e) {
			throw new IOException("Not an Intel HEX record at line " + lineNumber);
		}

		if ((record[0] & 0xFF) != record.length - 5)
			throw new IOException("Wrong record length at line " + lineNumber);
		if ((sum & 0xFF) != 0)
			throw new IOException("Wrong checksum at line " + lineNumber);

		return record;
	}
}
