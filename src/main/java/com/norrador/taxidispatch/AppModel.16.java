package com.norrador.taxidispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import com.norrador.taxidispatch.activity.SearchScreen;
import com.norrador.taxidispatch.activity.SetMeterRate;
import com.norrador.taxidispatch.dialog.DlgVeriFonePayment;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PersistentMsg;
import com.norrador.taxidispatch.info.SavedMsgInfo;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.Sound;
import com.norrador.taxidispatch.util.WSHelper;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppModel implements
        LocListener,
        OnDialogActionListener {
    private enum WaitTask {NONE, GET_FARE, METER_ON, METER_OFF, METER_TIME_OFF, SV_AUTH, SV_SETTLE, PRINT, PRINT_BASIC, CARD_SWIPE, GET_AND_SEND_FARE, GET_STATISTICS}

    private enum WaitFunc {NONE, STATS, TRIP}

    protected Context _context;

    protected Handler _handler;
    private long _lastLocUpdate;

    private ArrayList<SavedMsgInfo> _savedMsgs;

    private OnStatusUpdateListener _statusListener;


    private LaunchInterface _launcher;

    private volatile boolean _bShowMeterNotConnected;

    private CreditCardInfo _ccInfo;



    private void sendEmailReceipt(@Nonnull CallInfo call) {
        try {
            JSONObject obj = new JSONObject();

            obj.put("TripNbr", call.getCallNbrText());
            obj.put("TripId", call.getTripId());
            obj.put("VehId", getVehId());

            String sTemp = call.getPaymentCardInfo();
            if (sTemp.length() > 0) {
                // The card text is split at its first space into type and number. Without a space
                // the whole text is sent as the number, and empty text marks the trip as cash.
                int index = sTemp.indexOf(' ');
                if (index != -1) {
                    obj.put("CardType", sTemp.substring(0, index));
                    obj.put("CardNbr", sTemp.substring(index + 1));
                } else
                    obj.put("CardNbr", sTemp);
            } else
                obj.put("ApprovalCode", "CASH");

            double tip = call.getTipAmt();
            double total = call.getMeterFare();
            // Fare excludes toll and airport fee, and Total is meter fare plus tip. For example, a
            // meter of 30.00 with toll 5.00, airport fee 4.00 and tip 3.00 sends Fare 21.00 and
            // Total 33.00.
            double fare = total - call.getMeterToll() - call.getAirportFee();
            total += tip;

            obj.put("Fare", fare);
            obj.put("Toll", call.getMeterToll());
            obj.put("AirportFee", call.getAirportFee());
            obj.put("Tip", tip);
            obj.put("Total", total);
            obj.put("PaidAmt", call.getPaidAmt());

            GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(_context);
            PersistentMsg msg = new PersistentMsg();

            // The JSON is URL-encoded so it can travel as a single query parameter. The message is
            // queued once and saved instead of being sent directly.
            msg.URL = String.format("SendEndOfTripEmail?data=%s", URLEncoder.encode(obj.toString(), "UTF-8"));
            msg.URL = WSHelper.getBaseUrl() + msg.URL;
            msg.TimeStamp = System.currentTimeMillis();
            msg.SendOneTime = true;

            msgs.Msgs.add(msg);
            msgs.saveChanges(_context);
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendEmailReceipt");
        }
    }

    private AppStatusInfo sendAppSyncLocUpdate(long currentTime, @Nonnull GlobalVariables.SignedInStatus sis) {
        // This stays null when the call is throttled or fails, so callers must handle a null
        // status.
        AppStatusInfo status = null;

        try {
            // Throttle location events to at most one every 9 seconds
            if (currentTime - _lastLocUpdate > 9000) {
                _lastLocUpdate = currentTime;

                status = AppStatusInfo.getStatus(_context, true);
                {
                    CallInfo call = status.getActiveCall();

                    AppSyncManager.getInstance().createVehEvent(null,
                            AppSyncManager.VehEventType.LOC_UPDATE,
                            sis.DriverInfo.getDriverID(),
                            null,
                            call != null ? call.getTripId() : null);
                }
            }
        } catch (Exception e) {
            Common.logError(e, "AppModel.sendAppSyncLocUpdate");
        }

        return status;
    }



    private void showOkDlg(final String title, final String msg) {
        try {
            // The builder needs the listener's context. If there is no listener, the failure is
            // caught and logged and no dialog appears.
            final AlertDialog.Builder dlg = new AlertDialog.Builder(_statusListener.getContext());

            dlg.setTitle(title);
            dlg.setMessage(msg);

            dlg.setPositiveButton(android.R.string.ok, null);
            // The dialog is shown through the handler, not directly from this thread.
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    Sound.playSound(_context, Sound.Sounds.OTHER);

                    dlg.show();
                }
            });
        } catch (Exception e) {
            Common.logError(e, "AppModel.showOkDlg");
        }
    }

    private void showSetMeterRateScreen(boolean bSkipCheckStatus) {
        if (isMeterConnected()) {
            if (!_launcher.isStarted(LaunchInterface.ActivityList.SET_METER_RATE)) {
                // The static flag is set before scheduling so the activity sees it when it starts.
                SetMeterRate.SKIP_METER_STATUS = bSkipCheckStatus;
                _launcher.scheduleStart(LaunchInterface.ActivityList.SET_METER_RATE);

                if (_statusListener != null)
                    _launcher.startActivity((Activity) _statusListener);
            }
            wakeScreen();
        } else {
            if (_statusListener == null) {
                // With no screen to host the dialog, the request is remembered in a volatile flag,
                // which makes it visible to other threads.
                _bShowMeterNotConnected = true;
                wakeScreen();
            } else
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMeterNotConnected();
                    }
                });
        }
    }

    private void showVerifonePaymentDlg() {
        DlgVeriFonePayment dlg = DlgVeriFonePayment.getInstance();
        double paidAmt = 0;

        // A positive PIM sale amount counts as paid, otherwise the full total does. With total
        // 40.00 and PIM sale 25.00 the spoken balance is 15.00, and with no PIM amount it is 0.00.
        if (_ccInfo.getPIMSaleAmt() > 0)
            paidAmt = _ccInfo.getPIMSaleAmt();
        else
            paidAmt = _ccInfo.getTotal();

        dlg.setPaid(paidAmt);
        dlg.setTip(_ccInfo.getPIMTipAmt());
        dlg.setTotal(_ccInfo.getTotal());
        dlg.setApproval(_ccInfo.getApproval());
        dlg.showWithContext(getCurrentContext());

        double due = _ccInfo.getTotal() - paidAmt;

        speakText(String.format(Locale.US, "Balance due: $%.2f", due), false);
    }

    private void updateSavedMsgsFile() {
        try {
            JSONArray array = new JSONArray();

            for (SavedMsgInfo msg : _savedMsgs)
                array.put(msg.toJSON());

            JSONObject obj = new JSONObject();

            obj.put("savedMsgs", array);

            // Opening without append mode replaces the previous file with the full current list.
            FileOutputStream fos = _context.openFileOutput("saved_msgs_file", Context.MODE_PRIVATE);

            fos.write(obj.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            Common.logError(e, "AppModel.updateSavedMsgsFile");
        }
    }

    protected boolean shouldSendInfo(@Nonnull GlobalVariables.SignedInStatus sis,
                                     @Nullable GlobalVariables.PostedStatus postedStatus) {
        boolean bSend = false;

        if (sis.IsSignedIn) {
            // The posted status is loaded here only when the caller did not pass one.
            if (postedStatus == null)
                postedStatus = GlobalVariables.getPostedStatus(_context);

            // Info is sent only when signed in and either posted to a zone above 0, on a call, or
            // showing SearchScreen opened less than 10 minutes (600000 ms) ago.
            if (postedStatus.PostedZone > 0)
                bSend = true;
            else if (AppStatusInfo.getStatus(_context, true).IsOnCall)
                bSend = true;
            else {
                if (_statusListener != null
                        && _statusListener instanceof SearchScreen)
                    bSend = System.currentTimeMillis() - SearchScreen.LAST_OPEN_TIME < 10 * 60 * 1000;
            }
        }

        return bSend;
    }



    private class WaitTaskObj {
        private WaitTask _task = WaitTask.NONE;
        private WaitFunc _func = WaitFunc.NONE;

        private int _delay;
        private int _index = -1;

        private ConditionVariable _wait = new ConditionVariable();

        private boolean _bDone = false;

        WaitTaskObj() {}

        void setTask(WaitTask task, WaitFunc func, int delay) {
            _task = task;
            _func = func;
            _delay = delay;

            _bDone = false;

            // The condition is closed before the worker thread starts, so each task begins
            // unsignalled.
            _wait.close();

            new Thread(new WaitThread()).start();
        }

        void doTask() {
            try {
                // Once the task is marked done, a late call no longer opens the condition.
                if (!_bDone)
                    _wait.open();
            } catch (Exception e) {
                Common.logError(e, "AppModel.WaitTaskObj.doTask");
            }
        }
    }
}
