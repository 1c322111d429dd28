/*
 * Stand-in for the Galsaren rate server (not served: https://rs.galsaren.com): answers the paths the terminal's
 * util/GalsarenRSHelper calls, on 127.0.0.1. Written from that caller's URLs and reply handling, not from any
 * server source. It refuses the meter-lock renewal (/api/lock/0) always.
 */
package com.norrador.taxidispatch.standin;

import com.norrador.taxidispatch.util.GalsarenRSHelper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A plain rate server on 127.0.0.1.
 * <pre>
 *   GalsarenRateServer rs = new GalsarenRateServer(0);   // 0 = any free port
 *   rs.start();
 *   rs.apply(context);             // the app's rate server setting points here
 *   rs.setFirmware(name, bytes);   // a newer firmware to offer (none by default)
 *   rs.getRequests();              // "METHOD path?query", in order
 *   rs.stop();
 * </pre>
 * POST /token (password grant) gives a bearer token for an hour; every /api path wants it (401 without).
 * /api/firmware/available?version= is "true" only when a firmware other than that version is set,
 * /api/firmware/version its quoted name, /api/firmware its bytes. /api/rate gives the rate of its query as the
 * meter's rate program (number, then the fields of the meter's rate report, zero-filled to 48 bytes), AES-256
 * encrypted with the key it shares with {@link GalsarenMeter} ({@link #decrypt}), as quoted hex. /api/option and
 * /api/sealmeter give a quoted hex blob (32 bytes, opaque to the tablet). /api/lock/0 is refused: 403 with a JSON
 * message.
 */
public class GalsarenRateServer extends HttpStandIn
{
	private final List<String> _requests = new CopyOnWriteArrayList<>();
	private final String _token = UUID.randomUUID().toString();
	private volatile String _firmwareName;
	private volatile byte[] _firmware;

	/**
	 * @param port	the port to listen on; 0 takes any free port
	 */
	public GalsarenRateServer(int port)
	{
		super(port, GalsarenRSHelper.SETTING_RATE_SERVER);
	}

	public void setFirmware(String name, byte[] data)
	{
		_firmwareName = name;
		_firmware = data;
	}

	public List<String> getRequests()
	{
		return _requests;
	}

	@Override
	protected void handle(HttpExchange ex)
	{
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			_requests.add(ex.getRequestMethod() + " " + path + (query != null ? "?" + query : ""));

			if (path.equals("/token")) {
				String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				if (ex.getRequestMethod().equals("POST") && form.contains("grant_type=password"))
					reply(ex, 200, "{\"access_token\":\"" + _token + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
				else
					reply(ex, 400, "{\"error\":\"unsupported_grant_type\"}");
				return;
			}

			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.equals("Bearer " + _token)) {
				reply(ex, 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
				return;
			}

			if (path.equals("/api/firmware/available")) {
				String version = query != null && query.startsWith("version=") ? query.substring(8) : "";
				reply(ex, 200, (_firmwareName != null && !_firmwareName.startsWith(version)) ? "true" : "false");
			}
			else if (path.equals("/api/firmware/version")) {
				if (_firmwareName == null)
					reply(ex, 404, "{\"Message\":\"No firmware\"}");
				else
					reply(ex, 200, "\"" + _firmwareName + "\"");
			}
			else if (path.equals("/api/firmware")) {
				if (_firmware == null)
					reply(ex, 404, "{\"Message\":\"No firmware\"}");
				else
					reply(ex, 200, _firmware);
			}
			else if (path.equals("/api/lock/0")) {
				reply(ex, 403, "{\"Message\":\"Meter lock renewal refused\"}");
			}
			else if (path.equals("/api/rate")) {
				reply(ex, 200, "\"" + BtDeviceStandIn.hex(cipher(Cipher.ENCRYPT_MODE, rateProgram(query))) + "\"");
			}
			else if (path.equals("/api/option") || path.equals("/api/sealmeter")) {
				reply(ex, 200, "\"" + blob(path + "?" + query) + "\"");
			}
			else {
				reply(ex, 404, "{\"Message\":\"No HTTP resource was found\"}");
			}
		}
		catch (Exception e) {
			try {
				reply(ex, 500, "{\"Message\":\"An error has occurred.\"}");
			}
			catch (Exception e2) {
				// the client has gone
			}
		}
	}

	/**
	 * The rate of the query (the tablet's Rate.getQueryMap: amounts with their decimals) in the meter's program
	 * form: number, distance and time drop fares (4 each), drop distance, drop time, distance and time rates,
	 * increment, max extras, tax (2 each, the method in the tax's top bit), min and max fares (4 each), surcharge (2,
	 * the method in its top bit), time option (1, in its top bit), id (2).
	 */
	private static byte[] rateProgram(String query) throws Exception
	{
		java.util.Map<String, Long> v = new java.util.HashMap<>();
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			v.put(kv[0], Long.parseLong(java.net.URLDecoder.decode(kv[1], "UTF-8").replace(".", "")));
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(v.get("Number").intValue());
		for (String[] field : new String[][] {{"DistanceDropFare", "4"}, {"TimeDropFare", "4"}, {"DropDistance", "2"},
				{"DropTime", "2"}, {"DistanceRate", "2"}, {"TimeRate", "2"}, {"Increment", "2"}, {"MaxExtras", "2"}})
			write(os, v.get(field[0]), Integer.parseInt(field[1]));
		write(os, v.get("TaxRate") | (v.get("TaxMethod") > 0 ? 0x8000 : 0), 2);
		write(os, v.get("MinFare"), 4);
		write(os, v.get("MaxFare"), 4);
		write(os, v.get("Surcharge") | (v.get("SurchargeMethod") > 0 ? 0x8000 : 0), 2);
		os.write((int) (v.get("RateTimeOption") << 7) & 0x80);
		write(os, v.get("ID"), 2);
		byte[] program = new byte[48];
		System.arraycopy(os.toByteArray(), 0, program, 0, os.size());
		return program;
	}

	/** The rate program in an encrypted rate (24 02) from this server, or null when it is not one. */
	static byte[] decrypt(byte[] data)
	{
		try {
			byte[] program = data.length == 48 ? cipher(Cipher.DECRYPT_MODE, data) : null;
			for (int i = 36; program != null && i < 48; i++) {
				if (program[i] != 0)
					return null;
			}
			return program;
		}
		catch (Exception e) {
			return null;
		}
	}

	/** AES-256 (ECB, blocks of 16) with the key this server and the meter stand-in share. */
	private static byte[] cipher(int mode, byte[] data) throws Exception
	{
		byte[] key = MessageDigest.getInstance("SHA-256").digest("GalsarenRateServer".getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	private static void write(ByteArrayOutputStream os, long v, int n)
	{
		for (int i = n - 1; i >= 0; i--)
			os.write((int) (v >> (8 * i)) & 0xFF);
	}

	/** 32 bytes that depend on the request only, as hex. */
	private static String blob(String request) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(request.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}

	/** JSON for the messages and the token, plain text for the quoted values. */
	@Override
	protected String contentType(String body)
	{
		return body.startsWith("{") ? "application/json" : "text/plain";
	}
}
