/*
 * Defines how screens are scheduled and launched. A caller picks one screen with scheduleStart,
 * attaches extras with addActivityExtra, and then calls startActivity from a host activity.
 * isStarted and isInstanceOf let callers avoid opening a screen that is already showing.
 */
package com.norrador.taxidispatch;

import android.app.Activity;

public interface LaunchInterface {
	/**
	 * ActivityLauncher maps each constant to one screen class when it starts a screen, tests an
	 * instance or reads a visibility flag.
	 */
	public static enum ActivityList {
		CREDIT_CARD,
		MOVED_FROM_STAND,
		SV_CARD,
    UNIV_CARD,
		VERIFONE,
		GROUP_TRIP,
		MESSAGE,
		ETA,
		AUTO_SIGNOUT,
		CALL_ENTRY,
		HOURLY_CALL,
		PREMIUM_RECEIPT,
		AIRPLANE_MODE_ON,
		CONFIRM_CALL_ASSIGNMENT,
		SET_METER_RATE,
		STREET_HAIL_CONFIRM,
		SIGNATURE,
		DRIVER_CASHIERING,
		CLAREN_PIM,
		VOUCHER_PHOTO,
		PAYMENT_SUMMARY,
		PROGRESS_SCREEN,
		PIM_OVERHEAT,
		UPFRONT_PRICE,
		WIFI_ENABLED
	}
	
	public void activityStarted();
	public void addActivityExtra(String strKey, Object oExtra);
	public boolean checkShowETA(String strMsg);
	public boolean checkCashieringResp(String strMsg);
	public void doWakeUp(Activity activity);
	public boolean isInstanceOf(Activity reference, ActivityList value);
	public boolean isScheduled();
	public boolean isStarted(ActivityList value);
	public void scheduleStart(ActivityList value);
	public boolean startActivity(Activity activity);
}
