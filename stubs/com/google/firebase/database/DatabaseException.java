// Stand-in for the Firebase Realtime Database SDK's DatabaseException (not served): thrown when a value
// cannot be stored.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException
{
	public DatabaseException(String message)
	{
		super(message);
	}
}
