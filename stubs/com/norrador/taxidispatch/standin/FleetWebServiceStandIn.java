/*
 * Stand-in for the dispatch web service's pricing, search-report, fleet and Uber PIN paths (not
 * served): GetGuaranteedRate, UpdateTrip, GetSearchReport, GetFleetId and UberActivatePin, answered on 127.0.0.1 from
 * what the terminal sent, in the {ResponseStatus, ResponseDescription, ResponseData} envelope that
 * webservice/WsUtils unwraps. Written from the callers (UpfrontPriceActivity, GuaranteedRate,
 * SearchScreen through util/WSHelper, DlgEnterCode) and their reply parsers, not from any
 * server's source.
 */
package com.norrador.taxidispatch.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain web service for the terminal on 127.0.0.1 (the WS IP setting is {@link #getWsIp()}).
 *
 * <pre>
 *   FleetWebServiceStandIn ws = new FleetWebServiceStandIn(0);   // 0 = any free port
 *   ws.start();
 *   ws.getWsIp();                 // "127.0.0.1:&lt;port&gt;"
 *   ws.addZone(12, 3, 2, 33770000, -118190000);   // zone, cabs, calls, centre (degrees x 1E6)
 *   ws.getRequests();             // "Path?query" of each request, in order
 *   ws.getBodies();               // the JSON bodies posted, in the same order ("" for a GET)
 *   ws.stop();
 * </pre>
 * GetGuaranteedRate: miles are the straight line from pickup to drop, the rate $3.00 + $2.50 a
 * mile, the time at 20 mph. UpdateTrip: gives back the trip number sent, or a new one from 9001.
 * GetSearchReport: the zones added (all of them when AllZones). UberActivatePin: PIN "123456" gives
 * trip 7001, any other is refused. GetFleetId: fleet "TST", the driver registered with Uber with its
 * terms accepted. Other paths: {"Success":true,"ErrorMessage":""}.
 */
public class FleetWebServiceStandIn
{
	public static final String GOOD_PIN = "123456";

	private final int _port;
	private HttpServer _http;
	private int _nextTripNbr = 9001;
	private final List<int[]> _zones = new CopyOnWriteArrayList<>();
	private final List<String> _requests = new CopyOnWriteArrayList<>();
	private final List<String> _bodies = new CopyOnWriteArrayList<>();

	public FleetWebServiceStandIn(int port)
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

	public String getWsIp()
	{
		return "127.0.0.1:" + _http.getAddress().getPort();
	}

	public void addZone(int zoneNbr, int cabs, int calls, int centerLat, int centerLon)
	{
		_zones.add(new int[] { zoneNbr, cabs, calls, centerLat, centerLon });
	}

	public List<String> getRequests()
	{
		return new ArrayList<>(_requests);
	}

	public List<String> getBodies()
	{
		return new ArrayList<>(_bodies);
	}

	//---------------------------------------------------------------------------------------------

	private void handle(HttpExchange ex)
	{
		try
		{
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			String name = path.substring(path.lastIndexOf('/') + 1);
			String body = readAll(ex.getRequestBody());
			_requests.add(name + (query != null ? "?" + query : ""));
			_bodies.add(body);

			String data;
			if (name.equals("GetGuaranteedRate"))
				data = getRate(new JSONObject(param(query, "jsonData")));
			else if (name.equals("UpdateTrip"))
				data = updateTrip(new JSONObject(param(query, "jsonData")));
			else if (name.equals("GetSearchReport"))
				data = searchReport(new JSONObject(body));
			else if (name.equals("UberActivatePin"))
				data = activatePin(new JSONObject(body));
			else if (name.equals("GetFleetId"))
				data = fleetId(param(query, "driverId"));
			else
				data = "{\"Success\":true,\"ErrorMessage\":\"\"}";

			JSONObject resp = new JSONObject();
			resp.put("ResponseStatus", 200);
			resp.put("ResponseDescription", "OK");
			resp.put("ResponseData", data);
			byte[] bytes = resp.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.sendResponseHeaders(200, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		}
		catch (Exception e)
		{
			System.err.println("FleetWebServiceStandIn.handle: " + e);
			try { ex.sendResponseHeaders(500, -1); } catch (Exception e2) { }
		}
		finally
		{
			ex.close();
		}
	}

	private String getRate(JSONObject req) throws Exception
	{
		double miles = miles(req.optDouble("PickupLat"), req.optDouble("PickupLon"), req.optDouble("DropLat"), req.optDouble("DropLon"));
		double rate = Math.round((3.00 + 2.50 * miles) * 100) / 100.0;
		JSONObject obj = new JSONObject();
		obj.put("Success", true);
		obj.put("ErrorMsg", "");
		obj.put("FleetId", "TST");
		obj.put("Rate", rate);
		obj.put("RateFee", 1.50);
		obj.put("ProcessFee", 0.50);
		obj.put("Miles", Math.round(miles * 10) / 10.0);
		obj.put("TimeEst", Math.round(miles * 3));
		obj.put("EstimateMin", Math.floor(rate));
		obj.put("EstimateMax", Math.ceil(rate * 1.2));
		obj.put("PickupStreetNbr", 411);
		obj.put("PickupStreetName", "W Ocean Blvd");
		obj.put("PickupCity", "Long Beach");
		obj.put("PickupState", "CA");
		obj.put("PickupZip", "90802");
		obj.put("DropLat", req.optDouble("DropLat"));
		obj.put("DropLon", req.optDouble("DropLon"));
		obj.put("DropState", req.optString("DropState", "CA"));
		obj.put("DropZip", req.optString("DropZip", ""));
		return obj.toString();
	}

	private synchronized String updateTrip(JSONObject req) throws Exception
	{
		String tripNbr = req.optString("TripNbr", "");
		if (tripNbr.isEmpty() || tripNbr.equals("0"))
			tripNbr = String.valueOf(_nextTripNbr++);
		JSONObject obj = new JSONObject();
		obj.put("Success", true);
		obj.put("ErrorMsg", "");
		obj.put("TripNbr", tripNbr);
		obj.put("PickupAddr", "411 W OCEAN BLVD");
		obj.put("PickupCityCode", "LB");
		return obj.toString();
	}

	private String searchReport(JSONObject req) throws Exception
	{
		JSONArray zones = new JSONArray();
		for (int[] z : _zones)
		{
			JSONObject zone = new JSONObject();
			zone.put("ZoneNbr", z[0]);
			zone.put("NbrCabs", z[1]);
			zone.put("NbrCalls", z[2]);
			zone.put("NbrCalls15", z[2]);
			zone.put("CenterLatitude", z[3]);
			zone.put("CenterLongitude", z[4]);
			zones.put(zone);
		}
		JSONObject obj = new JSONObject();
		obj.put("MaxDistance", 26400);   // feet: zones within 5 miles
		obj.put("MaxFavorites", 30);
		obj.put("IsAllZones", req.optBoolean("AllZones"));
		obj.put("Zones", zones);
		return obj.toString();
	}

	/** Every driver is registered with Uber here, with its terms accepted. */
	private String fleetId(String driverId) throws Exception
	{
		JSONObject obj = new JSONObject();
		obj.put("Success", true);
		obj.put("FleetId", "TST");
		obj.put("NativeFleetId", "");
		obj.put("UberVehId", "UV-TST-101");
		obj.put("UberDriverId", "TST_" + driverId);
		obj.put("UberTermsAccepted", 1);
		obj.put("DriverName", "Driver " + driverId);
		return obj.toString();
	}

	private String activatePin(JSONObject req) throws Exception
	{
		JSONObject obj = new JSONObject();
		boolean bGood = req.optString("PIN").equals(GOOD_PIN);
		obj.put("Success", bGood);
		obj.put("ErrorMessage", bGood ? "" : "Invalid PIN");
		obj.put("TdsTripNbr", bGood ? 7001 : 0);
		obj.put("UberTripNbr", 0);
		return obj.toString();
	}

	private static double miles(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String param(String query, String name) throws Exception
	{
		if (query == null)
			return "{}";
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name))
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
		}
		return "{}";
	}

	private static String readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
