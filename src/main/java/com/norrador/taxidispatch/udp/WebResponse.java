/*
 * Turns server replies, and failures to get one, into a read-only result with a status,
 * description and data string. checkForWebResponse detects the JSON envelope of ResponseStatus,
 * ResponseDescription and ResponseData; parseResponse reads that envelope; parseResponseDataOnly
 * also accepts a raw body; getErrorInstance builds failures. Fields start at status 500 with the
 * connect-failure description, so a factory that cannot fill them returns that failure.
 */
package com.norrador.taxidispatch.udp;

import com.norrador.taxidispatch.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class WebResponse {

  private static final String RESP_STATUS = "ResponseStatus";
  private static final String RESP_DESC = "ResponseDescription";
  private static final String RESP_DATA = "ResponseData";
  private static final String DESC_DEFAULT = "Failed to connect to web service.";
  private static final String DESC_TIMED_OUT = "Request timed out, please try again later.";
  public static final int STATUS_OK = 200;
  private String _respDesc = DESC_DEFAULT;
  private String _respData = "";
  private int _respStatus = 500;
  private boolean _bTimedOut = false;
  private boolean _bSocketClosed = false;
  
  private WebResponse() {}
  
  // Returns WebResponse only if the response contains a standard web response header, otherwise it returns null
  public static WebResponse checkForWebResponse(String data) {
    WebResponse resp = null;
    try {
      JSONObject jObj = new JSONObject(data);
      resp = new WebResponse();
      // All three fields must be present, and the status must be an int; otherwise the
      // JSONException makes the result null.
      resp._respStatus = jObj.getInt(RESP_STATUS);
      resp._respDesc = jObj.getString(RESP_DESC);
      resp._respData = jObj.getString(RESP_DATA);
    }
    catch (JSONException e) { // Not a web response, must be standard JSON
      resp = null;
    }
    return resp;
  }
  
  /**
   * Null or blank input keeps the 500 default. Here the status is read as a string and parsed, and
   * any error is logged. The result keeps the fields set before the failure; for example, the
   * description may be filled while the status stays 500.
   */
  public static WebResponse parseResponse(String strResp) {
    WebResponse resp = new WebResponse();
    try {
      if (strResp != null && !strResp.trim().isEmpty()) {
        JSONObject jObj = new JSONObject(strResp);
        resp._respDesc = jObj.getString(RESP_DESC);
        resp._respStatus = Integer.parseInt(jObj.getString(RESP_STATUS));
        resp._respData = jObj.getString(RESP_DATA);
      }
    }
    catch (Exception e) {
      Common.logError(e, "WebResponse.parseResponse");
    }
    return resp;
  }
  
  public static WebResponse parseResponseDataOnly(String strResp) {
    WebResponse resp = new WebResponse();
    try {
      JSONObject jObj = new JSONObject(strResp);
      // A JSON object without ResponseData is treated as bare data with status 200.
      if (jObj.has(RESP_DATA)) // This isn't data only at all
        resp = parseResponse(strResp);
      else {
        resp._respData = strResp;
        resp._respDesc = "OK";
        resp._respStatus = STATUS_OK;
      }
    }
    catch (JSONException e) { // Not a JSON object, so the whole body is the data
      // Non-JSON text becomes the data with status 200, but blank text keeps the 500 failure.
      if (!strResp.trim().isEmpty()) {
        resp._respData = strResp;
        resp._respDesc = "OK";
        resp._respStatus = STATUS_OK;
      }
    }
    catch (Exception e) {
      Common.logError(e, "WebResponse.parseResponseDataOnly");
    }
    return resp;
  }
  
  /**
   * A timeout only swaps in the timeout description; the status stays 500 in both cases.
   */
  public static WebResponse getErrorInstance(boolean bTimedOut, boolean bSocketClosed) {
    WebResponse resp = new WebResponse();
    if (bTimedOut) {
      resp._bTimedOut = true;
      resp._respDesc = DESC_TIMED_OUT;
    }
    resp._bSocketClosed = bSocketClosed;
    return resp;
  }
  
  /**
   * Uses the server's status code, and the body as the description unless the body is null.
   */
  public static WebResponse getErrorInstance(int respCode, String body) {
    WebResponse resp = new WebResponse();
    resp._respStatus = respCode;
    if (body != null)
      resp._respDesc = body;
    return resp;
  }

  public String getRespDescription() { return _respDesc; }
  public String getRespData() { return _respData; }
  public int getRespStatus() { return _respStatus; }
  public boolean isTimedOut() { return _bTimedOut; }
  public boolean wasSocketClosed() { return _bSocketClosed; }
}
