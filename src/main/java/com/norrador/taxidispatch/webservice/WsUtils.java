/*
 * Sends HTTP requests through one shared OkHttp client that is built lazily, and reduces each
 * outcome to a WsResp. Every public overload leads to one of two paths. The async path enqueues
 * the call and hands the WsResp to a callback, and the sync path blocks and returns it. Both build
 * the request with genOkHttpReq. They then fill the WsResp through processOkHttpResp when an HTTP
 * reply arrives, or through processOkHttpError when the transport fails. A non-empty JSON body
 * makes the request a POST; otherwise it stays a GET.
 */
package com.norrador.taxidispatch.webservice;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.udp.WebResponse;
import com.norrador.taxidispatch.util.CallbackFunction;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WsUtils
{
	private static final MediaType JSON = MediaType.get("application/json");
	
	/**
	 * Built on first use by initOkHttp and reused for every later call.
	 */
	private static OkHttpClient _client = null;
	
	private static void initOkHttp()
	{
		if (_client == null)
		{
			// Allows 15 s to connect and 30 s per read; a timeout raised as SocketTimeoutException
			// is flagged TimedOut in processOkHttpError.
			_client = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
		}
	}
	
    private static Request genOkHttpReq(String url, Map<String, String> headers, String jsonData, String altLogInfo)
    {
        Request rv = null;
        
        Common.logMessage("** " + url);
        // noCache stops OkHttp from accepting an unvalidated cached response, so each call goes to
        // the server.
        Request.Builder req = new Request.Builder()
            .url(url)
            .cacheControl(new CacheControl.Builder().noCache().build());
        
        // Null or empty JSON leaves the builder's default GET; any other text makes it a POST with
        // content type application/json.
        if (jsonData != null && !jsonData.isEmpty())
        {
            // When altLogInfo is given, it replaces the body in the log, so the payload itself is
            // not written out.
            if (altLogInfo != null)
                Common.logMessage("**> " + altLogInfo);
            else
                Common.logMessage("**> " + jsonData);
            req.post(RequestBody.create(JSON, jsonData));
        }
        
        if (headers != null)
        {
            for (Map.Entry<String,String> entry : headers.entrySet())
                req.addHeader(entry.getKey(), entry.getValue());
        }

        rv = req.build();
        
        return rv;
    }
    
	private static void processOkHttpResp(Response response, WsResp wsResp)
	{
        if (response.body() != null)
        {
            try
            {
                // Reading the string consumes the body; on an IOException RespData keeps its
                // initial empty value and the response is still closed.
                wsResp.RespData = response.body().string();
            }
            catch (IOException e)
            {
                Common.logError(e, "WsUtils.processOkHttpResp");
            }
            response.close();
        }
        
        // isSuccessful means a 2xx code; RespCode is not set on this branch, so it keeps its
        // initial value.
        if (response.isSuccessful())
        {
            wsResp.Success = true;
            
            if (!wsResp.RespData.isEmpty())
                Common.logMessage("**< " + wsResp.RespData);
            else
                Common.logMessage("**< Success");
            
            // Secondary check for the WebResponse class in case the success of the overall HTTP action hides a failure in the called action
            WebResponse wr = WebResponse.checkForWebResponse(wsResp.RespData);
            // When the body parses as a WebResponse, its status overrides Success. For example,
            // HTTP 200 carrying a RespStatus of 500 yields Success false, and RespData is replaced
            // by the inner data.
            if (wr != null)
            {
                wsResp.Success = wr.getRespStatus() == 200;
                wsResp.ErrorMessage = wr.getRespDescription();
                wsResp.RespData = wr.getRespData();
            }
        }
        else
        {
            wsResp.RespCode = response.code();
            // Only 408 and 504 count as timeouts; a 503, for example, gives "HTTP error:
            // <message>(503)" with TimedOut false.
            if (wsResp.RespCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT
                    || wsResp.RespCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT)
            {
                wsResp.ErrorMessage = "HTTP timeout";
                wsResp.TimedOut = true;
            }
            else
                wsResp.ErrorMessage = "HTTP error: " + response.message() + "(" + wsResp.RespCode + ")";
            Common.logMessage("**< " + wsResp.ErrorMessage);
            if (!wsResp.RespData.isEmpty())
                Common.logMessage("**< " + wsResp.RespData);
        }
	}
	/**
	 * Handles transport failures that have no HTTP reply, so RespCode stays 500 and RespData stays
	 * empty.
	 */
	private static void processOkHttpError(IOException e, WsResp resp)
	{
		resp.ErrorMessage = e.getMessage();
		if (e instanceof SocketTimeoutException)
			resp.TimedOut = true;
	}
	
    public static void sendOkHttpAsync(String url, CallbackFunction<WsResp> cb)
    {
        sendOkHttpAsync(url, null, null, null, cb);
    }
    public static void sendOkHttpAsync(String url, String jsonData, CallbackFunction<WsResp> cb)
    {
        sendOkHttpAsync(url, null, jsonData, null, cb);
    }
	public static void sendOkHttpAsync(String url, String token, String jsonData, CallbackFunction<WsResp> cb)
    {
		sendOkHttpAsync(url, token, jsonData, null, cb);
	}
    public static void sendOkHttpAsync(String url, Map<String, String> headers, String jsonData, CallbackFunction<WsResp> cb)
    {
        localSendOkHttpAsync(url, headers, jsonData, null, cb);
    }
	/**
	 * A non-null token becomes an "Authorization: Bearer <token>" header; with a null token, no
	 * extra headers are sent.
	 */
	public static void sendOkHttpAsync(String url, String token, String jsonData, String altLogInfo, CallbackFunction<WsResp> cb)
    {
		Map<String, String> headers = null;
		if (token != null)
		{
		    headers = new HashMap<String, String>();
		    headers.put("Authorization", "Bearer " + token);
		}
		localSendOkHttpAsync(url, headers, jsonData, altLogInfo, cb);
	}

	private static void localSendOkHttpAsync(String url, Map<String, String> headers, String jsonData, String altLogInfo, CallbackFunction<WsResp> cb)
	{
		// The anonymous callback captures resp and fills it after this method has already
		// returned.
		WsResp resp = new WsResp();
		
		initOkHttp();
		
        Request req = genOkHttpReq(url, headers, jsonData, altLogInfo);
        
		// OkHttp runs both callbacks on its own dispatcher thread, not the caller's, so cb is
		// invoked on that thread.
		_client.newCall(req).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e)
			{
				// Without a callback, the failure is dropped with no logging.
				if (cb != null)
				{
					processOkHttpError(e, resp);
					cb.callback(resp);
				}
			}
	
			@Override
			public void onResponse(Call call, Response response)
			{
				if (cb != null)
				{
					processOkHttpResp(response, resp);
					cb.callback(resp);
				}
				else
					response.close();
			}
		});	
	}
	
    public static WsResp sendOkHttpSync(String url)
    {
        return sendOkHttpSync(url, null, null, null);
    }
    public static WsResp sendOkHttpSync(String url, String jsonData)
    {
        return sendOkHttpSync(url, null, jsonData, null);
    }
    public static WsResp sendOkHttpSync(String url, Map<String, String> headers, String jsonData, String altLogInfo)
	{
		WsResp resp = new WsResp();
		
		initOkHttp();
		
		Request req = genOkHttpReq(url, headers, jsonData, altLogInfo);
		
		try
		{
			// execute blocks the calling thread until the reply arrives or a timeout fires.
			Response response = _client.newCall(req).execute();
			processOkHttpResp(response, resp);
		}
		catch (IOException e)
		{
			// Errors are folded into resp rather than thrown, so callers check Success and
			// TimedOut instead of catching.
			processOkHttpError(e, resp);
		}
		
		return resp;
	}
}
