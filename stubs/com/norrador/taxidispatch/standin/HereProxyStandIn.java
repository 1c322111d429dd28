/*
 * Stand-in for the HERE proxies (not served: the placeholder hosts dispatch-api.example and
 * places-proxy.example): answers the paths the terminal's util/HerePlacesAPI, HereGeocoder,
 * HereDistMatrix and HereRouteAPI call, on 127.0.0.1, from a small list of places. Written from
 * those callers' URLs and reply parsers, not from any HERE or proxy source.
 */
package com.norrador.taxidispatch.standin;

import com.norrador.taxidispatch.util.HereConsts;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain HERE proxy on 127.0.0.1. Distances are straight lines between the points (meters),
 * times at 40 km/h (seconds).
 *
 * <pre>
 *   HereProxyStandIn here = new HereProxyStandIn(0);     // 0 = any free port
 *   here.start();
 *   here.apply(context);          // the app's HERE host settings (HereConsts) point here
 *   here.addPlace(title, strNbr, strName, city, state, zip, lat, lng);   // more places
 *   here.getRequests();           // paths and queries received, in order
 *   here.stop();
 * </pre>
 * Paths: /1/places/suggest (query matched against title and street, at most size results),
 * /1/places/detail (tag = the place's index), /1/geocode/getgeocode (addr matched like a query),
 * /1/geocode/getreversegeocode (the nearest place), /1/routematrix/v0 (every start to every
 * destination, "lat,lon" or an address matched like a query), /1/route/v0 (start, waypoints,
 * destination). An unknown address gives START_ADDR_NOT_VALID / DEST_ADDR_NOT_VALID, any other
 * path SYSTEM_ERROR.
 */
public class HereProxyStandIn extends HttpStandIn
{
	/** One place the proxy knows. */
	public static class Place
	{
		public final String Title, StrNbr, StrName, City, State, Zip;
		public final double Lat, Lng;

		Place(String title, String strNbr, String strName, String city, String state, String zip, double lat, double lng)
		{
			Title = title;
			StrNbr = strNbr;
			StrName = strName;
			City = city;
			State = state;
			Zip = zip;
			Lat = lat;
			Lng = lng;
		}

		boolean matches(String query)
		{
			String q = query.toLowerCase(Locale.US).trim();
			String addr = (StrNbr + " " + StrName + " " + City).toLowerCase(Locale.US);
			return !q.isEmpty() && (Title.toLowerCase(Locale.US).contains(q) || addr.contains(q)
					|| q.startsWith((StrNbr + " " + StrName).toLowerCase(Locale.US)));
		}
	}

	private final List<Place> _places = new CopyOnWriteArrayList<>();
	private final List<String> _requests = new CopyOnWriteArrayList<>();

	/**
	 * @param port	the port to listen on; 0 takes any free port. {@link #apply} writes the app's HERE host
	 * 				settings so that both proxies are this stand-in.
	 */
	public HereProxyStandIn(int port)
	{
		super(port, HereConsts.SETTING_DISPATCH_API_HOST, HereConsts.SETTING_PLACES_PROXY_HOST);
		addPlace("Long Beach Airport", "4100", "Donald Douglas Dr", "Long Beach", "CA", "90808", 33.81770, -118.15160);
		addPlace("Aquarium of the Pacific", "100", "Aquarium Way", "Long Beach", "CA", "90802", 33.76200, -118.19690);
		addPlace("Long Beach City Hall", "411", "W Ocean Blvd", "Long Beach", "CA", "90802", 33.76790, -118.19530);
		addPlace("Union Station", "800", "N Alameda St", "Los Angeles", "CA", "90012", 34.05600, -118.23650);
	}

	public void addPlace(String title, String strNbr, String strName, String city, String state, String zip, double lat, double lng)
	{
		_places.add(new Place(title, strNbr, strName, city, state, zip, lat, lng));
	}

	/** "http://127.0.0.1:port", the host for both HERE settings. */
	public String getBaseUrl()
	{
		return getUrl();
	}

	public List<String> getRequests()
	{
		return new ArrayList<>(_requests);
	}

	//---------------------------------------------------------------------------------------------

	@Override
	protected void handle(HttpExchange ex)
	{
		try
		{
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			_requests.add(path + (query != null ? "?" + query : ""));

			String resp;
			if (path.endsWith("/places/suggest"))
				resp = suggest(param(query, "query"), param(query, "size"), param(query, "lat"), param(query, "lng"));
			else if (path.endsWith("/places/detail"))
				resp = detail(param(query, "tag"));
			else if (path.endsWith("/geocode/getgeocode"))
				resp = geocode(param(query, "addr"));
			else if (path.endsWith("/geocode/getreversegeocode"))
				resp = revGeocode(param(query, "geo"));
			else if (path.endsWith("/routematrix/v0"))
				resp = matrix(param(query, "startAddr"), param(query, "destAddr"));
			else if (path.endsWith("/route/v0"))
				resp = route(param(query, "startAddr"), param(query, "waypoints"), param(query, "destAddr"));
			else
				resp = "{\"status\":\"SYSTEM_ERROR\",\"error\":\"Unknown path " + path + "\"}";

			reply(ex, 200, resp);
		}
		catch (Exception e)
		{
			System.err.println("HereProxyStandIn.handle: " + e);
			try { ex.sendResponseHeaders(500, -1); } catch (Exception e2) { }
		}
		finally
		{
			ex.close();
		}
	}

	private String suggest(String query, String size, String lat, String lng)
	{
		int max = size == null ? 5 : Integer.parseInt(size);
		double fromLat = lat == null ? 0 : Double.parseDouble(lat), fromLng = lng == null ? 0 : Double.parseDouble(lng);
		StringBuilder sb = new StringBuilder("{\"status\":\"OK\",\"results\":[");
		int n = 0;
		for (int i = 0; i < _places.size() && n < max; i++)
		{
			Place p = _places.get(i);
			if (query == null || !p.matches(query))
				continue;
			if (n++ > 0)
				sb.append(',');
			String vicinity = p.StrNbr + " " + p.StrName + "<br/>" + p.City + ", " + p.State + " " + p.Zip;
			sb.append(String.format(Locale.US,
				"{\"title\":%s,\"highlightedTitle\":%s,\"vicinity\":%s,\"highlightedVicinity\":%s,\"tag\":\"%d\",\"lat\":%.6f,\"lng\":%.6f,\"distance\":%d,"
				+ "\"address\":{\"houseNumber\":%s,\"street\":%s,\"city\":%s,\"stateCode\":%s,\"postalCode\":%s}}",
				json(p.Title), json(p.Title), json(vicinity), json(vicinity), i, p.Lat, p.Lng,
				(int) meters(fromLat, fromLng, p.Lat, p.Lng), json(p.StrNbr), json(p.StrName), json(p.City), json(p.State), json(p.Zip)));
		}
		return sb.append("]}").toString();
	}

	private String detail(String tag)
	{
		int i;
		try { i = Integer.parseInt(tag); } catch (Exception e) { i = -1; }
		if (i < 0 || i >= _places.size())
			return "{\"status\":\"SYSTEM_ERROR\",\"error\":\"Unknown tag\"}";
		return "{\"status\":\"OK\",\"detail\":" + placeJson(_places.get(i), true) + "}";
	}

	private String geocode(String addr)
	{
		Place p = addr == null ? null : find(addr);
		if (p == null)
			return "{\"status\":\"SYSTEM_ERROR\",\"error\":\"Address not found\"}";
		return "{\"status\":\"OK\",\"geocode\":" + placeJson(p, false) + "}";
	}

	private String revGeocode(String geo)
	{
		double[] pt = point(geo);
		return "{\"status\":\"OK\",\"addr\":" + placeJson(nearest(pt[0], pt[1]), false) + "}";
	}

	private Place nearest(double lat, double lng)
	{
		Place best = null;
		for (Place p : _places)
			if (best == null || meters(lat, lng, p.Lat, p.Lng) < meters(lat, lng, best.Lat, best.Lng))
				best = p;
		return best;
	}

	/** The place of the stand-in's own list nearest the point, as its reverse geocode answers. */
	public static Place nearestPlace(double lat, double lng)
	{
		return new HereProxyStandIn(0).nearest(lat, lng);
	}

	private String matrix(String starts, String dests)
	{
		String[] s = starts.split(";"), d = dests.split(";");
		List<double[]> from = new ArrayList<>(), to = new ArrayList<>();
		for (int i = 0; i < s.length; i++)
		{
			double[] pt = locate(s[i]);
			if (pt == null)
				return "{\"status\":\"START_ADDR_NOT_VALID\",\"addressIndex\":" + i + "}";
			from.add(pt);
		}
		for (int i = 0; i < d.length; i++)
		{
			double[] pt = locate(d[i]);
			if (pt == null)
				return "{\"status\":\"DEST_ADDR_NOT_VALID\",\"addressIndex\":" + i + "}";
			to.add(pt);
		}
		StringBuilder sb = new StringBuilder("{\"status\":\"OK\",\"matrix\":[");
		for (int i = 0; i < from.size(); i++)
			for (int j = 0; j < to.size(); j++)
			{
				double m = meters(from.get(i)[0], from.get(i)[1], to.get(j)[0], to.get(j)[1]);
				if (i + j > 0)
					sb.append(',');
				sb.append(String.format(Locale.US, "{\"startIdx\":%d,\"destIdx\":%d,\"dist\":%d,\"time\":%d}", i, j, (int) m, seconds(m)));
			}
		return sb.append("]}").toString();
	}

	private String route(String start, String waypoints, String dest)
	{
		List<double[]> pts = new ArrayList<>();
		double[] pt = locate(start);
		if (pt == null)
			return "{\"status\":\"START_ADDR_NOT_VALID\",\"addressIndex\":0}";
		pts.add(pt);
		if (waypoints != null && !waypoints.isEmpty())
			for (String w : waypoints.split(";"))
				pts.add(point(w));
		pt = locate(dest);
		if (pt == null)
			return "{\"status\":\"DEST_ADDR_NOT_VALID\",\"addressIndex\":0}";
		pts.add(pt);

		double dist = 0, minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;
		StringBuilder points = new StringBuilder();
		for (int i = 0; i < pts.size(); i++)
		{
			double[] p = pts.get(i);
			if (i > 0)
			{
				dist += meters(pts.get(i - 1)[0], pts.get(i - 1)[1], p[0], p[1]);
				points.append(',');
			}
			minLat = Math.min(minLat, p[0]);
			minLng = Math.min(minLng, p[1]);
			maxLat = Math.max(maxLat, p[0]);
			maxLng = Math.max(maxLng, p[1]);
			points.append(String.format(Locale.US, "{\"lat\":%.6f,\"lng\":%.6f}", p[0], p[1]));
		}
		return String.format(Locale.US, "{\"status\":\"OK\",\"route\":{\"dist\":%d,\"time\":%d,\"minLat\":%.6f,\"minLng\":%.6f,"
			+ "\"maxLat\":%.6f,\"maxLng\":%.6f,\"points\":[%s]}}", (int) dist, seconds(dist), minLat, minLng, maxLat, maxLng, points);
	}

	@Override
	protected String contentType(String body)
	{
		return "application/json";
	}

	//---------------------------------------------------------------------------------------------

	/** "lat,lon" as given, or an address ("addr,city,state") matched against the places. */
	private double[] locate(String s)
	{
		try
		{
			return point(s);
		}
		catch (Exception e)
		{
			Place p = find(s.split(",")[0]);
			return p == null ? null : new double[] { p.Lat, p.Lng };
		}
	}

	private Place find(String query)
	{
		for (Place p : _places)
			if (p.matches(query))
				return p;
		return null;
	}

	private static double[] point(String s)
	{
		String[] parts = s.split(",");
		return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
	}

	private static double meters(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static int seconds(double meters)
	{
		return (int) Math.round(meters / (40000.0 / 3600.0));
	}

	private static String placeJson(Place p, boolean bTitle)
	{
		return String.format(Locale.US, "{%s\"strNbr\":%s,\"strName\":%s,\"city\":%s,\"county\":\"\",\"state\":%s,\"zip\":%s,\"lat\":%.6f,\"lng\":%.6f}",
			bTitle ? "\"title\":" + json(p.Title) + "," : "", json(p.StrNbr), json(p.StrName), json(p.City), json(p.State), json(p.Zip), p.Lat, p.Lng);
	}

	private static String param(String query, String name) throws Exception
	{
		if (query == null)
			return null;
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name))
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
		}
		return null;
	}

	private static String json(String s)
	{
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
