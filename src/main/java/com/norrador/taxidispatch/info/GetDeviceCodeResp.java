/*
 * Reads a JSON reply into flags and strings through parseResp, the only way to build one. Every
 * key is optional: a missing boolean stays false and a missing string becomes empty. Invalid JSON
 * is logged and yields an instance with Success false and empty strings, so callers can test
 * Success without a null check.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import org.json.JSONObject;

public class GetDeviceCodeResp {

    public boolean Success = false;
    public boolean RequestToken = false;
    public String DeviceCode = "";
    public String ErrorMessage = "";
    public String SiteFleet = "";

    private GetDeviceCodeResp() { }

    public static GetDeviceCodeResp parseResp(String jsonResp) {
        GetDeviceCodeResp resp = new GetDeviceCodeResp();
        try {
            JSONObject obj = new JSONObject(jsonResp);
            resp.RequestToken = obj.optBoolean("RequestToken", false);
            resp.Success = obj.optBoolean("Success", false);
            resp.DeviceCode = obj.optString("DeviceCode");
            resp.ErrorMessage = obj.optString("ErrorMessage");
            resp.SiteFleet = obj.optString("SiteFleet");
        }
        catch (Exception e) {
            Common.logError(e, "GetDeviceCodeResp.parseResp");
        }
        return resp;
    }
}
