package com.norrador.taxidispatch.custom;

import android.text.InputFilter;
import android.text.Spanned;

/******************************************************
 * Input filter for an amount of money: digits with up
 * to 2 decimals, between a minimum and a maximum
 ******************************************************/
public class CurrencyInputFilter implements InputFilter {
    /******************************
     *          Members
     ******************************/
    private final double _min;
    private final double _max;

    /**
     * Constructor
     *
     * @param min The smallest amount allowed
     * @param max The largest amount allowed
     */
    public CurrencyInputFilter(double min, double max) {
        _min = min;
        _max = max;
    }

    /**
     * Keeps the edit when the resulting text is an amount with at most 2 decimals
     * not above the maximum; otherwise the edit is refused (returns "").
     * The minimum cannot be checked while typing, since a partial entry may be smaller.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());

        // an empty field or a lone decimal point is allowed while typing
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }

        if (!result.matches("\\d*(\\.\\d{0,2})?")) {
            return "";
        }

        double amount = Double.parseDouble(result);

        if (amount > _max) {
            return "";
        }

        return null;
    }
}
