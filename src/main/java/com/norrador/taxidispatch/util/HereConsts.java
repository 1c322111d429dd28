package com.norrador.taxidispatch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrador.taxidispatch.AppModel;

/**
 * Values shared by the classes that call the HERE services through the proxies
 */
public class HereConsts {

    /**
     * Status of a reply from a HERE proxy ("status" of the JSON reply)
     */
    public enum HereResultStatus {
        UNKNOWN,
        OK,
        INVALID_API_KEY,
        INVALID_ORIGIN_ADDR,
        INVALID_DEST_ADDR,
        SYSTEM_ERROR
    }

    /** Host of the routing, route matrix and geocode proxy */
    public static final String DISPATCH_API_HOST = "https://dispatch-api.example";
    /** Host of the places proxy */
    public static final String PLACES_PROXY_HOST = "https://places-proxy.example";

    /** Settings (in the sign-in preferences) holding the proxy hosts; each defaults to the host above */
    public static final String SETTING_DISPATCH_API_HOST = "HereDispatchApiHost";
    public static final String SETTING_PLACES_PROXY_HOST = "HerePlacesProxyHost";

    /**
     * Gets a proxy URL with its host taken from the settings. The URL is returned as given
     * while the model has no context or the setting is not saved.
     */
    public static String getProxyUrl(String url) {
        Context context = AppModel.getInstance().getAppContext();

        if (context == null) {
            return url;
        }

        SharedPreferences settings = context.getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE);

        if (url.startsWith(DISPATCH_API_HOST)) {
            return settings.getString(SETTING_DISPATCH_API_HOST, DISPATCH_API_HOST) + url.substring(DISPATCH_API_HOST.length());
        } else if (url.startsWith(PLACES_PROXY_HOST)) {
            return settings.getString(SETTING_PLACES_PROXY_HOST, PLACES_PROXY_HOST) + url.substring(PLACES_PROXY_HOST.length());
        }

        return url;
    }
}
