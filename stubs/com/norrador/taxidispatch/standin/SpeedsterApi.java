/*
 * Stand-in for the Speedster delivery API (not served: https://www.speedsternow.com/api/): answers the login and the
 * photo upload of the terminal's udp/UDPManager SpeedsterUploadTask, on 127.0.0.1. Written from that caller's
 * requests and reply handling, not from any server source.
 */
package com.norrador.taxidispatch.standin;

import com.norrador.taxidispatch.udp.UDPManager;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain Speedster API on 127.0.0.1.
 * <pre>
 *   SpeedsterApi api = new SpeedsterApi();
 *   api.start();
 *   api.apply(context);      // the app's Speedster API setting points here
 *   api.getUploads();        // each upload's multipart body, in order
 *   api.stop();
 * </pre>
 * POST /api/taxi/login {"username","password","id"}: with a username and a password, {"success":true, "session":
 * a new token, "shipments_id": the id sent}, else {"success":false}. POST /api/delivery/upload (multipart: file,
 * photo_type, shipments_id) wants "Authorization: Bearer &lt;a session it gave&gt;" (401 without) and a file part,
 * then {"success":true}.
 */
public class SpeedsterApi extends HttpStandIn
{
	private final List<String> _uploads = new CopyOnWriteArrayList<>();
	private final Set<String> _sessions = new CopyOnWriteArraySet<>();

	/** On any free port; {@link #apply} points the app's Speedster API setting (in the sign-in preferences) here. */
	public SpeedsterApi()
	{
		super(0, UDPManager.SETTING_SPEEDSTER_API);
	}

	/** "http://127.0.0.1:port/api/" */
	@Override
	public String getUrl()
	{
		return super.getUrl() + "/api/";
	}

	/** The multipart bodies of the uploads taken (ISO-8859-1 text), in order. */
	public List<String> getUploads()
	{
		return _uploads;
	}

	@Override
	protected void handle(HttpExchange ex)
	{
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
			if (path.equals("/api/taxi/login")) {
				String id = jsonField(body, "id");
				if (jsonField(body, "username").isEmpty() || jsonField(body, "password").isEmpty() || !id.matches("\\d+")) {
					reply(ex, 200, "{\"success\":false}");
					return;
				}
				String session = UUID.randomUUID().toString();
				_sessions.add(session);
				reply(ex, 200, "{\"success\":true,\"session\":\"" + session + "\",\"shipments_id\":" + id + "}");
			}
			else if (path.equals("/api/delivery/upload")) {
				String auth = ex.getRequestHeaders().getFirst("Authorization");
				if (auth == null || !auth.startsWith("Bearer ") || !_sessions.contains(auth.substring(7)))
					reply(ex, 401, "{\"success\":false,\"message\":\"Unauthorized\"}");
				else if (!body.contains("name=\"file\""))
					reply(ex, 400, "{\"success\":false,\"message\":\"No file\"}");
				else {
					_uploads.add(body);
					reply(ex, 200, "{\"success\":true}");
				}
			}
			else
				reply(ex, 404, "{\"success\":false}");
		}
		catch (Exception e) {
			try {
				reply(ex, 500, "{\"success\":false}");
			}
			catch (Exception e2) {
				// the client has gone
			}
		}
	}

	/** A string field of a flat JSON object ("" when missing). */
	private static String jsonField(String json, String name)
	{
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	@Override
	protected String contentType(String body)
	{
		return "application/json";
	}
}
