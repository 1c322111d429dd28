/*
 * Carries the result of an HTTP call as text plus two failure flags, and is built only through its
 * three factories. responseString wraps a string, inputToText reads a stream through WSHelper, and
 * getErrorInstance records a timeout or closed socket with empty text. A null string given to
 * responseString leaves the text empty.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.WSHelper;

import java.io.InputStream;

public class GenericHTTPResponse {

    public boolean TimedOut = false;
    public boolean SocketClosed = false;
    public String ResponseText = "";

    private GenericHTTPResponse() { }

    public static GenericHTTPResponse responseString(String dataStr) {
        GenericHTTPResponse gResp = new GenericHTTPResponse();
        if (dataStr != null) {
            gResp.ResponseText = dataStr;
        }
        return gResp;
    }

    public static GenericHTTPResponse inputToText(InputStream input) {
        GenericHTTPResponse gResp = new GenericHTTPResponse();
        try {
            // A read failure is logged and the text stays empty with both flags false, so it looks
            // like an empty success.
            gResp.ResponseText = WSHelper.inputStreamToText(input);
        }
        catch (Exception e) {
            Common.logError(e, "GenericHTTPResponse.inputToText");
        }
        return gResp;
    }

    public static GenericHTTPResponse getErrorInstance(boolean timedOut, boolean socketClosed) {
        GenericHTTPResponse gResp = new GenericHTTPResponse();
        gResp.TimedOut = timedOut;
        gResp.SocketClosed = socketClosed;
        return gResp;
    }

}
