/*
 * Stores one string in a fixed-name file in the app's private storage and reads it back. Each save
 * replaces the whole file, and a load returns an empty string when the file is missing, empty or
 * unreadable, logging any exception.
 */
package com.norrador.taxidispatch.util;

import android.content.Context;

import com.norrador.taxidispatch.Common;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SharedFileHelper
{
	private static final String SHARE_FILE = "share_file";
    
	/**
	 * Save data to the shared file in the app's private storage.
     */
	public static void saveDataToFile(Context context, String data)
	{
		try
		{
			FileOutputStream fos = context.openFileOutput(SHARE_FILE, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		}
		catch(Exception e)
		{
			Common.logError(e, "SharedFileHelper.saveDataToFile");
		}
	}

	/**
	 * Load data from the shared file and return it.
	 */
	public static String loadDataFromFile(Context context)
	{
		String data = "";
		
		try
		{
			FileInputStream fis = context.openFileInput(SHARE_FILE);
		    ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
			int c;
			// Reads one byte at a time; the buffer grows past its initial 1024 bytes as needed.
			while((c = fis.read()) != -1)
			{
				bytes.write(c);
			}
			fis.close();
			if (bytes.size() > 0)
			{
				// Decodes with the platform default charset, the same one getBytes used when
				// saving.
				data = bytes.toString();
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "SharedFileHelper.loadDataFromFile");
		}
	
		return data;
	}
}
