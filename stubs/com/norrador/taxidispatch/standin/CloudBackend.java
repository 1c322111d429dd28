// Stand-in for the cloud backend (the fleet's AWS AppSync GraphQL API): an in-memory store seeded from
// cloud_backend.json beside this file. Each operation the app sends names, in the data file, the table it
// works on and the fields that key a record. A query reads the matching records, a mutation merges its
// input into the matching record (or adds one) and a subscription hears every mutation of its table whose
// record matches the subscription's variables. Requests and replies are GraphQL JSON: {query,
// operationName, variables} in, {data: {<field>: ...}} out. The AppSync client stand-in
// (com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient) reaches it by the ApiUrl it is started under.
package com.norrador.taxidispatch.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CloudBackend
{
	/** The data file the backend is seeded from, relative to the project's root. */
	public static final String SEED_FILE = "stubs/com/norrador/taxidispatch/standin/cloud_backend.json";

	private static final Map<String, CloudBackend> _running = new HashMap<>();
	private static final Pattern TOP_FIELD = Pattern.compile("\\{\\s*(\\w+)");

	/** Hears the replies pushed to one subscription. */
	public interface Listener
	{
		void onEvent(String reply);
	}

	/** One open subscription. */
	public final class Subscriber
	{
		private final JSONObject _spec;
		private final String _field;
		private final JSONObject _filter;
		private final Listener _listener;

		private Subscriber(JSONObject spec, String field, JSONObject filter, Listener listener)
		{
			_spec = spec;
			_field = field;
			_filter = filter;
			_listener = listener;
		}

		public void close()
		{
			synchronized(CloudBackend.this)
			{
				_subscribers.remove(this);
			}
		}
	}

	private final String _url;
	private final JSONObject _operations;
	private final JSONObject _tables;
	private final List<Subscriber> _subscribers = new ArrayList<>();
	private int _nextId = 1;

	private CloudBackend(String url, JSONObject seed) throws JSONException
	{
		_url = url;
		_operations = seed.getJSONObject("operations");
		_tables = seed.getJSONObject("tables");
	}

	/** Starts the backend from the data file, at the ApiUrl the file names. */
	public static CloudBackend start() throws IOException, JSONException
	{
		return start(new File(SEED_FILE));
	}

	public static synchronized CloudBackend start(File seedFile) throws IOException, JSONException
	{
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		CloudBackend backend = new CloudBackend(seed.getString("apiUrl"), seed);
		_running.put(backend._url, backend);
		return backend;
	}

	/** The backend started at this address, or null when none is. */
	public static synchronized CloudBackend at(String url)
	{
		return _running.get(url);
	}

	public void stop()
	{
		synchronized(CloudBackend.class)
		{
			_running.remove(_url, this);
		}
	}

	/** Runs a query or mutation. */
	public synchronized String post(String request)
	{
		try
		{
			JSONObject req = new JSONObject(request);
			String name = req.getString("operationName");
			String query = req.getString("query");
			JSONObject spec = _operations.optJSONObject(name);
			if(spec == null)
			{
				return new JSONObject().put("data", JSONObject.NULL)
						.put("errors", new JSONArray().put(new JSONObject().put("message", "Unknown operation " + name))).toString();
			}
			JSONObject vars = req.optJSONObject("variables");
			if(vars == null)
			{
				vars = new JSONObject();
			}
			Object result = query.trim().startsWith("mutation") ? write(spec, vars) : read(spec, vars);
			return reply(topField(query), result);
		}
		catch(JSONException e)
		{
			return "{\"data\":null,\"errors\":[{\"message\":" + JSONObject.quote(e.getMessage()) + "}]}";
		}
	}

	/** Opens a subscription; an operation the data file does not name never hears anything. */
	public synchronized Subscriber subscribe(String request, Listener listener)
	{
		JSONObject spec;
		String field;
		JSONObject filter;
		try
		{
			JSONObject req = new JSONObject(request);
			spec = _operations.optJSONObject(req.getString("operationName"));
			field = topField(req.getString("query"));
			filter = req.optJSONObject("variables");
		}
		catch(JSONException e)
		{
			spec = null;
			field = null;
			filter = null;
		}
		Subscriber sub = new Subscriber(spec, field, filter == null ? new JSONObject() : filter, listener);
		_subscribers.add(sub);
		return sub;
	}

	private static String topField(String query)
	{
		Matcher m = TOP_FIELD.matcher(query);
		return m.find() ? m.group(1) : "data";
	}

	private static String reply(String field, Object result) throws JSONException
	{
		return new JSONObject().put("data", new JSONObject().put(field, result == null ? JSONObject.NULL : result)).toString();
	}

	private JSONArray table(JSONObject spec) throws JSONException
	{
		String name = spec.getString("table");
		if(!_tables.has(name))
		{
			_tables.put(name, new JSONArray());
		}
		return _tables.getJSONArray(name);
	}

	private static List<String> keys(JSONObject spec)
	{
		List<String> keys = new ArrayList<>();
		JSONArray arr = spec.optJSONArray("key");
		for(int i = 0; arr != null && i < arr.length(); i++)
		{
			keys.add(arr.optString(i));
		}
		return keys;
	}

	private static boolean same(Object a, Object b)
	{
		return a != null && b != null && a != JSONObject.NULL && b != JSONObject.NULL && a.toString().equals(b.toString());
	}

	/** Records whose fields equal the given values; a null value matches any record. */
	private static List<JSONObject> find(JSONArray table, List<String> fields, JSONObject values)
	{
		List<JSONObject> found = new ArrayList<>();
		for(int i = 0; i < table.length(); i++)
		{
			JSONObject rec = table.optJSONObject(i);
			boolean match = true;
			for(String f : fields)
			{
				if(!values.isNull(f) && !same(values.opt(f), rec.opt(f)))
				{
					match = false;
				}
			}
			if(match)
			{
				found.add(rec);
			}
		}
		return found;
	}

	/**
	 * The record as the reply shows it: with its type name, without the fields the data file hides. Each
	 * nested object, in a list too, is named after its field (pickupAddress: PickupAddress).
	 */
	private static JSONObject shown(JSONObject spec, String field, JSONObject rec) throws JSONException
	{
		JSONObject out = typed(new JSONObject(rec.toString()));
		JSONArray hidden = spec.optJSONArray("hidden");
		for(int i = 0; hidden != null && i < hidden.length(); i++)
		{
			out.remove(hidden.optString(i));
		}
		out.put("__typename", spec.optString("type", typeName(field)));
		return out;
	}

	private static String typeName(String field)
	{
		return Character.toUpperCase(field.charAt(0)) + field.substring(1);
	}

	/** Gives each object nested in this one (in a list too, at any depth) the type name of its field. */
	private static JSONObject typed(JSONObject obj) throws JSONException
	{
		for(Iterator<String> it = obj.keys(); it.hasNext(); )
		{
			String f = it.next();
			Object value = obj.get(f);
			JSONArray items = value instanceof JSONArray ? (JSONArray)value : new JSONArray().put(value);
			for(int i = 0; i < items.length(); i++)
			{
				if(items.opt(i) instanceof JSONObject)
				{
					typed(items.getJSONObject(i)).put("__typename", typeName(f));
				}
			}
		}
		return obj;
	}

	private Object read(JSONObject spec, JSONObject vars) throws JSONException
	{
		JSONArray table = table(spec);
		List<String> keys = keys(spec);
		List<JSONObject> found = find(table, keys, vars);
		// A record not found by its key may be claimed by another field (a registration PIN); it then
		// takes the key's values, so the next query finds it by key alone.
		String bind = spec.optString("bind", "");
		if(found.isEmpty() && !bind.isEmpty() && !vars.isNull(bind))
		{
			List<String> bindField = new ArrayList<>();
			bindField.add(bind);
			found = find(table, bindField, vars);
			if(!found.isEmpty())
			{
				found = found.subList(0, 1);
				for(String k : keys)
				{
					found.get(0).put(k, vars.get(k));
				}
			}
		}
		String type = spec.optString("type", "");
		if(spec.optBoolean("list"))
		{
			JSONArray arr = new JSONArray();
			for(JSONObject rec : found)
			{
				arr.put(shown(spec, type.isEmpty() ? "item" : type, rec));
			}
			return arr;
		}
		if(found.isEmpty())
		{
			JSONObject missing = spec.optJSONObject("missing");
			return missing == null ? null : shown(spec, spec.getString("table"), missing);
		}
		return shown(spec, spec.getString("table"), found.get(0));
	}

	private Object write(JSONObject spec, JSONObject vars) throws JSONException
	{
		// The input is the operation's one object or list variable ("parameters"), else the variables.
		Object input = vars;
		if(vars.length() == 1)
		{
			Object only = vars.opt(vars.keys().next());
			if(only instanceof JSONObject || only instanceof JSONArray)
			{
				input = only;
			}
		}
		if(input instanceof JSONArray)
		{
			JSONArray results = new JSONArray();
			for(int i = 0; i < ((JSONArray)input).length(); i++)
			{
				results.put(writeOne(spec, ((JSONArray)input).getJSONObject(i)));
			}
			return results;
		}
		return writeOne(spec, (JSONObject)input);
	}

	private JSONObject writeOne(JSONObject spec, JSONObject input) throws JSONException
	{
		JSONArray table = table(spec);
		List<String> keys = keys(spec);
		List<JSONObject> found = new ArrayList<>();
		boolean bKeyed = !spec.optBoolean("append") && !keys.isEmpty();
		for(String k : keys)
		{
			bKeyed &= !input.isNull(k);
		}
		if(bKeyed)
		{
			found = find(table, keys, input);
		}
		if(found.isEmpty())
		{
			JSONObject rec = new JSONObject();
			if(spec.has("id"))
			{
				rec.put(spec.getString("id"), String.valueOf(_nextId++));
			}
			table.put(rec);
			found.add(rec);
		}
		// An input field stored under another name in the table (e.g. encryptedData as encryptRateData).
		JSONObject rename = spec.optJSONObject("rename");
		for(JSONObject rec : found)
		{
			for(Iterator<String> it = input.keys(); it.hasNext(); )
			{
				String f = it.next();
				rec.put(rename != null && rename.has(f) ? rename.getString(f) : f, input.get(f));
			}
			publish(spec.getString("table"), rec);
		}
		return shown(spec, spec.getString("table"), found.get(0));
	}

	/** Pushes the changed record to the subscriptions of its table that it matches. */
	private void publish(String table, JSONObject rec) throws JSONException
	{
		for(Subscriber sub : new ArrayList<>(_subscribers))
		{
			if(sub._spec == null || !table.equals(sub._spec.optString("table")))
			{
				continue;
			}
			boolean match = true;
			for(Iterator<String> it = sub._filter.keys(); it.hasNext(); )
			{
				String f = it.next();
				if(!sub._filter.isNull(f) && !same(sub._filter.get(f), rec.opt(f)))
				{
					match = false;
				}
			}
			if(match)
			{
				sub._listener.onEvent(reply(sub._field, shown(sub._spec, table, rec)));
			}
		}
	}
}
