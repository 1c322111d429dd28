/*
 * Room row for one fee or special, keyed by SiteFleet and Id so each site fleet holds its own set.
 * Null amounts are stored as -1 and Vehicles as JSON text through Converters.
 */
package com.norrador.taxidispatch.roomdb;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import com.norrador.taxidispatch.util.MoneyAmt;

import java.util.ArrayList;

@Entity(tableName = "meterFeesAndSpecials", primaryKeys = {"SiteFleet", "Id"})
public class MeterFeeSpecialEntity
{
    public MoneyAmt FeeAmt = null;
    public MoneyAmt MinimumRate = null;
    public MoneyAmt FlatRate = null;
    public int Id = 0;
    public boolean IsAirport = false;
    public boolean IsVehicleSpecific = false;
    public String Name = "";
    @NonNull
    public String SiteFleet = "";
    public ArrayList<String> Vehicles = new ArrayList<>();      // List of Vehicle ID strings that these specials apply to
}
