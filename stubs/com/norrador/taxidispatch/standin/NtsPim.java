// Stand-in for the NTS back-seat PIM (a Bluetooth SPP device the machine lacks), speaking the JSON frames of the
// app's serial/NtsPimPacket.
package com.norrador.taxidispatch.standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An NTS PIM. Frame: STX 02, {"Command":..., "Data":{...}}, ETX 03. Every frame from the app but an ACK / NACK is
 * answered with {"Command":"ACK"}, and STATUS_REQ with a PIM_STATUS. API:
 * <ul>
 * <li>{@link #pay(String, double, double, String, String, String)}: the passenger's payment (PIM_PAYMENT).</li>
 * <li>{@link #decline(String)}, {@link #status(String, String)} (PIM_STATUS).</li>
 * <li>{@link #getLastMdtStatus()}: the Data of the last MDT_STATUS; {@link #getCommandsFromApp()}.</li>
 * </ul>
 */
public class NtsPim extends BtDeviceStandIn
{
	private final ByteArrayOutputStream _buf = new ByteArrayOutputStream();
	private final List<String> _fromApp = new ArrayList<>();
	private JSONObject _lastMdtStatus;

	public NtsPim(String address, String name)
	{
		super(address, name);
	}

	public synchronized JSONObject getLastMdtStatus()
	{
		return _lastMdtStatus;
	}

	public synchronized List<String> getCommandsFromApp()
	{
		return new ArrayList<>(_fromApp);
	}

	public void pay(String tripId, double paidAmt, double tipAmt, String cardInfo, String payType, String transId)
	{
		try {
			JSONObject data = new JSONObject();
			data.put("tripId", tripId);
			data.put("pimPaidAmt", paidAmt);
			data.put("tipAmt", tipAmt);
			data.put("cardInfo", cardInfo);
			data.put("payType", payType);
			data.put("transId", transId);
			data.put("transDate", "2026-01-01T00:00:00Z");
			send(frame("PIM_PAYMENT", data));
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void decline(String msg)
	{
		try {
			send(frame("PAYMENT_DECLINED", new JSONObject().put("declineMsg", msg)));
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void status(String pimStatus, String text)
	{
		try {
			send(frame("PIM_STATUS", new JSONObject().put("pimStatus", pimStatus).put("pimStatusText", text)));
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** STX + {"Command":command, "Data":data} + ETX; data may be null. */
	public static byte[] frame(String command, JSONObject data)
	{
		try {
			JSONObject json = new JSONObject();
			json.put("Command", command);
			if (data != null)
				json.put("Data", data);
			byte[] text = json.toString().getBytes();
			byte[] b = new byte[text.length + 2];
			b[0] = 0x02;
			System.arraycopy(text, 0, b, 1, text.length);
			b[b.length - 1] = 0x03;
			return b;
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected synchronized void onReceive(byte[] data)
	{
		takeStxEtxFrames(_buf, data, 0, this::handle);
	}

	private void handle(String text)
	{
		try {
			JSONObject json = new JSONObject(text);
			String cmd = json.optString("Command");
			_fromApp.add(cmd);
			if (cmd.equals("ACK") || cmd.equals("NACK"))
				return;
			if (cmd.equals("MDT_STATUS"))
				_lastMdtStatus = json.optJSONObject("Data");
		}
		catch (Exception e) {
			_fromApp.add("?" + text);
		}
		send(frame("ACK", null));
		if (text.contains("STATUS_REQ"))
			status("1", "Ready");
	}
}
