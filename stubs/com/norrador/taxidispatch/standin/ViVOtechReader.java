// Stand-in for the ViVOtech (Vivopay) back-seat card terminal (a Bluetooth SPP device the machine lacks), speaking the
// ViVOtech2 frames of the app's vivotech/ViVOtechPacket, alone on the link (hub port 0) or on a port of a BtHub.
package com.norrador.taxidispatch.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A ViVOtech terminal. Frame: "ViVOtech2\0", command, sub-command (status in replies), length (2 bytes), data,
 * CRC-16 CCITT (init FFFF, over header..data, MSB first). Replies: ping 18 → 18 00; display objects 83/03 05 1C 0E 04
 * → 83 00 + a 4-byte object id; other 83 sub-commands → 83 00; poll 83/06 → 83 00 + the next event
 * [0, 03, 0, type (0 button, 3 key), id (4), 0, 0, key] or 83 0A when none; get input 83/1D → 83 00 + the typed text;
 * activate 02/01 → 02 00 + 3 × (length, track) once a card is swiped. API:
 * <ul>
 * <li>{@link #getShownTexts()}: the texts of the objects drawn since the last clear-screen one;
 *   {@link #isWaitingForInput()}: the app polls the screen shown.</li>
 * <li>{@link #pressButton(String)}: the passenger touches the button showing that text.</li>
 * <li>{@link #pressKey(int)}, {@link #setInput(String)}, {@link #swipe(String, String)}.</li>
 * <li>{@link #getBadFrames()}: frames from the app whose CRC did not match.</li>
 * </ul>
 */
public class ViVOtechReader extends BtDeviceStandIn
{
	private static final byte[] HEADER = {'V', 'i', 'V', 'O', 't', 'e', 'c', 'h', '2', 0};

	private final ByteArrayOutputStream _buf = new ByteArrayOutputStream();
	private final List<String> _texts = new ArrayList<>();
	private final List<int[]> _buttons = new ArrayList<>();	// {id} with text in _buttonTexts
	private final List<String> _buttonTexts = new ArrayList<>();
	private final LinkedList<byte[]> _events = new LinkedList<>();
	private String _input = "";
	private byte[] _card;
	private boolean _bSwipeActive;
	private int _nextId = 0x100;
	private int _badFrames;
	private boolean _bPolled;

	public ViVOtechReader(String address, String name)
	{
		super(address, name);
	}

	public synchronized List<String> getShownTexts()
	{
		return new ArrayList<>(_texts);
	}

	/** True once the app polls for input on the screen shown (touches before that are cleared by the app). */
	public synchronized boolean isWaitingForInput()
	{
		return _bPolled;
	}

	public synchronized int getBadFrames()
	{
		return _badFrames;
	}

	/** @return false when no button shows that text */
	public synchronized boolean pressButton(String text)
	{
		for (int i = _buttons.size() - 1; i >= 0; i--) {
			if (_buttonTexts.get(i).equalsIgnoreCase(text)) {
				_events.add(event(0, _buttons.get(i)[0], 0));
				return true;
			}
		}
		return false;
	}

	public synchronized void pressKey(int key)
	{
		_events.add(event(3, 0, key));
	}

	public synchronized void setInput(String text)
	{
		_input = text;
	}

	/** A card is swiped; it is reported at once if a swipe is active, else at the next activation. */
	public synchronized void swipe(String track1, String track2)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String t : new String[] {track1, track2, ""}) {
			out.write(t.length());
			out.write(t.getBytes(), 0, t.length());
		}
		_card = out.toByteArray();
		if (_bSwipeActive)
			reportCard();
	}

	private void reportCard()
	{
		_bSwipeActive = false;
		send(frame(0x02, 0x00, _card));
		_card = null;
	}

	private static byte[] event(int type, int id, int key)
	{
		return new byte[] {0, 3, 0, (byte)type, (byte)(id >> 24), (byte)(id >> 16), (byte)(id >> 8), (byte)id, 0, 0,
				(byte)key};
	}

	/** One ViVOtech2 frame. */
	public static byte[] frame(int cmd, int status, byte[] data)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(HEADER, 0, HEADER.length);
		out.write(cmd);
		out.write(status);
		out.write(data.length >> 8);
		out.write(data.length);
		out.write(data, 0, data.length);
		byte[] b = out.toByteArray();
		int crc = crc16(b, b.length);
		out.write(crc >> 8);
		out.write(crc);
		return out.toByteArray();
	}

	/** CRC-16 CCITT, polynomial 1021, initial FFFF, bit by bit. */
	public static int crc16(byte[] b, int count)
	{
		int crc = 0xFFFF;
		for (int i = 0; i < count; i++) {
			crc ^= (b[i] & 0xFF) << 8;
			for (int j = 0; j < 8; j++)
				crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
		}
		return crc;
	}

	@Override
	protected synchronized void onReceive(byte[] data)
	{
		_buf.write(data, 0, data.length);
		byte[] b = _buf.toByteArray();
		int i = 0;
		while (true) {
			int start = indexOfHeader(b, i);
			if (start == -1 || b.length - start < HEADER.length + 6) {
				i = start == -1 ? Math.max(0, b.length - HEADER.length) : start;
				break;
			}
			int p = start + HEADER.length;
			int len = ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
			if (b.length - start < HEADER.length + 6 + len) {
				i = start;
				break;
			}
			int end = p + 4 + len;
			int crc = ((b[end] & 0xFF) << 8) | (b[end + 1] & 0xFF);
			byte[] frame = new byte[end - start];
			System.arraycopy(b, start, frame, 0, frame.length);
			byte[] payload = new byte[len];
			System.arraycopy(b, p + 4, payload, 0, len);
			if (crc16(frame, frame.length) != crc)
				_badFrames++;
			else
				handle(b[p] & 0xFF, b[p + 1] & 0xFF, payload);
			i = end + 2;
		}
		_buf.reset();
		_buf.write(b, i, b.length - i);
	}

	private static int indexOfHeader(byte[] b, int from)
	{
		outer:
		for (int i = from; i <= b.length - HEADER.length; i++) {
			for (int j = 0; j < HEADER.length; j++) {
				if (b[i + j] != HEADER[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	private void handle(int cmd, int sub, byte[] payload)
	{
		if (cmd == 0x18) {
			send(frame(0x18, 0, new byte[0]));
			return;
		}
		if (cmd == 0x02) {
			_bSwipeActive = true;
			if (_card != null)
				reportCard();
			return;
		}
		if (cmd != 0x83) {
			send(frame(cmd, 0x02, new byte[0]));	// unknown command
			return;
		}
		switch (sub) {
			case 0x03:	// text
			case 0x05:	// button
			case 0x1C:	// input field
			case 0x0E:	// image
			case 0x04:	// amount
			{
				int id = _nextId++;
				String[] f = fields(payload);
				String text = f.length > 0 ? f[f.length - 1] : "";
				if ((sub == 0x03 || sub == 0x05) && f.length > 1 && !f[f.length - 2].isEmpty() && (f[f.length - 2].charAt(0) & 1) != 0) {
					// clear-screen flag: a new screen starts with this object
					_texts.clear();
					_buttons.clear();
					_buttonTexts.clear();
				}
				if (sub == 0x05) {
					_buttons.add(new int[] {id});
					_buttonTexts.add(text);
				}
				_texts.add(text);
				send(frame(0x83, 0, new byte[] {(byte)(id >> 24), (byte)(id >> 16), (byte)(id >> 8), (byte)id}));
				break;
			}
			case 0x06:	// poll for an event
				_bPolled = true;
				if (_events.isEmpty())
					send(frame(0x83, 0x0A, new byte[0]));
				else
					send(frame(0x83, 0, _events.removeFirst()));
				break;
			case 0x1D:	// input value
				send(frame(0x83, 0, _input.getBytes()));
				break;
			case 0x0C:	// clear events
				_events.clear();
				_bPolled = false;
				send(frame(0x83, 0, new byte[0]));
				break;
			case 0x08:	// custom display start: a new screen
				_bPolled = false;
				_texts.clear();
				_buttons.clear();
				_buttonTexts.clear();
				send(frame(0x83, 0, new byte[0]));
				break;
			default:
				send(frame(0x83, 0, new byte[0]));
				break;
		}
	}

	/** The object's zero-terminated fields: text and buttons end with their flags and their text. */
	private static String[] fields(byte[] b)
	{
		return new String(b).split("\u0000");
	}

}
