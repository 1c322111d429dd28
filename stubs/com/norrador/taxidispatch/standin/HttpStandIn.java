/*
 * The common part of the loopback HTTP stand-ins (GalsarenRateServer, HereProxyStandIn, SpeedsterApi,
 * VeriFoneWebService): an HTTP server on 127.0.0.1, its URL, the app settings that point the terminal at it, and
 * the reading and replying helpers of their handlers. It stands for no server by itself.
 */
package com.norrador.taxidispatch.standin;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A plain HTTP server on 127.0.0.1 whose every path goes to {@link #handle}.
 * <pre>
 *   start();            // listens on the port given (0 = any free port)
 *   apply(context);     // the app's settings of this stand-in (in the sign-in preferences) point at getUrl()
 *   stop();
 * </pre>
 */
public abstract class HttpStandIn
{
	private final int _port;
	private final String[] _settings;
	private HttpServer _http;

	/**
	 * @param port		the port to listen on; 0 takes any free port
	 * @param settings	the keys of the app's settings (in the sign-in preferences) that {@link #apply} points here
	 */
	protected HttpStandIn(int port, String... settings)
	{
		_port = port;
		_settings = settings;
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

	/** Points the app's settings of this stand-in (in the sign-in preferences) here: each is set to {@link #getUrl}. */
	public void apply(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE).edit();
		for (String setting : _settings)
			editor.putString(setting, getUrl());
		editor.commit();
	}

	/** Answers one request; it sends the reply itself, an error one included. */
	protected abstract void handle(HttpExchange ex);

	/** The Content-Type of a text reply of this stand-in, with that body. */
	protected abstract String contentType(String body);

	/** A text reply (UTF-8) with this stand-in's Content-Type. */
	protected void reply(HttpExchange ex, int code, String body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", contentType(body));
		reply(ex, code, body.getBytes(StandardCharsets.UTF_8));
	}

	/** A reply of those bytes, with no Content-Type of its own. */
	protected static void reply(HttpExchange ex, int code, byte[] body) throws IOException
	{
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	protected static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0)
			os.write(buf, 0, n);
		return os.toByteArray();
	}
}
