// Stand-in for the Firebase Realtime Database SDK's FirebaseDatabase (not served): hands out references to
// paths of the database stand-in (standin.FirebaseBackend).
package com.google.firebase.database;

public class FirebaseDatabase
{
	private static FirebaseDatabase _instance = null;

	private FirebaseDatabase()
	{
	}

	public static synchronized FirebaseDatabase getInstance()
	{
		if(_instance == null)
		{
			_instance = new FirebaseDatabase();
		}
		return _instance;
	}

	public DatabaseReference getReference(String path)
	{
		return new DatabaseReference(path);
	}
}
