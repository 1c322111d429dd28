/*
 * Gathers the values a card or stored-value receipt prints behind one set of getters. It is built
 * either from a call with its credit-card and stored-value records, or from a premium receipt
 * alone. Each getter reads from the record it belongs to and, when that record is null, returns a
 * fixed default (empty text, zero, UNKNOWN card type or a null date), so printing code needs no
 * null checks. The blank flag and the fallback fare are the only values changed after
 * construction.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import java.util.Calendar;

public class CCPrintInfo 
{
	private CallInfo _call;
	private CreditCardInfo _ccInfo;
	private SVCardInfo _svInfo;
	private PremiumReceiptInfo _premium;
	
	private boolean _bBlank;
	private double _fare;
	
	/**
	 * Any of the three records may be null; hasCCInfo and isSVReceipt report which ones were
	 * given, and no premium receipt is attached on this path.
	 */
	public CCPrintInfo(CallInfo call, CreditCardInfo ccInfo, SVCardInfo svInfo)
	{
		_call = call;
		_ccInfo = ccInfo;
		_svInfo = svInfo;
		_premium = null;
		_fare = 0;
		_bBlank = false;
	}
	/**
	 * Premium-only receipt: with no call, card or stored-value record, every trip, card and
	 * stored-value getter returns its default.
	 */
	public CCPrintInfo(PremiumReceiptInfo premium)
	{
		_premium = premium;
		_call = null;
		_ccInfo = null;
		_svInfo = null;
		_fare = 0;
		_bBlank = false;
	}
	
	public String getAccount()
	{
		if (_call != null)
			return _call.getAccount();
		return "";
	}
	
	public int getCallNbr()
	{
		if (_call != null)
			return _call.getCallNbr();
		return 0;
	}
	public String getCallNbrText()
	{
		if (_call != null)
			return _call.getCallNbrText();
		
		// Without a call, the text still comes from the shared call-number formatter, using 0, so
		// the printed field keeps the same format.
		return Common.formatCallNumber(0);
	}

	public double getDistance()
	{
		if (_call != null)
			return _call.getTripDistance();
		return 0;
	}
	
	public Calendar getTripDropDT()
	{
		if (_call == null)
			return null;
		
		return _call.getTripDropDT();
	}
	public Calendar getTripPickupDT()
	{
		if (_call == null)
			return null;
		
		return _call.getTripPickupDT();
	}
	
	public int getTripPickupLat()
	{
		if (_call != null)
			return _call.getTripPickupLat();
		
		return 0;
	}
	public int getTripPickupLon()
	{
		if (_call != null)
			return _call.getTripPickupLon();

		return 0;
	}
	public int getTripDropLat()
	{
		if (_call != null)
			return _call.getTripDropLat();
		
		return 0;
	}
	public int getTripDropLon()
	{
		if (_call != null)
			return _call.getTripDropLon();
		
		return 0;
	}
	
	/**
	 * The approval code is returned only when it is not the default one or when the sale was
	 * declined. A default approval that was not declined yields an empty string, as does a missing
	 * card record.
	 */
	public String getApproval()
	{
		String approval = "";
		
		if (_ccInfo != null)
			if (!_ccInfo.isDefaultApproval() || _ccInfo.isDeclined())
				approval =_ccInfo.getApproval();
		return approval;
	}
	
	public String getSaleText()
	{
		if (_ccInfo == null)
			return "";
		
		return _ccInfo.getSaleText();
	}
	
	/**
	 * The card record's fare wins; the value from setFare is used only when there is no card
	 * record, and it is 0 until set.
	 */
	public double getFare()
	{
		if (_ccInfo != null)
			return _ccInfo.getFare();
		return _fare;
	}
	public double getTotal()
	{
		if (_ccInfo != null)
			return _ccInfo.getTotal();
		
		return 0;
	}
	public CreditCardInfo.CardType getCardType()
	{
		if (_ccInfo != null)
			return _ccInfo.getCardType();
		
		return CreditCardInfo.CardType.UNKNOWN;
	}
	public String getCardTypeText()
	{
		if (_ccInfo != null)
			return _ccInfo.getCardTypeText();
		
		return CreditCardInfo.CardType.UNKNOWN.toString();
	}
	public String getCardNbr()
	{
		if (_ccInfo != null)
			return _ccInfo.getCardNbr();
		
		return "";
	}
	public String getMaskedCardNbr()
	{
		if (_ccInfo != null)
			return _ccInfo.getMaskedCardNbr();
		
		return "";
	}
	
	/**
	 * Stored-value amounts come from the stored-value record and read 0 without one; getBalance
	 * returns its available amount.
	 */
	public double getFareSV()
	{
		if (_svInfo != null)
			return _svInfo.getFare();
			
		return 0;
	}
	public double getCharge()
	{
		if (_svInfo != null)
			return _svInfo.getCharge();
		return 0;
	}
	public double getBalance()
	{
		if (_svInfo != null)
			return _svInfo.getAvailable();
		return 0;
	}
	public PremiumReceiptInfo getPremiumInfo()
	{
		return _premium;
	}
	public int getTripsLeft()
	{
		if (_svInfo != null)
			return _svInfo.getTripsLeft();
		
		return 0;
	}
	
	public boolean hasCCInfo()
	{
		return _ccInfo != null;
	}
	public boolean hasPremiumInfo()
	{
		return _premium != null;
	}
	public boolean isBlankReceipt()
	{
		return _bBlank;
	}
	/**
	 * True when there is no card record, matching getApproval, which returns empty text in that
	 * case.
	 */
	public boolean isDefaultApproval()
	{
		if (_ccInfo != null)
			return _ccInfo.isDefaultApproval();

		return true;
	}
	public boolean isSVReceipt()
	{
		return _svInfo != null;
	}
	
	public void setBlankReceipt(boolean bBlank)
	{
		_bBlank = bBlank;
	}
	public void setFare(double fare)
	{
		_fare = fare;
	}
	/**
	 * Lets callers tell a real trip count from the 0 that getTripsLeft returns by default; false
	 * without a stored-value record.
	 */
	public boolean showTripsLeft()
	{
		if (_svInfo != null)
			return _svInfo.isTripsLeftSet();
		
		return false;
	}
}
