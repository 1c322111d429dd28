package com.norrador.taxidispatch.util;

import com.norrador.taxidispatch.Common;

import java.util.Calendar;

public final class Parser
{
	/*
	 * Cast an object to a double.
	 */
	public static double castToDouble(Object obj)
	{
		double val = 0.0f;
		
		if (obj != null)
		{
			// Only String and Double are converted. Any other type, including Integer, gives 0, as
			// does an unparseable string. Strings such as "NaN" and "1e3" parse.
			if (obj instanceof String)
			{
				String s = (String)obj;
				if (Parser.isDouble(s))
				{
					val = Double.parseDouble(s);
				}
			}
			else if (obj instanceof Double)
			{
				val = (Double)obj;
			}
		}
		
		return val;
	}

	/*
	 * Cast an object to an integer.
	 */
	public static int castToInt(Object obj)
	{
		int val = 0;
		
		if (obj != null)
		{
			// Only String and Integer are converted. Anything else, or a string outside the int
			// range, gives 0.
			if (obj instanceof String)
			{
				String s = (String)obj;
				if (Parser.isInteger(s))
				{
					val = Integer.parseInt(s);
				}				
			}
			else if (obj instanceof Integer)
			{
				val = (Integer)obj;
			}
		}

		return val;
	}

	/*
	 * Returns true if the supplied String parameter contains an Integer.
	 */
	public static boolean isInteger(String value)
	{
		boolean bReturn = true;
		try { Integer.parseInt(value); } catch(Exception e) { bReturn = false; }
		return bReturn;
	}

	/*
	 * Returns true if the supplied String parameter contains a Double.
	 */
	public static boolean isDouble(String value)
	{
		boolean bReturn = true;
		try { Double.parseDouble(value); } catch(Exception e) { bReturn = false; }
		return bReturn;
	}
	
	/*
	 * Returns true if the supplied String parameter contains a Long.
	 */
	public static boolean isLong(String value)
	{
		boolean bReturn = true;
		try { Long.parseLong(value); } catch(Exception e) { bReturn = false; }
		return bReturn;
	}
	
	/*
	 * Returns a new String value stripped of any non-digit characters.
	 */
	public static String getDigits(String str)
	{
		StringBuilder sb = new StringBuilder();
		
		// Null input throws. Character.isDigit also accepts non-ASCII digits. "A1-B2" gives "12".
		for (int i = 0, n = str.length(); i < n; i++)
		{
			if (Character.isDigit(str.charAt(i)))
			{
				sb.append(str.charAt(i));			
			}
		}
		
		return sb.toString();
	}
	
	/*
	 * Base 16 encode binary data into a String.
	 */
	public static String base16Encode(byte[] data)
	{
		String retVal = "";
		
		if (data != null)
		{
	        final char[] ENC = {
	        	'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
	        	'A', 'B', 'C', 'D', 'E', 'F'
	            };
	        
			char[] ret = new char[data.length * 2];
	        for (int i = 0; i < data.length; i++) 
	        {
	            // Bytes are signed, so the shift sign-extends. Masking with 0x0F keeps only the
	            // high nibble, so byte -1 encodes as "FF".
	            ret[i * 2] = ENC[(data[i] >> 4) & 0x0F];
	            ret[i * 2 + 1] = ENC[data[i] & 0x0F];
	        }
	        
	        retVal = String.copyValueOf(ret);
		}        

		return retVal;
	}
	
	/*
	 * Base 16 decode a String into binary data.
	 */
	public static byte[] base16Decode(String encodedString)
	{
		byte[] data = null;
		
        // Null or odd-length input returns null, and so does any non-hex character below. An empty
        // string gives an empty array, and both cases of hex letters are accepted.
        if (encodedString != null && encodedString.length() % 2 == 0) 
        {
        	char[] chars = encodedString.toCharArray();
        	data = new byte[encodedString.length() / 2];
            for (int i = 0; i < data.length; i++) 
            {
            	byte n1, n2;
            	char c = chars[i * 2];
            	
                if ('0' <= c && c <= '9')
                    n1 = (byte) (c - '0');
                else if ('A' <= c && c <= 'F')
                	n1 = (byte) (c - 'A' + 10);
                else if ('a' <= c && c <= 'f')
                	n1 = (byte) (c - 'a' + 10);
                else
                    return null;

            	n1 = (byte) (n1 << 4);
            	c = chars[i * 2 + 1];

            	if ('0' <= c && c <= '9')
                    n2 = (byte) (c - '0');
                else if ('A' <= c && c <= 'F')
                	n2 = (byte) (c - 'A' + 10);
                else if ('a' <= c && c <= 'f')
                	n2 = (byte) (c - 'a' + 10);
                else
                    return null;

            	// n1 already holds the high nibble shifted and cast to a signed byte, so the sum
            	// wraps to the right value: "FF" gives -16 + 15 = -1, which is 0xFF, and "7F"
            	// gives 112 + 15 = 127.
            	data[i] = (byte) (n1 + n2);
            }
        }
        
        return data;
	}
	
	/*
	 * Returns an integer value from a String starting at the specified
	 * index.
	 */
	public static int getInt(String data, int startIndex)
	{
		int iReturn = 0;
		
		try
		{
			int skipWhitespace = skipWhitespace(data, startIndex);
			// The first character is taken without a check, which lets a leading sign through: "
			// -42,7" from index 0 reads -42. Any failure gives 0 without logging, including a
			// non-numeric first character or a value past Integer.MAX_VALUE. Only null data is
			// logged.
			int endIndex = skipWhitespace + 1;
			
			// Read until we get a non-digit.
			int len = data.length();
			while(endIndex < len && (Character.isDigit(data.charAt(endIndex)) == true)) endIndex++;

			// Get the value.
			try { iReturn = Integer.parseInt(data.substring(skipWhitespace, endIndex)); } catch(Exception e) {}
		}
		catch(Exception e)
		{
			Common.logError(e, "Parser.getInt");
		}
		
		return iReturn;		
	}

	/*
	 * Returns a double value from a String starting at the specified
	 * index.
	 */
	public static double getDouble(String data, int startIndex)
	{
		double dReturn = 0;
		
		try
		{
			int skipWhitespace = skipWhitespace(data, startIndex);
			// As in getInt, the first character is taken unchecked so a sign is allowed. After
			// that only digits and one '.' are read, so "3.5.1" reads 3.5.
			int endIndex = skipWhitespace + 1;
			
			// Read until we get a non-digit.
			boolean bFoundDecimal = false;
			int len = data.length();
			while(endIndex < len) 
			{
				if (Character.isDigit(data.charAt(endIndex)) == true)
				{
					endIndex++;					
				}
				else if (data.charAt(endIndex) == '.' && bFoundDecimal == false)
				{
					bFoundDecimal = true;
					endIndex++;
				}
				else
				{
					break;
				}
			}

			// Get the value.
			try { dReturn = Double.parseDouble(data.substring(skipWhitespace, endIndex)); } catch(Exception e) {}
		}
		catch(Exception e)
		{
			Common.logError(e, "Parser.getDouble");
		}
		
		return dReturn;
	}

	/*
	 * Returns an array of integers from a comma separated String of numbers.
	 */
	public static int[] getIntArray(String data)
	{
		int[] iArray = null;
		
		try
		{
			// Entries are not trimmed, so " 5" and empty entries become 0: "1,,3" gives [1, 0, 3].
			// Trailing empty entries are dropped by split, and null data is logged and returns
			// null.
			String[] parts = data.split(",");
			iArray = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
			{
				try
				{
					iArray[i] = Integer.parseInt(parts[i]);
				}
				catch(Exception e) {}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Parser.getIntArray");
		}
		
		return iArray;
	}
	
	/*
	 * Returns an array of strings containing key value pairs.
	 */
	public static String[] getKeyValuePairs(String data, int nbrPairs)
	{
		String[] retVal = new String[nbrPairs];
		
		try
		{
			// Every slot starts as "", so unset keys read as "" and not null. Malformed pairs and
			// keys outside 0..nbrPairs-1 are skipped, and a repeated key keeps its last value.
			// "0=A, 2=B" with 3 slots gives ["A", "", "B"].
			for (int i = 0; i < nbrPairs; retVal[i] = "", i++);

			String[] pairs = data.split(",");
			for (int i = 0; i < pairs.length; i++)
			{
				String[] pair = pairs[i].split("=");
				try
				{
					int iKey = Integer.parseInt(pair[0].trim());
					retVal[iKey] = pair[1].trim();
				}
				catch(Exception e) {}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Parser.getKeyValuePairs");
		}
		
		return retVal;
	}
	
	/*
	 * Parse a line of text from the start index to the next line feed.
	 */
	public static String getLine(String data, int startIndex)
	{
		// Leading whitespace, blank lines included, is skipped. The returned line excludes the
		// terminating '\n' or '\r'.
		int skipWhiteSpace = skipWhitespace(data, startIndex);
		int endIndex = skipWhiteSpace;
	
		int len = data.length();
		while (endIndex != len)
		{
			char c = data.charAt(endIndex);
			if (c == '\n' || c == '\r') break;
				endIndex++;
		}

		return skipWhiteSpace == endIndex ? "" : data.substring(skipWhiteSpace, endIndex);		
	}
	
	/*
	 * Returns a string value from a comma separated list starting at
	 * the specified index.
	 */
	public static String getStringValue(String data, int startIndex)
	{
		// Get to the start of the string.
		int skipWhiteSpace = skipWhitespace(data, startIndex);
		int endIndex = skipWhiteSpace;
		
		// Read until we get a line break or a separator.
		int len = data.length();
		// Spaces before the separator are kept: "abc ,x" gives "abc ".
		while (endIndex != len)
		{
			char c = data.charAt(endIndex);
			if (c == '\n' || c == '\r' || c == ',' || c == ';') break;
				endIndex++;
		}
		
		return skipWhiteSpace == endIndex ? "" : data.substring(skipWhiteSpace, endIndex);
	}
	
	/*
	 * Returns a Calendar instance containing a time extracted
	 * from a string in the format hh:mm A.
	 */
	public static Calendar getTime(String data, int startIndex)
	{
		Calendar cal = null;
		
		try
		{
			// Returns null when startIndex is negative or data has five or fewer characters.
			if (startIndex >= 0 && data.length() > 5)
			{
				// Hours are read at startIndex and minutes three characters later. Only a 'P' at
				// startIndex + 5 marks afternoon, so 3 gives 15 and 12 stays 12. Any other
				// character turns 12 into 0. Date, seconds and milliseconds stay those of the
				// current time.
				int hours = getInt(data, startIndex);
				int minutes = getInt(data, startIndex + 3);
				
				cal = Calendar.getInstance();
				cal.set(Calendar.MINUTE, minutes);
				if (data.charAt(startIndex + 5) == 'P')
				{
					if (hours < 12) hours += 12;
				}
				else if (hours == 12)
				{
					hours = 0;
				}
				
				cal.set(Calendar.HOUR_OF_DAY, hours);
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Parser.getTime");
		}
		
		return cal;
	}
	
	/*
	 * Returns the starting sequence for an XML tag.
	 */
	public static String getXMLStartTag(String tag)
	{
		return "<" + tag + ">";
	}
	
	/*
	 * Returns the closing sequence for an XML tag.
	 */
	public static String getXMLStopTag(String tag)
	{
		return "</" + tag + ">";
	}
	
	/*
	 * Returns a portion of the XML stream data matching the supplied
	 * 'tag' string. If the tag is not contained within the XML stream
	 * an empty String is returned.
	 */
	public static String getXMLValue(String data, String tag)
	{
		String value = "";
		
		try
		{
			String tagStart = getXMLStartTag(tag);
			int startIndex = data.indexOf(tagStart);
			if (startIndex != -1)
			{
				// Only the first start tag and the first stop tag are used, and the start tag must
				// match "<tag>" exactly. "<a>5</a>" gives "5", and a stop tag before the start tag
				// gives "".
				int stopIndex = data.indexOf(getXMLStopTag(tag));
				if (stopIndex > 0 && stopIndex > startIndex)
				{
					value = data.substring(startIndex + tagStart.length(), stopIndex);
				}
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Parser.getXMLValue");
		}
		
		return value;
	}
	
	/*
	 * Returns true if the numeric string only contains zero.
	 */
	public static boolean isZero(String data)
	{
		boolean bReturn = true;
		
		// "000" counts as zero, while "", "0.0" and "-0" do not. Null data throws.
		int len = data.length();
		if (len == 0)
		{
			// The supplied string is empty. Empty strings are not
			// considered to be zero.
			bReturn = false;
		}
		else
		{
			// Scan the supplied string and check for anything but
			// a zero characters.
			for (int i = 0; i < len; i++)
			{
				if (data.charAt(i) != '0')
				{
					bReturn = false;
					break;
				}
			}
		}
		
		return bReturn;
	}
	
	/*
	 * Parse an integer from a byte array.
	 */
	public static int parseInt(byte[] data, int startIndex, int length)
	{
		int iReturn = 0;
		
		try
		{
			// Positions that do not fit the array give 0. Bytes are decoded with the platform
			// default charset.
			if (data.length > startIndex && data.length >= startIndex + length)
			{
				// The extracted string already begins at startIndex.
				iReturn = Parser.getInt(new String(data, startIndex, length), 0);
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "Parser.parseInt");
		}
		
		return iReturn;
	}
	
	/*
	 * Parse an integer from a string. If parsing fails for any
	 * reason, a zero is returned.
	 */
	public static int stringToInt(String value)
	{
		int i = 0;
		
		try
		{
			// Integer.parseInt does not trim, so "12 " gives 0. Null and "" give 0 without an
			// exception.
			if (value != null && value.length() > 0)
			{
				i = Integer.parseInt(value);
			}
		}
		catch(Exception e) {}
		
		return i;
	}
	
	/*
	 * Parse a double from a string. If parsing fails for any
	 * reason, a zero is returned.
	 */
	public static double stringToDouble(String value)
	{
		double d = 0;
		
		try
		{
			if (value != null && value.length() > 0)
			{
				d = Double.parseDouble(value);
			}
		}
		catch(Exception e) {}
		
		return d;
	}

	/*
	 * Parse a double from a string. If parsing fails for any
	 * reason, the default value is returned.
	 */
	public static double stringToDouble(String value, double defaultValue)
	{
		double d = defaultValue;
		
		try
		{
			if (value != null && value.length() > 0)
			{
				d = Double.parseDouble(value);
			}
		}
		catch(Exception e) {}
		
		return d;
	}
	
	/*
	 * Strips any leading zeros from a string.
	 */
	public static String stripLeadingZeros(String value)
	{
		try
		{
			// A string of only zeros becomes "": "007" gives "7" and "000" gives "". Null is
			// returned unchanged.
			while(value.startsWith("0"))
			{
				value = value.substring(1);
			}
		}
		catch(Exception e) {}

		return value;
	}
	
	/*
	 * Parse forward in the data stream until we find a non-whitespace
	 * character and return its index. 
	 */
	private static int skipWhitespace(String data, int startIndex)
	{
		// Returns startIndex unchanged when it is at or past the end. Returns data.length() when
		// only whitespace remains.
		int endIndex = startIndex;
		
		// Skip any leading whitespace.
		int len = data.length();
		while(endIndex < len && Character.isWhitespace(data.charAt(endIndex))) endIndex++;
		
		return endIndex;
	}
}
