// Stand-in for the Firebase Realtime Database SDK's DatabaseReference (not served): setValue replaces the
// node at the path with the value, a plain object being stored as the map of its public fields, as the
// real SDK does.
package com.google.firebase.database;

import com.norrador.taxidispatch.standin.FirebaseBackend;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference
{
	private final String _path;

	DatabaseReference(String path)
	{
		_path = path;
	}

	public void setValue(Object value)
	{
		Object node = value;
		if(value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Map))
		{
			Map<String, Object> map = new LinkedHashMap<>();
			for(Field f : value.getClass().getFields())
			{
				if(!Modifier.isStatic(f.getModifiers()))
				{
					try
					{
						map.put(f.getName(), f.get(value));
					}
					catch(IllegalAccessException e)
					{
						throw new DatabaseException(e.getMessage());
					}
				}
			}
			node = map;
		}
		FirebaseBackend.set(_path, node);
	}
}
