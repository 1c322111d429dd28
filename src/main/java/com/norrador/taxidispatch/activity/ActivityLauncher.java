/*
 * Holds one pending screen request and turns it into an Android Intent. Callers call
 * scheduleStart, which also discards earlier extras, then optionally addActivityExtra, and then
 * startActivity from a host activity. activityStarted clears the pending flag that isScheduled
 * reports. isStarted reads each screen class's static VISIBLE flag, so checkShowETA and
 * checkCashieringResp schedule a screen only when it is not already showing. Two seconds after
 * every launch attempt, AppModel.checkLaunchActivity runs on the handler.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.LaunchInterface;
import com.norrador.taxidispatch.info.CashieringMsg;

public final class ActivityLauncher implements LaunchInterface {
	// Constants...
  private static final String TOKEN_WHAT_IS_ETA = "WHAT IS YOUR ETA";

  // Members...
	private boolean _bActivityScheduled;
  /**
   * Screen used by the next startActivity call. It stays set after a launch and is replaced only
   * by scheduleStart, so scheduleStart must have run at least once before startActivity.
   */
  private LaunchInterface.ActivityList _scheduledActivity;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the launcher, and
	 * the post-launch check runs there.
	 */
	private final Handler _handler = new Handler();
  /**
   * Extras for the pending launch. addActivityExtra creates this lazily and scheduleStart resets
   * it to null, so extras must be added after scheduling or they are lost.
   */
  private Bundle _extras = null;

  // Construction...
	public ActivityLauncher() {
	}

	// Methods...
  public void activityStarted() {
    // Clears only the pending flag; the scheduled screen and its extras are kept.
    _bActivityScheduled = false;
  }

  /**
   * Null values and values that are not Boolean, Integer, Double, Long, String or Parcelable are
   * dropped without notice. A repeated key overwrites the earlier value in the Bundle.
   */
  public void addActivityExtra(String strKey, Object oExtra) {
    // The bundle is created even for a null value, so startActivity then attaches an empty extras
    // set.
    if (_extras == null)
      _extras = new Bundle();

    if (oExtra != null) {
      if (oExtra instanceof Boolean)
        _extras.putBoolean(strKey, (Boolean)oExtra);
      else if (oExtra instanceof Integer)
        _extras.putInt(strKey, (Integer)oExtra);
      else if (oExtra instanceof Double)
        _extras.putDouble(strKey, (Double)oExtra);
      else if (oExtra instanceof Long)
        _extras.putLong(strKey, (Long)oExtra);
      else if (oExtra instanceof String)
        _extras.putString(strKey, (String)oExtra);
      else if (oExtra instanceof Parcelable)
        _extras.putParcelable(strKey, (Parcelable)oExtra);
    }
  }

  /**
   * Returns true only when this call schedules the ETA screen. That needs the message to contain
   * the token and the ETA screen not to be visible. Example: "DISPATCH: WHAT IS YOUR ETA?" with
   * ETA.VISIBLE false gives true, while the same text with ETA showing gives false. The match is
   * case-sensitive, so "what is your eta" never triggers it. A null message throws inside the try
   * and yields false.
   */
  public boolean checkShowETA(String strMsg) {
    boolean bShow = false;
    try {
      if (strMsg.indexOf(TOKEN_WHAT_IS_ETA) != -1) {
        if (!isStarted(LaunchInterface.ActivityList.ETA)) {
          scheduleStart(LaunchInterface.ActivityList.ETA);
          bShow = true;
        }
      }
    }
    catch (Exception x) {
      Common.logError(x, "ActivityLauncher.checkShowETA");
    }
    return bShow;
  }

  /**
   * Returns true whenever the text parses as a cashiering message, even when the cashiering screen
   * is already visible and nothing is scheduled. There is no try block here, so anything parseMsg
   * throws reaches the caller.
   */
  public boolean checkCashieringResp(String strMsg) {
    CashieringMsg msg = CashieringMsg.parseMsg(strMsg);
    if (msg != null) {
      if (!isStarted(LaunchInterface.ActivityList.DRIVER_CASHIERING)) {
        scheduleStart(LaunchInterface.ActivityList.DRIVER_CASHIERING);
        // Added after scheduleStart, because scheduleStart discards existing extras.
        addActivityExtra("com.norrador.taxidispatch.cashiering_msg", msg);
      }
      return true;
    }
    return false;
  }

  /**
   * Starts the WakeUp screen directly and leaves the pending schedule untouched. Failures are
   * logged and swallowed.
   */
  public void doWakeUp(Activity activity) {
    try {
      final Activity myActivity = activity;
      final Intent intent = new Intent(activity, WakeUp.class);
      myActivity.startActivity(intent);
    }
    catch (Exception e) {
      Common.logError(e, "ActivityLauncher.doWakeUp");
    }
  }

	/**
	 * Only one screen can be pending, so this overwrites any earlier request and drops the extras
	 * gathered for it.
	 */
	public void scheduleStart(ActivityList launch) {
		_scheduledActivity = launch;
		_bActivityScheduled = true;
    _extras = null;
		Common.logMessage("scheduling activity...");
	}

  /**
   * Builds the Intent for the pending screen, attaches extras if present, and starts it from the
   * given activity. Returns true only if nothing threw. The pending flag is not cleared here.
   * Whatever the outcome, a launch check is posted two seconds later, and repeated calls queue one
   * check each.
   */
  public boolean startActivity(Activity activity) {
    boolean bStarted = false;
    try {
      Intent intent = null;
      // Every ActivityList constant has a case, so intent is set once the switch completes. A
      // constant added to ActivityList needs a matching case here, in isInstanceOf and in
      // isStarted. A null pending value throws before any case and is caught below.
      switch (_scheduledActivity) {
        case AUTO_SIGNOUT:
          intent = new Intent(activity, AutoSignOut.class);
          break;
        case CALL_ENTRY:
          intent = new Intent(activity, CallEntry.class);
          break;
        case CREDIT_CARD:
          intent = new Intent(activity, CreditCard.class);
          break;
        case ETA:
          intent = new Intent(activity, ETA.class);
          break;
        case GROUP_TRIP:
          intent = new Intent(activity, GroupTrip.class);
          break;
        case HOURLY_CALL:
          intent = new Intent(activity, HourlyCall.class);
          break;
        case MOVED_FROM_STAND:
          intent = new Intent(activity, MovedFromStand.class);
          break;
        case SV_CARD:
          intent = new Intent(activity, StoredValueCard.class);
          break;
        case UNIV_CARD:
          intent = new Intent(activity, UnivCard.class);
          break;
        // Two constants map to classes with different names: MESSAGE opens MsgTabs and
        // PROGRESS_SCREEN opens ActivityProgressBar.
        case MESSAGE:
          intent = new Intent(activity, MsgTabs.class);
          break;
        case VERIFONE:
          intent = new Intent(activity, VeriFone.class);
          break;
        case PREMIUM_RECEIPT:
          intent = new Intent(activity, PremiumReceipt.class);
          break;
        case AIRPLANE_MODE_ON:
          intent = new Intent(activity, AirplaneModeOn.class);
          break;
        case CONFIRM_CALL_ASSIGNMENT:
          intent = new Intent(activity, ConfirmCallAssignment.class);
          break;
        case SET_METER_RATE:
          intent = new Intent(activity, SetMeterRate.class);
          break;
        case STREET_HAIL_CONFIRM:
          intent = new Intent(activity, StreetHailConfirm.class);
          break;
        case SIGNATURE:
          intent = new Intent(activity, Signature.class);
          break;
        case DRIVER_CASHIERING:
          intent = new Intent(activity, DriverCashiering.class);
          break;
        case CLAREN_PIM:
          intent = new Intent(activity, ClarenPIM.class);
          break;
        case VOUCHER_PHOTO:
          intent = new Intent(activity, VoucherPhoto.class);
          break;
        case PAYMENT_SUMMARY:
          intent = new Intent(activity, PaymentSummary.class);
          break;
        case PROGRESS_SCREEN:
          intent = new Intent(activity, ActivityProgressBar.class);
          break;
        case PIM_OVERHEAT:
          intent = new Intent(activity, PimOverheat.class);
          break;
        case UPFRONT_PRICE:
          intent = new Intent(activity, UpfrontPriceActivity.class);
          break;
        case WIFI_ENABLED:
          intent = new Intent(activity, WifiEnabled.class);
          break;
      }

      // Start activity...
      Common.logMessage("Starting scheduled activity...");
      // Extras are attached but not cleared, so calling startActivity again without a new
      // scheduleStart sends them again.
      if (_extras != null)
        intent.putExtras(_extras);
      activity.startActivity(intent);
      bStarted = true;
    }
    catch (Exception e) {
      Common.logError(e, "ActivityLauncher.startActivity");
    }

    // Make sure we have started...
    _handler.postDelayed(_checkLaunchedTask, 2000);

    // Return started value
    return bStarted;
  }

  /**
   * Maps the constant to its screen class and tests the activity against it. A null reference
   * gives false because instanceof is false for null. A null constant throws in the switch, which
   * is caught and also gives false.
   */
  public boolean isInstanceOf(Activity reference, LaunchInterface.ActivityList activity) {
    try {
      switch (activity) {
        case AUTO_SIGNOUT:
          if (reference instanceof AutoSignOut) return true;
          break;
        case CALL_ENTRY:
          if (reference instanceof CallEntry) return true;
          break;
        case CREDIT_CARD:
          if (reference instanceof CreditCard) return true;
          break;
        case ETA:
          if (reference instanceof ETA) return true;
          break;
        case GROUP_TRIP:
          if (reference instanceof GroupTrip) return true;
          break;
        case HOURLY_CALL:
          if (reference instanceof HourlyCall) return true;
          break;
        case MOVED_FROM_STAND:
          if (reference instanceof MovedFromStand) return true;
          break;
        case SV_CARD:
          if (reference instanceof StoredValueCard) return true;
          break;
        case UNIV_CARD:
          if (reference instanceof UnivCard) return true;
          break;
        case MESSAGE:
          if (reference instanceof MsgTabs) return true;
          break;
        case VERIFONE:
          if (reference instanceof VeriFone) return true;
          break;
        case PREMIUM_RECEIPT:
          if (reference instanceof PremiumReceipt) return true;
          break;
        case AIRPLANE_MODE_ON:
          if (reference instanceof AirplaneModeOn) return true;
          break;
        case CONFIRM_CALL_ASSIGNMENT:
          if (reference instanceof ConfirmCallAssignment) return true;
          break;
        case SET_METER_RATE:
          if (reference instanceof SetMeterRate) return true;
          break;
        case STREET_HAIL_CONFIRM:
          if (reference instanceof StreetHailConfirm) return true;
          break;
        case SIGNATURE:
          if (reference instanceof Signature) return true;
          break;
        case DRIVER_CASHIERING:
          if (reference instanceof DriverCashiering) return true;
          break;
        case CLAREN_PIM:
          if (reference instanceof ClarenPIM) return true;
          break;
        case VOUCHER_PHOTO:
          if (reference instanceof VoucherPhoto) return true;
          break;
        case PAYMENT_SUMMARY:
          if (reference instanceof PaymentSummary) return true;
          break;
        case PROGRESS_SCREEN:
          if (reference instanceof ActivityProgressBar) return true;
          break;
        case PIM_OVERHEAT:
          if (reference instanceof PimOverheat) return true;
          break;
          case UPFRONT_PRICE:
            if (reference instanceof UpfrontPriceActivity) return true;
            break;
        case WIFI_ENABLED:
          // The last case needs no break.
          if (reference instanceof WifiEnabled) return true;
      }
    }
    catch (Exception e) {
      Common.logError(e, "ActivityLauncher.isInstanceOf");
    }
    return false;
  }

  public boolean isScheduled() {
    return _bActivityScheduled;
  }

	/**
	 * Each screen class keeps its own static VISIBLE flag. For example, ActivityProgressBar sets
	 * it true in onCreate and false in onDestroy. There is no try block, so a null argument throws
	 * to the caller.
	 */
	public boolean isStarted(ActivityList activity) {
		switch (activity) {
      case AUTO_SIGNOUT:
        return AutoSignOut.VISIBLE;
      case CALL_ENTRY:
        return CallEntry.VISIBLE;
			case CREDIT_CARD:
				return CreditCard.VISIBLE;
			case ETA:
				return ETA.VISIBLE;
			case GROUP_TRIP:
				return GroupTrip.VISIBLE;
			case HOURLY_CALL:
				return HourlyCall.VISIBLE;
			case MOVED_FROM_STAND:
				return MovedFromStand.VISIBLE;
      case SV_CARD:
        return StoredValueCard.VISIBLE;
      case UNIV_CARD:
        return UnivCard.VISIBLE;
			case MESSAGE:
				return MsgTabs.VISIBLE;
			case VERIFONE:
				return VeriFone.VISIBLE;
			case PREMIUM_RECEIPT:
			  return PremiumReceipt.VISIBLE;
			case AIRPLANE_MODE_ON:
			  return AirplaneModeOn.VISIBLE;
			case CONFIRM_CALL_ASSIGNMENT:
			  return ConfirmCallAssignment.VISIBLE;
			case SET_METER_RATE:
			  return SetMeterRate.VISIBLE;
			case STREET_HAIL_CONFIRM:
			  return StreetHailConfirm.VISIBLE;
			case SIGNATURE:
			  return Signature.VISIBLE;
			case DRIVER_CASHIERING:
			  return DriverCashiering.VISIBLE;
			case CLAREN_PIM:
			  return ClarenPIM.VISIBLE;
			case VOUCHER_PHOTO:
			  return VoucherPhoto.VISIBLE;
			case PAYMENT_SUMMARY:
			  return PaymentSummary.VISIBLE;
			case PROGRESS_SCREEN:
			  return ActivityProgressBar.VISIBLE;
			case PIM_OVERHEAT:
			  return PimOverheat.VISIBLE;
      case UPFRONT_PRICE:
        return UpfrontPriceActivity.VISIBLE;
      case WIFI_ENABLED:
        return WifiEnabled.VISIBLE;
			// Reached by no current constant, since each one has a case. It returns false for any
			// constant added later without a case.
			default:
				return false;
		}
	}

  // Members...
  private final Runnable _checkLaunchedTask = () -> {
    // Runs on the handler's thread two seconds after each startActivity call, whether the launch
    // succeeded or not.
    AppModel.getInstance().checkLaunchActivity();
  };
}
