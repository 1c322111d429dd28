/*
 * Wraps a rate server's HTTP API on one shared OkHttp client and reports every outcome through a
 * CallbackFunction rather than a return value. Each public request first asks needToken(); when no
 * valid token is held, it calls getOAuthToken and, on success, calls itself again, which now takes
 * the request branch, while a failed token fetch hands null to the callback. BasicAuthInterceptor
 * reads the shared _token field and attaches it to each outgoing request. The firmware check runs
 * as a chain, availability then file name then download, each step started from the previous
 * step's response callback. Response callbacks run on OkHttp's dispatcher threads, not on the
 * caller's thread.
 */
package com.norrador.taxidispatch.util;

import android.content.Context;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.GenericHTTPResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GalsarenRSHelper {
    /**
     * getChangeOptionData sends id=3 for OPTION_DISTANCE and id=7 for the other value.
     */
    public enum ChangeOption { OPTION_DISTANCE, OPTION_CHECK_MARRIAGE };

    /**
     * Base address used when there is no app context or the setting is not saved; the paths below
     * are appended to whatever getRateServerUrl returns.
     */
    private static final String URL_RATE_SERVER = "https://rs.galsaren.com";
    /** Setting (in the sign-in preferences) holding the rate server's address; it defaults to URL_RATE_SERVER */
    public static final String SETTING_RATE_SERVER = "GalsarenRateServer";
    /**
     * The interceptor checks whether a request URL ends with this exact string, so the token
     * request itself is sent without an Authorization header.
     */
    private static final String API_TOKEN = "/token";
    /**
     * API_OPTION and API_RATE end in '?', so their query strings are appended directly.
     */
    private static final String API_OPTION = "/api/option?";
    private static final String API_LOCK = "/api/lock/0";
    private static final String API_RATE = "/api/rate?";
    /**
     * The serial number is appended here as six zero-padded digits.
     */
    private static final String API_SEAL_METER = "/api/sealmeter?serialnumber=";
    private static final String API_CHECK_FIRMWARE = "/api/firmware/available?version=";
    private static final String API_GET_FIRMWARE_NAME = "/api/firmware/version";
    private static final String API_DOWNLOAD_FIRMWARE = "/api/firmware";

    /**
     * Content type of the form-encoded token request body.
     */
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Created lazily by getInstance; the client and token state are shared by all callers.
     */
    private static GalsarenRSHelper _instance = null;

    /**
     * Bearer token from the last parsed token response, null until then; volatile so the
     * interceptor and callbacks on OkHttp threads see the latest value.
     */
    private volatile String _token = null;
    /**
     * Token lifetime in seconds, taken from expires_in.
     */
    private volatile int _expireSeconds;
    /**
     * Time in milliseconds when the token response was received; needToken measures expiry from
     * this point.
     */
    private volatile long _issueTime;
    /**
     * One client serves every request, so the interceptor and timeouts apply to all calls.
     */
    private OkHttpClient _client = null;

    /**
     * Blocks a second lock request while one is pending; getLockInfo sets it, and getLock clears
     * it on every exit path.
     */
    private volatile boolean _bGettingLockInfo = false;

    /**
     * The timeouts, 15 s to connect and 40 s to read, apply to every call; a slow read reaches
     * onFailure as a SocketTimeoutException, which the rate and lock calls map to a timeout error.
     * An exception while building the client is only logged.
     */
    private GalsarenRSHelper() {
        try {
            _client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor())
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(40L, TimeUnit.SECONDS)
                .build();
        } catch (Exception e) {
            Common.logError(e, "GalsarenRSHelper()");
        }
    }

    /**
     * Creates the single instance on first use and returns the same one afterwards.
     */
    public static GalsarenRSHelper getInstance() {
        if (null == _instance)
            _instance = new GalsarenRSHelper();
        return _instance;
    }

    // Gets the rate server's address from the settings (URL_RATE_SERVER while none is saved)
    private static String getRateServerUrl() {
        Context context = AppModel.getInstance().getAppContext();
        // Without an app context the preferences cannot be read, so the built-in address is used.
        if (context == null)
            return URL_RATE_SERVER;
        // Read on every call, so a changed setting takes effect on the next request.
        return context.getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE)
                .getString(SETTING_RATE_SERVER, URL_RATE_SERVER);
    }

    /**
     * The callback gets the absolute path of a local .hex file when the server reports an update,
     * and null when it reports none or any step fails.
     */
    public void checkFirmwareUpdate(@Nonnull final Context context, @Nonnull final String currentVersion, @Nonnull final CallbackFunction<String> cb) {
        if (needToken()) {
            // After a successful token fetch the whole method runs again, and this time needToken
            // is false.
            getOAuthToken(bSuccess -> {
                if (bSuccess)
                    checkFirmwareUpdate(context, currentVersion, cb);
                else
                   cb.callback(null);
            });
        } else {
            try {
                // The version is URL-encoded as UTF-8, so "1.2 b" is sent as "1.2+b".
                final String url = getRateServerUrl() + API_CHECK_FIRMWARE + URLEncoder.encode(currentVersion, "UTF-8");

                Request req = new Request.Builder()
                        .url(url)
                        .build();
                Call call = _client.newCall(req);
                // enqueue returns at once; onFailure or onResponse fires later on an OkHttp
                // thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Common.logError(e, "GalsarenRSHelper.checkFirmwareUpdate.onFailure");
                        cb.callback(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = null;
                        if (response.body() != null) {
                            // string() reads the whole body, and the body cannot be read a second
                            // time.
                            data = response.body().string();
                            Common.logMessage(data);
                            response.close();
                            // expecting a non-array 'true' or 'false' response
                            if (!data.isEmpty() && data.toLowerCase().contains("true")) {
                                // cb is passed on and is called later by getFirmwareName or
                                // downloadFirmware, not here.
                                getFirmwareName(context, cb);
                                return ;
                            }
                            else {
                                cb.callback(null);
                                return;
                            }
                        }

                        // Reached only when the response has no body; the callback still gets null
                        // so the caller is answered.
                        if (data == null)
                            cb.callback(null);
                    }
                });
            } catch (Exception ex) {
                Common.logError(ex, "GalsarenRSHelper.checkFirmwareUpdate");
                cb.callback(null);
            }
        }
    }

    // cb: supply JSON string data returned from API call (or null on error)
    public void getChangeOptionData(ChangeOption option, boolean bEnable, @Nonnull CallbackFunction<String> cb) {
        if (needToken()) {
            getOAuthToken(bSuccess -> {
                if (bSuccess)
                    getChangeOptionData(option, bEnable, cb);
                else
                    cb.callback(null);
            });
        } else {
            try {
                // The URL is built as, for example, OPTION_DISTANCE with bEnable true giving
                // "/api/option?id=3&setting=1".
                String url = getRateServerUrl() + API_OPTION;
                if (option == ChangeOption.OPTION_DISTANCE)
                    url += "id=3";
                else
                    url += "id=7";
                if (bEnable)
                    url += "&setting=1";
                else
                    url += "&setting=0";

                Request req = new Request.Builder().url(url).build();
                Call call = _client.newCall(req);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Common.logError(e, "GalsarenRSHelper.getChangeOptionData.onFailure");
                        cb.callback(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = null;
                        if (response.body() != null) {
                            data = response.body().string();
                            Common.logMessage(data);
                            response.close();
                        }

                        // Passes on the raw body whatever the HTTP status; it is null only when
                        // there is no body.
                        cb.callback(data);
                    }
                });
            } catch (Exception ex) {
                Common.logError(ex, "GalsarenRSHelper.getChangeOptionData");
                cb.callback(null);
            }
        }
    }

    /**
     * A call made while an earlier lock request is still pending gets null at once instead of a
     * second request.
     */
    public void getLockInfo(@Nonnull CallbackFunction<GenericHTTPResponse> cb) {
        if (_bGettingLockInfo) {
            cb.callback(null);
            return;
        }
        // Set before getLock so the guard already holds while a token is being fetched.
        _bGettingLockInfo = true;
        getLock(cb);
    }

    public void getSealMeterKey(int serialNbr, @Nonnull CallbackFunction<String> cb) {
        if (needToken()) {
            getOAuthToken(bSuccess -> {
                if (bSuccess)
                    getSealMeterKey(serialNbr, cb);
                else
                    cb.callback(null);
            });
        } else {
            try {
                // Locale.US keeps ASCII digits; for example, 1234 becomes "001234", and a number
                // longer than six digits is kept whole.
                String nbr = String.format(Locale.US, "%06d", serialNbr);
                final String url = getRateServerUrl() + API_SEAL_METER + nbr;
                Request req = new Request.Builder().url(url).build();
                Call call = _client.newCall(req);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Common.logError(e, "GalsarenRSHelper.getSealMeterKey.onFailure");
                        cb.callback(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = null;
                        if (response.body() != null) {
                            data = response.body().string();
                            Common.logMessage(data);
                            response.close();
                        }

                        cb.callback(data);
                    }
                });
            } catch (Exception ex) {
                Common.logError(ex, "GalsarenRSHelper.getSealMeterKey");
                cb.callback(null);
            }
        }
    }

    // Gets encrypted rates from the rate server.
    // @param String rateParams - query string parameters for the API call
    // @param CallbackFunction<GenericHTTPResponse> cb - gets called with the response data wrapped in a
    //    GenericHTTPResponse, an error instance on request failure, or null if no token could be obtained.
    public void getEncryptedRate(@Nonnull String rateParams, @Nonnull CallbackFunction<GenericHTTPResponse> cb) {
        if (needToken()) {
            getOAuthToken(bSuccess -> {
                if (bSuccess)
                    getEncryptedRate(rateParams, cb);
                else
                    cb.callback(null);
            });
        } else {
            // rateParams is appended verbatim, so the caller must pass an already encoded query
            // string. There is no try block here, so an exception while building the request
            // reaches the caller instead of the callback.
            Request req = new Request.Builder()
                    .url(getRateServerUrl() + API_RATE + rateParams)
                    .build();
            Call call = _client.newCall(req);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Common.logError(e, "GalsarenRSHelper.getEncryptedRate.onFailure");
                    GenericHTTPResponse resp;
                    // A timeout sets the first flag and an IOException whose message contains
                    // "socket closed" sets the second; any other failure sets neither.
                    if (e instanceof SocketTimeoutException)
                        resp = GenericHTTPResponse.getErrorInstance(true, false);
                    else if (e.getMessage() != null && e.getMessage().toLowerCase(Locale.US).contains("socket closed"))
                        resp = GenericHTTPResponse.getErrorInstance(false, true);
                    else
                        resp = GenericHTTPResponse.getErrorInstance(false, false);

                    cb.callback(resp);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = null;
                    if (response.body() != null) {
                        data = response.body().string();
                        Common.logMessage(data);
                        response.close();
                    }
                    // Any response, including one with a null body or an error status, is wrapped
                    // through responseString.
                    cb.callback(GenericHTTPResponse.responseString(data));
                }
            });
        }
    }

    /**
     * Second step of the firmware chain: fetches the firmware file name and passes it to
     * downloadFirmware.
     */
    private void getFirmwareName(final Context context, @Nonnull final CallbackFunction<String> cb) {
        final String url = getRateServerUrl() + API_GET_FIRMWARE_NAME;

        Request req = new Request.Builder()
                .url(url)
                .build();
        Call call = _client.newCall(req);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Common.logError(e, "GalsarenRSHelper.getFirmwareName.onFailure");
                cb.callback(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = null;
                if (response.body() != null) {
                    data = response.body().string();
                    Common.logMessage(data);
                    response.close();
                    // Should get a non-array data response. For safety check
                    if (!response.isSuccessful() || data.startsWith("{") || data.trim().length() == 0)
                        data = null;
                    else {
                        // For example, a quoted body fw_2_1 becomes fw_2_1.hex, while a name
                        // already ending in .hex is kept as is.
                        data = Common.stripSurroundingQuotes(data);
                        if (!data.endsWith(".hex"))
                            data += ".hex";
                        downloadFirmware(data, context, cb);
                        return ;
                    }
                }

                // Only the rejected path gets here; the success path returned after handing cb to
                // downloadFirmware.
                if (data == null)
                    cb.callback(data);
            }
        });
    }

    // save firmware to a file and return filename. Returns null on any error.
    private void downloadFirmware(String fileName, Context context, @Nonnull CallbackFunction<String> cb) {
        // The name becomes a path in the app's files directory; if a file of that name already
        // exists, its path is returned with no download, so only a new name fetches new firmware.
        final File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            cb.callback(file.getAbsolutePath());
            return ;
        }

        // The request does not name the file, so the server decides what is sent.
        final String url = getRateServerUrl() + API_DOWNLOAD_FIRMWARE;
        Request req = new Request.Builder()
                .url(url)
                .build();
        Call call = _client.newCall(req);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Common.logError(e, "GalsarenRSHelper.downloadFirmware.onFailure");
                cb.callback(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String fileName = null;
                // A bodyless or failed response skips writing and ends with a null callback.
                if (response.body() != null && response.isSuccessful()) {
                    // contentLength is -1 when the length is unknown, which takes the bytes()
                    // branch.
                    long len = response.body().contentLength();
                    Common.logMessage("... firmware bytes: " + len);
                    // Append is false, so the file is written from its start.
                    FileOutputStream fos = new FileOutputStream(file, false);
                    try {
                        // too large for a single byte array: copy byte by byte from the stream
                        if (len > Integer.MAX_VALUE) {
                            InputStream is = response.body().byteStream();
                            int b;
                            while ((b = is.read()) != -1)
                                fos.write(b);
                        }
                        else {
                            byte[] data = response.body().bytes();
                            fos.write(data);
                        }
                        // Closed before fileName is set, so the callback only reports a path once
                        // writing has finished.
                        fos.close();
                        fileName = file.getAbsolutePath();
                    } catch (IOException e) {
                        Common.logError(e, "GalsarenRSHelper.downloadFirmware.onResponse");
                        try { fos.close(); } catch (IOException ignored) { }
                        // The partial file is deleted, so the exists check on a later call does
                        // not return a broken download.
                        file.delete();
                    }
                }

                // Closing releases the connection on every path, after the body has been consumed
                // or skipped.
                response.close();
                cb.callback(fileName);
            }
        });
    }

    // cb: supply response returned from API call (error instance on failure, null if no token)
    private void getLock(@Nonnull CallbackFunction<GenericHTTPResponse> cb) {
        // If the token fetch fails, no request will run, so the guard flag is cleared here before
        // the null callback.
        if (needToken()) {
            getOAuthToken(bSuccess -> {
                if (bSuccess)
                    getLock(cb);
                else {
                    _bGettingLockInfo = false;
                    cb.callback(null);
                }
            });
        } else {
            try {
                Request req = new Request.Builder()
                        .url(getRateServerUrl() + API_LOCK)
                        .build();
                Call call = _client.newCall(req);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ex) {
                        // The flag is cleared before the callback, so cb may call getLockInfo
                        // again straight away.
                        _bGettingLockInfo = false;
                        Common.logError(ex, "GalsarenRSHelper.getLockInfo.onFailure");
                        GenericHTTPResponse resp;
                        // Same failure mapping as getEncryptedRate: timeout, "socket closed" or
                        // other.
                        if (ex instanceof SocketTimeoutException)
                            resp = GenericHTTPResponse.getErrorInstance(true, false);
                        else if (ex.getMessage() != null && ex.getMessage().toLowerCase(Locale.US).contains("socket closed"))
                            resp = GenericHTTPResponse.getErrorInstance(false, true);
                        else
                            resp = GenericHTTPResponse.getErrorInstance(false, false);

                        cb.callback(resp);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        _bGettingLockInfo = false;
                        String data = null;
                        if (response.body() != null) {
                            data = response.body().string();
                            Common.logMessage(data);
                            response.close();
                        }
                        cb.callback(GenericHTTPResponse.responseString(data));
                    }
                });
            } catch (Exception ex) {
                Common.logError(ex, "GalsarenRSHelper.getLockInfo");
                // Building or enqueueing the request failed, so the flag is cleared here as well.
                _bGettingLockInfo = false;
                cb.callback(null);
            }
        }
    }

    // cb: supply success/failure boolean
    private synchronized void getOAuthToken(@Nonnull CallbackFunction<Boolean> cb) {
        // The check is repeated because a token may have arrived since the caller's own check; in
        // that case cb gets true with no request.
        try {
            if (!needToken()) {
                cb.callback(true);
                return ;
            }

            // String.format inserts the values as given, without URL-encoding them.
            String data = String.format("grant_type=password&username=%s&password=%s", "YOUR_USERNAME", "YOUR_PASSWORD");
            RequestBody body = RequestBody.create(CONTENT_TYPE, data);
            // POST to the token path; since the URL ends with API_TOKEN, the interceptor adds no
            // Authorization header.
            Request req = new Request.Builder()
                    .url(getRateServerUrl() + API_TOKEN)
                    .post(body)
                    .build();

            Call call = _client.newCall(req);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Common.logError(e, "GalsarenRSHelper.getOAuthToken.onFailure");
                    cb.callback(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    boolean bSuccess = false;
                    if (response.body() != null) {
                        String data = response.body().string();
                        response.close();
                        // Only a body starting with "{" is parsed; any other body leaves bSuccess
                        // false.
                        if (data.startsWith("{")) {
                            try {
                                JSONObject obj = new JSONObject(data);
                                // getString and getInt throw JSONException when access_token or
                                // expires_in is missing, which is caught below and leaves bSuccess
                                // false.
                                _token = obj.getString("access_token");
                                _expireSeconds = obj.getInt("expires_in");
                                _issueTime = System.currentTimeMillis();
                                bSuccess = true;
                            } catch (JSONException e) {
                                Common.logError(e, "GalsarenRSHelper.getOAuthToken.onResponse");
                            }
                        }
                    }

                    // Runs on every response path; it is true only when both fields were parsed.
                    cb.callback(bSuccess);
                }
            });

        } catch (Exception ex) {
            Common.logError(ex, "GalsarenRSHelper.getOAuthToken");
            cb.callback(false);
        }
    }

    private boolean needToken() {
        if (_token == null)
            return true;
        long time = System.currentTimeMillis();
        // For example, expires_in 3600 gives 3,600,000 ms, so 3,600,001 ms after _issueTime this
        // returns true and the next request fetches a new token.
        return (time - _issueTime > _expireSeconds * 1000);
    }

    private class BasicAuthInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            final String url = request.url().toString();
            // Logs every outgoing URL, including its query string.
            Common.logMessage(url);
            // Requests sent before any token exists go out without the header.
            if (!url.endsWith(API_TOKEN) && _token != null) {
                request = request.newBuilder()
                        .addHeader("Authorization", "Bearer " + _token)
                        .build();
            }

            return chain.proceed(request);
        }
    }
}
