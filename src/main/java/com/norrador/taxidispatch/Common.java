package com.norrador.taxidispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.util.Parser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public final class Common
{
	private static final float DIM_VALUE = 0.3F;
	public static final float FEET_PER_METER = 3.28084F;
	public static final float MPS_TO_KNOTS = 1.94384F;
	public static final float MPS_TO_MPH = 2.237F;
	public static final float METERS_PER_MILE = 1609.344F;
	public static final int FEET_PER_MILE = 5280;
	public static final int FEET_PER_QUARTER_MILE = 1320;

	/**
	 * Constant representing Earth's radius in miles.
	 */
	public static final double EARTH_RADIUS = 3958.75586;	// miles
	/**
	 * Identifier to be used as extra data in an Intent when the calling activity is requesting an address for the user to select.
	 */
	public static final String INTENT_EXTRA_ADDRESS_INFO = "com.norrador.taxidispatch.addressinfo";
	/**
	 * Identifier to be used as extra data in an Intent when the application is crashing.
	 */
	public static final String INTENT_EXTRA_APP_CRASHED = "com.norrador.taxidispatch.appcrashed";
	/**
	 * Identifier to be used as extra data in an Intent to start the AppService service.
	 */
	public static final String INTENT_EXTRA_APP_SERVICE = "com.norrador.taxidispatch.appservice";
	/**
	 * Identifier to be used as extra data in an Intent when needing to pass a call data record id for the CallInfo table.
	 */
	public static final String INTENT_EXTRA_CALL_DB_ID = "com.norrador.taxidispatch.calldbid";
	/**
	 * Identifier to be used as extra data in an Intent containing a message to display in an Alert Dialog for a cashiering transaction.
	 */
	public static final String INTENT_EXTRA_CASHIERING_MSG = "com.norrador.taxidispatch.cashiering_msg";
	/**
	 * Identifier to be used as extra data in an Intent for the driver signature.
	 */
	public static final String INTENT_EXTRA_DRIVER_SIG = "com.norrador.taxidispatch.driver_sig";
	/**
	 * Identifier to be used as extra data in an Intent containing an error message to display in an Alert Dialog.
	 */
	public static final String INTENT_EXTRA_ERR_MSG = "com.norrador.taxidispatch.err_msg";
	/**
	 * Identifier to be used as extra data in an Intent when the calling activity needs to know if it's being called to get information.
	 */
	public static final String INTENT_EXTRA_GET_ADDRESS = "com.norrador.taxidispatch.getaddress";
	/**
	 * Identifier to be used as extra data in an Intent when the calling activity wants any soft keyboard to be hidden.
	 */
	public static final String INTENT_EXTRA_HIDE_KEYBOARD = "com.norrador.taxidispatch.hidekb";
	/**
	 * Identifier to be used as extra data in an Intent to indicate that results from an inquiry are being returned to the calling activity.
	 */
	public static final String INTENT_EXTRA_INQUIRY_SHOW_RESULTS = "com.norrador.taxidispatch.showresults";
	/**
	 * Identifier to be used as extra data in an Intent when started on device boot up.
	 */
	public static final String INTENT_EXTRA_ON_BOOT_UP = "com.norrador.taxidispatch.onbootup";
	/**
	 * Identifier to be used as extra data in an Intent if the calling activity wants the active meter results re-displayed.
	 */
	public static final String INTENT_EXTRA_RESHOW_METER = "com.norrador.taxidispatch.reshow";
	/**
	 * Identifier to be used as extra data in an Intent if the calling activity wants to connect to an iDTech device.
	 */
	public static final String INTENT_EXTRA_SELECT_IDTECH = "com.norrador.taxidispatch.select_idtech";
	/**
	 * Identifier to be used as extra data in an Intent if the calling activity wants to connect to an OBD II device.
	 */
	public static final String INTENT_EXTRA_SELECT_OBD = "com.norrador.taxidispatch.select_obd";
	/**
	 * Identifier to be used as extra data in an Intent if the calling activity wants a Toast, Alert or Dialog to display.
	 */
	public static final String INTENT_EXTRA_SHOW_POPUP = "com.norrador.taxidispatch.show_popup";
	/**
	 * Identifier to be used as extra data in an Intent for details about an Uber trip.
	 */
	public static final String INTENT_EXTRA_UBER_TRIP = "com.norrador.taxidispatch.uber_trip";
	/**
	 * Constant representing no String value.
	 */
	public static final String EMPTY_STRING = "";
	/**
	 * Constant representing character encoding ("UTF-8").
	 */
	public static final String UTF_8 = "UTF-8";
	/**
	 * The human-readable name for this app.
	 */
	public static final String APP_NAME = "Taxi Dispatch";
	/**
	 * App constant representing an issue communicating with the dispatch office server.
	 */
	public static final String COMMUNICATION_ERROR = "Communication Error";
	/**
	 * Package name for Dispatch_CC app.
	 */
	public static final String DISPATCH_CC_APP = "com.nts.dispatch_cc";
	/**
	 * Name for app settings SharedPreferences location.
	 */
	public static final String SETTINGS_NAME = "activity.SignIn";
	/**
	 * Constant representing one space.
	 */
	public static final String SPACE = " ";
	/**
	 * Constant representing nine spaces.
	 */
	public static final String NINE_SPACES = "         ";
	/**
	 * Constant representing pipe character.
	 */
	public static final char PIPE_CHAR = '|';
	/**
	 * Database credit card auth BLOB field format.
	 */
	public static final String FORMAT_CC_AUTH = "%s %s %.2f \"%s\" \"%s\"";	// cc nbr, exp date, auth amt, name, zip
	/**
	 * Database credit card sale BLOB field format.
	 */
	public static final String FORMAT_CC_SALE = "%s %s %.2f %.2f \"%s\" \"%s\"";	// cc nbr, exp date, tip amt, tot amt, app type, result
	/**
	 * Database CabConnect credit card settle BLOB format.
	 */
	public static final String FORMAT_CABCONNECT_SETTLE = "%s %d %d %.2f %.2f \"%s\" %s";	// cc nbr, exp year, exp month, trip amt, tip amt, zip, result
	/**
	 * Output format for a Calendar date (yyyy-mm-dd).
	 */
	private static final String FORMAT_DATE = "%tF";
	/**
	 * Output format containing full information for a Calendar date-time value.
	 */
	private static final String FORMAT_DATE_TIME = "%tF  %tI:%tM %Tp";	// yyyy-mm-dd  hh:mm AM
	/**
	 * Output format containing full information for a Calendar date-time value (24-hour clock).
	 */
	private static final String FORMAT_DATE_TIME_24 = "%tF %tR";			// yyyy-mm-dd hh:mm (24hr)
	/**
	 * Output format containing full information for a Calendar date-time value (24-hour clock, longer).
	 */
	private static final String FORMAT_DATE_TIME_24_LONG = "%tF %tT";	// yyyy-mm-dd hh:mm:SS (24hr)
	/**
	 * Output format for a Calendar time value.
	 */
	private static final String FORMAT_TIME = "%tI:%tM %Tp";			// hh:mm AM
	/**
	 * Output format for a Calendar time value without a space before the am/pm marker.
	 */
	private static final String FORMAT_TIME2 = "%1$tI:%1$tM%1$tp";		// hh:mmam
	/**
	 * Output format for a Calendar time value (24-hour clock).
	 */
	private static final String FORMAT_TIME_24 = "%tR";				// hh:mm (24hr)
	/**
	 * Output format for a Calendar time value including seconds.
	 */
	private static final String FORMAT_TIME_LONG = "%tI:%tM:%tS %Tp";	// hh:mm:ss AM
	/**
	 * Output format for a monetary value (2 decimal places).
	 */
	private static final String FORMAT_MONEY = "%.2f";
	/**
	 * Marker preceding the call type in the call text.
	 */
	private static final String PARSE_CALL_TYPE = "TYPE:";
	/**
	 * Database SVS credit card auth BLOB format.
	 */
	public static final String FORMAT_SV_AUTH = "%d %d %s %s %d \"%s\"";	// card nbr, exp month, exp year, cvc, auth amt, addr
	/**
	 * Database SVS MJM credit card auth BLOB format.
	 */
	public static final String FORMAT_SV_AUTH_MJM = "%d %d %s %s %d \"%s\" %d %d";
	/**
	 * Database SVS credit card settle BLOB format.
	 */
	public static final String FORMAT_SV_SETTLE = "%d %d %s %s %d \"%s\"";	// card nbr, exp month, exp year, cvc, amt settled, result
	/**
	 * Database universal credit card auth BLOB format.
	 */
	public static final String FORMAT_UNIV_AUTH = "%s %.2f %s %d \"%s\"";
	/**
	 * Database universal credit card settle BLOB format.
	 */
	public static final String FORMAT_UNIV_SETTLE = "%s %.2f %s %d %s \"%s\"";	// card nbr, total amount, exp date, tip amount, zip code, result
	/**
	 * Database USA Technologies credit card settle BLOB format.
	 */
	public static final String FORMAT_USA_TECH_SETTLE = "%s %d %s %s %.2f %.2f %.2f %.2f";
	/**
	 * Constant representing the name of the file for storing crash details until the app can restart.
	 */
	private static final String FILE_CRASH_DATA = "crash_data";
	/**
	 * Maximum number of characters we will save in the log to memory.
	 */
	private static final int LOG_LENGTH = 16000;		// max size of log
	/**
	 * Output format containing Call Number Prefix (only contains 6 digits).
	 */
	private static final String FORMAT_CALL_NUMBER = "%06d";

	/**
	 * Controls whether any non-serial messages are logged.
	 */
	public static boolean LOG_MESSAGES = true;
	/**
	 * Controls whether the serial data is logged.
	 */
	public static boolean LOG_SERIAL = true;
	/**
	 * Indicates whether the log data is also written to the temp log files for upload.
	 */
	private static boolean LOG_UPLOAD = false;

	/**
	 * Phone number assigned to the current device.
	 */
	public static String DEVICE_PHONE_NBR = EMPTY_STRING;

	/**
	 * Private internal log.
	 */
	private static String _log = "";	// the log

	/**
	 * Listening property to get notified of updates to the log
	 */
	private static LogUpdateListener _logListener = null;

	/**
	 * Adds a shortcut to the app that can be used on a user's home screen.
	 * @param context   The context from which this method is being called.
	 * @param iconResId The id of the resource from the calling activity to be used for the icon.
	 * @param name      The name that will be shown on the user's home screen.
	 */
	public static void addShortcut(Context context, int iconResId, String name)
	{
		try
		{
			// Intent will open the calling activity in the app
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClassName(context, context.getClass().getName());
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			Intent intent = new Intent();
			intent.setAction("android.intent.action.CREATE_SHORTCUT");
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, iconResId));
			context.sendBroadcast(intent);
		}
		catch(Exception e)
		{
			logError(e, "Common.addShortcut");
		}
	}

	/**
	 * Capitalizes the first letter of each word in a String.
	 * @param data  The String to have the first letter of each word capitalized.
	 * @return      The capitalized String.
	 */
	public static String capitalizeWords(String data)
	{
		String output = data;

		if(data != null)
		{
			if(data.length() > 0)
			{
				String[] words = data.toLowerCase().split(" +");
				StringBuilder sbNewText = new StringBuilder();

				for(String word : words)
				{
					// a leading space yields an empty first word
					if(word.length() == 0)
					{
						continue;
					}

					if(sbNewText.length() > 0)
					{
						sbNewText.append(" ");
					}

					// uppercase the first letter
					sbNewText.append(word.substring(0, 1).toUpperCase());
					sbNewText.append(word.substring(1));
				}

				output = sbNewText.toString();
			}
		}

		return output;
	}

	/**
	 * Checks if the application has "write external storage" permission.
	 * @param context	The calling Context.
	 * @return			True if the permission is granted.
	 */
	public static boolean checkHasWriteFilePermission(Context context)
	{
		boolean bReturn = false;

		try
		{
			int writePermissionCheck = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if(writePermissionCheck == PackageManager.PERMISSION_GRANTED)
			{
				bReturn = true;
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.checkHasWriteFilePermission");
		}

		return bReturn;
	}

	/**
	 * Checks the device to make sure Google Play Services is available.
	 * @param activity	The activity to check for Google Play Services.
	 * @return			True if Google Play Services is available.
	 */
	public static boolean checkPlayServices(Activity activity)
	{
		int iPlayErr;

		iPlayErr = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if(iPlayErr != ConnectionResult.SUCCESS)
		{
			GooglePlayServicesUtil.isUserRecoverableError(iPlayErr);

			return false;
		}

		return true;
	}

	/**
	 * Convenience method for converting feet to miles.
	 * @param feet	The number of feet to convert to miles.
	 * @return		The converted miles.
	 */
	public static double convertFeetToMiles(int feet)
	{
		return feet / 5280.0;
	}

	/**
	 * Converts a JsonDate field value to a Calendar value.
	 * @param data	The JsonDate to be converted.
	 * @return		The converted date.
	 */
	public static Calendar convertJsonDate(String data)
	{
		Pattern pattern = Pattern.compile("\\/(Date\\((.+?)([+-].*)?\\))\\/");	// matches "/Date(millis+zone)/"
		Matcher matcher = pattern.matcher(data);

		matcher.matches();

		String tzone = matcher.group(3);
		String result = matcher.replaceAll("$2");

		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("GMT" + tzone));	// e.g. "GMT+0800"
		cal.setTimeInMillis(Long.valueOf(result));

		return cal;
	}

	/**
	 * Converts an Int call number to a String of 6 digits.
	 * @param callNbr	The call number to be converted to a TripCode.
	 * @return			The formatted trip code number.
	 */
	public static String convertToTripCode(int callNbr)
	{
		String sRet = String.format(Locale.US, FORMAT_CALL_NUMBER, callNbr);

		// if the number is too big and has extra digits, use the least significant digits
		if(sRet.length() > 6)
		{
			sRet = sRet.substring(sRet.length() - 6);
		}

		return sRet;
	}

	/**
	 * Converts XML text having <b> tags into a formatted text
	 * @param sbData	The String to convert to a SpannableStringBuilder object.
	 * @return			The SpannableStringBuilder containing the bold text.
	 */
	public static SpannableStringBuilder convertXMLText(String sbData)
	{
		SpannableStringBuilder str = new SpannableStringBuilder(sbData);
		Pattern p = Pattern.compile("<b>.*?</b>", Pattern.CASE_INSENSITIVE);

		while(true)
		{
			Matcher m = p.matcher(str.toString());
			if(!m.find())
			{
				return str;
			}

			// bold the tagged text, then remove the closing and opening tags
			str.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			str.delete(m.end()-4, m.end());
			str.delete(m.start(), m.start()+3);
		}
	}

	/**
	 * Converts a coordinate in millionths of degrees to a numeric string of degrees, minutes and thousandths of minutes.
	 * @param value	The coordinate value to be formatted.
	 * @return		The formatted String value.
	 */
	public static String coordinateToString(int value)
	{
		String sVal = EMPTY_STRING;

		try
		{
			double dTemp = value / 1000000.0;
			int deg = (int)dTemp;
			int min;
			int frac;

			dTemp = dTemp - deg;
			dTemp = Math.abs(dTemp);
			dTemp *= 60.0;
			min = (int)dTemp;
			frac = (int)((dTemp - min) * 1000);
			sVal = String.format(Locale.US, "%d%02d%03d", deg, min, frac);
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.coordinateToString");
		}

		return sVal;
	}

	/**
	 * Convenience method to convert feet to quarter miles.  This method will round to the nearest fourth.
	 * @param feet		The number of feet to be converted to quarter miles.
	 * @return			The converted distance in miles, rounded to the nearest fourth.
	 */
	public static double feetToQuarterMiles(int feet)
	{
		logMessage("feetToQuarterMiles: feet = " + feet);

		if(feet < 0)
		{
			feet = 0;
		}

		int qmiles = feet / 1320;

		// see if more than halfway through another quarter mile, round up to next quarter
		if(feet % 1320 > 660)
		{
			++qmiles;
		}

		// return the quarter miles, rounded to nearest fourth
		if(qmiles == 0)
		{
			return 0.13;	// minimum value
		}
		else
		{
			return qmiles / 4.0;
		}
	}

	/**
	 * Formats a Call Number as 6 digits, leading with "0" if needed.
	 * @param callNbr	The call number to be formatted
	 * @return			The formatted 6 digit String.
	 */
	public static String formatCallNumber(int callNbr)
	{
		return String.format(Locale.US, FORMAT_CALL_NUMBER, callNbr);
	}

	/**
	 * Formats a String of credit card numbers so that they are in the format used to display cards,
	 * with a space every 4 digits.
	 * @param data		The String of card numbers to be formatted.
	 * @return			The formatted String.
	 */
	public static String formatCcWithSpaces(String data)
	{
		String sReturn = data;
		int len;

		if(data == null)
		{
			return EMPTY_STRING;
		}

		len = data.length();

		if(len > 12)
		{
			sReturn = data.substring(0, 4) + SPACE + data.substring(4, 8) + SPACE + data.substring(8, 12) + SPACE + data.substring(12);
		}
		else if(len > 8)
		{
			sReturn = data.substring(0, 4) + SPACE + data.substring(4, 8) + SPACE + data.substring(8);
		}
		else if(len > 4)
		{
			sReturn = data.substring(0, 4) + SPACE + data.substring(4);
		}

		return sReturn;
	}

	/**
	 * Formats a Calendar date as a String value (YYYY-MM-DD).
	 * @param cal	The date we are converting to a String format
	 * @return		The formatted string
	 */
	public static String formatDate(Calendar cal)
	{
		if(cal == null)
		{
			return EMPTY_STRING;
		}

		return String.format(Locale.US, FORMAT_DATE, cal);
	}

	/**
	 * Formats a Calendar date-time as a String value with the date and time.
	 * @param cal	The date-time we are converting to a String format.
	 * @return		The formatted date-time String (as "yyyy-mm-dd  hh:mm AM/PM").
	 */
	public static String formatDateTime(Calendar cal)
	{

		if(cal == null)
		{
			return EMPTY_STRING;
		}

		return String.format(Locale.US, FORMAT_DATE_TIME, cal, cal, cal, cal);
	}

	/**
	 * Formats a Calendar date-time as a String value with the date and time (24-hour time)
	 * @param cal	The date-time we are converting to a String format.
	 * @return		The formatted date-time String (as "yyyy-mm-dd hh:mm", AM/PM attributes not included).
	 */
	public static String formatDateTime24(Calendar cal)
	{

		if(cal == null)
		{
			return EMPTY_STRING;
		}

		return String.format(Locale.US, FORMAT_DATE_TIME_24, cal, cal);
	}

	/**
	 * Formats a Calendar date-time as a String value with the date and time (24-hour time, longer)
	 * @param cal	The date-time we are converting to a String format.
	 * @return		The formatted date-time String (as "yyyy-mm-dd hh:mm:ss", AM/PM attributes not included).
	 */
	public static String formatDateTime24Long(Calendar cal)
	{

		if(cal == null)
		{
			return EMPTY_STRING;
		}

		return String.format(Locale.US, FORMAT_DATE_TIME_24_LONG, cal, cal);
	}

	/**
	 * Formats a Calendar time as a String value.
	 * @param cal	The time we are converting to a String format
	 * @return		The formatted time String (as "hh:mm AM/PM")
	 */
	public static String formatTime(Calendar cal)
	{
		if(cal == null)
		{
			return EMPTY_STRING;
		}

		return String.format(Locale.US, FORMAT_TIME, cal, cal, cal);
	}

	/**
	 * Formats a Calendar time as a String value.  This formatting method uses the format "hh:mmam".
	 * @param cal	The time we are converting to a String format
	 * @return		The formatted time String (as "hh:mmam")
	 */
	public static String formatTime2(Calendar cal)
	{
		if(cal == null)
		{
			return Common.EMPTY_STRING;
		}

		return String.format(Locale.US, FORMAT_TIME2, cal);
	}

	/**
	 * Formats a Calendar time as a String value in 24-hour format.
	 * @param cal	The time we are converting to a String format.
	 * @return		The formatted time String (as "hh:mm")
	 */
	public static String formatTime24(Calendar cal)
	{
		if(cal == null)
		{
			return EMPTY_STRING;
		}

		return String.format(Locale.US, FORMAT_TIME_24, cal);
	}

	/**
	 * Formats a Calendar date-time as a String value with the date and time in custom format.
	 * @param cal	The date-time we are converting to a String format.
	 * @return		The formatted date-time String (as "Wed, Apr 1st at 12:45am")
	 */
	public static String formatCustomDateTime(Calendar cal)
	{
		if(cal == null)
		{
			return EMPTY_STRING;
		}

		return String.format("%s at %s", formatCustomDate(cal), formatTime2(cal));
	}

	/**
	 * Formats a Calendar date as a String value in custom format.
	 * @param cal	The date we are converting to a String format.
	 * @return		The formatted date String (as "Wed, Apr 1st")
	 */
	public static String formatCustomDate(Calendar cal)
	{
		if(cal == null)
		{
			return EMPTY_STRING;
		}

		DateFormat df = new SimpleDateFormat("EEE, MMM d", Locale.US);
		String datetime = String.format("%s%s", df.format(cal.getTime()), getDayOfMonthSuffix(cal.get(Calendar.DAY_OF_MONTH)));
		return datetime;
	}

	/**
	 * Formats a Calendar date as a String value in custom format.
	 * @param cal	The date we are converting to a String format.
	 * @return		The formatted date String (as "Wed, Apr 1st 12:45 AM")
	 */
	public static String formatMonthDayTime(Calendar cal)
	{
		if(cal == null)
		{
			return EMPTY_STRING;
		}

		DateFormat df = new SimpleDateFormat("EEE, MMM d", Locale.US);
		String datetime = String.format("%s%s %s", df.format(cal.getTime()), getDayOfMonthSuffix(cal.get(Calendar.DAY_OF_MONTH)), formatTime(cal));
		return datetime;
	}

	/**
	 * Gets the English ordinal suffix for a day of the month.
	 * @param n	The day of the month.
	 * @return	"st", "nd", "rd" or "th".
	 */
	public static String getDayOfMonthSuffix(final int n) {
		if (n >= 11 && n <= 13) {
			return "th";
		}
		switch (n % 10) {
			case 1:  return "st";
			case 2:  return "nd";
			case 3:  return "rd";
			default: return "th";
		}
	}

	/**
	 * Formats a Calendar time as a String value in the form hh:mm:ss AM/PM.
	 * @param cal	The time we are converting to a String format
	 * @return		The formatted time String (as "hh:mm:ss AM/PM")
	 */
	public static String formatTimeLong(Calendar cal)
	{
		if(cal == null)
		{
			return EMPTY_STRING;
		}

		return String.format(Locale.US, FORMAT_TIME_LONG, cal, cal, cal, cal);
	}

	/**
	 * Formats a time as a String value in the form hh:mm:ss AM/PM.
	 * @param time	The time (in milliseconds) we are converting to a String format
	 * @return		The formatted time String (as "hh:mm:ss AM/PM")
	 */
	public static String formatTimeLong(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return formatTimeLong(cal);
	}

	/**
	 * Formats a date-time object as a String using UTC time and ISO 8601 format.
	 * @param dt	The date-time to be converted.
	 * @return		The formatted String.
	 */
	public static String formatDateUtcIso(Calendar dt)
	{
		if(dt == null)
		{
			return EMPTY_STRING;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(dt.getTime());
	}

	/**
	 * Formats a monetary value for display.
	 * @param value		The value to be formatted to currency.
	 * @return			The currency-formatted monetary value.
	 */
	public static String formatMoney(double value)
	{
		return String.format(Locale.US, FORMAT_MONEY, value);
	}

	/**
	 * Formats a monetary value for display, including the "-" sign for negative values
	 * @param value		The value to be formatted with the "-" sign and currency.
	 * @return			The formatted monetary value.
	 */
	public static String formatMoneyWithSign(double value)
	{
		if(value < 0)
		{
			return String.format(Locale.US, "-$%.2f", (value * -1));
		}
		else
		{
			return String.format(Locale.US, "$%.2f", value);
		}
	}

	/**
	 * Formats a 10-digit phone number to be displayed in the convention of: (XXX) XXX-XXXX.
	 * @param phoneNumber	The String value of the phone number to be displayed.
	 * @return				The formatted phone number.
	 */
	public static String formatPhoneNbr(String phoneNumber)
	{
        if(phoneNumber != null && phoneNumber.length() == 10)
        {
            return String.format("(%s) %s-%s", phoneNumber.substring(0, 3), phoneNumber.substring(3, 6), phoneNumber.substring(6));
        }
        else
        {
            return phoneNumber;
        }
	}

	/**
	 * Formats an int number of seconds into time notation (hours, minutes, seconds)
	 * @param seconds	The seconds to be formatted.
	 * @return			The time-based String.
	 */
	public static String formatSecondsAsTime(int seconds)
	{
		int hours = seconds / 3600;
		int mins  = (seconds % 3600) / 60;
		int secs  = seconds % 60;

		if(hours > 0)
		{
			// display in h:mm:ss format
			return String.format(Locale.US, "%d:%02d:%02d", hours, mins, secs);
		}
		else
		{
			return String.format(Locale.US, "%d:%02d", mins, secs);
		}
	}

	/**
	 * Gets the type of call from the calling String.
	 * @param data	The String to be parsed
	 * @param sb	Optional StringBuilder that receives the type line from the call text
	 * @return		The type of call.
	 */
	public static CallType getCallType(String data, StringBuilder sb)
	{
		int i;
		String sType = EMPTY_STRING;
		CallType ct = CallType.Passenger;

		try
		{
			i = data.indexOf(PARSE_CALL_TYPE);
			if(i != -1)
			{
				sType = Parser.getLine(data, i+PARSE_CALL_TYPE.length());
				// third char is "T"=time call; "S"=standing order; else passenger
				// fourth char "$" = account call
				if(sType.length() >= 3)
				{
					if(sType.charAt(2) == 'T')
						ct = CallType.Time_Call;
					else if(sType.charAt(2) == 'S')
						ct = CallType.Standing_Order;
				}

				if(sType.length() >= 4 && sType.charAt(3) == '$')
					ct = CallType.Account_Call;
			}

			if(sb != null)
				sb.append(sType);
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.getCallType(String)");
		}

		return ct;
	}

	/**
	 * Gets the type of call from the passed integer constant.
	 * @param type	The type to be parsed
	 * @return		The type of call.
	 */
	public static CallType getCallType(int type)
	{
		CallType ct = CallType.Passenger;

		try
		{
			switch(type)
			{
			case 1:
				ct = CallType.Time_Call;
				break;
			case 2:
				ct = CallType.Standing_Order;
				break;
			case 3:
				ct = CallType.Account_Call;
				break;
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.getCallType(int)");
		}

		return ct;
	}

	/**
	 * Gets the city from a city and state combination.
	 * @param citystate		The city and state to be filtered.
	 * @return				The city portion.
	 */
	public static String getCity(String citystate)
	{
		String stemp = EMPTY_STRING;

		if(citystate != null && citystate.length() > 0)
		{
			String[] parts = citystate.split(",");

			if(parts.length > 0)
			{
				stemp = parts[0].trim();
			}
		}

		return stemp;
	}

	/**
	 * Gets the state from a city and state combination.
	 * @param citystate		The city and state to be filtered.
	 * @return				The state portion.
	 */
	public static String getState(String citystate)
	{
		String stemp = EMPTY_STRING;

		if(citystate != null && citystate.length() > 0)
		{
			String[] parts = citystate.split(",");

			if(parts.length > 1)
			{
				stemp = parts[1].trim();
			}
		}

		return stemp;
	}

	/**
	 * Gets a city and state combination from an address line, with any postal code removed.
	 * @param addr		The street address to be filtered.
	 * @return			The city and state portion, or an empty String if not found.
	 */
	public static String getCityState(Address addr)
	{
		String stemp = EMPTY_STRING;

		try
		{
			int n = addr.getMaxAddressLineIndex();

			if(n > 0)
			{
				String line = addr.getAddressLine(n);

				if(line != null)
				{
					stemp = line;

					// remove the Zip code that may have been appended
					String szip = addr.getPostalCode();
					if(szip != null && szip.length() > 0)
					{
						int i = line.indexOf(szip);
						if(i != -1)
						{
							stemp = line.substring(0, i-1);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.getCityState");
		}

		return stemp;
	}

	/**
	 * Derives the Bluetooth address from the "wlan0" hardware address, with 1 subtracted from the last byte.
	 * @return		The address as colon-separated hex values, or an empty String if not found.
	 */
	public static String getBluetoothAddress()
	{
		int n;
		byte[] mac;
		StringBuilder sb = new StringBuilder();

		try
		{
			for(NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				if(ni.getName().equals("wlan0"))
				{
					mac = ni.getHardwareAddress();
					if(mac == null)
					{
						break;
					}

					n = mac.length;
					for(int i = 0; i < n; i++)
					{
						// all bytes except the last will be separated by a colon
						if(i < n-1)
						{
							sb.append(String.format("%02X", mac[i]));
							sb.append(':');
						}
						else
							// last byte converted to hex with 1 subtracted
						{
							sb.append(String.format("%02X", (byte)(mac[i]-1)));
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.getBluetoothAddress");
		}

		return sb.toString();
	}

	/**
	 * Gets the local IPv4 addresses, such as 192.168.1.1
	 * @return The non-loopback IPv4 addresses of the device, separated by " | "
	 */
	public static String getLocalIPAddress()
	{
		StringBuilder sb = new StringBuilder();

		try
		{
			for(NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for(InetAddress addr : Collections.list(ni.getInetAddresses()))
				{
					if(!addr.isLoopbackAddress() && addr instanceof Inet4Address)
					{
						String ip = addr.getHostAddress();
						logMessage("-- network name: " + ni.getName(), true);
						logMessage("-- ip: " + ip, true);

						if(sb.length() > 0)
							sb.append(" | ");

						sb.append(ip);
					}
				}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.getLocalIPAddress");
		}

		return sb.toString();
	}

	/**
	 * Gets the straight-line distance between two points, not the actual driving distance.
	 * @param lat1	Latitude of first location.
	 * @param lng1	Longitude of first location.
	 * @param lat2	Latitude of second location.
	 * @param lng2	Longitude of second location.
	 * @return		The distance in miles between the first and second locations.
	 */
	public static double getStraightLineDist(double lat1, double lng1, double lat2, double lng2)
	{
		double A1;
		double B1;
		double A2;
		double B2;

		double distance = 0;

		A1 = lat1 * Math.PI / 180.0;
		B1 = lng1 * Math.PI / 180.0;

		A2 = lat2 * Math.PI / 180.0;
		B2 = lng2 * Math.PI / 180.0;

		try
		{
			// calculate the distance
			distance = EARTH_RADIUS * Math.acos( Math.min( 1.0, Math.sin( A1 ) * Math.sin( A2 ) + Math.cos( A1 ) * Math.cos( A2 ) * Math.cos( Math.abs( B1-B2 ) ) ) );
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.getStraightLineDist");
		}

		return distance;
	}

	/**
	 * Method to compare a task start time with the current time and determine if a new day has started since the task started.
	 * @param taskStartTime		The time the task started.
	 * @return					True if a new day has started since the task started
	 */
	public static boolean hasDayPassed(long taskStartTime)
	{
		boolean bExited = false;
		int tDay;
		int nowDay;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(taskStartTime);

		tDay = cal.get(Calendar.DAY_OF_YEAR);
		int tYear = cal.get(Calendar.YEAR);

		// get the current time
		cal.setTimeInMillis(System.currentTimeMillis());

		nowDay = cal.get(Calendar.DAY_OF_YEAR);
		int nowYear = cal.get(Calendar.YEAR);

		// if current year is later than task start year, or same year and current day is greater than task start day
		if(nowYear > tYear || (nowYear == tYear && nowDay > tDay))
		{
			bExited = true;
		}

		return bExited;
	}

	/**
	 * Utility method for centering a String by padding it with spaces on both sides.
	 * @param data		The String to be padded
	 * @param length	The desired padded String length
	 * @return			The padded string
	 */
	public static String padString(String data, int length)
	{
		StringBuilder sbRet = new StringBuilder();
		try
		{
			if(data != null)
			{
				int padLeft;
				int padRight;
				int len = data.length();

				if(len < length)
				{
					// figure out how much to pad left, and how much to pad right
					padRight = length - len;
					padLeft = Math.round(padRight/2.0f);
					padRight -= padLeft;

					for(int i = 0; i < padRight; i++)
					{
						sbRet.append(SPACE);
					}

					sbRet.append(data);

					for(int i = 0; i < padLeft; i++)
					{
						sbRet.append(SPACE);
					}
				}
				else
				{
					sbRet.append(data);
				}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.padString");
		}

		return sbRet.toString();
	}

	/**
	 * Rounds a double value to display as monetary value.
	 * @param value	The value to be converted.
	 * @return		The rounded monetary value.
	 */
	public static double roundMoney(double value)
	{
		String sTemp = String.format(Locale.US, FORMAT_MONEY, value);

		return Double.parseDouble(sTemp);
	}

	/**
	 * Removes surrounding quotation marks from a string, if present.
	 * @param data		The String to be stripped
	 * @return			The stripped string.
	 */
	public static String stripSurroundingQuotes(String data)
	{
		int start = 0;
		int end = data.length();

		if(data.startsWith("\""))
		{
			start = 1;
		}
		if(data.endsWith("\""))
		{
			end -= 1;
		}


		return data.substring(start, end);
	}

	/**
	 * Gets the current log String for display to the user.
	 * @return		The String containing the current log data for the session
	 */
	public static String getLog()
	{
		return _log;
	}

	/**
	 * Converts an array of bytes to a String of space-delimited hex values for logging.
	 * @param data	The byte array that will be formatted and logged
	 */
	public static void logData(byte data[])
	{
		logData(data, false);
	}

	/**
	 * Converts an array of bytes to a String of space-delimited hex values for logging.
	 * @param data			The byte array that will be formatted and logged.
	 * @param bAddToLog		True if the log string should also be added to the internal log.
	 */
	public static void logData(byte data[], boolean bAddToLog)
	{
		logData(data, bAddToLog, 0);
	}

	/**
	 * Converts an array of bytes to a String of space-delimited hex values for logging.
	 * The method also adds an arrow to indicate whether the data was sent or received.
	 * @param data			The byte array that will be formatted and logged.
	 * @param bAddToLog		True if the log string should also be added to the internal log.
	 * @param arrow			0 = no arrow; 1 = "-->" (sent); 2 = "<--" (received)
	 */
	public static void logData(byte data[], boolean bAddToLog, int arrow)
	{
		try
		{
			StringBuilder sb = new StringBuilder(100);

			switch(arrow)
			{
				case 1:
					sb.append("--> ");
					break;
				case 2:
					sb.append("<-- ");
					break;
			}

			for(byte b : data)
			{
				sb.append(String.format("%02X ", b));
			}

			Log.d(APP_NAME, sb.toString());

			if(bAddToLog)
			{
				addToLog(sb.toString());
			}
		}
		catch(Exception e)
		{
			Log.e(APP_NAME, "Error in Common.logData");
		}
	}

	/**
	 * Adds an error message to the logs.
	 * @param e			The error Exception that has been thrown.
	 * @param source	The name of the method from which the error was caught.
	 */
	public static void logError(Exception e, String source)
	{
		try
		{
			String msg = "Error in " + source + ": " + e.toString();
			Log.e(APP_NAME, msg);
			addToLog(msg);
		}
		catch(Exception e2)
		{
			Log.e(APP_NAME, "Error in Common.logError");
		}
	}

	/**
	 * Logs the Intent extras.
	 * @param intent	The Intent whose bundled data is to be added to the log.
	 */
	public static void logIntentExtras(Intent intent)
	{
		if(intent == null || intent.getExtras() == null)
			return;

		StringBuilder sb = new StringBuilder();

		sb.append("  Intent extras:");

		for(String k : intent.getExtras().keySet())
		{
			sb.append('\n');
			sb.append("  - Key: ");
			sb.append(k);
			sb.append('\n');

			sb.append("  - Value: ");
			sb.append(intent.getExtras().get(k));
		}

		logMessage(sb.toString(), false);
	}

	/**
	 * Adds a message to the internal log and to the logcat, if message logging is turned on.
	 * @param msg	The message to be logged.
	 */
	public static void logMessage(String msg)
	{
		logMessage(msg, false);
	}

	/**
	 * Adds a message to the internal log and to the logcat, if message logging is turned on.
	 * @param msg			The message to be logged.
	 * @param bForceLog		True if the message should be logged even if message logging is turned off.
	 */
	public static void logMessage(String msg, boolean bForceLog)
	{
		if(Common.LOG_MESSAGES || bForceLog)
		{
			Log.d(APP_NAME, msg);
			addToLog(msg);
		}
	}

	/**
	 * Adds a message to the internal log and to the logcat, if serial data logging is turned on.
	 * @param msg	The serial data to be logged.
	 */
	public static void logSerial(String msg)
	{
		if(Common.LOG_SERIAL)
		{
			Log.d(APP_NAME, msg);
			addToLog(msg);
		}
	}

	/**
	 * Logs the stack trace of a Throwable object.
	 * @param e		The Throwable that contains the stacktrace to be added to the log.
	 */
	public static void logStackTrace(Throwable e)
	{
		if(e == null)
			return;

		try
		{
			StringBuilder sb = new StringBuilder();
			StackTraceElement[] arr = e.getStackTrace();

			sb.append(e.toString());
			sb.append("\n");

			if(arr != null && arr.length > 0)
			{
				for(StackTraceElement elem : arr)
				{
					sb.append(" - ");
					sb.append(elem.toString());
					sb.append("\n");
				}
			}

			String msg = sb.toString();
			Log.e(APP_NAME, msg);
			addToLog(msg);
		}
		catch(Exception e2)
		{
			Log.e(APP_NAME, "Error in Common.logError");
		}
	}

	/**
	 * Deletes the file containing any data for crashes.
	 */
	public static void deleteCrashData()
	{
		try
		{
			String state = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(state))
			{
				File path = Environment.getExternalStorageDirectory();
				path = new File(path, "Logs");
				path = new File(path, FILE_CRASH_DATA);
				path.delete();
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.deleteCrashData");
		}
	}

	/**
	 * Attempts to retrieve crash data from external storage.
	 * @return		A string containing any data stored from a previous crash, or null if nothing is found.
	 */
	public static String getCrashData()
	{
		String data = null;
		FileInputStream fis = null;

		try
		{
			fis = getCrashFileInputStream();
			if(fis == null)
				return null;

			logMessage("+++++ Loading crash data...", true);
			int ch;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
			while((ch = fis.read()) != -1)
			{
				bytes.write(ch);
			}

			data = bytes.toString();
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.getCrashData");
		}
		finally
		{
			closeInputStream(fis);
		}

		return data;
	}

	/**
	 * Converts the contents of a File into a Base64 encoded String.
	 * @param file		The File to be encoded.
	 * @return			The Base64 encoded String, or null if the file is null or could not be read.
	 */
	public static String fileToBase64(File file)
	{
		String b64 = null;
		FileInputStream fis = null;

		if(file == null)
		{
			return null;
		}

		try
		{
			fis = new FileInputStream(file);

			int ch;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
			while((ch = fis.read()) != -1)
			{
				bytes.write(ch);
			}

			b64 = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.fileToBase64");
		}
		finally
		{
			closeInputStream(fis);
		}

		return b64;
	}

	/**
	 * Attempts to retrieve String data from the passed file.
	 * @param file	The file to be read.
	 * @return		A string containing file data, or null if an error occurred.
	 */
	public static String getFileData(File file)
	{
		String data = null;
		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(file);

			int ch;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
			while((ch = fis.read()) != -1)
			{
				bytes.write(ch);
			}

			data = bytes.toString();
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.getFileData");
		}
		finally
		{
			closeInputStream(fis);
		}

		return data;
	}

	/**
	 * Converts a Map<String, String> object to a String of "name=value" items separated by ampersands used in a URL.
	 * @param map	The Map<String, String> object to convert to a String
	 * @return		The String of URL params.
	 */
	public static String mapToUrlParams(Map<String, String> map)
	{
		StringBuilder sb = new StringBuilder();

		for(Map.Entry<String, String> e : map.entrySet())
		{
			sb.append(e.getKey());
			sb.append('=');
			sb.append(e.getValue());
			sb.append('&');
		}

		String ret = sb.toString();

		// remove last ampersand
		if(ret.length() > 0)
		{
			ret = ret.substring(0, ret.length()-1);
		}

		return ret;
	}

	/**
	 * Returns the specified number of characters from the right side of a String.
	 * @param str			The String from which we want to extract characters.
	 * @param nbrChars		The number of characters we want to extract.
	 * @return				The trimmed String.
	 */
	public static String right(String str, int nbrChars)
	{
		String stemp = null;

		if(str != null)
		{
			// if number of chars to return is zero or negative, return an empty String
			if(nbrChars <= 0)
			{
				stemp = "";
			}
			else
			// if string length is equal to or greater than the desired length, extract the requested number of chars from the end
			if(str.length() >= nbrChars)
			{
				stemp = str.substring(str.length()-nbrChars, str.length());
			}
			else
			{
				// return the whole string
				stemp = str;
			}
		}

		return stemp;
	}

	/**
	 * Parses a date-time that is in UTC time and in ISO 8601 format.
	 * @param data	The String to be parsed.
	 * @return		The System Date object parsed from the String, or null if the String could not be parsed.
	 */
	public static Date parseDateUtcIso(String data)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		try
		{
			return sdf.parse(data);
		}
		catch(ParseException e)
		{
			return null;
		}
	}

	/**
	 * Populates a List<String> object from a JSONArray object.
	 * @param l		The List<String> to be populated.
	 * @param ja	The JSONArray object containing the values to be added to the List<String> object.
	 */
	public static void populateStringListFromJsonArray(ArrayList<String> l, JSONArray ja)
	{
		if(ja == null || l == null)
			return;

		try
		{
			for(int i = 0, n = ja.length(); i < n; i++)
			{
				l.add(ja.getString(i));
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.populateStringListFromJsonArray");
		}
	}

	/**
	 * Attempts to save crash data to external storage.
	 * @param data		A String containing the data required to investigate and fix the crash.
	 */
	public static void saveCrashData(String data)
	{
		try
		{
			FileOutputStream fos = getCrashFileOutputStream();
			if(fos == null)
				return;

			logMessage("+++++ Saving crash data...", true);
			fos.write(data.getBytes());
			fos.close();
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.saveCrashData");
		}
	}

	/**
	 * Assigns a listener that will be notified when the log is updated.
	 * @param value		The listener to be notified when an update is made to the log.
	 */
	public static void setLogListener(LogUpdateListener value)
	{
		_logListener = value;
	}

	/**
	 * Sets the logging flags from the logging setting.
	 * @param logging		The logging level.
	 * @param bUploadLogs	True if the log data should also be written to the temp log files for upload.
	 */
	public static void setLoggingFlags(SettingInfo.Logging logging, boolean bUploadLogs)
	{
		switch(logging)
		{
			case No_Logging:
				Common.LOG_MESSAGES = false;
				Common.LOG_SERIAL = false;
				break;
			case Serial_Only:
				Common.LOG_MESSAGES = false;
				Common.LOG_SERIAL = true;
				break;
			case Messages_Only:
				Common.LOG_MESSAGES = true;
				Common.LOG_SERIAL = false;
				break;
			case All_Logging:
			case All_Logging_Signal_Str:
				Common.LOG_MESSAGES = true;
				Common.LOG_SERIAL = true;
				break;
		}

		LOG_UPLOAD = bUploadLogs;
	}

	/**
	 * Adjusts the brightness of the screen.
	 * @param screen	The screen to be adjusted.
	 * @param value		The brightness value to set for the screen.  0 = don't change; -1 = automatic brightness; other values will set the brightness 0-100.
	 */
	public static void setScreenBrightness(Activity screen, int value)
	{
		int iMode;

		if(value != 0)
		{
			try
			{
				iMode = Settings.System.getInt(screen.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

				if(value == -1)	// special case where the system controls the brightness
				{
					if(iMode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)	// determine whether auto-brightness is on
					{
						Settings.System.putInt(screen.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					}

					Window w = screen.getWindow();
					WindowManager.LayoutParams lp = w.getAttributes();
					lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
					w.setAttributes(lp);
				}
				else
				{
					if(iMode != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)	// determine whether auto-brightness is on
					{
						Settings.System.putInt(screen.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					}

					Window w = screen.getWindow();
					WindowManager.LayoutParams lp = w.getAttributes();
					lp.screenBrightness = value / 100f;
					w.setAttributes(lp);
				}
			}
			catch(Exception e)
			{
				Common.logError(e, "Common.setScreenBrightness");
			}
		}
	}

	/**
	 * Dims the screen or restores its brightness.
	 * @param screen	The screen to be adjusted.
	 * @param bDimmed	True if the screen should be dimmed to 30%; false if it should be set to default (whatever the user has set it to).
	 */
	public static void setScreenDimmed(Activity screen, boolean bDimmed)
	{
		try
		{
			Window w = screen.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();

			if(bDimmed)
			{
				lp.screenBrightness = Common.DIM_VALUE;
			}
			else
			{
				lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			}

			w.setAttributes(lp);
		}
		catch(Exception e)
		{
			Common.logError(e, "Common.setScreenDimmed");
		}
	}

	// >>-- private methods

	/**
	 * Closes an input stream, ignoring any error.
	 * @param fis	The stream to be closed, or null.
	 */
	private static void closeInputStream(FileInputStream fis)
	{
		try
		{
			if(fis != null)
				fis.close();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Adds a timestamp to the message and adds it to the log.
	 * @param msg	The message to be logged.
	 */
	private static void addToLog(String msg)
	{
		Calendar c = Calendar.getInstance();

		try
		{
			StringBuilder sb = new StringBuilder();

			sb.append(String.format(Locale.US, "%tT ", c));
			sb.append(msg);

			// update the log file
			writeToLogFile(sb.toString() + "\r\n");

			// add to internal log, newest entries first
			if(_log.length() > 0)
			{
				sb.append('\n');
				sb.append(_log);
			}

			if(sb.length() > LOG_LENGTH)
			{
				sb.delete(LOG_LENGTH, sb.length());
			}

			_log = sb.toString();

			if(_logListener != null)
			{
				_logListener.updateLog();
			}
		}
		catch(Exception e)
		{
			Log.e(APP_NAME, "Error in Common.logMessage");
		}
	}

	/**
	 * Gets the crash file as an InputStream.
	 * @return		The crash file as an InputStream, or null if it does not exist.
	 */
	private static FileInputStream getCrashFileInputStream()
	{
		FileInputStream fis = null;

		try
		{
			String state = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(state))
			{
				File path = Environment.getExternalStorageDirectory();
				path = new File(path, "Logs");

				if(!path.exists())	// if directory does not exist
				{
					if(!path.mkdir())	// if unable to create directory
					{
						return null;
					}
				}

				path = new File(path, FILE_CRASH_DATA);
				if(path.exists())
				{
					fis = new FileInputStream(path);
				}
			}
		}
		catch(Exception e)
		{
			Log.e(APP_NAME, "Error in Common.getCrashFileInputStream: " + e.toString());
		}

		return fis;
	}

	/**
	 * Gets the crash file as an Output Stream.
	 * @return		The crash file as an Output Stream (overwriting data), or null if it could not be created.
	 */
	private static FileOutputStream getCrashFileOutputStream()
	{
		FileOutputStream fos = null;

		try
		{
			String state = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(state))
			{
				File path = Environment.getExternalStorageDirectory();
				path = new File(path, "Logs");

				if(!path.exists())	// if directory does not exist
				{
					if(!path.mkdir())	// if unable to create directory
					{
						return null;
					}
				}

				path = new File(path, FILE_CRASH_DATA);
				fos = new FileOutputStream(path);
			}
		}
		catch(Exception e)
		{
			fos = null;
			Log.e(APP_NAME, "Error in Common.getCrashFileOutputStream: " + e.toString());
		}

		return fos;
	}

	/**
	 * Gets the log file as an Output Stream.
	 * @return		The log file as an Output Stream (appending data), or null if it could not be created or saved.
	 */
	private static FileOutputStream getLogFileOS()
	{
		FileOutputStream fos = null;

		try
		{
			String state = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(state))
			{
				Calendar cal = Calendar.getInstance();
				String fileName = String.format("%tF.txt", cal).replace('-', '_');		// name the file using the current date

				File path = Environment.getExternalStorageDirectory();
				path = new File(path, "Logs");

				if(!path.exists())	// if directory does not exist
				{
					if(!path.mkdir())	// if unable to create directory
					{
						return null;
					}
				}

				// delete log files older than 7 days
				purgeOldLogFiles(path);

				// only write to log file if storage is less than 75% full
				double avail = path.getFreeSpace();
				double total = path.getTotalSpace();

				if(((total - avail)/total ) < 0.75)
				{
					File file = new File(path, fileName);
					fos = new FileOutputStream(file, true);
				}
			}
		}
		catch(Exception e)
		{
			Log.e(APP_NAME, "Error in Common.getFileOS: " + e.toString());
		}

		return fos;
	}

	/**
	 * Filter class for files in the "Logs" folder that are older than a week.
	 */
	private static class OldLogFileFilter implements FilenameFilter
	{
		/**
		 * Method that determines if the file is an old log file.
		 * @param dir		The "Logs" directory containing the files.
		 * @param filename	The name of the file to examine.
		 * @return			True if the file is more than a week old and should be removed, otherwise false.
		 */
		@Override
		public boolean accept(File dir, String filename)
		{
			try
			{
				// only consider files ending with ".txt"
				if(filename.endsWith(".txt"))
				{
					int i = filename.lastIndexOf(".txt");
					String sDate = filename.substring(0, i);
					String[] parts = sDate.split("_");	// should have an array of [yyyy, mm, dd]

					if(parts.length != 3)	// unexpected date format in filename
					{
						return false;
					}

					int year = Integer.parseInt(parts[0]);
					int month = Integer.parseInt(parts[1]) - 1;	// January = 0
					int day = Integer.parseInt(parts[2]);

					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, -7);	// back up a week

					Calendar cal2 = Calendar.getInstance();
					cal2.set(year, month, day);	// date being evaluated

					if(cal2.before(cal))	// if file is more than a week old
					{
						return true;
					}
				}
			}
			catch(Exception e)
			{
			}

			return false;
		}
	}

	/**
	 * Scans the "Logs" folder and deletes any file over a week old.
	 * @param log		The "Logs" directory.
	 */
	private static void purgeOldLogFiles(File log)
	{
		try
		{
			File[] logs = log.listFiles(new OldLogFileFilter());
			if(logs != null)
			{
				for(File file: logs)
				{
					file.delete();
				}
			}
		}
		catch(Exception e)
		{
			Log.e(APP_NAME, "Error in Common.purgeOldLogFiles: " + e.toString());
		}
	}

	/**
	 * Adds the string of text to the log file.
	 * @param msg	The text to be logged.
	 */
	private static void writeToLogFile(String msg)
	{
		try
		{
			FileOutputStream fos = getLogFileOS();
			if(fos == null)
				return;

			// write to the temp log also, if log upload is turned on
			writeToTempLogFile(msg);

			// write the message to the file
			fos.write(msg.getBytes());
			fos.close();
		}
		catch(Exception e)
		{
			Log.e(APP_NAME, "Error in Common.writeToLogFile: " + e.toString());
		}
	}

	/**
	 * Adds the string of text to the temp log file if log upload is selected.
	 * @param msg	The text to be logged.
	 */
	private static void writeToTempLogFile(String msg)
	{
		try
		{
			if(LOG_UPLOAD)
			{
				Calendar cal = Calendar.getInstance();
				String fileName = String.format("temp_%tF.txt", cal).replace('-', '_');

				// get the external storage path
				File path = Environment.getExternalStorageDirectory();
				File file = new File(path, "Logs/" + fileName);

				// if current temp log file is too large, rename it to a unique name
				// (the filename will be "temp_yyyy_mm_dd_nnnn", where nnnn = number of secs into the day)
				if(file.length() > 3000000)
				{
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int min = cal.get(Calendar.MINUTE);
					int sec = cal.get(Calendar.SECOND);
					int secondsOfDay = (hour*60*60) + (min*60) + sec;
					String tempName = String.format(Locale.US, "Logs/temp_%tF_%d.txt", cal, secondsOfDay);
					tempName = tempName.replace('-', '_');

					file.renameTo(new File(path, tempName));

					// reinstantiate the file object with the original filename
					file = new File(path, "Logs/" + fileName);
				}

				FileOutputStream fos = new FileOutputStream(file, true);
				fos.write(msg.getBytes());
				fos.close();
			}
		}
		catch(Exception e)
		{
			Log.e(APP_NAME, "Error in Common.writeToTempLog: " + e.toString());
		}
	}

	// <<-- private methods

	/**
	 * Contains the different categories of calls we handle
	 */
	public enum CallType
	{
		Passenger,
		Time_Call,
		Standing_Order,
		Account_Call;

		@Override
		public String toString() {
			return name().replace('_', ' ');
		}
	}
}
