/*
 * Stores dispatch calls, preview calls, one app-status record and receipt text in a local SQLite
 * database, keeping calls and status as JSON text. Each public method opens the writable database
 * through the nested helper on first use. It then keeps that handle in a shared field until
 * closeDB clears it, so callers never open the database themselves. The helper creates every table
 * for a new install and adds tables one version at a time on upgrade. Errors are logged and
 * swallowed, so callers get a null result or a partly filled list rather than an exception.
 */
package com.norrador.taxidispatch.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.FleetReceiptInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class DBAdapter
{   
	private static final String DB_NAME = "TaxiDispatchDB";
	private static final String DB_TABLE_CALLS = "CALLS";
	private static final String DB_TABLE_PREVIEW = "PREVIEW";
	private static final String DB_TABLE_APP_STATUS = "APP_STATUS";
	/**
	 * Raising this makes onUpgrade run once for each version in between; 4 matches the last case
	 * there, which adds the receipt table.
	 */
	private static final int DB_VERSION = 4; 
	private static final String COL_ID = "_id";
	/**
	 * Calls, previews and app status each keep their whole object as one JSON string in this
	 * column; only the receipt table has its own columns.
	 */
	private static final String COL_JSON = "json_txt";
	
    private DBHelper _helper;
    /**
     * Stays null until the first database call opens it; closeDB resets it so the next call
     * reopens through the helper.
     */
    private SQLiteDatabase _db;
     
    /**
     * Only builds the helper; the database file is opened later by whichever method runs first.
     */
    public DBAdapter(Context context) 
    {
    	try
    	{
    		_helper = new DBHelper(context);
    		_db = null;	
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter");
    	}  
    }    
    
    /**
     * Inserts the call's JSON as a new row and writes the generated row id back into the call,
     * which updateCall and deleteCall need later. SQLiteDatabase.insert returns -1 on failure, and
     * updateCall treats -1 as never stored.
     */
    public void addCall(CallInfo call)
    {
    	try
    	{
        	if ( _db == null )
        		_db = _helper.getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
    		JSONObject json = call.toJSON();
    		values.put(COL_JSON, json.toString());
    		long dbID = _db.insert(DB_TABLE_CALLS, null, values);
    		call.setDbID(dbID);
    	}
    	catch(Exception e) 
    	{
    		Common.logError(e, "DBAdapter.addCall");
    	}      		
    }
    
    /**
     * Same as addCall, but into the preview table, so previews can be listed, expired and matched
     * separately from calls.
     */
    public void addPreview(CallInfo call)
    {
    	try
    	{
        	if ( _db == null )
        		_db = _helper.getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
    		JSONObject json = call.toJSON();
    		values.put(COL_JSON, json.toString());
    		long dbID = _db.insert(DB_TABLE_PREVIEW, null, values);
    		call.setDbID(dbID);
    	}
    	catch(Exception e) 
    	{
    		Common.logError(e, "DBAdapter.addPreview");
    	}      		
    }
      
    /**
     * The finally block clears _db even if close throws, so the next method reopens through the
     * helper instead of reusing the old handle.
     */
    public void closeDB()
    {
    	try
    	{
			_helper.close();    		
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter.closeDB");
    	}
    	finally
    	{
    		_db = null;    		
    	}
    }

    /**
     * A null where clause removes every row of the calls table.
     */
    public void deleteAllCalls()
    {
    	try
    	{
        	if ( _db == null )
        		_db = _helper.getWritableDatabase();
        	_db.delete(DB_TABLE_CALLS, null, null);
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter.deleteAllCalls");
    	}
    }

    public void deleteCall(long dbID)
    {
    	try
    	{
        	if ( _db == null )
        		_db = _helper.getWritableDatabase();
    		
    		// Locale.US makes %d write plain ASCII digits whatever the device locale, so the SQL
    		// stays valid.
    		String sql = String.format(Locale.US, "DELETE FROM %s WHERE %s = %d", 
			    							DB_TABLE_CALLS, COL_ID, dbID);
			_db.execSQL(sql);
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter.deleteCall");
    	}
    }

    public void deletePreview(long dbID)
    {
    	// -1 is the id of a preview that was never stored, so there is nothing to delete.
    	if ( dbID != -1 )
    	{
	    	try
	    	{
	        	if ( _db == null )
	        		_db = _helper.getWritableDatabase();
	    		
	    		String sql = String.format(Locale.US, "DELETE FROM %s WHERE %s = %d", 
				    							DB_TABLE_PREVIEW, COL_ID, dbID);
				_db.execSQL(sql);
	    	}
	    	catch(Exception e)
	    	{
	    		Common.logError(e, "DBAdapter.deletePreview");
	    	}
    	}
    }

	/**
	 * Finds a preview by call number instead of row id: it loads the list, which also purges
	 * expired previews, then deletes the first row whose call number matches. Call numbers of 0 or
	 * below are ignored.
	 */
	public void deletePreviewCall(int nCallNbr) 
	{
		if ( nCallNbr > 0 )
		{
			try
			{
				ArrayList<CallInfo> list = new ArrayList<CallInfo>(5);
				populatePreviewList(list);
				for (CallInfo call : list) 
				{
					if (call.getCallNbr() == nCallNbr)
					{
			    		String sql = String.format(Locale.US, "DELETE FROM %s WHERE %s = %d", 
			    				DB_TABLE_PREVIEW, COL_ID, call.getDbID());
						// _db is open here because populatePreviewList opened it. The break means
						// that only one row is deleted even when several previews share this call
						// number.
						_db.execSQL(sql);
						break;
					}
				}
			}
		    catch(Exception e) 
		    {
				Common.logError(e, "DBAdapter.deletePreviewCall");
		    }				
		}
	}
	    
    /**
     * Returns null when no row has this id or its JSON cannot be parsed; the id is set from the
     * argument so the result can later be updated or deleted.
     */
    public CallInfo getCallById(long id)
    {
    	CallInfo call = null;
        Cursor csr = null;        
    	try
    	{
        	if ( _db == null )
        		_db = _helper.getWritableDatabase();
    		
    		String sql = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", 
							    			DB_TABLE_CALLS, COL_ID, id);
		    csr = _db.rawQuery(sql, null);
		    if ( csr != null )
		    {
		    	// get call with this DBID

		        if ( csr.moveToFirst() )
		        {
                    int columnIndex = csr.getColumnIndex(COL_JSON);
                    String jsonStr = csr.getString(columnIndex);                    
                    call = new CallInfo(new JSONObject(jsonStr));
                	call.setDbID(id);                    
		        }
		    }
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter.getCallById");
    	}
        finally
        {
	        // Closes the cursor on every path, including a JSON parse failure.
	        if ( csr != null )
	        	csr.close();        		
        }
        return(call);
    }

    /**
     * Matching uses indexOf, so it depends on CallInfo.equals. The result is the stored preview
     * with its row id, not the incoming call, and loading the list also deletes expired previews.
     */
    public CallInfo getPreview(CallInfo incomingCall)
    {
    	CallInfo prevCall = null;
    	try
    	{
    		ArrayList<CallInfo> previewList = new ArrayList<CallInfo>(5);
    		populatePreviewList(previewList);
    		int ndx = previewList.indexOf(incomingCall);    
    		if ( ndx != -1 )
    			prevCall = previewList.get(ndx);
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter.getPreview");
    	}
        return( prevCall);
    }
    
    /**
     * Loads the first status row into info; when the table is empty it seeds the table with info's
     * current state, so updateAppStatus later has a row to change.
     */
    public void populateAppStatus(AppStatusInfo info)
    {
        Cursor csr = null;        
    	try
    	{
        	if ( _db == null )
        		_db = _helper.getWritableDatabase();
    		
			csr = _db.query(DB_TABLE_APP_STATUS, new String [] { COL_JSON },  
			                      null, null, null, null, null);

			if ( csr != null )
			{
		        if ( csr.moveToFirst() )
		        {
                    int columnIndex = csr.getColumnIndex(COL_JSON);
                    String jsonStr = csr.getString(columnIndex);
                    info.fromJSON(jsonStr);
		        } 
		        else
		        {
		        	// no App Status record in DB, so create one from the current status
		    		ContentValues values = new ContentValues();
		    		values.put(COL_JSON, info.toJSON());
		    		_db.insert(DB_TABLE_APP_STATUS, null, values);
		        }
			}
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter.oopulateAppStatus");
    	} 
        finally
        {
	        if ( csr != null )
	        	csr.close();        		
        }
    }
      
    /**
     * Fills status.CallList with stored calls that have no driver (id 0) or belong to the
     * logged-in driver; calls of other drivers stay in the table unlisted. Old calls are removed
     * together with their stored files instead of being listed.
     */
    public void populateCallList(AppStatusInfo status, 
    								int nLoggedInDriverId)
    {
        Cursor csr = null;        
    	try
    	{
        	if ( _db == null )
        		_db = _helper.getWritableDatabase();
    		
			csr = _db.query(DB_TABLE_CALLS, new String [] { COL_ID, COL_JSON },  
			                      null, null, null, null, null);
			if ( csr != null )
			{
		        if ( csr.moveToFirst() )
		        {
		        	// get each call record
		        	do
		        	{		                
	                    String jsonStr;
	                    
		                int columnIndex = csr.getColumnIndex(COL_ID);
		                long dbID = csr.getLong(columnIndex);

		                columnIndex = csr.getColumnIndex(COL_JSON);
		                jsonStr = csr.getString(columnIndex);
	                    
	                    CallInfo call = new CallInfo(new JSONObject(jsonStr));
	                    
	                    call.setDbID(dbID);
	                    
	                    int nDrvrID = call.getDriverId();	                    
	                    // Signature and voucher cleanup exclude each other: a call that needs a
	                    // signature never has its voucher deleted. Speedster photos are checked
	                    // separately.
	                    if ( call.isOldCall() )
	                    {
	                    	// delete old calls along with their stored signatures and photos
	        			    if ( call.isSignatureRequired() )
	        			    	status.deleteSignature(call.getCallNbr());
	        			    else if ( call.isVoucherPhotoRequired() )
	        			    	status.deleteVoucher(call.getTripId());
	        			    if ( call.isSpeedster() )
	        			    	status.deleteSpeedsterPhotos(call.getFullCallNbr());
	                    	// Deletes the row through deleteCall, which reuses the _db already
	                    	// opened above.
	                    	deleteCall(dbID);	                    		
	                    	
	                    }
	                    else if ( (nDrvrID == 0) ||
		                    (nDrvrID == nLoggedInDriverId) )
		                    status.CallList.add(call);
			    						
		        	}
		        	while ( csr.moveToNext() );		        	
		        }
			}
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter.populateCallList");
    	} 
        finally
        {
	        if ( csr != null )
	        	csr.close();
        }
    }
    
    /**
     * Appends to the given list without clearing it, so callers pass a fresh list; expired
     * previews are deleted instead of added.
     */
    public void populatePreviewList(ArrayList<CallInfo> list)
    {
        Cursor csr = null;        
    	try
    	{
        	if ( _db == null )
        		_db = _helper.getWritableDatabase();
    		
			csr = _db.query(DB_TABLE_PREVIEW, new String [] { COL_ID, COL_JSON },  
			                      null, null, null, null, null);
			if ( csr != null )
			{
		        if ( csr.moveToFirst() )
		        {
		        	// get each call record
		        	do
		        	{		                
	                    String jsonStr;
	                    
		                int columnIndex = csr.getColumnIndex(COL_ID);
		                long dbID = csr.getLong(columnIndex);

		                columnIndex = csr.getColumnIndex(COL_JSON);
		                jsonStr = csr.getString(columnIndex);
	                    
	                    CallInfo call = new CallInfo(new JSONObject(jsonStr));
	                    if ( call.isOldPreview() )
	                    	deletePreview(dbID);
	                    else
	                    {
		                    // Only previews that are kept get their row id.
		                    call.setDbID(dbID);		                    
	                    	list.add(call);		                    	
	                    }
		        	}
		        	while ( csr.moveToNext() );		        	
		        }
			}
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter.populatePreviewList");
    	} 
        finally
        {
	        if ( csr != null )
	        	csr.close();
        }    	
    }
    
    /**
     * Reads or creates the row for one receipt; receipt numbers of 0 or below are skipped. An
     * existing row overwrites info's version and text; otherwise info is inserted keyed by its
     * receipt number.
     */
    public void populateReceiptInfo(FleetReceiptInfo info) 
    {
        Cursor csr = null;        
    	try
    	{
    		if ( info.ReceiptNbr > 0 )
    		{
	        	if ( _db == null )
	        		_db = _helper.getWritableDatabase();
	    		
	    		String sql = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", 
								    			DB_TABLE_RECEIPT_TXT, COL_RECEIPT_NBR, info.ReceiptNbr);
			    csr = _db.rawQuery(sql, null);
			    if ( csr != null )
			    {
			        if ( csr.moveToFirst() )
			        {
			        	// found an existing Receipt Info record
                        int nColumnIndex = csr.getColumnIndex(COL_RECEIPT_VERSION);
                        info.VersionNbr = csr.getInt(nColumnIndex);
			        	
	                    nColumnIndex = csr.getColumnIndex(COL_RECEIPT_JSON);
	                    String jsonStr = csr.getString(nColumnIndex);
	                    
	                    info.parseJSON(jsonStr);	            	
			        }
 			        else
 			        {
 			        	// no record yet, so store the current receipt info
 			            ContentValues values = new ContentValues();
 			            values.put(COL_RECEIPT_NBR, info.ReceiptNbr);
 			            values.put(COL_RECEIPT_VERSION, info.VersionNbr);
 			            values.put(COL_RECEIPT_JSON, info.toJSON());
 			           _db.insert(DB_TABLE_RECEIPT_TXT, null, values);
 			        }
			    }
    		}
    	}
    	catch(Exception e)
    	{
    		Common.logError(e, "DBAdapter.populateReceiptInfo");
    	} 
        finally
        {
	        if ( csr != null )
	        	csr.close();        		
        }
	}
	    
    /**
     * With no where clause every row is overwritten. It has an effect only after populateAppStatus
     * has created the row, because update never inserts.
     */
    public void updateAppStatus(AppStatusInfo status)
    {
    	try
    	{        	
    		ContentValues values = new ContentValues();
    		values.put(COL_JSON, status.toJSON());
    		if ( _db == null )
    			_db = _helper.getWritableDatabase();
    			
    		_db.update(DB_TABLE_APP_STATUS, values, null, null);
    	}
    	catch(Exception e) 
    	{
    		Common.logError(e, "DBAdapter.updateAppStatus");
    	} 
    }
    
    /**
     * Rewrites a stored call's JSON by row id, passing the id as a bound argument. A call with id
     * -1 is skipped, not inserted.
     */
    public void updateCall(CallInfo call)
    {
    	try
    	{
    		long dbID = call.getDbID();
    		if ( dbID != -1 )
    		{
	        	if ( _db == null )
	        		_db = _helper.getWritableDatabase();
	                
	    		ContentValues values = new ContentValues();
	    		JSONObject json = call.toJSON();
	    		values.put(COL_JSON, json.toString());
	            String where = String.format("%s=?", COL_ID);
	            String[] args = new String[] { String.valueOf(dbID) };
	    		_db.update(DB_TABLE_CALLS, values, where, args);
    		}
    	}
    	catch(Exception e) 
    	{
    		Common.logError(e, "DBAdapter.updateCall");
    	}      		
    }
    
    /**
     * Same as updateCall, for the preview table.
     */
    public void updatePreview(CallInfo call)
    {
    	try
    	{
    		long dbID = call.getDbID();
    		if ( dbID != -1 )
    		{
	        	if ( _db == null )
	        		_db = _helper.getWritableDatabase();
	                
	    		ContentValues values = new ContentValues();
	    		JSONObject json = call.toJSON();
	    		values.put(COL_JSON, json.toString());
	            String where = String.format("%s=?", COL_ID);
	            String[] args = new String[] { String.valueOf(dbID) };
	    		_db.update(DB_TABLE_PREVIEW, values, where, args);
    		}
    	}
    	catch(Exception e) 
    	{
    		Common.logError(e, "DBAdapter.updatePreview");
    	}      		
    }
    
    /**
     * Updates version and text for this receipt number; nothing is written if populateReceiptInfo
     * has not created the row yet.
     */
    public void updateReceiptInfo(FleetReceiptInfo info) 
    {
		try
		{
    		if ( info.ReceiptNbr > 0 )
    		{
	        	if ( _db == null )
	        		_db = _helper.getWritableDatabase();
	        		
	    		ContentValues values = new ContentValues();
	            values.put(COL_RECEIPT_VERSION, info.VersionNbr);
	            values.put(COL_RECEIPT_JSON, info.toJSON());
	    		String where = String.format("%s=?", COL_RECEIPT_NBR);
	            String[] args = new String[] { String.valueOf(info.ReceiptNbr) };
	    		_db.update(DB_TABLE_RECEIPT_TXT, values, where, args);
    		}
		}
	    catch(Exception e) 
	    {
			Common.logError(e, "DBAdapter.updateReceiptInfo");
	    }  
	}
        
    /**
     * These column names also appear literally in SQL_CREATE_RECEIPT_TXT, so renaming one here
     * needs the same change there.
     */
    private static final String COL_RECEIPT_NBR = "rcpt_nbr";
    private static final String COL_RECEIPT_VERSION = "rcpt_version";
    private static final String COL_RECEIPT_JSON = "rcpt_json";
    private static final String DB_TABLE_RECEIPT_TXT = "ReceiptText";

    /**
     * Used for both the calls and preview tables, giving each an auto-increment id plus a JSON
     * text column.
     */
    private static final String SQL_CREATE_CALLS =
    		"CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL)";
    /**
     * The status table has no key; it holds one row because populateAppStatus inserts only when
     * the table is empty.
     */
    private static final String SQL_CREATE_APP_STATUS =
    		"CREATE TABLE %s (%s TEXT NOT NULL)";
    private static final String SQL_CREATE_RECEIPT_TXT =
    		"CREATE TABLE %s (rcpt_nbr INTEGER PRIMARY KEY, " +
    		"rcpt_version INTEGER NOT NULL, rcpt_json TEXT NOT NULL)";
 
    /**
     * SQLiteOpenHelper runs onCreate for a new database file and onUpgrade when the stored version
     * is below DB_VERSION, on the first getWritableDatabase call.
     */
    private static class DBHelper extends SQLiteOpenHelper 
    {
        public DBHelper(Context context) 
        {
        	super(context, DB_NAME, null, DB_VERSION);        	
        }
 
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
        	// Creates all four tables, so a new install matches what onUpgrade builds up step by
        	// step.
        	try
        	{
            	// create DB tables
            	String sql = String.format(SQL_CREATE_CALLS, DB_TABLE_CALLS, COL_ID, COL_JSON);
                db.execSQL(sql);
                sql = String.format(SQL_CREATE_CALLS, DB_TABLE_PREVIEW, COL_ID, COL_JSON);
                db.execSQL(sql);
                sql = String.format(SQL_CREATE_APP_STATUS, DB_TABLE_APP_STATUS, COL_JSON);
                db.execSQL(sql); 
                sql = String.format(SQL_CREATE_RECEIPT_TXT, DB_TABLE_RECEIPT_TXT);
                db.execSQL(sql); 
        	}
        	catch(Exception e)
        	{
        		Common.logError(e, "DBAdpater.DBHelper.onCreate");
        	}
       }

        @Override
        public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        	String sql;
        	// Applies each version's change in order from oldVersion + 1 up to newVersion; for
        	// example, going from 2 to 4 runs case 3 (status table) and then case 4 (receipt
        	// table).
        	for (int updateToDBver = oldVersion + 1; updateToDBver <= newVersion; updateToDBver++)   	
        	{
            	try
            	{
	        		switch(updateToDBver) 
	        		{
		        		case 2:
		        			// create Preview table
			            	sql = String.format(SQL_CREATE_CALLS, DB_TABLE_PREVIEW, COL_ID, COL_JSON);
			                db.execSQL(sql);
			                break;
		        		case 3:
		        			// create App Status table
			                sql = String.format(SQL_CREATE_APP_STATUS, DB_TABLE_APP_STATUS, COL_JSON);
			                db.execSQL(sql);
			                break;
		        		case 4:
		        			// create Receipt Text table
			                sql = String.format(SQL_CREATE_RECEIPT_TXT, DB_TABLE_RECEIPT_TXT);
			                db.execSQL(sql);
			                break;
	        		}
            	}
            	catch(Exception e)
            	{
            		Common.logError(e, "DBAdpater.DBHelper.onCreate");
            		// Stops at the first failing step, so later versions are not attempted.
            		break;
            	}
        	}
        }
    }
}
