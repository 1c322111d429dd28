/*
 * Accumulates meter totals for fare, extras, tax, distance, paid distance and trip count, and
 * renders them in that order separated by '|', for example "1500|200|100|8000|6000|3".
 */
package com.norrador.taxidispatch.info;

public class MeterStatistics {

	public long TotalFare;
	public long TotalExtras;
	public long TotalTax;
	public long TotalDistance;
	public long TotalPaidDistance;
	public long TotalTrips;
	
	public void resetValues()
	{
		TotalFare = 0;  // total of fares
		TotalExtras = 0;
		TotalTax = 0;
		TotalDistance = 0;
		TotalPaidDistance = 0;
		TotalTrips = 0;
	}
	
	
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		final String DELIM = "|";
		
		sb.append(TotalFare);
		sb.append(DELIM);
		sb.append(TotalExtras);
		sb.append(DELIM);
		sb.append(TotalTax);
		sb.append(DELIM);
		sb.append(TotalDistance);
		sb.append(DELIM);
		sb.append(TotalPaidDistance);
		sb.append(DELIM);
		sb.append(TotalTrips);
		
		return sb.toString();
	}
	
}
