/*
 * Exposes one lazily created shared instance plus static calls for payment-reader setup,
 * authorization and payment screens. Every method in this body does nothing or returns false or
 * null, and USE_SQUARE is false. No callback passed in is ever invoked, so callers see the reader
 * as unauthorized and receive no payment result. PaymentResponse is a non-static inner class, so
 * creating one needs an enclosing ReaderSDKUtil instance.
 */
package com.norrador.taxidispatch.square;

import android.app.Application;
import android.content.Context;

import com.norrador.taxidispatch.util.CallbackFunction;
import com.norrador.taxidispatch.util.CallbackResult;

import java.util.Date;

public class ReaderSDKUtil {
    private static ReaderSDKUtil _instance = null;
    public static final boolean USE_SQUARE = false;

    private ReaderSDKUtil() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ReaderSDKUtil getInstance() {
        if (_instance == null) {
            _instance = new ReaderSDKUtil();
        }
        return _instance;
    }

    public static void initializeReaderSDK(Application app) {
    }

    public static boolean isAuthorized() {
        return false;
    }

    public static boolean deauthorize() {
        return false;
    }

    public static boolean canDeauthorize() {
        return false;
    }

    /**
     * Returns null whatever fleet value is passed.
     */
    public static String getPermissionsURL(String siteFleet) {
        return null;
    }

    public void doAuthorizeCode(String code, CallbackFunction<String> error) {
    }

    public void showReaderSettingsScreen(Context activity, CallbackFunction<String> error) {
    }

    public void showPaymentScreen(Context activity, int iTotalAmt, String sDesc,
                                  boolean bGetSignature, CallbackFunction<CallbackResult<PaymentResponse, String>> cbResult) {
    }

    public void cleanUpCallbacks() {
    }

    // Inner class for the credit card payment response.
    public class PaymentResponse {
        public String ClientId;
        public String CardType;         // Visa, MasterCard, etc.
        public String CardLast4;        // last 4 digits of credit card
        public int TotalAmount;
        public int TipAmount;
        public Date TransDate;          // transaction date
        /**
         * Returns an empty string whether or not CardType and CardLast4 are set.
         */
        public String getCardInfo() {
            return "";
        }
    }
}
