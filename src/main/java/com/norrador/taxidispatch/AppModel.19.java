package com.norrador.taxidispatch;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.util.LocListener;

/**
 * Final, so listener callbacks for location and dialog actions are handled here and cannot be
 * overridden by a subclass.
 */
public final class AppModel implements LocListener, OnDialogActionListener {
    /**
     * Table of per-site receipt text, keyed by the receipt number passed to the constructor. The
     * constructor's switch is the only place these strings are set, so adding a site means adding
     * a case there.
     */
    public enum Sites {
        /**
         * Receipt number that picks the case below. Numbers 1, 2, 4 to 14, 16 to 22, 24 to 27, 29
         * and 32 to 34 have their own case. Any other value, including zero or a negative, falls
         * to the default branch.
         */
        ;	private final int _receiptNbr;
        private final String _name;				// Site name string
        private final String _name24;			// Site name string for 24Hr. display
        private final String _dispName;			// Display name in settings
        /**
         * The 12hr lines in the table are at most 16 characters and the 24hr lines at most 24. For
         * example, "FOR COMPLAINTS: " is exactly 16 including its trailing space, and "CORP
         * ACCTS-(555)010-0102" is exactly 24. Keep new text within these widths and keep trailing
         * spaces when editing.
         */
        private final String _receipt1;			// Receipt line 1 - 12hr
        private final String _receipt2;			// Receipt line 2 - 12hr
        private final String _receipt3;			// Receipt line 3 - 12hr
        private final String _receipt4;			// Receipt line 4 - 12hr
        private final String _receipt1_24;		// Receipt line 1 - 24hr
        private final String _receipt2_24;		// Receipt line 2 - 24hr
        private final String _receipt3_24;		// Receipt line 3 - 24hr
        private final String _receipt4_24;		// Receipt line 4 - 24hr
        /**
         * Only cases 2 and 12 give these three fields non-empty values. Every other receipt
         * number, including the default, leaves all three empty.
         */
        private final String _vfUserID;
        private final String _vfPasswrod;
        private final String _vfMerchant;

        // Fills in the site's names and receipt lines for the given receipt number
        Sites(int nbr) {
            // Set before the switch because the switch reads this field.
            _receiptNbr = nbr;
            // Every field is final, so each case must assign all fourteen strings exactly once and
            // end with break. A missed assignment, or a missing break that falls into the next
            // case and assigns again, fails to compile.
            switch (_receiptNbr) {
                case 1:
                    _name = "AlphaRides";
                    _name24 = "ALPHA RIDES";
                    _dispName = "Alpha Rides";
                    // A 12hr line here may differ from its 24hr counterpart because the 24hr line
                    // has room for more text. A 24hr line does not always repeat the 12hr one.
                    _receipt1 = "CALL AGAIN";
                    _receipt2 = "(555) 010-0101";
                    _receipt3 = "FOR CORP ACCNTS ";
                    _receipt4 = "(555) 010-0102";
                    // The 24hr lines put the corporate number first, while the 12hr lines put it
                    // last.
                    _receipt1_24 = "CORP ACCTS-(555)010-0102";
                    _receipt2_24 = "OTHER \ufffd (555)010-0101";
                    _receipt3_24 = "alpharides.example";
                    _receipt4_24 = "THANK YOU";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 2:
                    _name = "BRAVO RIDES";
                    _name24 = "BRAVO RIDES";
                    _dispName = "Bravo Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-0201";
                    _receipt3 = "Get Our App At";
                    _receipt4 = "bravo.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-0201";
                    _receipt3_24 = "Get Our App At";
                    _receipt4_24 = "bravo.example";
                    _vfUserID = "YOUR_VF_USER_ID";
                    _vfPasswrod = "YOUR_VF_PASSWORD";
                    _vfMerchant = "YOUR_VF_MERCHANT_ID";
                    break;
                // The dotted and starred lines are filler that pads the receipt to four lines.
                // Each row is as wide as its format allows: ".              ." and the row of
                // asterisks are 16 wide, and the 24hr versions are 24 wide.
                case 4:
                    _name = "Charlie Rides";
                    _name24 = "North Charlie Rides";
                    // Reads _name24, so _name24 must be assigned earlier in the same case. Moving
                    // this line above it is a compile error.
                    _dispName = _name24;
                    _receipt1 = "Charlie Rides";
                    _receipt2 = "(555) 010-0401";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "North Charlie Rides";
                    _receipt2_24 = "(555) 010-0401";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 5:
                    _name = "Delta Rides";
                    _name24 = "North Delta Rides";
                    _dispName = _name24;
                    _receipt1 = "Delta Rides";
                    _receipt2 = "(555) 010-0501";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "North Delta Rides";
                    _receipt2_24 = "(555) 010-0501";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Same _name as case 4. _name alone does not tell these two sites apart; _name24,
                // _dispName and the phone line do.
                case 6:
                    _name = "Charlie Rides";
                    _name24 = "South Charlie Rides";
                    _dispName = _name24;
                    _receipt1 = "Charlie Rides";
                    _receipt2 = "(555) 010-0601";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "South Charlie Rides";
                    _receipt2_24 = "(555) 010-0601";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 7:
                    _name = "Echo Transit LLC";
                    _name24 = "Echo Transit LLC";
                    _dispName = _name24;
                    _receipt1 = _name;
                    _receipt2 = "(555) 010-0701";
                    _receipt3 = "Book online at";
                    _receipt4 = "echo.example";
                    // Follows _name, like _receipt1 above.
                    _receipt1_24 = _name;
                    _receipt2_24 = "(555) 010-0701";
                    _receipt3_24 = "Next time book online at";
                    _receipt4_24 = "www.echo.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // An empty fourth line is allowed; this site prints three lines of text.
                case 8:
                    _name = "Foxtrot Rides";
                    _name24 = "Foxtrot Rides of Glen";
                    _dispName = _name24;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "555-010-0801";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "555-010-0801";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 9:
                    _name = "India Express";
                    _name24 = "India Express";
                    _dispName = "India Express (IE)";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-0901";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-0901";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 10:
                    _name = "JULIETT LINES";
                    _name24 = "JULIETT LINES";
                    _dispName = "Juliett Lines";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-1001";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-1001";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 11:
                    _name = "KILO RIDES";
                    _name24 = "KILO RIDES";
                    _dispName = "Kilo Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-1101";
                    _receipt3 = "Get Our App";
                    _receipt4 = "www.kilo.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-1101";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "www.kilo.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 12:
                    _name = "LIMA TRANSIT";
                    _name24 = _name;
                    _dispName = "Lima Transit";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-1201";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-1201";
                    _receipt4_24 = "";
                    _vfUserID = "YOUR_VF_USER_ID";
                    _vfPasswrod = "YOUR_VF_PASSWORD";
                    _vfMerchant = "YOUR_VF_MERCHANT_ID";
                    break;
                case 13:
                    _name = "MIKE RIDES";
                    _name24 = "MIKE RIDES";
                    _dispName = "Mike Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-1101";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-1101";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 14:
                    // The receipt lines repeat the text of case 2. The cases are separate copies,
                    // so an edit to one does not reach the other.
                    _name = "NovemberRides";
                    _name24 = "November Rides";
                    _dispName = _name24;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-0201";
                    _receipt3 = "Get Our App At";
                    _receipt4 = "bravo.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-0201";
                    _receipt3_24 = "Get Our App At";
                    _receipt4_24 = "bravo.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Cases 16 to 20 use the same "FOR COMPLAINTS: " line and phone line. Each case
                // holds its own copy.
                case 16:
                    _name = "OSCAR RIDES";
                    _name24 = _name;
                    _dispName = "Oscar Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "FOR COMPLAINTS: ";
                    _receipt3 = "(555) 010-1601";
                    _receipt4 = "oscar.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "FOR COMPLAINTS: ";
                    _receipt3_24 = "(555) 010-1601";
                    _receipt4_24 = "oscar.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;

                case 17:
                    _name = "HARBOR";
                    _name24 = "HARBOR DELTA";
                    _dispName = "Harbor Delta";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "FOR COMPLAINTS: ";
                    _receipt3 = "(555) 010-1601";
                    _receipt4 = "delta.example";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "FOR COMPLAINTS: ";
                    _receipt3_24 = "(555) 010-1601";
                    _receipt4_24 = "delta.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;

                case 18:
                    _name = "COVE DELTA";
                    _name24 = _name;
                    _dispName = "Cove Delta";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "FOR COMPLAINTS: ";
                    _receipt3 = "(555) 010-1601";
                    // The 12hr fourth line differs from the 24hr one; each width carries its own
                    // text.
                    _receipt4 = "RideDelta App";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "FOR COMPLAINTS: ";
                    _receipt3_24 = "(555) 010-1601";
                    _receipt4_24 = "covedelta.example";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;

                case 19:
                    _name = "FOXTROT HOTEL";
                    _name24 = "FOXTROT HOTEL RIDES";
                    _dispName = "Foxtrot Hotel Rides";
                    _receipt1 = "FOR COMPLAINTS: ";
                    _receipt2 = "(555) 010-1601";
                    // These 16-wide lines are shortened forms of the 24hr lines below.
                    // "L.A.DEPT.TRANS." is 15 characters, while "L.A.DEPT.TRANSPORTATION" is 23.
                    _receipt3 = "L.A.DEPT.TRANS.";
                    _receipt4 = "(213) 580-1272";
                    _receipt1_24 = "FOR COMPLAINTS: ";
                    _receipt2_24 = "(555) 010-1601";
                    _receipt3_24 = "L.A.DEPT.TRANSPORTATION";
                    _receipt4_24 = "(213) 580-1272";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 20:
                    _name = "PAPA RIDES";
                    _name24 = "PAPA RIDES";
                    _dispName = "PAPA RIDES METRO";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "FOR COMPLAINTS: ";
                    _receipt3 = "(555) 010-1601";
                    _receipt4 = "RideDelta App";
                    _receipt1_24 =  "THANK YOU";
                    _receipt2_24 =  "FOR COMPLAINTS: ";
                    _receipt3_24 = "(555) 010-1601";
                    _receipt4_24 =  "Get RideDelta App";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 21:
                    _name = "South Delta";
                    _name24 = "South Delta Rides";
                    _dispName = _name24;
                    _receipt1 = "South Delta";
                    _receipt2 = "(555) 010-2101";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "South Delta Rides";
                    _receipt2_24 = "(555) 010-2101";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 22:
                    _name = "West Delta";
                    _name24 = "West Delta Rides";
                    _dispName = _name24;
                    _receipt1 = "West Delta";
                    _receipt2 = "(555) 010-2201";
                    _receipt3 = ".              .";
                    _receipt4 = "****************";
                    _receipt1_24 = "West Delta Rides";
                    _receipt2_24 = "(555) 010-2201";
                    _receipt3_24 = ".                      .";
                    _receipt4_24 = "************************";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 24:
                    // Cases 5, 24, 25 and 27 share the _name "Delta Rides". Code that looks sites
                    // up by _name cannot separate them; the receipt number can.
                    _name = "Delta Rides";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-2401";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-2401";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Same _name and display text as case 24, with a different receipt layout and
                // phone line.
                case 25:
                    _name = "Delta Rides";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-2501";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-2501";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Same phone line as case 25. Each case holds its own copy.
                case 26:
                    _name = "Hotel Rides";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "CALL AGAIN";
                    _receipt3 = "(555) 010-2501";
                    _receipt4 = "";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "CALL AGAIN";
                    _receipt3_24 = "(555) 010-2501";
                    _receipt4_24 = "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 27:
                    _name = "Delta Rides";
                    _name24 = _name;
                    _dispName = "Delta Rides";
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-2701";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-2701";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 29:
                    _name = "Delta Rides East";
                    _name24 = "Delta Rides of East";
                    _dispName = _name24;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "555-010-2901";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "555-010-2901";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Cases 32 and 33 differ only in name and phone line.
                case 32:
                    _name = "Delta Rides One";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-3201";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-3201";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                case 33:
                    _name = "Delta Rides Two";
                    _name24 = _name;
                    _dispName = _name;
                    _receipt1 = "THANK YOU";
                    _receipt2 = "(555) 010-3301";
                    _receipt3 = "Get Our App";
                    _receipt4 = "RideDelta";
                    _receipt1_24 = "THANK YOU";
                    _receipt2_24 = "(555) 010-3301";
                    _receipt3_24 = "Get Our App";
                    _receipt4_24 = "RideDelta";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Same layout as case 19, with hyphenated numbers in place of the parenthesised
                // form.
                case 34:
                    _name = "DELTA RIDES";
                    _name24 = _name;
                    _dispName = "Delta Rides";
                    _receipt1 = "FOR COMPLAINTS: ";
                    _receipt2 = "1-555-010-3401";
                    _receipt3 = "L.A.DEPT.TRANS.";
                    _receipt4 = "213-580-1272";
                    _receipt1_24 =  "FOR COMPLAINTS: ";
                    _receipt2_24 =  "1-555-010-3401";
                    _receipt3_24 = "L.A.DEPT.TRANSPORTATION";
                    _receipt4_24 =  "213-580-1272";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
                // Any receipt number without its own case ends here. The display name becomes "No
                // Receipt", and every name and receipt line, as well as the three vf fields, is an
                // empty string rather than null.
                default:
                    _name = "";
                    _name24 = "";
                    _dispName = "No Receipt";
                    _receipt1 = "";
                    _receipt2 = "";
                    _receipt3 = "";
                    _receipt4 = "";
                    _receipt1_24 =  "";
                    _receipt2_24 =  "";
                    _receipt3_24 = "";
                    _receipt4_24 =  "";
                    _vfUserID = "";
                    _vfPasswrod = "";
                    _vfMerchant = "";
                    break;
            }
        }
    }
}
