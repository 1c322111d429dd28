/*
 * Holds one trip's fare, tax, extras, total and running-fare flag, all zero and false after
 * construction or init. The total is stored as set and is not derived from the other amounts.
 */
package com.norrador.taxidispatch.info;

public class MeterTripInfo {
	
	private int _fare;
	private int _tax;
	private int _extras;
	private int _total;
	private boolean _bRunningFare;
	
	
	public MeterTripInfo()
	{
		init();
	}
	
	
	public void init()
	{
		_fare = 0;
		_tax = 0;
		_extras = 0;
		_total = 0;
		_bRunningFare = false;
	}
	
	
	public int getFare() {
		return _fare;
	}
	
	
	public int getTax() {
		return _tax;
	}
	
	
	public int getExtras() {
		return _extras;
	}
	
	
	public int getTotal() {
		return _total;
	}
	
	
	public boolean isRunningFare() {
		return _bRunningFare;
	}
	
	
	public void setFare(int fare) {
		_fare = fare;
	}
	
	
	public void setTax(int tax) {
		_tax = tax;
	}
	
	
	public void setExtras(int extras) {
		_extras = extras;
	}
	
	
	public void setTotal(int total) {
		_total = total;
	}
	
	
	public void setRunningFareFlag(boolean b) {
		_bRunningFare = b;
	}
	
}
