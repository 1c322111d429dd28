/*
 * Holds a cashiering message's text and amount due, parsed from a JSON string and passed between
 * Android components as a Parcelable.
 */
package com.norrador.taxidispatch.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrador.taxidispatch.Common;

import org.json.JSONObject;

public class CashieringMsg implements Parcelable
{
	private static final String JSON_MSG_TYPE = "MsgType";
	private static final String JSON_MSG_TEXT = "MsgText";
	private static final String JSON_AMOUNT = "Amount";
	
	public String MsgText;
	public double DueAmount;
	
	private CashieringMsg() { MsgText = ""; }
	/**
	 * Returns null unless the text is longer than two characters, is wrapped in braces and has
	 * MsgType 1. A missing MsgType throws, is logged and also yields null, while a missing text or
	 * amount gives "" or NaN through the opt getters.
	 */
	public static CashieringMsg parseMsg(String msg)
	{
		CashieringMsg cashMsg = null;
		
		try {
			if (msg != null && msg.length() > 2)
			{
				if (!msg.startsWith("{") || !msg.endsWith("}"))
					return null;
				
				JSONObject obj = new JSONObject(msg);
				if (obj.getInt(JSON_MSG_TYPE) != 1)
					return null;
				
				cashMsg = new CashieringMsg();
				cashMsg.MsgText = obj.optString(JSON_MSG_TEXT);
				cashMsg.DueAmount = obj.optDouble(JSON_AMOUNT);
			}
		} catch (Exception e) {Common.logError(e, "CashieringMsg.parseMsg");}
		
		return cashMsg;
	}
	
	/**
	 * Reads the fields in the same order that writeToParcel writes them; changing one order
	 * without the other mixes up the values.
	 */
	private CashieringMsg(Parcel in)
	{
		MsgText = in.readString();
		DueAmount = in.readDouble();
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(MsgText);
		dest.writeDouble(DueAmount);
	}
	
	public final static Parcelable.Creator<CashieringMsg> CREATOR = new Parcelable.Creator<CashieringMsg>()
	{
		@Override
		public CashieringMsg createFromParcel(Parcel in)
		{
			return new CashieringMsg(in);
		}
	
		@Override
		public CashieringMsg[] newArray(int size)
		{
			return new CashieringMsg[size];
		}
	};
}
