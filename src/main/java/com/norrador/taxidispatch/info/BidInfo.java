/*
 * Holds one dispatch bid, built either from a tagged key=value string by parseBid or from an Uber
 * OfferData by the second constructor, and formats it into display text. parseBid pulls each field
 * by searching for its tag, checks the driver, vehicle and seal lists against the signed-in
 * driver, and measures distance from the posted stand or the current location. It returns whether
 * the bid should be shown. The display getters only read this parsed state. The getUber getters
 * read _uberData, so they need an Uber offer, and the ASC branches of getText1, getText4 and both
 * branches of getText3 read _newInfo, so they need BD= data. equals compares a random UUID that
 * each constructor assigns, so an instance equals only itself.
 */
package com.norrador.taxidispatch.info;

import android.graphics.Typeface;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.uber.OfferData;
import com.norrador.taxidispatch.util.MoneyAmt;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.Parser;
import com.norrador.taxidispatch.util.WSHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;
import java.util.UUID;

public class BidInfo
{
    /**
     * Shown zero-padded to six digits by getCallNbrText.
     */
    private int _callNbr;
    /**
     * Coordinates are degrees times 1,000,000, since parseBid divides them by 1E06 before the
     * distance matrix call; a zero value is treated as unknown and yields distance -1.
     */
    private int _lat;
    private int _lon;
    private int _zoneNbr;
    /**
     * Distance in feet; -1 means it could not be computed.
     */
    private int _distance;
    /**
     * In seconds. For parsed bids it is the bid's lifetime counted from _timeStamp; for Uber
     * offers it is the seconds left until expiry at construction.
     */
    private int _duration;
    /**
     * Set from _distance by Common.feetToQuarterMiles in parseBid and updateMiles, and by
     * Common.convertFeetToMiles in the Uber constructor.
     */
    private double _miles;
    private String _info;
    private String _extra;
    private String[] _daSubset;		// Driver Attribute Subset
    private String[] _vaSubset;		// Vehicle Attribute Subset
    private String _zone;
    /**
     * Account-type flags; getCallNbrText tests them in the order Premium, zTrip, Speedster, so
     * only the first one set is shown.
     */
    private boolean _bPremium;
    private boolean _bZTrip;
    private boolean _bSpeedster;
    private boolean _bAutoDisabled;	// auto bid is disabled
    private boolean _bEPostBid;
    private boolean _bAutoBid;		// from auto bidder
    /**
     * Null for parsed bids; non-null marks an Uber offer, which isUberOffer and getTimeToExpire
     * test.
     */
    private final OfferData _uberData;
    /**
     * Travel time in seconds from the distance matrix; the display methods divide it by 60 for
     * minutes, and 0 means no estimate.
     */
    private int _timeEst;
    /**
     * Parsed from the BD= JSON; stays null when the tag is absent or the JSON fails to parse.
     */
    private NewBidInfo _newInfo;
    /**
     * Creation time in milliseconds for parsed bids, but the offer's ExpiresAt for Uber offers;
     * getTimeToExpire reads it differently for each case.
     */
    private final long _timeStamp;
    private String _id;
    
    /**
     * %06d pads the number, e.g. 1234 gives "Call #: 001234".
     */
    private static final String TXT_CALL_NBR = "Call #: %06d";
    private static final String TXT_CALL_NBR_PREMIUM = "Call #: %06d (RY App)";
    private static final String TXT_CALL_NBR_Z_TRIP = "Call #: %06d (zTrip)";
    private static final String TXT_CALL_NBR_SPEEDSTER = "Call #: %06d (Speedster)";
    /**
     * Miles with two decimals, followed by the _info text.
     */
    private static final String TXT_MILES = "Miles: %.2f  %s";
    private static final String TXT_ZONE_NBR = "Zone: %s";
    private static final String TXT_ATTR_SINGLE = "Attr: %s";
    /**
     * Driver attributes first, then vehicle attributes, separated by a semicolon.
     */
    private static final String TXT_ATTR = "Attr: %s; %s";
    
    /**
     * Called first by both constructors, before they assign the final fields; numeric fields not
     * reset here keep Java's zero default.
     */
    private void init()
    {
    	_info = "";
        _extra = "";
        _zone = "";
        _id = UUID.randomUUID().toString();    
        _bPremium = false;
        _bZTrip = false;
        _bSpeedster = false;
        _bAutoDisabled = false;
        _bEPostBid = false;
        _bAutoBid = false;
        _daSubset = null;
        _vaSubset = null;
        _newInfo = null;
    }
    
    /**
     * Matches the text B=1 anywhere in info, the same substring test parseBid uses to set
     * _bEPostBid.
     */
    public static boolean isEPOSTBid(String info)
    {
        if(info.indexOf("B=1") != -1)
            return true;

        return false;
    }
    
    /**
     * The timestamp taken here is the start of the countdown getTimeToExpire applies to _duration;
     * parseBid is expected to fill the fields afterwards.
     */
    public BidInfo()
    {     
        super();
        init();
        _timeStamp = System.currentTimeMillis();
        _uberData = null;
    }
    
    public BidInfo(OfferData uberOfferData)
    {
        super();
        init();
        _timeStamp = uberOfferData.ExpiresAt;
        // Rounded seconds until expiry, e.g. ExpiresAt 15,400 ms ahead gives 15.4, which rounds to
        // 15.
        _duration = (int)Math.round((_timeStamp - System.currentTimeMillis()) / 1000.0);
        _uberData = uberOfferData;
        _lat = _uberData.PkupLat;
        _lon = _uberData.PkupLon;
        
        try
        {
            MyLocation ml = MyLocation.getInstance();
            // Without a GPS fix or with a zero pickup coordinate, distance is marked unknown with
            // -1, and _miles stays 0.
            if(ml.getLocationFix() == MyLocation.LocationFix.NO_FIX ||
               _lat == 0 || _lon == 0)
                _distance = -1;
            else
            {
                AppModel model = AppModel.getInstance();
                _distance = model.calcDistance(_lat, _lon);
                Common.logMessage("Distance in feet = " + _distance);
                _miles = Common.convertFeetToMiles(_distance);
            }
        }
        catch(Exception ex)
        {
            // On an exception _distance and _miles keep whatever was assigned before it, which is
            // 0 by default.
            Common.logError(ex, "BidInfo(uber.OfferData)");
        }
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        
        if(obj instanceof BidInfo)
        {
            BidInfo b = (BidInfo)obj;
            // _id is assigned only in init, so two distinct instances never compare equal even
            // with identical bid data.
            return _id.equals(b._id);
        }
        else
            return false;  
    }
    
    public int getCallNbr()
    {
        return _callNbr;
    }
    
    public int getDistance()
    {
        return _distance;
    }
    
    public int getDuration()
    {
        return _duration;
    }
    
    public int getLatitude()
    {
        return _lat;
    }
    
    public int getLongitude()
    {
        return _lon;
    }
    
    public int getTimeEst()
    {
    	return _timeEst;
    }
    
    public double getMiles()
    {
        return _miles;
    }
    
    public String getInfo()
    {
    	return _info;
    }
    
    public String getExtra()
    {
        return _extra;
    }
    
    public String getZoneNbrText()
    {
        return String.format(Locale.US, TXT_ZONE_NBR, _zone);
    }
    
    public boolean hasNewInfo()
    {
        return (_newInfo != null);
    }
    
    public boolean hasNewInfoAccount()
    {
        // A bid counts as an account trip only when BD= data has a non-blank AcctName; otherwise
        // the display methods show it as cash.
        return (_newInfo != null && !_newInfo.AcctName.trim().isEmpty());
    }
    
    public boolean isAutoBidDisabled()
    {
        return _bAutoDisabled;
    }
    
    public boolean isAutoBid()
    {
        return _bAutoBid;
    }
    
    public boolean isEPostBid()
    {
        return _bEPostBid;
    }
    
    public boolean isUberOffer()
    {
        return (_uberData != null);
    }
    
    public boolean isUberBid()
    {
        return (_uberData != null && _uberData.IsBid);
    }
    
    public String getCallNbrText()
    {
        // The branch order sets precedence: a bid flagged both Premium and zTrip shows only "(RY
        // App)".
        if(_bPremium)
            return String.format(Locale.US, TXT_CALL_NBR_PREMIUM, _callNbr);
        else if(_bZTrip)
            return String.format(Locale.US, TXT_CALL_NBR_Z_TRIP, _callNbr);
        else if(_bSpeedster)
            return String.format(Locale.US, TXT_CALL_NBR_SPEEDSTER, _callNbr);
        else
            return String.format(Locale.US, TXT_CALL_NBR, _callNbr);
    }
    
    /**
     * Joins the non-empty driver and then vehicle attribute names with ", " and prefixes "Attr: ".
     * E.g. driver {"Pet", "", "Smoke"} and vehicle {"Van"} give "Attr: Pet, Smoke; Van". With
     * neither list, it returns "".
     */
    public String getAttributeText()
    {
        String dAttr = "";
        
        try
        {        
            // Combine attributes...
            if (_daSubset != null)
            {
                for (String s : _daSubset)
                {
                    if (s == null || s.length() <= 0)
                        continue;

                    dAttr += s + ", ";
                }

                if (dAttr.length() > 0)
                    dAttr = dAttr.substring(0, dAttr.length() - 2);
            }
        
            String vAttr = "";
            if(_vaSubset != null)
            {
                for (String s : _vaSubset)
                {
                    if (s == null || s.length() <= 0)
                        continue;

                    vAttr += s + ", ";
                }

                if (vAttr.length() > 0)
                    vAttr = vAttr.substring(0, vAttr.length() - 2);
            }
        
            // Chooses the two-part format only when both lists produced text; a single non-empty
            // list uses the single format.
            if (dAttr.length() > 0 && vAttr.length() > 0)
                dAttr = String.format(TXT_ATTR, dAttr, vAttr);
            else if (dAttr.length() > 0)
                dAttr = String.format(TXT_ATTR_SINGLE, dAttr);
            else if (vAttr.length() > 0)
                dAttr = String.format(TXT_ATTR_SINGLE, vAttr);
        }
        catch(Exception ex)
        {
            // On an exception the method returns whatever dAttr held at that point.
            Common.logError(ex, "BidInfo.getDriverAttrText");
        }
        
        return dAttr;
    }
    
    public String getMilesText()
    {
    	// _timeEst seconds become whole minutes, e.g. 2.25 mi and 420 s give "2.25 mi/7 min "
    	// followed by _info.
    	if(_timeEst > 0)
    		return String.format(Locale.US, "%.2f mi/%.0f min %s", _miles, (double)_timeEst / 60.0, _info);
    	else
    		return String.format(Locale.US, TXT_MILES, _miles, _info);
    }
    
    public String getText1(boolean bAscSite)
    {
        if(!bAscSite)
        {         
            // Outside ASC sites only the payment type is returned, and _newInfo is not read.
            return (!hasNewInfoAccount()) ? "Cash" : "Acct";
        }
        else
        {
            // Here _newInfo is read without a null check. A fare not above zero prints "Meter", so
            // the text reads e.g. "Cash $Meter".
            MoneyAmt fare = MoneyAmt.from(_newInfo.Fare);
            String strEst = "";
            // An unparsable or zero TripEst parses to 0 and is left out; otherwise the raw string
            // is shown in parentheses.
            double est = Parser.getDouble(_newInfo.TripEst, 0);
            if(est != 0)
                strEst = String.format(" (%s)", _newInfo.TripEst);

            return String.format(Locale.US, "%s $%s%s",
                    (!hasNewInfoAccount()) ? "Cash" : "Acct",
                    (fare.isGreaterThanZero()) ? fare.toDollar() : "Meter",
                    strEst);
        } 
    }
    
    public String getText2()
    {
    	// One decimal for miles, e.g. 2.25 mi and 420 s give "2.3 mi, 7 min".
    	if(_timeEst > 0)
    		return String.format(Locale.US, "%.1f mi, %.0f min", _miles, (double)_timeEst / 60.0);
    	else
    		return String.format(Locale.US, "%.1f mi", _miles);
    }
    
    /**
     * Returns the pickup address. Outside ASC sites the text is cut at the first '(' and the zone
     * name is appended in its place.
     */
    public String getText3(boolean bAscSite)
    {
        if(!bAscSite)
        {
            String str = _newInfo.PkupAddr;
            String newStr;
            int pos = str.indexOf('(');
            // pos > 0 keeps the whole address when '(' is the first character.
            if(pos > 0)
                newStr = str.substring(0, pos).trim();
            else
                newStr = str;
            
            // Add Zone Name
            if(_zoneNbr > 0)
            {
                String nbr = String.format(Locale.US, "%d", _zoneNbr);
                // Drops as many leading characters of _zone as the decimal zone number has, e.g.
                // _zone "12 Airport" with _zoneNbr 12 leaves "Airport", so the result is "123 Main
                // St (Airport)".
                String zn = _zone.substring(nbr.length()).trim();
                if(!zn.isEmpty())
                    newStr = String.format("%s (%s)", newStr, zn);
            }
            return newStr;
        }
        else
        {
            return _newInfo.PkupAddr;
        }            
    }
    
    public String getText4(boolean bAscSite)
    {
        if(!bAscSite)
        {
            return "";
        }
        else
        {
            // Strips parentheses and commas only to test for an empty destination; the original
            // DropAddr is what gets returned.
            String dst = _newInfo.DropAddr.replace('(', ' ')
                                          .replace(')', ' ')
                                          .replace(',', ' ')
                                          .trim();
            // E.g. "(0)" reduces to "0" and "( , )" to "", so both count as no destination.
            if(dst.isEmpty() || dst.equals("0"))
                return "";
            else
                return _newInfo.DropAddr;
        }  
    }
    
    public String getText5()
    {
        // Prints "#0" when the bid had no Z= tag.
        return String.format(Locale.US, "#%d", _zoneNbr);
    }
    
    public String getText6(boolean bAscSite)
    {       
        // An account name on an ASC site wins over the Premium label; otherwise the result is
        // empty.
        if(hasNewInfoAccount() && bAscSite)
            return _newInfo.AcctName.trim();
        else if(_bPremium)
            return "RideYellow App";
        else
            return "";
    }
    /**
     * Same joining as getAttributeText, but without the "Attr: " prefix or the exception handling;
     * returns "" when both lists are empty or null.
     */
    public String getText7()
    {
        StringBuilder dAttr = new StringBuilder();
        
        // Combine attributes...
        if (_daSubset != null)
        {
            for (String s : _daSubset)
            {
                if (s == null || s.isEmpty())
                    continue;

                if(dAttr.length() == 0)
                {
                    dAttr.append(s);
                }
                else
                {
                    dAttr.append(", ");
                    dAttr.append(s);
                }
            }
        }
        
        StringBuilder vAttr = new StringBuilder();
        if(_vaSubset != null)
        {
            for (String s : _vaSubset)
            {
                if (s == null || s.isEmpty())
                    continue;

                if(vAttr.length() == 0)
                {
                    vAttr.append(s);
                }
                else
                {
                    vAttr.append(", ");
                    vAttr.append(s);
                }
            }
        }
        
        if (dAttr.length() > 0 && vAttr.length() > 0)
            return dAttr + "; " + vAttr;
        else if (dAttr.length() > 0)
            return dAttr.toString();
        else if (vAttr.length() > 0)
            return vAttr.toString();
        else
            return dAttr.toString();
    }
    
    public String getUberFare()
    {
        // Fare is in cents, e.g. 1850 gives "Uber $18.50"; the trip estimate is appended only when
        // non-empty.
        if(_uberData.TripEst != null && !_uberData.TripEst.isEmpty())
            return String.format(Locale.US, "Uber $%.2f (%s)", (double)_uberData.Fare / 100.0, _uberData.TripEst);
        else
            return String.format(Locale.US, "Uber $%.2f", (double)_uberData.Fare / 100.0);
    }
    
    public CharSequence getUberFareBold()
    {
        String txtFare = String.format(Locale.US, "Uber $%.2f", (double)_uberData.Fare / 100.0);
        String txtAll;
        
        if(_uberData.TripEst != null && !_uberData.TripEst.isEmpty())
            txtAll = String.format("%s (%s)", txtFare, _uberData.TripEst);
        else
            txtAll = txtFare;
        
        SpannableStringBuilder ssb = new SpannableStringBuilder(txtAll);
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        // Bold covers only the "Uber $x.xx" part, so the trip estimate in parentheses stays plain.
        ssb.setSpan(boldStyle, 0, txtFare.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;       
    }
    
    public String getUberTimeMiles()
    {
        if(_miles > 0)
        {
            // Without a time estimate a rough range is shown, e.g. 2.3 mi gives floor 2 and
            // ceil(2.76) = 3, so "2-3 mi away".
            if(_timeEst == 0)
            {
                int min = (int)Math.floor(_miles);
                int max = (int)Math.ceil(_miles * 1.2);
                return String.format(Locale.US, "%d-%d mi away", min, max);
            }
            else
            {
                return String.format(Locale.US, "%.0f min (%.2f mi) away", (double)_timeEst / 60.0, _miles);
            }
        }
        else
            return "";
    }
    
    public String getUberPickupAddress()
    {
        return _uberData.PkupAddr;
    }
    
    public CharSequence getUberPickupBold()
    {
        String txtPkup = "P: " + _uberData.PkupAddr;
        SpannableStringBuilder ssb = new SpannableStringBuilder(txtPkup);
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        // Bolds only the two-character "P:" label.
        ssb.setSpan(boldStyle, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
    
    public String getUberDropAddress()
    {
        return _uberData.DropAddr;
    }
    
    public CharSequence getUberDropBold()
    {
        String txtDrop = "D: " + _uberData.DropAddr;
        SpannableStringBuilder ssb = new SpannableStringBuilder(txtDrop);
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        // Bolds only the two-character "D:" label.
        ssb.setSpan(boldStyle, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
    
    public String getUberOfferId()
    {
        return _uberData.OfferId;
    }
    
    public int getTimeToExpire()
    {
        long ts = System.currentTimeMillis();
        
        // Uber offers count down to ExpiresAt; the result can go negative once the offer has
        // expired.
        if(_uberData != null)
            return (int)Math.round((_timeStamp - ts) / 1000.0);
        else
        {
            // Whole seconds elapsed are truncated, e.g. _duration 15 after 6.8 s gives 15 - 6 = 9.
            int temp = (int)((ts - _timeStamp) / 1000);
            return (_duration - temp);
        }
    }
    
    /**
     * Each tag is found by its first indexOf match. Afterwards the attribute, seal and distance
     * checks decide the return value. An exception is logged, and the method then returns bShow as
     * it stood, so fields parsed before the failure remain set.
     */
    public boolean parseBid(String data)
    {
        /*
         * C = Call Number
         * I = Info
         * A = Latitude
         * O = Longitude
         * Z = Zone
         * Y = Account type (Y=1 Premium, Y=3 zTrip, Y=6 Speedster)
         * R = Radius
         * D = Duration
         * T = Timer
         * 
         * DA = Driver Attributes
         * VA = Vehicle Attributes
         * SE = Seals
         * 
         * E = Auto-Bid Disabled?
         * B = EPost Bid?
         * 
         * BL = Extra bid text
         * BD = Bid Data...New Bid information
         */

        boolean bShow = true;
        // Limit in feet compared with _distance; it stays 0 when the string has no R= tag.
        int maxRadius = 0;
        int value;
        int[] iArray = null;
        int[] vaArray = null;
        int[] seArray = null;
        AppModel model = AppModel.getInstance();      

        try 
        {
            // Supplies the default bid duration and the driver's attribute and seal lookups used
            // below.
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(model.getAppContext());
            
            // Call Nbr
            value = data.indexOf("C=");
            if(value != -1)
                _callNbr = Parser.getInt(data, value + 2);

            // Duration
            value = data.indexOf("D=");
            if(value != -1)
            {
                _duration = Parser.getInt(data, value + 2);
                // Durations under 4 seconds are replaced by the driver's configured bid duration.
                if(_duration < 4)
                    _duration = sis.DriverInfo.getBidDuration();
            }
            else
            {
                _duration = sis.DriverInfo.getBidDuration();
            }

            // Radius
            value = data.indexOf("R=");
            if(value != -1)
                maxRadius = Parser.getInt(data, value + 2);

            // Lat
            value = data.indexOf("A=");
            // Skips matches preceded by a letter, such as the A= inside DA= or VA=, so only a
            // standalone A= tag is read; a match at index 0 has nothing before it.
            while(value > 0 && Character.isLetter(data.charAt(value - 1)))
                value = data.indexOf("A=", value + 1);
            if(value != -1)
                _lat = Parser.getInt(data, value + 2);

            // Lon
            value = data.indexOf("O=");
            if(value != -1)
                _lon = Parser.getInt(data, value + 2);

            // Driver attribute subset
            value = data.indexOf("DA=");
            if(value != -1)
            {
                // The list runs to the next ';' or to the end of the string.
                int semicolon = data.indexOf(';', value);
                if(semicolon != -1)
                {
                    String temp = data.substring(value + 3, semicolon);
                    iArray = Parser.getIntArray(temp);
                }
                else
                {
                    iArray = Parser.getIntArray(data.substring(value + 3));
                }
            }

            // Vehicle attribute subset
            value = data.indexOf("VA=");
            if(value != -1)
            {
                int semicolon = data.indexOf(';', value);
                if(semicolon != -1)
                {
                    String temp = data.substring(value + 3, semicolon);
                    vaArray = Parser.getIntArray(temp);
                }
                else
                {
                    vaArray = Parser.getIntArray(data.substring(value + 3));
                }            
            }

            // Seals
            value = data.indexOf("SE=");
            if(value != -1)
            {
                int semicolon = data.indexOf(';', value);
                if(semicolon != -1)
                {
                    String temp = data.substring(value + 3, semicolon);
                    seArray = Parser.getIntArray(temp);
                }
                else
                {
                    seArray = Parser.getIntArray(data.substring(value + 3));
                }           
            }

            // Zone
            _zoneNbr = 0;
            // Reset so a bid without Z= gets zone 0; _zone keeps the raw text, and its leading
            // number becomes _zoneNbr.
            value = data.indexOf("Z=");
            if(value != -1)
            {
                _zone = Parser.getStringValue(data, value + 2);
                _zoneNbr = Parser.getInt(_zone, 0);
            }

            // Bid Info
            value = data.indexOf("I=");
            if(value != -1)
            {
                // The info text runs to the next ';' or to the end of the string.
                int semicolon = data.indexOf(';', value);
                if (semicolon != -1)
                    _info = data.substring(value + 2, semicolon);
                else
                    _info = data.substring(value + 2);
            }

            // Extra Info
            value = data.indexOf("BL=");
            if(value != -1)
            {
                int semicolon = data.indexOf(';', value);
                if (semicolon != -1)
                    _extra = data.substring(value + 3, semicolon);
                else
                    _extra = data.substring(value + 3);
            }

            // Duration
            value = data.indexOf("T=");
            // T= overrides any duration from D= or the default, without the 4-second minimum
            // check.
            if(value != -1)
                _duration = Parser.getInt(data, value + 2);
            
            // Premium App
            value = data.indexOf("Y=1");
            // Each flag is a separate substring test, so one string can set several of them.
            if (value != -1)
                _bPremium = true;
            
            // zTrip
            value = data.indexOf("Y=3");
            if (value != -1)
                _bZTrip = true;

            // Speedster
            value = data.indexOf("Y=6");
            if (value != -1)
                _bSpeedster = true;
            
            // Auto-Bid Disabled?
            value = data.indexOf("E=N");
            // Only the exact text E=N disables auto-bid; any other E value leaves it enabled.
            if (value != -1)
                _bAutoDisabled = true;
            
            // EPost bid
            value = data.indexOf("B=1");
            if (value != -1)
                _bEPostBid = true;
            
            // Bid data
            value = data.indexOf("BD=");
            if (value != -1)
            {
                // The JSON runs to the next ';' or to the end; fromJson returns null on failure,
                // so hasNewInfo stays false.
                int semicolon = data.indexOf(';', value);
                if (semicolon != -1)
                {
                    String json = data.substring(value + 3, semicolon);
                    _newInfo = NewBidInfo.fromJson(json);
                }
                else
                {
                    _newInfo = NewBidInfo.fromJson(data.substring(value + 3));
                }
            }

            // Driver Attribute Check
            if (iArray != null)
            {
                // EPost bids skip the attribute, seal and distance checks, and keep their initial
                // distance and miles.
                if(!_bEPostBid)
                {
                    _daSubset = sis.DriverInfo.getDriverAttrSubset(iArray);
                    // A null subset fails the bid; a non-null one is kept for getAttributeText and
                    // getText7.
                    if (_daSubset == null)
                    {
                        bShow = false;
                        Common.logMessage("Bid failed driver attr check.");
                    }
                }
            }

            // Vehicle Attribute Check
            if (vaArray != null && bShow)
            {
                // Runs only if the driver attribute check passed, since bShow is part of the
                // condition above.
                if(!_bEPostBid)
                {
                    _vaSubset = sis.DriverInfo.getVehicleAttrSubset(vaArray);
                    if (_vaSubset == null)
                    {
                        bShow = false;
                        Common.logMessage("Bid failed vehicle attr check.");
                    }
                }
            }

            // Seals Check
            if (seArray != null && bShow)
            {
                if(!_bEPostBid)
                {
                    String btnArray[];
                    btnArray = sis.DriverInfo.getSealSubset(seArray);
                    // Only the null test matters here; the returned seal names are not stored.
                    if (btnArray == null)
                    {
                        bShow = false;
                        Common.logMessage("Bid failed seals check.");
                    }
                }
            }

            // Distance Check
            if (bShow)
            {
                if(!_bEPostBid)
                {
                    StandZoneInfo szInfo = StandZoneInfo.getInstance();
                    int postedZone = GlobalVariables.getPostedStatus(model.getAppContext()).PostedZone;
                    // When the driver is posted at a stand, distance is measured from the stand's
                    // coordinates; otherwise it is measured from the current GPS position.
                    if(szInfo.isStand(postedZone))
                    {
                        int latZone = szInfo.getStandLat(postedZone);
                        int lonZone = szInfo.getStandLon(postedZone);
                        if(latZone != 0 && lonZone != 0 && _lat != 0 && _lon != 0)
                        {
                            // The matrix call takes degrees, so the stored ints are divided by
                            // 1E06, e.g. 40712776 becomes 40.712776.
                            DistanceMatrixObj dm = WSHelper.getHereMapsDistMatrix(
                                    (double)latZone / 1E06, 
                                    (double)lonZone / 1E06,
                                    (double)_lat / 1E06, 
                                    (double)_lon / 1E06,
                                    true);
                            if(dm == null || dm.Distance == -1)
                            {
                                // When the matrix gives no result, the fallback calcDistance is
                                // used and _timeEst keeps its previous value.
                                _distance = model.calcDistance(latZone, lonZone, _lat, _lon);
                            }
                            else
                            {
                                _distance = dm.getDistanceInFeet();
                                _timeEst = dm.Time;
                            }
                        }
                        else
                        {
                            // A zero coordinate on the stand or the bid makes the distance
                            // unknown.
                            _distance = -1;
                        }
                    }
                    else
                    {
                        MyLocation ml = MyLocation.getInstance();
                        if(ml.getLocationFix() == MyLocation.LocationFix.NO_FIX ||
                            _lat == 0 || _lon == 0)
                        {
                            _distance = -1;
                        }
                        else
                        {
                            Location loc = ml.getCurrentLocation();
                            DistanceMatrixObj dm = WSHelper.getHereMapsDistMatrix(
                                    loc.getLatitude(), loc.getLongitude(),
                                    (double)_lat / 1E06, 
                                    (double)_lon / 1E06,
                                    true);
                            if(dm == null || dm.Distance == -1)
                            {
                                _distance = model.calcDistance(_lat, _lon);
                            }
                            else
                            {
                                _distance = dm.getDistanceInFeet();
                                _timeEst = dm.Time;
                            }
                        }
                    }

                    // A distance over maxRadius or an unknown distance hides the bid, unless the
                    // stand is in the bid's zone. With no R= tag maxRadius is 0, so any positive
                    // distance fails that test, e.g. 8000 ft against a 5280 ft radius fails.
                    if ((_distance > maxRadius || _distance == -1) && 
                            !szInfo.isStandInZone(postedZone, _zoneNbr))
                    {
                        bShow = false;
                        Common.logMessage("Bid failed distance check: " + _distance);
                    }

                    if(bShow)
                        _miles = Common.feetToQuarterMiles(_distance);
                }
            }

        } catch (Exception ex) 
        {
            Common.logError(ex, "BidInfo.parseBid");
        }

        return bShow;
    }
    
    public void setAutoBidOn()
    {
        _bAutoBid = true;

        // Auto bids last at most 10 seconds
        if(_duration > 10)
            _duration = 10;
    }
    
    public void updateMiles(double miles)
    {
        // Non-positive miles leave both fields unchanged.
        if(miles > 0)
        {
            // Truncated to whole feet, e.g. 1.3 miles gives 6864 ft.
            int dist = (int)(miles * 5280.0);
            
            try
            {
                _distance = dist;
                _miles = Common.feetToQuarterMiles(dist);
            }
            catch(Exception ex)
            {
                Common.logError(ex, "BidInfo.updateMiles");
            }
        }
    }
    
    /**
     * Gson target for the BD= JSON; with no annotations, Gson maps JSON keys to these field names.
     */
    private static class NewBidInfo
    {
        public String AcctName;
        public String AcctNbr;
        public String DropAddr;
        public int Fare;
        public String PkupAddr;
        public String TripEst;
        
        static NewBidInfo fromJson(String info)
        {
            try
            {
                Gson gson = new GsonBuilder().create();
                // A parse error is logged below, and null is returned instead of a partial object.
                NewBidInfo newInfo = gson.fromJson(info, NewBidInfo.class);
                return newInfo;
            }
            catch(Exception ex)
            {
                Common.logError(ex, "NewBidInfo.fromJson");
            }
            return null;
        }
    }
}
