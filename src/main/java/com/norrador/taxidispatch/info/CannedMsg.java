/*
 * Supplies numbered canned messages into a list that the caller passes in. getMessages loads them
 * from a per-site file in app-private storage, which holds a JSON array of objects with msgNbr and
 * msg. When the file is missing or yields no messages, it falls back to a site-specific
 * string-array resource of "number|text" entries. saveMessages writes the given text to that same
 * file, so a later load reads it back only if the text is such a JSON array. toString gives
 * "number - text" for display.
 */
package com.norrador.taxidispatch.info;

import android.content.Context;
import android.content.res.Resources;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CannedMsg 
{
	private static final String JSON_MSG = "msg";
	private static final String JSON_NBR = "msgNbr";
	/**
	 * A regex, since String.split takes one; the backslashes make the pipe literal.
	 */
	private static final String DELIMITER = "\\|";
	/**
	 * For example, receipt number 12 gives "msgs_12.txt", so each site reads and writes its own
	 * file.
	 */
	private static final String FILE_NAME = "msgs_%d.txt";		// Site receipt number appended
	private static final String FORMAT_MSG = "%s - %s";
	
	public String MsgNbr, MsgText;
	
	/**
	 * Resource entries look like "12|Running late". An entry without a pipe throws on parts[1];
	 * this is logged, leaving MsgNbr set to the first part and MsgText null.
	 */
	private CannedMsg(String msg)
	{
		try {
			String[] parts = msg.split(DELIMITER);
			
			MsgNbr = parts[0];
			MsgText = parts[1];
		} catch (Exception e) {Common.logError(e, "CannedMsg(String)");}
	}
	private CannedMsg(JSONObject msg)
	{
		try {
			// optString returns an empty string for a missing key instead of throwing.
			MsgNbr = msg.optString(JSON_NBR);
			MsgText = msg.optString(JSON_MSG);
		} catch (Exception e) {Common.logError(e, "CannedMsg(JSONObject)");}
	}
	
	/**
	 * Appends to canned without clearing it, so the empty check after loading the file only
	 * detects an empty file when the caller passes an empty list.
	 */
	public static void getMessages(Context ctx, ArrayList<CannedMsg> canned)
	{
		try {
			if (CannedMsg.fileExists(ctx))
			{
				CannedMsg.loadFromFile(ctx, canned);
				if (canned.size() == 0)
					CannedMsg.loadFromResources(ctx.getResources(), canned);
			}
			else
				CannedMsg.loadFromResources(ctx.getResources(), canned);
		} catch (Exception e) {Common.logError(e, "CannedMsg.getMessages");}
	}
	public static void saveMessages(Context ctx, String msgs)
	{
		try {
			// MODE_PRIVATE replaces any existing file rather than appending to it.
			FileOutputStream os = ctx.openFileOutput(CannedMsg.getFileName(), Context.MODE_PRIVATE);
			try {
				os.write(msgs.getBytes());
			}
			finally {
				os.close();
			}
		} catch (Exception e) {Common.logError(e, "CannedMsg.parseMessages");}
	}
	
	@Override
	public String toString() 
	{
		return String.format(FORMAT_MSG, MsgNbr, MsgText);
	}
	
	/**
	 * Checks the app's private file names for the current site's file instead of opening it; any
	 * error reports false, so the resources are used.
	 */
	private static boolean fileExists(Context ctx)
	{
		boolean bExists = false;
		
		try {
			String fileName = CannedMsg.getFileName();
			String[] files = ctx.fileList();
			
			for (String file : files)
			{
				if (file.equals(fileName))
				{
					bExists = true;
					break;
				}
			}
		} catch (Exception e) {Common.logError(e, "CannedMsg.fileExists");}
		
		return bExists;
	}
	private static String getFileName()
	{
		return String.format(Locale.US, FILE_NAME, AppModel.getInstance().getSettings().getSite().getReceiptNbr());
	}
	private static void loadFromFile(Context ctx, ArrayList<CannedMsg> canned)
	{
		InputStream is = null;
		try {
			is = ctx.openFileInput(CannedMsg.getFileName());
			// Reads byte by byte into a buffer presized at 3 KB that grows as needed, then parses
			// the whole text as one JSON array.
			ByteArrayOutputStream ba = new ByteArrayOutputStream(3 * 1024);
			int i;
			
		    while ((i = is.read()) != -1) 	// Read Entire File
		    	ba.write(i);
		    
		    // An empty file adds nothing, which lets getMessages fall back to the resources.
		    if (ba.size() > 0)
		    {
		    	JSONArray jArray = new JSONArray(ba.toString());
		    	
		    	for (int k = 0; k < jArray.length(); k++)
		    		canned.add(new CannedMsg(jArray.getJSONObject(k)));
		    }
		} catch (Exception e) {Common.logError(e, "CannedMsg.loadFromFile");}
		finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {Common.logError(e, "CannedMsg.loadFromFile close");}
		}
	}
	private static void loadFromResources(Resources res, ArrayList<CannedMsg> canned)
	{
		try {
			AppModel.Sites site = AppModel.getInstance().getSettings().getSite();
			String[] arr;
			
			// Site groups are tested before single sites, and the first match picks the array; any
			// other site gets the default list.
			if (site.isASCSite())
				arr = res.getStringArray(R.array.canned_msgs_asc);
			else if (site.isBNLSite())
				arr = res.getStringArray(R.array.canned_msgs_bnl);
			else if (site.isTGISite())
				arr = res.getStringArray(R.array.canned_msgs_tgi);
			else if (site == AppModel.Sites.CYC)
				arr = res.getStringArray(R.array.canned_msgs_cyc);
			else if (site == AppModel.Sites.ACE)
				arr = res.getStringArray(R.array.canned_msgs_ace);
			else 
				arr = res.getStringArray(R.array.canned_msgs_default);

			for (String msg : arr)
				canned.add(new CannedMsg(msg));
		} catch (Exception e) {Common.logError(e, "CannedMsg.loadFromResources");}
	}
}
