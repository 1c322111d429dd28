/*
 * Holds a request to send: the target URL, an API key, a body that turns itself into JSON,
 * optional alternate log text and a public SendCount counter. Equality and hashing use only the
 * URL and the body. So two packets with the same content compare equal whatever their key, log
 * text or send count.
 */
package com.norrador.taxidispatch.appsync;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AwsHttpPacket {
    private PacketBodyInterface _body;
    private String _altLog;
    private String _key;
    private String _url;

    public int SendCount = 0;


    public AwsHttpPacket(String url, String apiKey, PacketBodyInterface body) {
        _url = url;
        _key = apiKey;
        _body = body;
        _altLog = null;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o instanceof AwsHttpPacket) {
            if (!Objects.equals(_url, ((AwsHttpPacket)o)._url))
                return false;

            PacketBodyInterface body = ((AwsHttpPacket)o)._body;
            // Two null bodies match. A null body here against a non-null one falls through to
            // false.
            if (_body == null && body == null)
                return true;
            else if (_body != null)
                return _body.equals(body);
        }

        return false;
    }


    @Override
    public int hashCode() {
        return Objects.hash(_url, _body);
    }


    public interface PacketBodyInterface {
        JSONObject toJSON() throws JSONException;
    }


    public String getUrl() {
        return _url;
    }
    public String getApiKey() { return _key; }


    public String getBody() {
        String body = null;
        if (_body != null) {
            try {
                // The body is serialised afresh on each call. A JSONException makes this return
                // null instead of propagating.
                body = _body.toJSON().toString();
            } catch (JSONException jsonEx) {
                // Ignore; the body is returned as null.
            }
        }

        return body;
    }


    public String getAltLogInfo() { return _altLog; }


    public void setAltLoggingInfo(String info) {
        _altLog = info;
    }
}
