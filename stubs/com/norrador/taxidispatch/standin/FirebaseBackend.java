// Stand-in for the Firebase Realtime Database server: an in-memory store of nodes by path, written by the
// Firebase SDK stand-in (com.google.firebase.database) and read by whoever watches it (the rider app's map,
// the tests).
package com.norrador.taxidispatch.standin;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseBackend
{
	private static final Map<String, Object> _nodes = new HashMap<>();

	private FirebaseBackend()
	{
	}

	private static String key(String path)
	{
		return path.replaceAll("^/+|/+$", "");
	}

	public static synchronized void set(String path, Object value)
	{
		if(value == null)
		{
			_nodes.remove(key(path));
		}
		else
		{
			_nodes.put(key(path), value);
		}
	}

	public static synchronized Object get(String path)
	{
		return _nodes.get(key(path));
	}
}
