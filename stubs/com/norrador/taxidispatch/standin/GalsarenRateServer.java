/*
 * Stand-in for the Galsaren rate server (not served: https://rs.galsaren.com): answers the paths the terminal's
 * util/GalsarenRSHelper calls, on 127.0.0.1. Written from that caller's URLs and reply handling, not from any
 * server source. It refuses the meter-lock renewal (/api/lock/0) always.
 */
package com.norrador.taxidispatch.standin;

import android.content.Context;

import com.norrador.taxidispatch.util.GalsarenRSHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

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
 * /api/firmware/version its quoted name, /api/firmware its bytes. /api/option, /api/rate and /api/sealmeter give a
 * quoted hex blob (32 bytes, opaque to the tablet). /api/lock/0 is refused: 403 with a JSON message.
 */
public class GalsarenRateServer
{
	private final int _port;
	private final List<String> _requests = new CopyOnWriteArrayList<>();
	private final String _token = UUID.randomUUID().toString();
	private HttpServer _http;
	private volatile String _firmwareName;
	private volatile byte[] _firmware;

	public GalsarenRateServer(int port)
	{
		_port = port;
	}

	public synchronized void start() throws Exception
	{
		_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), _port), 0);
		_http.createContext("/", this::handle);
		_http.start();
	}

	public synchronized void stop()
	{
		if (_http != null)
			_http.stop(0);
		_http = null;
	}

	/** "http://127.0.0.1:port" */
	public String getUrl()
	{
		return "http://127.0.0.1:" + _http.getAddress().getPort();
	}

	/** Points the app's rate server setting (in the sign-in preferences) here. */
	public void apply(Context context)
	{
		context.getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE).edit()
				.putString(GalsarenRSHelper.SETTING_RATE_SERVER, getUrl()).commit();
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

	private void handle(HttpExchange ex)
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
			else if (path.equals("/api/option") || path.equals("/api/rate") || path.equals("/api/sealmeter")) {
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

	/** 32 bytes that depend on the request only, as hex. */
	private static String blob(String request) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(request.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0)
			os.write(buf, 0, n);
		return os.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String body) throws Exception
	{
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
		reply(ex, code, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws Exception
	{
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
