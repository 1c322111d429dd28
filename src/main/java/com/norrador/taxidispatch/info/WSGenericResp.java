/*
 * Parses a web-service reply that carries only a success flag and an error message. If parsing
 * fails, the defaults remain and the error is logged: not successful, with a fixed parse-failure
 * message. Once parsing succeeds, a missing ErrorMessage becomes "".
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import org.json.JSONObject;

public class WSGenericResp {

    public boolean Success = false;
    public String ErrorMessage = "Failed to parse response.";

    private WSGenericResp() {}

    public static WSGenericResp parseResp(String data) {
        WSGenericResp resp = new WSGenericResp();
        try {
            JSONObject jresp = new JSONObject(data);
            resp.Success = jresp.optBoolean("Success", false);
            resp.ErrorMessage = jresp.optString("ErrorMessage");

        } catch (Exception e) {
            Common.logError(e, "WSGenericResp.parseResp");
        }
        return resp;
    }

}
