/*
 * Room type conversions: a MoneyAmt is stored as an int column, and a list of strings is stored as
 * JSON array text.
 */
package com.norrador.taxidispatch.roomdb;

import androidx.room.TypeConverter;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.MoneyAmt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Converters
{
    @TypeConverter
    public static MoneyAmt intToMoney(int amt)
    {
        // -1 stands for null in both directions, so a missing amount survives a round trip.
        return amt == -1 ? null : MoneyAmt.from(amt);
    }

    @TypeConverter
    public static int moneyToInt(MoneyAmt amt)
    {
        return amt == null ? -1 : amt.getCents();
    }

    @TypeConverter
    public static String stringListToString(ArrayList<String> list)
    {
        if (list == null)
            return null;
        JSONArray json = new JSONArray(list);
        return json.toString();
    }

    @TypeConverter
    public static ArrayList<String> stringToStringList(String val)
    {
        // Null or empty text, or text that isn't a JSON array, reads back as an empty list, so a
        // null list that was written comes back non-null. A failure partway through keeps the
        // elements read so far.
        ArrayList<String> list = new ArrayList<>();
        if (val == null || val.length() == 0)
            return list;
        try
        {
            JSONArray json = new JSONArray(val);
            int n = json.length();
            for (int i = 0; i < n; i++)
                list.add(json.getString(i));
        }
        catch (JSONException e)
        {
            Common.logError(e, "Converters.stringToStringList");
        }
        return list;
    }
}
