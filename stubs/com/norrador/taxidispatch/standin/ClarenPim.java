// Stand-in for the Claren back-seat PIM (a Bluetooth SPP device the machine lacks), speaking the JSON frames of the
// app's serial/ClarenPIMPacket.
package com.norrador.taxidispatch.standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A Claren PIM. Frame: STX 02, JSON text, LRC as two hex digits, ETX 03; LRC = for each byte i from STX on,
 * lrc = (b + lrc) ^ (i + 1), low 8 bits. ACK is 02 06 '0' 'B' 03. Every JSON frame from the app is ACKed, and
 * "request status" is answered with "pim status" Ready. API:
 * <ul>
 * <li>{@link #pay(long, int, int, String, String, String, String)}: the passenger's card payment ("payment").</li>
 * <li>{@link #decline(String)}, {@link #status(String)}, {@link #printReceipt()}.</li>
 * <li>{@link #getLastMdtStatus()}: the last "mdt status" the app sent (fare, trip); {@link #getCommandsFromApp()}.</li>
 * </ul>
 */
public class ClarenPim extends BtDeviceStandIn
{
	private final ByteArrayOutputStream _buf = new ByteArrayOutputStream();
	private final List<String> _fromApp = new ArrayList<>();
	private JSONObject _lastMdtStatus;

	public ClarenPim(String address, String name)
	{
		super(address, name);
	}

	public synchronized JSONObject getLastMdtStatus()
	{
		return _lastMdtStatus;
	}

	/** "command" of every JSON frame and "ACK"/"NACK" of every control frame the app sent. */
	public synchronized List<String> getCommandsFromApp()
	{
		return new ArrayList<>(_fromApp);
	}

	/** Amounts in cents. */
	public void pay(long tripId, int totalCents, int tipCents, String cardType, String last4, String transId,
			String approvalCode)
	{
		try {
			JSONObject json = new JSONObject();
			json.put("command", "payment");
			json.put("tripID", tripId);
			json.put("type", "credit");
			json.put("cardType", cardType);
			json.put("cardLast4", last4);
			json.put("transactionID", transId);
			json.put("approvalCode", approvalCode);
			json.put("tip", tipCents);
			json.put("total", totalCents);
			send(frame(json.toString()));
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void decline(String message)
	{
		sendCommand("payment declined", message);
	}

	public void status(String message)
	{
		sendCommand("pim status", message);
	}

	public void printReceipt()
	{
		sendCommand("print receipt", null);
	}

	private void sendCommand(String command, String message)
	{
		try {
			JSONObject json = new JSONObject();
			json.put("command", command);
			if (message != null)
				json.put("message", message);
			send(frame(json.toString()));
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** STX + payload + LRC (2 hex digits) + ETX. */
	public static byte[] frame(String payload)
	{
		return frame(payload.getBytes());
	}

	public static byte[] frame(byte[] payload)
	{
		byte[] b = new byte[payload.length + 4];
		b[0] = 0x02;
		System.arraycopy(payload, 0, b, 1, payload.length);
		int lrc = 0;
		for (int i = 0; i < payload.length + 1; i++)
			lrc = ((b[i] + lrc) ^ (i + 1));
		String hex = String.format("%02X", lrc & 0xFF);
		b[b.length - 3] = (byte)hex.charAt(0);
		b[b.length - 2] = (byte)hex.charAt(1);
		b[b.length - 1] = 0x03;
		return b;
	}

	@Override
	protected synchronized void onReceive(byte[] data)
	{
		// the two characters before ETX are the LRC
		takeStxEtxFrames(_buf, data, 2, this::handle);
	}

	private void handle(String payload)
	{
		if (payload.equals("\u0006")) {
			_fromApp.add("ACK");
			return;
		}
		if (payload.equals("\u0015")) {
			_fromApp.add("NACK");
			return;
		}
		try {
			JSONObject json = new JSONObject(payload);
			String cmd = json.optString("command");
			_fromApp.add(cmd);
			if (cmd.equals("mdt status"))
				_lastMdtStatus = json;
		}
		catch (Exception e) {
			_fromApp.add("?" + payload);
		}
		send(frame(new byte[] {0x06}));
		if (payload.contains("request status"))
			status("Ready");
	}
}
