package com.norrador.taxidispatch.custom;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.Parser;

/******************************************************
 * A custom text watcher to format credit Card Number
 ******************************************************/
public class CreditCardNbrWatcher implements TextWatcher {
    /******************************
     *          Constants
     ******************************/
    private static final char DIVIDER = ' ';
    /**
     * DIVIDER_MODULO is therefore 4, the number of digits in each full group.
     */
    private static final int DIVIDER_POSITION = 5;
    private static final int DIVIDER_MODULO = DIVIDER_POSITION - 1; // Position = Index + 1

    /******************************
     *          Members
     ******************************/
    // -- Max digits allowed for card number --
    private final int _maxDigits;

    // -- Flag to check if itself is editing --
    private boolean _bEditing;

    /******************************
     *           Methods
     ******************************/
    /**
     * Constructor
     *
     * @param maxDigits The maximum number of digits for credit card number
     */
    public CreditCardNbrWatcher(int maxDigits) {
        // Set "_maxDigits" value with valid min and max bounds
        if (maxDigits < DIVIDER_MODULO) {
            // Clamped to between one group (4 digits) and 19 digits.
            _maxDigits = DIVIDER_MODULO;
        }
        else if (maxDigits > 19) {	// Max for ISO/IEC 7812
            _maxDigits = 19;
        }
        else {
            _maxDigits = maxDigits;
        }

        // Start with not editing flag
        _bEditing = false;
    }

    /**
     * Overridden Method: afterTextChanged
     *
     * Handle some logic after text has been changed.
     * Add a divider after modulo number of digits.
     *
     * @param s The token associated with this edit
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            // -- If it's itself already editing, exit --
            if (_bEditing) {
                return;
            }

            // -- Get Digits from text --
            String strDigits = Parser.getDigits(s.toString());

            // -- Is new string formatted --
            if (!isFormatted(s, strDigits)) {
                // Set that it's editing and build the string
                _bEditing = true;
                // Rewrites the whole text from its digits. This drops any non-digit characters and
                // cuts anything beyond _maxDigits.
                s.replace(0, s.length(), buildFormattedString(strDigits));

                // Editing is done
                _bEditing = false;
            }
        }
        catch (Exception e) {
            Common.logError(e, "CreditCardNbrWatcher.afterTextChanged");
        }
    }

    /**
     * Overridden Method: beforeTextChanged
     *
     * @param s      CharSequence of text before change
     * @param start  Starting index with respect to "s"
     * @param count  Count of characters being changed
     * @param after  Length of characters which replace edit/change
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Currently not implemented
    }

    /**
     * Overridden Method: onTextChanged
     *
     * @param s      CharSequence of text after change
     * @param start  Starting index with respect to "s"
     * @param before Length of characters which have been replaced
     * @param count  Length of characters which replaced them
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Currently not implemented
    }

    /**
     * Method Name: buildFormattedString
     * Purpose: Format the string based on divider
     *
     * @param strDigits String of digits
     * @return A formatted String
     */
    private String buildFormattedString(String strDigits) {
        StringBuilder sb = new StringBuilder();

        // -- Get Digit Length --
        int digitLength = strDigits.length();

        // -- If digit length longer than max, truncate so it fits --
        if (digitLength > _maxDigits) {
            strDigits = strDigits.substring(0, _maxDigits);
            digitLength = _maxDigits;
        }

        // Divider modulo
        int divPos = (_maxDigits % DIVIDER_MODULO);

        for (int i = 0; i < digitLength; i++) {
            // First digit
            sb.append(strDigits.charAt(i));

            // -- Check if divider needs appending --
            int pos = i+1;		// Position = Index + 1
            // No divider is added after the last digit, so the text never ends in a space.
            if (pos < digitLength &&
                    (pos == divPos ||
                            (pos > divPos && (((pos-divPos) % DIVIDER_MODULO)== 0)))) {
                sb.append(DIVIDER);
            }
        }

        return sb.toString();
    }

    /**
     * Method Name: isFormatted
     * Purpose: Check if the edit is formatted
     *
     * @param s The entire sequence
     * @param digits Digits without formatting
     * @return Whether or not it is formatted
     */
    private boolean isFormatted(Editable s, String digits) {
        // -- If digit count exceeds the max, it will be reformatted regardless --
        if (digits.length() > this._maxDigits) {
            // Over-length input always triggers a rewrite, which also truncates it.
            return false;
        }

        // -- Divider modulo --
        int divPos = (_maxDigits % DIVIDER_MODULO);

        // Char and index to be used for the loop
        char c;
        int idx;
        int curLength = s.length();

        for (int i = 0; i < curLength; i++) {
            // Get char at index
            c = s.charAt(i);

            // -- Check for invalid divider positions --
            idx = i;
            if (divPos > 0 && idx == divPos && c != DIVIDER) {
                return false;
            }
            else if (idx > divPos && ((idx - divPos + (divPos > 0 ? 0 : 1)) % DIVIDER_POSITION == 0) && c != DIVIDER) {
                return false;
            }

            // -- This is just a truly invalid char --
            if (!Character.isDigit(c)) {
                return false;
            }
        }

        return true;
    }
}
