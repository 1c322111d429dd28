package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.custom.MyWebViewClient;
import com.norrador.taxidispatch.dialog.DlgEnterCode;
import com.norrador.taxidispatch.dialog.DlgRoundedNew;
import com.norrador.taxidispatch.dialog.DlgUberTerms;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.uber.DriverStatusInput;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.CheckPolygon;
import com.norrador.taxidispatch.util.Parser;
import java.util.Calendar;
import java.util.Locale;

/**
 * 接收信息和按钮进行一定的操作
 * OnInputDialogDoneListener  EditText 输入窗口
 * CompoundButton   checkt box 对象
 */
public class Main extends BaseActivity implements
        View.OnClickListener,
        OnInputDialogDoneListener,
        CompoundButton.OnCheckedChangeListener {

    private Functions _funcClicked;

    private View _layoutLog;      // 日志布局

    private View _layoutCallLog;

    private int _pageIndex;

    /**
     * Epoch milliseconds. Zero or less means no on-site time is set.
     */
    protected long _callOnSiteTime; // 到达上车点的时间

    private Dialog _dlgWebView;

    // MainMenu 的数据展示
    private FuncViewHolder _holderFuncs;

    // CallInfo 的数据展示
    private CallViewHolder _holderCall;

    private boolean _bShowTechOptions, _bShowingMore, _bLandscape;

    private TextView _txtOptions;

    // 对于重绘屏幕的啊 200 ms 的延迟处理
    private void redrawScreen() {
        // Every UI toggle funnels through here. The redraw runs 200 ms later on _handler, not
        // immediately.
        _handler.postDelayed(_redrawScreenTask, 200);
    }

    private final Runnable _redrawScreenTask;

    // 填充对应的输入框值。
    private void setFuncInputFields() {
        try {
            // Defaults for every function: message hidden, plain send label, numeric input. The
            // branches below only override what differs.
            _holderFuncs._txtMsg.setVisibility(View.GONE);
            _holderFuncs._btnFuncSend.setText(R.string.btn_send_msg);
            _holderFuncs._txtInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            if (_funcClicked == Functions.C_Post) {
                // INVISIBLE, not GONE, so the hidden message still keeps its space for this
                // function.
                _holderFuncs._txtMsg.setVisibility(View.INVISIBLE);
                _holderFuncs._txtMsg.setText(R.string.dlg_msg_cpost);
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_zone_nbr);
                _holderFuncs._btnFuncSend.setText(R.string.btn_add_cpost);
            } else if (_funcClicked == Functions.ETA) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_eta);
            } else if (_funcClicked == Functions.Veh_Info) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_veh_nbr);
            } else if (_funcClicked == Functions.Post) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_post);
            } else if (_funcClicked == Functions.Stand_Post) {
                _holderFuncs._btnFuncSend.setText(R.string.btn_post_at_stand);
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_stand_nbr);
            } else if (_funcClicked == Functions.E_Post) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_zone_nbr);
                _holderFuncs._btnFuncSend.setText(R.string.btn_e_post);
            } else if(_funcClicked == Functions.E_Voucher) {
                _holderFuncs._txtInput.setHint("");
                _holderFuncs._btnFuncSend.setText(R.string.btn_submit);
            } else if (_funcClicked == Functions.Text_Pax) {
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_text_to_pax);
                // Text_Pax is the only function that takes free text; all others stay numeric.
                _holderFuncs._txtInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else
                _holderFuncs._txtInput.setHint(R.string.dlg_input_hint_zone_nbr);
            // Cleared last, so switching functions never carries over the previous input.
            _holderFuncs._txtInput.setText("");
        } catch (Exception e) {
            Common.logError(e, "Main.setFuncInputFields");
        }
    }

    // 更新 Uber 开关的显示状态
    private void setUberDriverStatus() {
        boolean bVisible = false;
        try {
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
            // The switch may be absent from the layout. In that case nothing here touches it.
            if (sis.DriverInfo.hasUberAttribute() && _holderFuncs._sbUberTrips != null) {
                _holderFuncs._sbUberTrips.setVisibility(View.VISIBLE);
                bVisible = true;
            } else if (_holderFuncs._sbUberTrips != null)
                _holderFuncs._sbUberTrips.setVisibility(View.GONE);

            if (bVisible) {
                // Disabled before setting the checked state. It is only re-enabled when
                // CheckPolygon.AtLaxAirport is false, so at that location the switch shows state
                // but cannot be toggled.
                _holderFuncs._sbUberTrips.setEnabled(false);
                _holderFuncs._sbUberTrips.setChecked(sis.isUberDriverOnline());
                if (!CheckPolygon.AtLaxAirport)
                    _holderFuncs._sbUberTrips.setEnabled(true);

                // Paused shows orange with the paused label. Otherwise it is green.
                if (sis.isUberDriverPaused()) {
                    _holderFuncs._sbUberTrips.setBackColor(getColorStateList(R.color.switch_back_orange));
                    _holderFuncs._sbUberTrips.setText(getString(R.string.txt_uber_paused), getString(R.string.txt_uber_trips));
                } else {
                    _holderFuncs._sbUberTrips.setBackColor(getColorStateList(R.color.switch_back_green));
                    _holderFuncs._sbUberTrips.setText(getString(R.string.txt_uber_trips), getString(R.string.txt_uber_trips));
                }
            }
        } catch (Exception e) {
            Common.logError(e, "Main.setUberDriverStatus");
        }
    }

    // 显示 BID 窗口
    private void showBid() {
        try {
            // With no bids, the pending flag is cleared instead of opening an empty bid screen.
            if (_model.getBidCount() > 0)
                // 启动显示 BID 的 screen 界面
                startActivity(new Intent(this, Bids.class));
            else
                _model.clearBidPending();
        } catch (Exception e) {
            Common.logError(e, "Main.showBid");
        }
    }

    // 键盘启动
    private void showKeyboard(EditText input) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Common.logError(e, "Main.showKeyboard");
        }
    }

    // 键盘关闭
    private void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Common.logError(e, "Main.hideKeyboard");
        }
    }

    // 根据 bShow 状态，显示或隐藏对应的输入框
    private void showInputText(boolean bShow) {
        if (bShow) {
            // Cleared on every show, so old text never reappears.
            _holderCall._inputView._text.setText("");
            _holderCall._inputView._layout.setVisibility(View.VISIBLE);
            // Focus is requested before showing the keyboard, since showSoftInput acts on the
            // focused view.
            _holderCall._inputView._text.requestFocus();
            showKeyboard(_holderCall._inputView._text);
        } else {
            hideKeyboard(_holderCall._inputView._text);
            _holderCall._inputView._layout.setVisibility(View.GONE);
        }
        redrawScreen();
    }

    // 显示 Help 的连接
    private void showHelpDlg() {
        String url = "";
        GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
        AppModel.Sites site = _model.getSettings().getSite();

        // Fleet "D" is checked before the site and takes precedence. Sites with no match return
        // without showing anything.
        if (sis.FleetId.equals("D"))
            url = "https://docs.google.com/document/d/12cKUaOhcmPpHe4h4WhOb_HmjOTRyWcmInVAlYeo5Jqw/mobilebasic";
        else if (site.isASCSite())
            url = "https://docs.google.com/document/d/1zcCN4hE2UCpLFixUp7P_rBQPGGHeh9wLGmUAh2NeI2M/mobilebasic";
        else if (site.isSANSite())
            url = "https://docs.google.com/document/d/11-EQt5-5anfMhQLZ21UAjqrREjjJWNuac3nYSzCwQ28/mobilebasic";
        else if (site == AppModel.Sites.CYC) {
            url = "https://docs.google.com/document/d/1erEnvaBPIozvLc1wgqYuH9tNn0sHNMV_H5fd6rXC-gc/mobilebasic";
        } else
            return;

        Common.logMessage("++ Showing help file...");
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_webview, null);
        WebView wv = v.findViewById(R.id.webView);
        wv.getSettings().setBuiltInZoomControls(true);
        v.findViewById(R.id.imgClose).setOnClickListener(this);
        v.findViewById(R.id.layoutNavBtns).setVisibility(View.VISIBLE);

        View vBack = v.findViewById(R.id.imgNavBack), vForward = v.findViewById(R.id.imgNavForward),
                vScrollUp = v.findViewById(R.id.imgScrollUp), spinner = v.findViewById(R.id.progressBar);
        // The help view gets back/forward, scroll-up and spinner controls plus zoom. The
        // route-request and terms views only get a spinner.
        wv.setWebViewClient(new MyWebViewClient(MyWebViewClient.ClientInput.newInstance().navButtons(vBack, vForward).scrollUpButton(vScrollUp).spinner(spinner)));
        wv.loadUrl(url);
        dlg.setView(v);
        // _dlgWebView keeps only the most recently shown web dialog. imgClose clicks go to this
        // activity's onClick.
        _dlgWebView = dlg.create();
        _dlgWebView.show();
        // Full-screen size is set after show(), on the dialog's window. The window can be null, so
        // it is checked first.
        Window w = _dlgWebView.getWindow();
        if (w != null)
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    // 显示 route request 的窗口（类似于问卷调查的窗口）
    private void showRouteReqDlg() {
        String url = "";
        AppModel.Sites site = _model.getSettings().getSite();

        if (site.isASCSite())
            url = "https://docs.google.com/forms/d/e/1FAIpQLSdXk9iM41FIbrxcUtV9Br3w1hv1gnFKC0JPLqYaZDIf3wsvrg/viewform";
        else if (site == AppModel.Sites.SAN_G)
            url = "https://docs.google.com/forms/d/e/1FAIpQLSeRsjKVJ54TGK1uPo_FVbbWcCtA_YDjmI5SCp1MDMgNdwbgPQ/viewform";
        else
            return;

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_webview, null);
        WebView wv = v.findViewById(R.id.webView);
        v.findViewById(R.id.imgClose).setOnClickListener(this);
        View spinner = v.findViewById(R.id.progressBar);
        // Navigation is overridden against the form URL as base, and JavaScript is enabled only in
        // this dialog.
        wv.setWebViewClient(new MyWebViewClient(MyWebViewClient.ClientInput.newInstance().baseUrl(url).overrideNavigation(true).spinner(spinner)));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(url);
        dlg.setView(v);
        _dlgWebView = dlg.create();
        _dlgWebView.show();
        Window w = _dlgWebView.getWindow();
        if (w != null)
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 输入 E-voucher 的 dialog 的窗口过程。
     */
    private void showTripCodeDlg() {
        try {
            // If Uber then stop receiving Uber dispatches:
            GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
            // Before a trip code is entered, an online driver is taken offline, but only while
            // CheckPolygon.AtLaxAirport is true.
            if (sis.canGoOnlineWithUber()) {
                if (sis.isUberDriverOnline() && CheckPolygon.AtLaxAirport)
                    _model.setUberDriverStatus(false, DriverStatusInput.StatusType.ONLINE);          // Go off-line
            }

            Common.logMessage("Showing trip code dialog...");
            // The second argument is true when the driver lacks the attribute checked by
            // hasUberAttribute().
            DlgEnterCode dlg = new DlgEnterCode(this, !sis.DriverInfo.hasUberAttribute());
            dlg.setOnConfirmListener((code, nbr) -> {
                Common.logMessage("  Code/PIN: " + code + " TripNbr: " + nbr);
                // 根据 nbr 生成 Trip code 并且发送 UDPMsgData 信息
                UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_ACTIVATE_E_VOUCHER);
                // The trip code is derived from the entered number and sent as the e-voucher
                // activation. TripCodeNbr is stored only after the send call returns.
                String tripCode = Common.convertToTripCode(nbr);
                msg.setMessage(tripCode);
                UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));

                _model.TripCodeNbr = Parser.stringToInt(tripCode);
            });
            // Not cancelable, so the dialog can only close through its own controls.
            dlg.setCancelable(false);
            dlg.show();
        } catch (Exception e) {
            Common.logError(e, "Main.showTripCodeDlg");
        }
    }

    // 显示 Uber 条件
    private void showUberAcceptTerms() {
        DlgUberTerms dlg = DlgUberTerms.getInstance(25);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any earlier dialog with the same tag is removed in the same transaction, so at most one
        // copy is shown. Back stack entry lets Back pop it.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dlg_uber_terms");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Terms cannot be dismissed by Back or an outside tap. The call-passenger dialog can.
        dlg.setCancelable(false);
        dlg.show(ft, "dlg_uber_terms");
    }

    // 显示呼叫电话窗口
    private void showUberCallPax(String phoneNbr) {
        DlgRoundedNew dlg = DlgRoundedNew.getInstance(26);
        dlg.setTitle(R.string.dlg_title_uber_call_pax);
        String msg = getResources().getString(R.string.dlg_msg_uber_call_pax, Common.formatPhoneNbr(phoneNbr));
        dlg.setMessage(msg);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dlg_uber_call_pax");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dlg.show(ft, "dlg_uber_call_pax");
    }

    private void showUberTerms() {
        String url = "https://asc-zone-map.s3.us-east-2.amazonaws.com/UberTerms.html";
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_webview, null);
        WebView wv = v.findViewById(R.id.webView);
        v.findViewById(R.id.imgClose).setOnClickListener(this);
        View spinner = v.findViewById(R.id.progressBar);
        wv.setWebViewClient(new MyWebViewClient(MyWebViewClient.ClientInput.newInstance().baseUrl(url).overrideNavigation(true).spinner(spinner)));
        wv.loadUrl(url);
        dlg.setView(v);
        _dlgWebView = dlg.create();
        _dlgWebView.show();
        Window w = _dlgWebView.getWindow();
        if (w != null)
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    // 根据按键切换隐藏显示 log
    private void showLog(boolean bShow) {
        // Landscape swaps the call info and button panels for the log layout. Portrait only
        // toggles the log view over the existing screen.
        if (bShow) {
            if (_bLandscape) {
                _layoutLog.setVisibility(View.VISIBLE);
                _holderCall._layoutCallInfo.setVisibility(View.GONE);
                _holderFuncs._layoutMainBtns.setVisibility(View.GONE);
                _holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
            } else {
                _logView.setVisibility(View.VISIBLE);
            }
        } else {
            if (_bLandscape) {
                _layoutLog.setVisibility(View.GONE);
                // Other buttons come back on hiding only if the more-options panel was open when
                // the log was shown.
                if (_bShowingMore)
                    _holderFuncs._layoutOtherBtns.setVisibility(View.VISIBLE);
                populateFunctions();
            } else {
                _logView.setVisibility(View.GONE);
            }
        }
        redrawScreen();
    }

    // 控制 showing more 的 UI 可视化展示
    private void showOtherFunctions(boolean bShow) {
        // Without the other-buttons layout this is a no-op, including no redraw.
        if (_holderFuncs._layoutOtherBtns != null) {
            if (bShow) {
                _bShowingMore = true;
                _holderFuncs._layoutOtherBtns.setVisibility(View.VISIBLE);
                _holderFuncs._layoutMainBtns.setVisibility(View.GONE);
                _holderCall._layoutCallInfo.setVisibility(View.GONE);
                _txtOptions.setBackgroundResource(R.color.menu_green);
                _txtOptions.setTextColor(Color.WHITE);
                _layoutCallLog.setVisibility(View.GONE);
            } else {
                _bShowingMore = false;
                // Closing resets tech options and the page to 0, so the next open starts from the
                // first page.
                _bShowTechOptions = false;
                _pageIndex = 0;
                _holderFuncs._layoutOtherBtns.setVisibility(View.GONE);
                populateFunctions();
                _txtOptions.setBackgroundResource(R.color.lighter_gray);
                _txtOptions.setTextColor(Color.BLACK);
            }
            redrawScreen();
        }
    }

    // 更新 CAB 的状态
    private void updateStatus() {
        try {
            Calendar cal = _model.getBreakTime();
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            GlobalVariables.PostedStatus postedStatus = GlobalVariables.getPostedStatus(getApplicationContext());

            if (cal != null) {
                // 处于计时状态，需要定时刷新。
                _holderCall._status.setText(String.format("On Break %tM:%tS", cal, cal));
                // Remove any pending tick before posting a new one, so repeated calls leave one
                // refresh per second. The loop stops once getBreakTime() returns null.
                _handler.removeCallbacks(_updateStatusTask);
                _handler.postDelayed(_updateStatusTask, 1000);    // 1 second
            } else if (status.IsOnCall) {
                CallInfo call = status.getLastCall();
                if (call.isWaitingForNoShow()) {
                    _holderCall._status.setText("No Show sent, wait for approval...");
                } else if (call.isPickedUp()) {
                    if (_model.isTaxiPass())
                        _holderCall._status.setText("Ride In Progress");
                    else
                        _holderCall._status.setText("Meter On");
                } else
                    _holderCall._status.setText("On Trip");
            } else if (postedStatus.PostedZone > 0) {
                // A non-empty cab list gets the formatted text. Otherwise position and zone are
                // shown, for example "#3 in zone 12". Locale.US keeps the digits ASCII.
                if(postedStatus.PostedCabs.length() > 0) {
                    _holderCall._status.setText(getFormattedStatusText(postedStatus));
                } else
                    _holderCall._status.setText(String.format(Locale.US, "#%d in zone %d", postedStatus.PostedPosition, postedStatus.PostedZone));
            } else if (postedStatus.IsBidsOff) {
                _holderCall._status.setText("Not Posted, Bids Off");
            } else
                _holderCall._status.setText("Not Posted");

            // Prefixes whatever status was chosen above. "Not Posted" becomes "Meter Off, Not
            // Posted", and an empty status becomes just "Meter Off".
            if (_model.getSettings().isGalsarenOBD()) {
                if (!_model.isMeterOn()) {
                    String temp = _holderCall._status.getText().toString();
                    if (temp.length() > 0)
                        temp = ", " + temp;
                    temp = "Meter Off" + temp;
                    _holderCall._status.setText(temp);
                }
            }

            // A red status bar while the no-ACK flag is set, dark gray otherwise.
            if (UDPManager.isNoACKSet())
                _holderCall._status.setBackgroundColor(0xFFFF0000);
            else
                _holderCall._status.setBackgroundColor(0xFF404040);

            if (_model.getSettings().isGalsarenOBD()) {
                View v = findViewById(R.id.txtTitleAudit);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this);
            } else
                findViewById(R.id.txtTitleAudit).setVisibility(View.GONE);
        } catch (Exception e) {
            Common.logError(e, "Main.updateStatus");
        }
    }

    private final Runnable _updateStatusTask;

    private void updateUberCancelView() {
        // No timer and no view change until an on-site time has been recorded.
        if (_callOnSiteTime > 0) {
            try {
                // Seconds since arriving on site; 300 s is the passenger wait window. Example: on
                // site 420 s ago gives No Show with 02:00 past the window, and on site 180 s ago
                // gives Cancel with 02:00 left, assuming formatSecondsAsTime prints minutes and
                // seconds.
                long seconds = (System.currentTimeMillis() - _callOnSiteTime) / 1000;
                // 乘客等待时间为 300 秒，超时后可免费 No Show
                if (seconds > 300) {
                    _holderCall._uberBtn._txtCancel.setText(R.string.btn_no_show);
                    _holderCall._uberBtn._layoutInfo.setVisibility(View.VISIBLE);
                    _holderCall._uberBtn._txtTime.setText(Common.formatSecondsAsTime((int) (seconds - 300)));
                    _holderCall._uberBtn._txtInfo.setText(R.string.btn_free_to_no_show);
                    _holderCall._uberBtn._txtInfo.setTextColor(getColor(R.color.app_green));
                } else {
                    _holderCall._uberBtn._txtCancel.setText(R.string.btn_cancel_ride);
                    _holderCall._uberBtn._layoutInfo.setVisibility(View.VISIBLE);
                    _holderCall._uberBtn._txtTime.setText(Common.formatSecondsAsTime((int) (300 - seconds)));
                    _holderCall._uberBtn._txtInfo.setText(R.string.btn_waiting_for_pax);
                    _holderCall._uberBtn._txtInfo.setTextColor(Color.WHITE);
                }

                // Refresh every second:
                _handler.postDelayed(() -> updateUberCancelView(), 1000);
            } catch (Exception e) {
                Common.logError(e, "Main.updateUberCancelView");
            }
        }
    }

    private void updateView() {
        // runOnUiThread runs at once when already on the UI thread; otherwise it is queued there.
        runOnUiThread(new UpdateViewThread());
    }
}
