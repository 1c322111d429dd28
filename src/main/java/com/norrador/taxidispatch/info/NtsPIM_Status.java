/*
 * Builds a display-ready payment status from raw status text, either one pipe-joined string or
 * separate status and description values, and tags it with a trip id. Both factory methods fill
 * the fields and then call checkStatus, which reads the raw code to set the payment-selected and
 * error flags before rewriting the status into display form. The Square flags start true and
 * change only through setSquareProperties. equals and hashCode let callers tell whether a new
 * status differs from the last one.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import javax.annotation.Nonnull;

public class NtsPIM_Status
{
	private String     _status        = "Unknown";
	private String     _description   = "";
	private String     _tripId        = null;
	private boolean    _bPaymentSelected = false;
	private boolean    _bError           = false;
	private boolean    _bSquareAuthorized = true;
	private boolean    _bSquareReaderReady = true;

	private NtsPIM_Status() { }
	
	/**
	 * Null data returns the defaults: status Unknown, no trip id, and checkStatus never run. For
	 * example CARD_PAYMENT|Swiped yields status CARD_PAYMENT and description Swiped, and any parts
	 * after the second are dropped.
	 */
	public static NtsPIM_Status parseStatus(String data, String tripId)
	{
		NtsPIM_Status status = new NtsPIM_Status();
		
		if(data == null)
			return status;
		
		try
		{
			String []parts = data.split("\\|");
			if(parts.length > 1) {
				status._status      = parts[0];
				status._description = parts[1];
			}
			else
				status._status = data;

			status._tripId = tripId;
			status.checkStatus();
		}
		catch(Exception e) {
			Common.logError(e, "NtsPIM_Status.parseStatus");
		}
	
		return status;
	}
	
	public static NtsPIM_Status parseStatus(String status, String description, String tripId)
	{
		NtsPIM_Status ntsStatus = new NtsPIM_Status();
		
		if(status == null)
			return ntsStatus;
		
		try
		{
			ntsStatus._status = status;
			
			if(description != null)
				ntsStatus._description = description;

			ntsStatus._tripId = tripId;
			ntsStatus.checkStatus();
		}
		catch(Exception e) {
			Common.logError(e, "NtsPIM_Status.parseStatus");
		}
	
		return ntsStatus;
	}

	private void checkStatus()
	{
		String temp = _status.toUpperCase();

		// Matching uses an upper-cased copy, so card_payment also sets the flag; codes not listed
		// leave both flags false.
		switch (temp) {
			case "CASH_PAYMENT":
			case "CARD_PAYMENT":
			case "TIP_SCREEN":
			case "STARTED_PAYMENT":
			case "STARTED_SQUARE_PAYMENT":
			case "ENDED_PAYMENT":
			case "ENDED_SQUARE_PAYMENT":
			case "RECEIPT_SCREEN":
				_bPaymentSelected = true;
				break;
			case "PAYMENT_ERROR":
				_bError = true;
				break;
		}

		//Underscores become spaces for display
		_status = _status.replace('_', ' ');

		_status = Common.capitalizeWords(_status);
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof NtsPIM_Status)
		{
			NtsPIM_Status status = (NtsPIM_Status)o;
			// Description and trip id are ignored, and the compared status is the display form;
			// hashCode uses only the status, which stays consistent with this.
			return _status.equals(status._status) && _bSquareAuthorized == status._bSquareAuthorized
					&& _bSquareReaderReady == status._bSquareReaderReady;
		}
			
		return false;
	}
	
	@Override
	public int hashCode() { return _status.hashCode(); }
	
	@Override
	@Nonnull
	public String toString()
	{
		if(!_description.isEmpty())
			return _status + " | " + _description;
		
		return _status;
	}
	
	public String getDescription()    { return _description; }
	public String getStatus()         { return _status; }

	public String getTripId()         { return _tripId; }

	public boolean isError() { return _bError; }

	public boolean hasSquareIssue() { return (_bSquareAuthorized == false || _bSquareReaderReady == false); }

	public boolean isSquareAuthorized()     { return _bSquareAuthorized; }
	public boolean isSquareReaderReady()    { return _bSquareReaderReady; }

	public boolean isPaymentSelected(String tripId) {
		// A status built without a trip id counts as selected for any trip; otherwise the trip ids
		// must also match.
		if(_tripId != null)
			return _tripId.equals(tripId) && _bPaymentSelected;

		return _bPaymentSelected;
	}

	public void setSquareProperties(boolean bSquareAuthorized, boolean bSquareReaderReady) {
		_bSquareAuthorized = bSquareAuthorized;
		_bSquareReaderReady = bSquareReaderReady;
	}
}
