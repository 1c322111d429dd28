/*
 * Extracts a receipt (trip number, total, fare breakdown and driver message) from message text
 * that embeds JSON after a fixed marker.
 */
package com.norrador.taxidispatch.uber;

import com.norrador.taxidispatch.Common;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class ReceiptData extends BaseData {
    /**
     * Marker after which the JSON receipt begins; its length is skipped when slicing.
     */
    private final static String PREFIX_TEXT = "!|^<+) ";

    public int TripNbr;
    public double Total;
    public List<FareBreakdownObj> Breakdown;
    public String DriverMsg;

    /**
     * Returns null if parsing throws, after logging the error.
     */
    public static ReceiptData fromJson(String data) {
        ReceiptData obj = null;
        try {
            Gson gson = new GsonBuilder().create();
            obj = gson.fromJson(data, ReceiptData.class);
        } catch (Exception e) {
            Common.logError(e, "ReceiptData.fromJson");
        }
        return obj;
    }

    /**
     * Uses the first occurrence of the marker, e.g. "Paid " + PREFIX_TEXT + "{\"TripNbr\":5}"
     * yields TripNbr 5. Text without the marker returns null, and msgText must not be null because
     * indexOf is called on it.
     */
    public static ReceiptData getReceiptData(String msgText) {
        // Search for prefix text within the string
        int i = msgText.indexOf(PREFIX_TEXT);
        if (i != -1) {
            msgText = msgText.substring(i + PREFIX_TEXT.length());
            return fromJson(msgText);
        }
        return null;
    }
}
