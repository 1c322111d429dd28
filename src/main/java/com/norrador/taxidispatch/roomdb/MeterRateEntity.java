package com.norrador.taxidispatch.roomdb;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import com.norrador.taxidispatch.util.MoneyAmt;

/**
 * RateId and RateNbr are the key. Toll fields default to null, stored as -1; the other amounts default
 * to zero.
 */
@Entity(tableName = "meterRates", primaryKeys = {"RateId", "RateNbr"})
public class MeterRateEntity
{
    @NonNull
    public String RateId = "";
    public int RateNbr = 0;
    public int DropTime = 0;
    public double DropDist = 0.0;
    public MoneyAmt DropFare_Dist = MoneyAmt.ZERO();
    public MoneyAmt DropFare_Time = MoneyAmt.ZERO();
    public MoneyAmt DistRate = MoneyAmt.ZERO();
    public MoneyAmt TimeRate = MoneyAmt.ZERO();
    public MoneyAmt Increment = MoneyAmt.ZERO();
    public MoneyAmt MaxFare = MoneyAmt.ZERO();
    public MoneyAmt MinFare = MoneyAmt.ZERO();
    public MoneyAmt TollIncrement = null;
    public MoneyAmt TollMax = null;
}
