/*
 * Turns the text replies of a taxi dispatch zone search or inquiry into one row per zone, with
 * counts of calls, cabs and pending calls, and stores those rows as JSON in SharedPreferences.
 * getInfo loads a saved instance from one of two preference files. parseSearchInfo or
 * parseInquiryInfo fill _searchList from the reply text: zone rows are built first, pending-call
 * entries are merged into them, and the list is then sorted. Sorting uses the outer _sortOrder,
 * which every inner SearchObj reads in compareTo. The zones a user selects are kept as strings in
 * _selectedZones and copied onto each row's focus flag by syncSelectedZones. Errors are caught and
 * logged, so a failed step leaves whatever state it had already built.
 */
package com.norrador.taxidispatch.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchInfo
{
	/**
	 * SearchObj.compareTo reads the current value, so changing the order only moves rows once the
	 * list is sorted again, which setSortOrder does.
	 */
	public enum SortOrder {ZONE_ASC, ZONE_DESC, CALLS_ASC, CALLS_DESC, CABS_ASC, CABS_DESC};
	
	private final static String	JSON_LIST				= "searchList";
	private final static String	JSON_SELECTED_ZONES		= "selectedZones";
	private final static String PARSE_CALLS				= "CALL ";
	private final static String PARSE_CABS				= "CAB ";
	private final static String PARSE_INQRY				= "INQRY ";
	private final static String PARSE_PENDING			= "PENDING ";
	private final static String PARSE_ZONE				= "ZONE ";
	private final static String PARSE_INQ_CABS			= " CABS";
	/**
	 * Starts with a newline, so it only matches "CALL" at the start of a line.
	 */
	private final static String PARSE_INQ_CALL			= "\nCALL";
	private final static String PARSE_INQ_INVALID_ZONES	= "INVALID ZONES";
	
	private final static String JSON_PREF_INVALID_ZONES	= "preferenceInvalidZones";
	private final static String JSON_PREF_LIST 			= "preferenceInfo";
	private final static String JSON_PREF_CALL_ATTR 	= "preferenceCallAttr";
	private final static String JSON_PREF_ORDER			= "preferenceOrder";
	/**
	 * The bSearchInfo flag in getInfo and saveToPreferences picks PREF_SEARCH or this file, which
	 * keeps search and inquiry results apart.
	 */
	private final static String PREF_INQUIRY 			= "com.norrador.taxidispatch.pref.inquiry";
	private final static String PREF_SEARCH				= "com.norrador.taxidispatch.pref.search";

	private SortOrder _sortOrder;

	/**
	 * Holds at most one row per zone, because every add is guarded by contains, and
	 * SearchObj.equals compares only the zone number.
	 */
	private ArrayList<SearchObj> _searchList;
	
	/**
	 * Zone numbers stored as strings. This list, not the rows, decides focus: syncSelectedZones
	 * overwrites each row's _bFocused from it.
	 */
	private ArrayList<String> _selectedZones;

	/**
	 * Raw reply text from the "INVALID ZONES" marker to the end, parsed later by
	 * getInvalidZoneList.
	 */
	private String _invalidZones;
	private String _callAttr;

	public SearchInfo()
	{
		try
		{
			_searchList = new ArrayList<SearchObj>(10);
			_sortOrder = SortOrder.ZONE_ASC;
			_invalidZones = "";
			_callAttr = "";
			_selectedZones = new ArrayList<String>();
		}
		catch(Exception ex)
		{
			Common.logError(ex, "SearchInfo");
		}
	}
	
	/**
	 * Starts from defaults and overlays each stored value in turn. If the JSON is malformed or the
	 * stored order name is not an enum constant, valueOf throws, and the invalid zones and call
	 * attributes after it keep their empty defaults.
	 */
	public static SearchInfo getInfo(Context appContext, boolean bSearchInfo)
	{
		SearchInfo info = new SearchInfo();
		
		try
		{
			SharedPreferences prefs;
			if (bSearchInfo == true) prefs = appContext.getSharedPreferences(PREF_SEARCH, Context.MODE_PRIVATE);
			else prefs = appContext.getSharedPreferences(PREF_INQUIRY, Context.MODE_PRIVATE);
			
			String strJson = prefs.getString(JSON_PREF_LIST, "");
			
			if (strJson.length() > 0)
			{
				JSONObject obj = new JSONObject(strJson);
				info.fromJSON(obj);
			}
			
			strJson = prefs.getString(JSON_PREF_ORDER, "");
			
			if (strJson.length() > 0)
			{
				info._sortOrder = SortOrder.valueOf(strJson);
			}
			
			info._invalidZones = prefs.getString(JSON_PREF_INVALID_ZONES, "");
			info._callAttr = prefs.getString(JSON_PREF_CALL_ATTR, "");
		}
		catch (Exception ex)
		{
			Common.logError(ex, "SearchInfo.getInfo");
		}
		
		return info;
	}
	
	/**
	 * Skips the marker plus one separator character, then splits on single spaces. For example,
	 * "INVALID ZONES: 12 40" gives " 12 40" after the skip, which trims to ["12", "40"]. Two
	 * spaces in a row give an empty entry.
	 */
	public ArrayList<String> getInvalidZoneList()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		try
		{
			if (_invalidZones.length() > 0)
			{
				int iIndex = _invalidZones.indexOf(PARSE_INQ_INVALID_ZONES);
				String strTemp = _invalidZones.substring(iIndex + PARSE_INQ_INVALID_ZONES.length() + 1).trim();
				
				String Zones[] = strTemp.split(" ");
				
				for (String zone : Zones)
				{
					list.add(zone);
				}
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "SearchInfo.getInvalidZoneList");
		}
		
		return list;
	}
	
	/**
	 * Keeps _selectedZones and _sortOrder, so selections and order survive a cleared list.
	 */
	public void clearList()
	{
		try
		{
			_searchList.clear();
			_invalidZones = "";
			_callAttr = "";
		}
		catch (Exception ex)
		{
			Common.logError(ex, "SearchInfo.clearList");
		}
	}
	
	/**
	 * Rows whose zone number is not positive are dropped. _selectedZones is appended to and not
	 * cleared first.
	 */
	public void fromJSON(JSONObject obj)
	{
		try
		{
			_searchList.clear();

			JSONArray array = obj.optJSONArray(JSON_LIST);
			if(array != null && array.length() > 0)
			{
				for(int i = 0; i < array.length(); i++)
				{
					JSONObject temp = array.optJSONObject(i);
					SearchObj sObj = new SearchObj(temp);
					
					if(sObj.getZoneNbr() > 0)
					{
						_searchList.add(sObj);
					}
				}
			}
			
			array = obj.optJSONArray(JSON_SELECTED_ZONES);
			if(array != null && array.length() > 0)
			{
				for(int i = 0; i < array.length(); i++)
				{
					String temp = array.optString(i);
					if (temp.length() > 0)
					{
						_selectedZones.add(temp);
					}
				}
			}
		}
		catch(Exception ex)
		{
			Common.logError(ex, "SearchInfo.fromJSON");
		}
	}
	
	/**
	 * Built from the rows' focus flags, so a selected zone that has no row in the list is not
	 * returned.
	 */
	public ArrayList<String> getSelectedZones()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		for (SearchObj obj : _searchList)
		{
			if (obj._bFocused == true) list.add(String.valueOf(obj._zoneNbr));
		}
		
		return list;
	}
	
	/**
	 * Returns the live list. Changes made by callers change this object.
	 */
	public ArrayList<SearchObj> getSearchList()
	{
		return _searchList;
	}
	
	public SortOrder getSortOrder()
	{
		return _sortOrder;
	}
	
	public String getInvalidZones()
	{
		return _invalidZones;
	}
	
	public String getCallAttributes()
	{
		return _callAttr;
	}
	
	/**
	 * Unlike parseSearchInfo, this does not clear _searchList, so new rows are added to existing
	 * ones and an existing zone keeps its old row. Sections are handled in a fixed order: invalid
	 * zones, PENDING, each ZONE…CABS segment, the pending merge, INQRY lines, then call
	 * attributes. Focus is not re-synced here.
	 */
	public void parseInquiryInfo(String info)
	{
		try
		{
			if(info != null && info.trim().length() > 0)
			{
				ArrayList<SearchObj> pendingList = null;
				
				String strData = info;
				
				int iPos = strData.indexOf(PARSE_INQ_INVALID_ZONES);
				if (iPos != -1)
				{
					_invalidZones = strData.substring(iPos);
					strData = strData.substring(0, iPos).trim();
					
					// A reply that holds only the invalid-zones part ends here, without sorting.
					if (strData.length() == 0) return;
				}
				
				int szPos = strData.indexOf(PARSE_ZONE);
				int spPos = strData.indexOf(PARSE_PENDING);
				
				//Gather list of calls pending into separate list
				if (spPos >= 0)
				{
					pendingList = new ArrayList<SearchObj>();
					int sPos = spPos + PARSE_PENDING.length();
					
					String[] strPending;
					// The pending tokens run up to the first "ZONE " marker, or to the end if
					// there is none.
					if (szPos > 0) strPending = strData.substring(sPos, szPos).trim().split(" ");
					else strPending = strData.substring(sPos).trim().split(" ");
					
					for (String pending : strPending)
					{
						SearchObj newObj = new SearchObj();
						newObj.parsePending(pending);
						
						if (newObj.getZoneNbr() > 0)
						{
							if (!pendingList.contains(newObj)) pendingList.add(newObj);
						}
					}
				}
				
				//Gather zone inquiry list
				int sPos = szPos;
				// Each "ZONE " marker starts a token that ends at the next " CABS". For example,
				// "ZONE 12-3-1 CABS" gives "12-3-1", which is zone 12 with 3 calls and 1 cab.
				while (sPos > -1)
				{
					int ePos = strData.indexOf(PARSE_INQ_CABS, sPos);
					
					if (ePos > 0)
					{
						SearchObj newObj = new SearchObj();
						newObj.parseInquiry(strData.substring(sPos + PARSE_ZONE.length(), ePos).trim());
						
						if (newObj.getZoneNbr() > 0)
						{
							if (!_searchList.contains(newObj)) _searchList.add(newObj);
						}
					}
					
					// The search restarts just past the current marker, so the same marker is not
					// found again.
					sPos = strData.indexOf(PARSE_ZONE, sPos + PARSE_ZONE.length());
				}
				
				//Add pending call row data to zone list
				if (pendingList != null)
				{
					// A pending entry for a zone already in the list gives its values to that row.
					// A zone without a row is added as a pending-only row, with zero calls and
					// cabs.
					for (SearchObj newObj : pendingList)
					{
						if (_searchList.contains(newObj) == true)
						{
							int iIndex = _searchList.indexOf(newObj);
							
							SearchObj obj = _searchList.get(iIndex);
							obj.addPending(newObj);
						}
						else _searchList.add(newObj);
					}
				}
				
				//Gather INQRY DATA
				sPos = strData.indexOf(PARSE_INQRY);
				while (sPos > -1)
				{
					// 10 is the newline character code, so each INQRY token runs to the end of its
					// line or the end of the text.
					int ePos = strData.indexOf(10, sPos);
					
					if (ePos == -1) ePos = strData.length();
					if (ePos > 0)
					{
						SearchObj newObj = new SearchObj();
						newObj.parseInquiry(strData.substring(sPos + PARSE_INQRY.length(), ePos).trim());
						
						if (newObj.getZoneNbr() > 0)
						{
							if (!_searchList.contains(newObj)) _searchList.add(newObj);
						}
					}
					
					sPos = strData.indexOf(PARSE_INQRY, sPos + PARSE_INQRY.length());
				}
				
				//Gather call attributes
				int cPos = strData.indexOf(PARSE_INQ_CALL);
				if (cPos != -1)
				{
					// Adding one skips the leading newline, so the stored attributes begin with
					// "CALL".
					_callAttr = strData.substring(cPos + 1).trim();
					strData = strData.substring(0, cPos).trim();
				}
				
				if (_searchList.size() > 1) Collections.sort(_searchList);
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "SearchInfo.parseInquiryInfo");
		}
	}
	
	/**
	 * Clears the rows first and then reads three sections: PENDING, the "CALL " zone list and the
	 * "CAB " zone list. The PENDING, CALL and CAB checks use > 0, so each of those markers must
	 * come after some other text to be found. Zones already added from the CALL list are skipped
	 * in the CAB list, so the first row for a zone wins.
	 */
	public void parseSearchInfo(String info)
	{
		try
		{
			ArrayList<SearchObj> pendingList = null;
			_searchList.clear();
			
			// Gather calls pending for later addition
			int sCall = info.indexOf(PARSE_CALLS);
			int sPending = info.indexOf(PARSE_PENDING);
			if (sPending > 0)
			{
				pendingList = new ArrayList<SearchObj>();
				int sPos = sPending + PARSE_PENDING.length();
				
				String[] strPending;
				// Pending tokens end at "CALL " when it exists. Otherwise they end at the next
				// newline, then at "****", then at the end of the text.
				if (sCall > 0) strPending = info.substring(sPos, sCall).trim().split(" ");
				else
				{
					int ePos = info.indexOf(10, sPos);
					if (ePos == -1) ePos = info.indexOf("****", sPos);
					
					if (ePos > 0) strPending = info.substring(sPos, ePos).trim().split(" ");
					else strPending = info.substring(sPos).trim().split(" ");
				}
				
				for (String pending : strPending)
				{
					SearchObj newObj = new SearchObj();
					newObj.parsePending(pending);
					
					if (newObj.getZoneNbr() > 0)
					{
						if (!pendingList.contains(newObj)) pendingList.add(newObj);
					}
				}
			}
			
			int sCall_TEMP = sCall;
			// Gather which zones have calls waiting
			if (sCall_TEMP > 0)
			{
				sCall_TEMP = sCall_TEMP + PARSE_CALLS.length();
				// The CALL list ends at the first newline after it, then at "***", then at the end
				// of the text.
				int eCall = info.indexOf(10, sCall_TEMP);
				if (eCall == -1)
				{
					eCall = info.indexOf("***", sCall_TEMP);
					if (eCall == -1)
					{
						eCall = info.length();
					}
				}
				
				if (eCall > 0)
				{
					// Each space-separated token has the form "zone-calls-cabs", such as "5-2-0".
					// Tokens whose zone number is not positive are dropped.
					String zones[] = info.substring(sCall_TEMP, eCall).trim().split(" ");
					
					for (String zone : zones)
					{
						SearchObj newObj = new SearchObj();
						
						newObj.parseSearch(zone);
						if (newObj.getZoneNbr() > 0)
						{
							if (!_searchList.contains(newObj)) _searchList.add(newObj);
						}
					}
				}
			}
			
			// Gather which zones have cabs waiting
			int sCab = info.indexOf(PARSE_CABS);
			if (sCab > 0)
			{
				sCab = sCab + PARSE_CABS.length();
				// Runs to the end of the text without trimming. Tokens that parse to zone 0, such
				// as empty ones, are dropped by the zone check.
				String zones[] = info.substring(sCab).split(" ");
				
				for (String zone : zones)
				{
					SearchObj newObj = new SearchObj();
					
					newObj.parseSearch(zone);
					if (newObj.getZoneNbr() > 0)
					{
						if (!_searchList.contains(newObj)) _searchList.add(newObj);
					}
				}
			}
			
			if (pendingList != null)
			{
				for (SearchObj newObj : pendingList)
				{
					if (_searchList.contains(newObj) == true)
					{
						int iIndex = _searchList.indexOf(newObj);
						
						SearchObj obj = _searchList.get(iIndex);
						obj.addPending(newObj);
					}
					else _searchList.add(newObj);
				}
			}
			
			// Re-syncs before sorting, because the rows were just created with focus false.
			syncSelectedZones();
			if (_searchList.size() > 1) Collections.sort(_searchList);
		}
		catch (Exception ex)
		{
			Common.logError(ex, "SearchInfo.parseSearchInfo");
		}
	}
	
	/**
	 * Writes the rows and selected zones as JSON, together with the sort order name and the two
	 * raw strings. commit() writes synchronously.
	 */
	public void saveToPreferences(Context appContext, boolean bSearchInfo)
	{
		try
		{
			SharedPreferences prefs;
			if (bSearchInfo == true) prefs = appContext.getSharedPreferences(PREF_SEARCH, Context.MODE_PRIVATE);
			else prefs = appContext.getSharedPreferences(PREF_INQUIRY, Context.MODE_PRIVATE);
			
			String strJson = toJSON().toString();
			
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(JSON_PREF_LIST, strJson);
			edit.putString(JSON_PREF_ORDER, _sortOrder.name());
			edit.putString(JSON_PREF_INVALID_ZONES, _invalidZones);
			edit.putString(JSON_PREF_CALL_ATTR, _callAttr);
			edit.commit();
		}
		catch (Exception ex)
		{
			Common.logError(ex, "SearchInfo.getInfo");
		}
	}
	
	/**
	 * Toggles the zone: an unselected zone is added, a selected one is removed. The rows' focus
	 * flags are then refreshed.
	 */
	public void setZoneSelected(String zone)
	{
		if (_selectedZones.contains(zone)) _selectedZones.remove(zone);
		else _selectedZones.add(zone);
		
		syncSelectedZones();
	}
	
	public void syncSelectedZones()
	{
		for (SearchObj obj : _searchList)
		{
			if (_selectedZones.contains(String.valueOf(obj._zoneNbr))) obj._bFocused = true;
			else obj._bFocused = false;
		}
	}
	
	/**
	 * Rows go under "searchList" and the selected zone strings under "selectedZones". fromJSON
	 * reads both keys back.
	 */
	public JSONObject toJSON()
	{
		JSONObject obj = new JSONObject();

		try
		{
			JSONArray array = new JSONArray();
			
			for(SearchObj sObj : _searchList)
			{
				array.put(sObj.toJSON());
			}
			
			obj.put(JSON_LIST, array);
			array = new JSONArray(_selectedZones);
			obj.put(JSON_SELECTED_ZONES, array);
		}
		catch(Exception ex)
		{
			Common.logError(ex, "SearchInfo.toJSON");
		}

		return obj;
	}
	
	/**
	 * Sorts straight away, because compareTo reads _sortOrder at every comparison.
	 */
	public void setSortOrder(SortOrder sortOrder)
	{
		try
		{
			_sortOrder = sortOrder;
			
			Collections.sort(_searchList);
		}
		catch(Exception ex)
		{
			Common.logError(ex, "SearchInfo.setSortOrder");
		}
	}

	/**
	 * A non-static inner class, so each row can read the outer _sortOrder. Equality and hash use
	 * only the zone number, which lets contains and indexOf match rows by zone. A count of -1
	 * stands for a "*" in the reply.
	 */
	public class SearchObj implements Comparable<SearchObj>
	{
		private final static String JSON_ZONE 		= "zoneNbr";
		private final static String JSON_CALLS 		= "nbrCalls";
		private final static String JSON_CABS 		= "nbrCabs";
		private final static String JSON_PENDING_CALLS = "pendingCalls";
		private final static String JSON_FOCUSED 	= "focused";

		private int _zoneNbr;
		private int _nbrCalls;
		private int _nbrCabs;

		private boolean _bFocused;
		
		private ArrayList<Integer> _pending;
		
		protected SearchObj()
		{
			init();
		}

		/**
		 * Rebuilds a row written by toJSON. A missing key becomes 0 or false through the opt
		 * getters.
		 */
		protected SearchObj(JSONObject obj)
		{
			try
			{
				init();
				
				if(obj != null)
				{
					_zoneNbr = obj.optInt(JSON_ZONE);
					_nbrCalls = obj.optInt(JSON_CALLS);
					_nbrCabs = obj.optInt(JSON_CABS);

					JSONArray jArray = obj.optJSONArray(JSON_PENDING_CALLS);
					if (jArray != null && jArray.length() > 0)
					{
						int len = jArray.length();
						for(int i = 0; i < len; i++)
						{
							_pending.add(jArray.getInt(i));
						}
					}

					_bFocused = obj.optBoolean(JSON_FOCUSED);
				}
			}
			catch(Exception ex)
			{
				Common.logError(ex, "SearchInfo.SearchObj(JSONObject)");
			}
		}
		
		private void init()
		{
			_bFocused = false;
			_pending = new ArrayList<Integer>();
		}
		
		@Override
		public boolean equals(Object o)
		{
			if(this == o)
			{
				return true;
			}
			else if(o instanceof SearchObj)
			{
				return this._zoneNbr == ((SearchObj)o)._zoneNbr;
			}
			else
			{
				return false;
			}
		}
		
		@Override
		public int hashCode()
		{
			return (Integer.valueOf(this._zoneNbr).hashCode());
		}

		/**
		 * A count of -1 ("*") is ranked as 10. Ties are always broken by ascending zone, even in
		 * the descending orders. For example, with CALLS_DESC a row with "*" calls (ranked 10)
		 * comes before a row with 4. Two rows with 3 calls sort as zone 2 before zone 9.
		 */
		@Override
		public int compareTo(SearchObj another)
		{
			int iReturn = 0;

			try
			{
				switch(_sortOrder)
				{
					case ZONE_ASC:
						if(_zoneNbr < another._zoneNbr)
						{
							iReturn = -1;
						}
						else if(_zoneNbr > another._zoneNbr)
						{
							iReturn = 1;
						}
						break;
					case ZONE_DESC:
						if(_zoneNbr > another._zoneNbr)
						{
							iReturn = -1;
						}
						else if(_zoneNbr < another._zoneNbr)
						{
							iReturn = 1;
						}
						break;
					case CALLS_ASC:
						int iCalls1 = _nbrCalls;
						int iCalls2 = another._nbrCalls;
						
						if (iCalls1 == -1) iCalls1 = 10;
						if (iCalls2 == -1) iCalls2 = 10;
						
						if(iCalls1 < iCalls2)
						{
							iReturn = -1;
						}
						else if(iCalls1 > iCalls2)
						{
							iReturn = 1;
						}
						else
						{
							if(_zoneNbr < another._zoneNbr)
							{
								iReturn = -1;
							}
							else if(_zoneNbr > another._zoneNbr)
							{
								iReturn = 1;
							}
						}
						break;
					case CALLS_DESC:
						iCalls1 = _nbrCalls;
						iCalls2 = another._nbrCalls;
						
						if (iCalls1 == -1) iCalls1 = 10;
						if (iCalls2 == -1) iCalls2 = 10;
						
						if(iCalls1 > iCalls2)
						{
							iReturn = -1;
						}
						else if(iCalls1 < iCalls2)
						{
							iReturn = 1;
						}
						else
						{
							if(_zoneNbr < another._zoneNbr)
							{
								iReturn = -1;
							}
							else if(_zoneNbr > another._zoneNbr)
							{
								iReturn = 1;
							}
						}
						break;
					case CABS_ASC:
						int iCabs1 = _nbrCabs;
						int iCabs2 = another._nbrCabs;
						
						if (iCabs1 == -1) iCabs1 = 10;
						if (iCabs2 == -1) iCabs2 = 10;
						
						if(iCabs1 < iCabs2)
						{
							iReturn = -1;
						}
						else if(iCabs1 > iCabs2)
						{
							iReturn = 1;
						}
						else
						{
							if(_zoneNbr < another._zoneNbr)
							{
								iReturn = -1;
							}
							else if(_zoneNbr > another._zoneNbr)
							{
								iReturn = 1;
							}
						}
						break;
					case CABS_DESC:
						iCabs1 = _nbrCabs;
						iCabs2 = another._nbrCabs;
						
						if (iCabs1 == -1) iCabs1 = 10;
						if (iCabs2 == -1) iCabs2 = 10;
						
						if(iCabs1 > iCabs2)
						{
							iReturn = -1;
						}
						else if(iCabs1 < iCabs2)
						{
							iReturn = 1;
						}
						else
						{
							if(_zoneNbr < another._zoneNbr)
							{
								iReturn = -1;
							}
							else if(_zoneNbr > another._zoneNbr)
							{
								iReturn = 1;
							}
						}
						break;
				}
			}
			catch(Exception ex)
			{
				Common.logError(ex, "SearchInfo.compareTo");
			}

			return iReturn;
		}

		public boolean hasFocus()
		{
			return _bFocused;
		}

		public void setFocused(boolean b)
		{
			_bFocused = b;
		}

		public int getZoneNbr()
		{
			return _zoneNbr;
		}

		public int getNbrCalls()
		{
			return _nbrCalls;
		}

		public int getNbrCabs()
		{
			return _nbrCabs;
		}
		
		/**
		 * -1 shows as "*", and 0 shows as an empty string, so empty cells stay blank.
		 */
		public String getNbrCallsText()
		{
			if (_nbrCalls == -1) return "*";
			else if (_nbrCalls == 0) return "";
			else return String.valueOf(_nbrCalls);
		}
		
		public String getNbrCabsText()
		{
			if (_nbrCabs == -1) return "*";
			else if (_nbrCabs == 0) return "";
			else return String.valueOf(_nbrCabs);
		}
		
		/**
		 * Returns an empty string for an index out of range or a value of 0. -1 shows as "*".
		 */
		public String getPendingCallsText(int index)
		{
			String strPending = "";
			
			if (_pending.size() > 0 && index < _pending.size())
			{
				int iTemp = _pending.get(index);
				
				if (iTemp == -1) strPending = "*";
				else if (iTemp > 0) strPending = String.valueOf(iTemp);
			}
			
			return strPending;
		}
		
		/**
		 * Copies values only when this row has no pending values yet, so the first set received is
		 * kept.
		 */
		protected void addPending(SearchObj obj)
		{
			if (_pending.size() == 0)
			{
				_pending.addAll(obj._pending);
			}
		}
		
		/**
		 * Inquiry tokens use the same "zone-calls-cabs[-pending…]" format as search tokens.
		 */
		protected void parseInquiry(String info)
		{
			parseSearch(info);
		}
		
		/**
		 * Splits on "-" and needs at least three parts. A part starting with "*" becomes -1, and
		 * the others go through Parser.getInt with 0 passed as the default. For example, "7-*-2-1"
		 * gives zone 7, calls -1, cabs 2 and pending [1]. An empty part throws on charAt and is
		 * logged, leaving the fields set before it.
		 */
		protected void parseSearch(String info)
		{
			try
			{
				String[] strTemp = info.split("-");
				
				if(strTemp.length > 2)
				{
					_zoneNbr = Parser.getInt(strTemp[0], 0);
					
					int iTemp;
					
					if(strTemp[1].trim().charAt(0) == '*') iTemp = -1;
					else iTemp = Parser.getInt(strTemp[1], 0);
					
					_nbrCalls = iTemp;
					
					if(strTemp[2].trim().charAt(0) == '*') iTemp = -1;
					else iTemp = Parser.getInt(strTemp[2], 0);
					
					_nbrCabs = iTemp;
					
					int len = strTemp.length;
					for (int i = 3; i < len; i++)
					{
						if(strTemp[i].trim().charAt(0) == '*') iTemp = -1;
						else iTemp = Parser.getInt(strTemp[i], 0);
						
						_pending.add(iTemp);
					}
				}
			}
			catch(Exception ex)
			{
				Common.logError(ex, "SearchInfo.SearchObj.parseSearch");
			}
		}
		
		/**
		 * Reads tokens of the form "zone-p1-p2…", which need at least two parts. For example,
		 * "12-2-*" gives zone 12 with pending [2, -1]. Calls and cabs stay 0.
		 */
		protected void parsePending(String info)
		{
			try
			{
				String[] strTemp = info.split("-");
				
				if(strTemp.length > 1)
				{
					_zoneNbr = Parser.getInt(strTemp[0], 0);
					
					int iTemp;
					int len = strTemp.length;
					
					for (int i = 1; i < len; i++)
					{
						if(strTemp[i].trim().charAt(0) == '*') iTemp = -1;
						else iTemp = Parser.getInt(strTemp[i], 0);
						
						_pending.add(iTemp);
					}
				}
			}
			catch(Exception ex)
			{
				Common.logError(ex, "SearchInfo.SearchObj.parsePending");
			}
		}

		/**
		 * Writes the same keys that the JSONObject constructor reads, including the focus flag.
		 */
		protected JSONObject toJSON()
		{
			JSONObject obj = new JSONObject();

			try
			{
				obj.put(JSON_ZONE, _zoneNbr);
				obj.put(JSON_CALLS, _nbrCalls);
				obj.put(JSON_CABS, _nbrCabs);
				
				obj.put(JSON_PENDING_CALLS, new JSONArray(_pending));
				
				obj.put(JSON_FOCUSED, _bFocused);
			}
			catch(Exception ex)
			{
				Common.logError(ex, "SearchInfo.SearchObj.toJSON");
			}

			return obj;
		}
	}
}
