/*
 * Base response with a success flag and error message, defaulting to failure with an empty
 * message; parseData maps a JSON string onto it using Gson.
 */
package com.norrador.taxidispatch.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SuccessResp
{
	public boolean Success = false;
	public String ErrorMessage = "";
	
	public static SuccessResp parseData(String data)
	{
		Gson gson = new GsonBuilder().create(); 
		SuccessResp rv = gson.fromJson(data,SuccessResp.class); 
		return rv;
	}

}
