/*
 * Drives a card-payment terminal from an activity screen and submits card charges either through a
 * SOAP web service or as UDP messages to the dispatch server. Settings read once in onCreate
 * choose the mode: marquee mode (commands sent as MarqueePacket), send-info mode (display only),
 * meter-connected mode (approval fetched by WebServiceTask and forwarded to the meter), or a
 * direct terminal mode driven by the static state held in VeriFonePacket. updateView repaints the
 * screen on the UI thread and sets each button's tag, and onClick switches on those tags, so the
 * last repaint decides what the next click does. Model state changes, UDP replies and ACKs all
 * lead back to updateView, while _bSendingApproval marks a web request in flight so a repaint does
 * not start a second one.
 */
package com.norrador.taxidispatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgVeriFonePayment;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.Parser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class VeriFone extends BaseActivity implements View.OnClickListener {
    /**
     * Public static so code outside the class can read it; set true in onCreate and cleared by
     * onBackPressed and doFinish.
     */
    public static boolean VISIBLE = false;

    /**
     * Roles the action button can take; updateView stores one as the button's tag and onClick
     * switches on it in non-marquee mode.
     */
    private enum BtnAction {PRE_AUTH, FARE, RESEND, PRINT}

    /**
     * Default base address for the web service, used when no SETTING_WEB_SERVICE value is stored
     * in the sign-in preferences.
     */
    private static final String WEB_SERVICE_URL = "https://www.taxitronic.org";
    /** Setting (in the sign-in preferences) holding the web service's address; it defaults to WEB_SERVICE_URL */
    public static final String SETTING_WEB_SERVICE = "VeriFoneWebService";
    /**
     * Appended to the configured base address to form the full request URL in WebServiceTask.
     */
    private static final String WEB_SERVICE_PATH = "/VTS_SERVICE/Taxi_Service.asmx?op=Credit_Charge_XML";
    /**
     * Sent as the SOAPAction header; the embedded double quotes are part of the header value.
     */
    private static final String SOAP_ACTION = "\"https://www.taxitronic.org/VTS_SERVICE/Credit_Charge_XML\"";

    /**
     * Status texts are stored on the card or shown directly; none start with "Communication
     * Error", the prefix onPostExecute uses to detect a failed request.
     */
    private static final String STATUS_SENDING_APPROVAL = "Sending Credit Card Approval Request...";
    private static final String STATUS_NO_MERCHANT = "Unable to process VeriFone transaction. Merchant info not set for this site.";
    private static final String STATUS_NO_COMM = "No response received from VeriFone unit.";

    private static final String FEEDBACK_NO_ACK = "Request not acknowledged...";
    private static final String FEEDBACK_WAITING = "Waiting for approval...";
    private static final String FEEDBACK_SET_FARE = "Must specify a fare amount.";

    private View _parentLayout;
    private EditText _txtAmount;
    private TextView _txtStatus;
    private TextView _txtApproval;
    private Button _btnAction;
    private Button _btnStart;
    private Button _btnStop;
    /**
     * Card data taken from the model; it is null until a card is read and is reloaded in onResume,
     * on CARD_SWIPPED, and on every repaint in send-info or marquee mode.
     */
    private CreditCardInfo _ccInfo;
    /**
     * Kept so onBackPressed can cancel a request still running.
     */
    private WebServiceTask _wsTask;
    /**
     * These mode flags are copied from settings once in onCreate and are not re-read on resume.
     */
    private boolean _bMeterConnected;
    private boolean _bInFront;
    private boolean _bSendInfo;
    private boolean _bMarquee;
    /**
     * True from WebServiceTask.onPreExecute until doInBackground finishes; it keeps updateView
     * from building a new request and keeps resend disabled.
     */
    private boolean _bSendingApproval;
    /**
     * Time of the last accepted reprint in milliseconds; 0 means no reprint yet.
     */
    private long _lastPrintTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VISIBLE = true;

        try {
            _model = AppModel.getInstance();
            // Without an initialized model the screen closes at once, before any layout or view is
            // set up.
            if (!_model.isInitialized()) {
                doFinish();
                return;
            }

            SettingInfo settings = _model.getSettings();
            // Both orientations load the same layout; only landscape also adjusts the title layout
            // params.
            if (settings.isLandscapeMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setContentView(R.layout.activity_verifone);
                setTitleLayoutParams();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setContentView(R.layout.activity_verifone);
            }

            TextView txt = (TextView)findViewById(R.id.txtTitle);
            txt.setText(R.string.title_verifone);
            txt.setOnClickListener(this);
            setFeedbackText("");

            _model.launchActivityStarted();

            _parentLayout = findViewById(R.id.parentLayout);
            _txtAmount = (EditText)findViewById(R.id.txtVeriFoneAmount);
            _txtStatus = (TextView)findViewById(R.id.txtVeriFoneStatus);
            _txtApproval = (TextView)findViewById(R.id.txtVeriFoneApproval);
            _btnAction = (Button)findViewById(R.id.btnVeriFoneAction);
            _btnStart = (Button)findViewById(R.id.btnVeriFoneStart);
            _btnStop = (Button)findViewById(R.id.btnVeriFoneGoodbye);

            _ccInfo = null;
            _bSendingApproval = false;
            _bMeterConnected = settings.isMeterConnected();
            _bInFront = settings.isVeriFoneInFront();
            _bSendInfo = settings.isVeriFoneSendInfo();
            _bMarquee = settings.isVeriFoneMarquee();
            // The amount becomes read-only when it comes from the meter or terminal rather than
            // being typed; marquee mode locks it too, further down.
            if (!_bMarquee && (_bMeterConnected || _bSendInfo))
                _txtAmount.setFocusable(false);

            findViewById(R.id.txtTitleStatus).setOnClickListener(this);
            findViewById(R.id.txtTitleOBD).setOnClickListener(this);
            findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
            findViewById(R.id.txtTitleEmergency).setOnClickListener(this);

            txt = (TextView)findViewById(R.id.txtVirtualMeter);
            if (txt != null) {
                txt.setVisibility(View.VISIBLE);
                txt.setOnClickListener(this);
            }

            _btnAction.setOnClickListener(this);
            _btnStart.setOnClickListener(this);
            _btnStop.setOnClickListener(this);

            // In send-info mode the screen only displays results, so the start, action and stop
            // buttons are hidden.
            if (_bSendInfo) {
                _btnAction.setVisibility(View.GONE);
                _btnStart.setVisibility(View.GONE);
                _btnStop.setVisibility(View.GONE);
            }

            // Marquee mode reuses the three buttons with new labels: action becomes void last
            // transaction (and is hidden), start recalls the last fare, stop resets payment; the
            // flat-rate field and its send button appear only with a meter connected.
            if (_bMarquee) {
                if (_bMeterConnected) {
                    findViewById(R.id.lblFlatRate).setVisibility(View.VISIBLE);
                    findViewById(R.id.txtFlatRate).setVisibility(View.VISIBLE);
                    View v = findViewById(R.id.btnSend);
                    v.setVisibility(View.VISIBLE);
                    v.setOnClickListener(this);
                }
                _txtAmount.setFocusable(false);
                _btnAction.setVisibility(View.GONE);
                _btnAction.setText(R.string.btn_void_last_trans);
                _btnStart.setText(R.string.btn_recall_last_fare);
                _btnStop.setText(R.string.btn_reset_payment);
            }

            // Reprint is offered only in send-info or marquee mode.
            if (_bSendInfo || _bMarquee)
                findViewById(R.id.btnVeriFoneReprint).setOnClickListener(this);
            else
                findViewById(R.id.btnVeriFoneReprint).setVisibility(View.GONE);

            // When launched with the show_popup extra, the payment dialog is posted after 700 ms;
            // it only appears if a card is known by then, which onResume loads first.
            boolean bShowPopup = getIntent().getBooleanExtra("com.norrador.taxidispatch.show_popup", false);
            if (bShowPopup) {
                _handler.postDelayed(_showPaymentDlgTask, 700);
            }
        } catch (Exception e) {
            Common.logError(e, "VeriFone.onCreate");
        }
    }

    @Override
    public void onBackPressed() {
        VISIBLE = false;
        try {
            // cancel(true) interrupts the background request; doInBackground also checks
            // isCancelled after the response code and then leaves the card untouched.
            if (_wsTask != null)
                _wsTask.cancel(true);
        } catch (Exception e) {
            Common.logError(e, "VeriFone.onBackPressed");
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        try {
            // Releases the wake lock taken when a card request goes out over UDP.
            _model.releaseWakeLock();
        } catch (Exception e) {
            Common.logError(e, "VeriFone.onPause");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloaded because the card may have changed while the screen was not in front.
            _ccInfo = _model.getCCInfo();
            updateView();
        } catch (Exception e) {
            Common.logError(e, "VeriFone.onResume");
        }

        // Checked after the refresh; an automatic sign-out closes the screen.
        if (AppModel.getAutoSignOut(getApplicationContext()))
            doFinish();
    }

    @Override
    public void onClick(View v) {
        try {
            // Runs before every click so any typed amount is committed and the keyboard dismissed.
            hideKeyboard();
            switch (v.getId()) {
                case R.id.txtTitle:
                    onBackPressed();
                    break;
                case R.id.txtTitleStatus:
                case R.id.txtTitleOBD: {
                    Intent intent = new Intent(this, AppStatus.class);
                    startActivity(intent);
                    break;
                }
                case R.id.txtTitleMsgCount: {
                    Intent intent = new Intent(this, MsgTabs.class);
                    startActivity(intent);
                    break;
                }
                case R.id.txtTitleEmergency:
                    _model.doEmergClick(this);
                    break;
                case R.id.txtVirtualMeter: {
                    Intent intent = new Intent(this, VirtualMeter.class);
                    startActivity(intent);
                    break;
                }
                case R.id.btnVeriFoneStart: {
                	if (_bMarquee) {
                		MarqueePacket mPacket = new MarqueePacket(MarqueePacket.Command.RECALL_LAST_FARE);
                		_model.getVeriFoneInterface().sendPacket(mPacket);
                	} else {
	                    // The start button clears the pre-auth flag; its tag, set by updateView,
	                    // is TRUE only in the in-front "print blank" role, where the typed fare is
	                    // stored and a blank receipt printed, while otherwise it tells the
	                    // terminal the meter is on.
	                    VeriFonePacket._bIsPreauth = false;
	                    boolean bPrintBlank = false;
	                    if (_btnStart.getTag() != null) {
	                        if (_btnStart.getTag().equals(Boolean.TRUE))
	                            bPrintBlank = true;
	                    }
	                    if (bPrintBlank) {
	                        String temp = _txtAmount.getText().toString();
	                        if (temp.length() == 0) {
	                            setFeedbackText(FEEDBACK_SET_FARE);
	                            return;
	                        }

	                        // Non-numeric text makes parseDouble throw, which the outer catch logs
	                        // without feedback to the driver.
	                        VeriFonePacket._fareAmt = Double.parseDouble(temp);
	                        setFeedbackText(_model.printVeriFoneReceipt(true));
	                    } else {
	                        _model.getVeriFoneInterface().sendPacket(new VeriFonePacket(VeriFonePacket.Command.TO_VF_METER_ON));
	                    }
                	}
                    break;
                }
                case R.id.btnVeriFoneAction: {
                	if (_bMarquee) {
            			// Voiding is refused while the meter runs.
            			if (_model.isMeterOn()) {
            				setFeedbackText("Meter must be off to void last transaction.");
            				return;
            			}
            			
                		MarqueePacket mPacket = new MarqueePacket(MarqueePacket.Command.VOID_LAST_TRANS);
                		_model.getVeriFoneInterface().sendPacket(mPacket);
                	} else {
                        // PRE_AUTH sets the pre-auth flag and then falls through into FARE, so
                        // both send the typed fare to the terminal.
                        BtnAction action = (BtnAction) _btnAction.getTag();
                        switch (action) {
                            case PRE_AUTH:
                                VeriFonePacket._bIsPreauth = true;
                            case FARE:
                                String temp = _txtAmount.getText().toString();
                                // A lone "." or a zero fare counts as missing, like an empty field.
                                if ((temp.length() == 0) || temp.equals(".") || (Double.parseDouble(temp) == 0)) {
                                    setFeedbackText(FEEDBACK_SET_FARE);
                                    return;
                                }

                                // The fare goes to the terminal in cents with the active call
                                // number, or 0 without a call; for example "12.50" becomes 1250.
                                VeriFonePacket._fareAmt = Double.parseDouble(temp);
                                CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getActiveCall();
                                VeriFonePacket vPacket = new VeriFonePacket(VeriFonePacket.Command.TO_VF_METER_FARE);
                                if (call == null)
                                    vPacket.setFareData(0, (int) Math.round(VeriFonePacket._fareAmt * 100.0), 0);
                                else
                                    vPacket.setFareData(call.getCallNbr(), (int) Math.round(VeriFonePacket._fareAmt * 100.0), 0);
                                _model.getVeriFoneInterface().sendPacket(vPacket);
                                break;
                            // Resend restarts the web request when a meter is connected (the
                            // button stays disabled until the task's repaint); otherwise it sends
                            // the card text as an auth request for pre-auth or a sale, and holds a
                            // wake lock until handleMessage sees the reply.
                            case RESEND:
                                if (_ccInfo != null) {
                                    if (_bMeterConnected) {
                                        _ccInfo.setFeedback(STATUS_SENDING_APPROVAL);
                                        setFeedbackText(_ccInfo.getFeedback());
                                        _btnAction.setEnabled(false);
                                        _wsTask = new WebServiceTask();
                                        _wsTask.execute();
                                    } else {
                                        setFeedbackText(STATUS_SENDING_APPROVAL);
                                        UDPMsgData msg;
                                        if (VeriFonePacket._bIsPreauth) {
                                            msg = new UDPMsgData(UDPMsg.MsgFunction.O_CC_AUTH_REQ);
                                            msg.setMessage(_ccInfo.getAuthMsgText());
                                        } else {
                                            msg = new UDPMsgData(UDPMsg.MsgFunction.O_CC_SALE);
                                            msg.setMessage(_ccInfo.getSaleMsgText());
                                        }
                                        _model.setAuthorizationOrigin(AppModel.AuthOrigin.CREDIT_CARD);
                                        UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
                                        _model.acquireWakeLock();
                                    }
                                }
                                break;
                            case PRINT:
                                // With a meter connected and no external printer the app prints
                                // the receipt itself; otherwise the terminal's own receipt is
                                // requested.
                                if (_bMeterConnected && !_model.getSettings().isExternalPrinterSet())
                                    _model.printReceipt(_ccInfo, null);
                                else
                                    _model.printVeriFoneReceipt(false);
                                setFeedbackText(_ccInfo.getFeedback());
                                break;
                        }
                	}
                    break;
                }
                case R.id.btnVeriFoneGoodbye:
                	if (_bMarquee) {
                		MarqueePacket mPacket = new MarqueePacket(MarqueePacket.Command.RESET_PAYMENT_MODE);
                		_model.getVeriFoneInterface().sendPacket(mPacket);
                	} else {
	                    // With a meter connected the good-bye screen is requested through the
	                    // meter interface; otherwise the terminal is told the meter is off.
	                    if (_bMeterConnected) {
	                        _model.getMeterInterface().sendPacket(new MeterPacket(MeterPacket.Command.VF_GOOD_BYE_SCREEN));
	                    } else {
	                        VeriFonePacket vPacket = new VeriFonePacket(VeriFonePacket.Command.TO_VF_METER_OFF);
	                        _model.getVeriFoneInterface().sendPacket(vPacket);
	                    }
                	}
                    break;
                case R.id.btnVeriFoneReprint: {
                    if (_model.isMeterOn()) {
                        setFeedbackText("Meter must be off to reprint receipt.");
                        return;
                    }

                    long currentTime = System.currentTimeMillis();
                    // Reprints within 15000 ms of the last accepted one are refused; a refused
                    // press does not update _lastPrintTime, so a press at 10 s and another at 16 s
                    // after a print both measure from that print and the second is accepted.
                    if (_lastPrintTime != 0 && (currentTime - _lastPrintTime) <= 15000) {
                        setFeedbackText("Print too frequent, try again later.");
                        return;
                    }

                    _lastPrintTime = currentTime;
                    if (_bMarquee)
                        _model.reprintReceiptMarquee();
                    else
                        _model.getMeterInterface().sendPacket(new MeterPacket(MeterPacket.Command.VF_REPRINT));
                    break;
                }
                case R.id.btnSend: {
                    if (_model.isMeterOn()) {
                        setFeedbackText("Meter must be off to set a flat rate.");
                        return;
                    }

                    EditText txt = (EditText)findViewById(R.id.txtFlatRate);
                    String temp = txt.getText().toString();
                    if (temp.length() == 0) {
                        setFeedbackText("Must specify a rate amount.");
                        return;
                    }

                    // The typed rate is formatted with Common.formatMoney before being put in the
                    // flat-rate packet.
                    MarqueePacket mPacket = new MarqueePacket(MarqueePacket.Command.FLAT_RATE);
                	mPacket.FlatRateAmount = Common.formatMoney(Double.parseDouble(temp));
                	_model.getVeriFoneInterface().sendPacket(mPacket);
                	break;
                }
            }
        } catch (Exception e) {
            Common.logError(e, "VeriFone.onClick");
        }
    }

    @Override
    public void onStateChange(AppModel.StateChange state) {
        try {
            switch (state) {
                // A new card swipe reloads the card and repaints, which in meter-connected mode
                // can start the web request.
                case CARD_SWIPPED:
                    _ccInfo = _model.getCCInfo();
                    updateView();
                    break;
                // Any incoming call, bid or offer closes this screen.
                case CALL_PENDING:
                case BID_PENDING:
                case CALL_OFFER_PENDING:
                    doFinish();
                    break;
                // BLUETOOTH_CHANGE falls through into VERIFONE_STATE, so it refreshes both title
                // and view.
                case BLUETOOTH_CHANGE:
                    updateTitle();
                case VERIFONE_STATE:
                    updateView();
                    break;
                case VERIFONE_PAYMENT:
                    // A payment report shows the payment dialog after 200 ms and repaints the
                    // screen.
                    _handler.postDelayed(_showPaymentDlgTask, 200);
                    updateView();
            }
        } catch (Exception e) {
            Common.logError(e, "VeriFone.onStateChange");
        }
    }

    @Override
    public void handleMessage(UDPMsg msg) {
        try {
            UDPMsgData data = msg.getMsgData();
            if (data != null) {
                switch (data.getFunction()) {
                    case I_DRIVER_MSG:
                    case I_MESSAGE:
                        updateTitle();
                        break;
                    // A card reply repaints the screen and releases the wake lock acquired when
                    // the request went out.
                    case I_CREDIT_CARD_AUTH:
                    case O_CC_SALE:
                        updateView();
                        _model.releaseWakeLock();
                        break;
                }
            }
        } catch (Exception e) {
            Common.logError(e, "VeriFone.handleMessage");
        }
    }

    @Override
    public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) {
        try {
            // Only sale messages are handled; when one is not acknowledged the feedback is stored
            // on the card if there is one so the repaint shows it, or shown directly otherwise.
            if (func == UDPMsg.MsgFunction.O_CC_SALE) {
                if (bACKed)
                    setFeedbackText(FEEDBACK_WAITING);
                else {
                    if (_ccInfo != null) {
                        _ccInfo.setFeedback(FEEDBACK_NO_ACK);
                    } else {
                        setFeedbackText(FEEDBACK_NO_ACK);
                    }

                    updateView();
                }
            }
        } catch (Exception e) {
            Common.logError(e, "VeriFone.messageACKed");
        }
    }

    private void buildWSRequest() {
        try {
            StringBuilder sb = new StringBuilder();

            AppModel.Sites site = _model.getSettings().getSite();
            String ccXML = _ccInfo.getXMLInfo();
            // The contents of the DRID element are replaced by the signed-in driver ID, and only
            // when both tags are found past index 0; i1 + 6 skips the six-character "<DRID>" tag,
            // so for "<X><DRID>7</DRID>" (i1 = 3, i2 = 10) the result is "<X><DRID>" + id +
            // "</DRID>".
            int i1 = ccXML.indexOf("<DRID>");
            int i2 = ccXML.indexOf("</DRID>");
            if (i1 > 0 && i2 > 0) {
                ccXML = ccXML.substring(0, i1 + 6) + GlobalVariables.getSignedInStatus(getApplicationContext()).DriverInfo.getDriverID() + ccXML.substring(i2);
            }
            // Escaped so the card XML travels as text inside XMLDATE instead of as nested elements
            // of the envelope.
            ccXML = TextUtils.htmlEncode(ccXML);

            // Builds a SOAP envelope carrying the site's user ID, password and merchant plus the
            // card XML, and stores it on the card; a non-empty stored request is what updateView
            // treats as already sent.
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
            sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
            sb.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            sb.append("<soap:Body>");
            sb.append("<Credit_Charge_XML xmlns=\"https://www.taxitronic.org/VTS_SERVICE/\">");
            sb.append("<UserId>");
            sb.append(site.getVeriFoneUserID());
            sb.append("</UserId>");
            sb.append("<Password>");
            sb.append(site.getVeriFonePassword());
            sb.append("</Password>");
            sb.append("<Merchant>");
            sb.append(site.getVeriFoneMerchant());
            sb.append("</Merchant>");
            sb.append("<XMLDATE>");
            sb.append(ccXML);
            sb.append("</XMLDATE>");
            sb.append("</Credit_Charge_XML>");
            sb.append("</soap:Body>");
            sb.append("</soap:Envelope>");
            _ccInfo.setWSRequest(sb.toString());
        } catch (Exception e) {
            Common.logError(e, "VeriFone.buildWSRequest");
        }
    }

    private void doFinish() {
        try {
            // Clears the visibility flag before finishing, as onBackPressed does.
            VISIBLE = false;
            finish();
        } catch (Exception e) {
            Common.logError(e, "VeriFone.doFinish");
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(_parentLayout.getWindowToken(), 0);
        } catch (Exception e) {
            Common.logError(e, "VeriFone.hideKeyboard");
        }
    }

    private void setStatusText() {
        try {
            // Marquee mode shows the text last stored in MarqueePacket.StatusText instead of
            // mapping the terminal state.
            if (_bMarquee) {
            	_txtStatus.setText(MarqueePacket.StatusText);
            	return;
            }
            
            switch (VeriFonePacket._state) {
            	case WAITING:
            		_txtStatus.setText(R.string.txt_status_waiting_approval);
                    break;
                case START:
                // START and OTHER share the vacant text.
                case OTHER:
                    _txtStatus.setText(R.string.txt_status_start_vacant);
                    break;
                case RUNNING:
                    _txtStatus.setText(R.string.txt_status_hired);
                    break;
                case OFF:
                    _txtStatus.setText(R.string.txt_status_not_avail);
                    break;
                case TIME_OFF:
                    _txtStatus.setText(R.string.txt_status_time_off);
                    break;
                case SIGNATURE:
                    _txtStatus.setText(R.string.txt_status_signature);
                    break;
                case TIP:
                    _txtStatus.setText(R.string.txt_status_tip);
                    break;
                case APPROVED:
                    _txtStatus.setText(R.string.txt_status_approved);
                    break;
                case SWIPED:
                    _txtStatus.setText(R.string.txt_status_card_swiped);
                    break;
                case SWIPING:
                    _txtStatus.setText(R.string.txt_status_swiping_card);
                    break;
                case TOTAL:
                    _txtStatus.setText(R.string.txt_status_total);
            }
        } catch (Exception e) {
            Common.logError(e, "VeriFone.setStatusText");
        }
    }

    private void updateView() {
        // Callers include UDP and model callbacks and the background task's completion, so the
        // repaint is always posted to the UI thread.
        runOnUiThread(_updateViewTask);
    }

    private Runnable _updateViewTask = new Runnable() {
        @Override
        public void run() {
            try {
                setStatusText();

                // Send-info and marquee modes only show the amount and approval from the model and
                // leave the buttons as set in onCreate.
                if (_bSendInfo || _bMarquee) {
                    _ccInfo = _model.getCCInfo();
                    if (_ccInfo == null) {
                        _txtAmount.setText("");
                        _txtApproval.setText("");
                    } else {
                        _txtAmount.setText(Common.formatMoney(_ccInfo.getTotal()));
                        _txtApproval.setText(_ccInfo.getApproval());
                    }
                    return;
                }

                if (_bMeterConnected) {
                    // In meter-connected mode the start button is never shown, and with no card
                    // the action button stays disabled.
                    _btnStart.setVisibility(View.GONE);
                    if (_ccInfo == null) {
                        _btnAction.setEnabled(false);
                        _txtAmount.setText("");
                        _txtApproval.setText(" ");
                        setFeedbackText("");
                    } else {
                        _txtAmount.setText(Common.formatMoney(_ccInfo.getTotal()));
                        if (_ccInfo.isDefaultApproval())
                            _txtApproval.setText(" ");
                        else
                            _txtApproval.setText(_ccInfo.getApproval());

                        // If a Web Service request hasn't been assigned yet then...
                        if (_ccInfo.getWSRequest().length() == 0 && !_bSendingApproval) {
                            // With a merchant set, the request is built and sent once and the
                            // button becomes a disabled resend; without one only the feedback is
                            // set, and since the request stays empty this is checked again on each
                            // repaint.
                            if (_model.getSettings().getSite().getVeriFoneMerchant().length() > 0) {
                                buildWSRequest();
                                _ccInfo.setFeedback(STATUS_SENDING_APPROVAL);
                                _btnAction.setText(R.string.btn_resend_request);
                                _btnAction.setEnabled(false);
                                _btnAction.setTag(BtnAction.RESEND);
                                _wsTask = new WebServiceTask();
                                _wsTask.execute();
                            } else {
                                _ccInfo.setFeedback(STATUS_NO_MERCHANT);
                            }
                        } else {
                            // After a request, an approved card offers print; otherwise resend is
                            // offered and enabled only while no request is running.
                            if (_ccInfo.isApproved()) {
                                _btnAction.setText(R.string.btn_print);
                                _btnAction.setEnabled(true);
                                _btnAction.setTag(BtnAction.PRINT);
                            } else {
                                _btnAction.setText(R.string.btn_resend_request);
                                _btnAction.setTag(BtnAction.RESEND);
                                if (_bSendingApproval) {
                                    _btnAction.setEnabled(false);
                                } else {
                                    _btnAction.setEnabled(true);
                                }
                            }
                        }

                        setFeedbackText(_ccInfo.getFeedback());
                    }
                } else {
                    // With the terminal OFF nothing can be sent, so every button is disabled and
                    // the no-response message shown.
                    if (VeriFonePacket._state == VeriFonePacket.VeriFoneState.OFF) {
                        _btnAction.setText(R.string.btn_send_fare);
                        _btnAction.setEnabled(false);
                        _btnStart.setEnabled(false);
                        _btnStop.setEnabled(false);
                        setFeedbackText(STATUS_NO_COMM);
                    } else {
                        _btnAction.setEnabled(true);
                        _btnStop.setEnabled(true);
                        // Relies on the declaration order of VeriFoneState: states from START up
                        // to but not including SWIPED come before a card is read, so the amount
                        // can be typed.
                        if (VeriFonePacket._state.ordinal() >= VeriFonePacket.VeriFoneState.START.ordinal() &&
                                VeriFonePacket._state.ordinal() < VeriFonePacket.VeriFoneState.SWIPED.ordinal()) {
                            _txtAmount.setEnabled(true);
                            _txtAmount.setText("");
                            _txtApproval.setText("");
                            // From RUNNING onward without pre-auth the action sends the fare,
                            // labelled as a sale for an in-front terminal; before that, start and
                            // pre-auth (or print blank and sale when in front) are offered.
                            if (VeriFonePacket._state.ordinal() >= VeriFonePacket.VeriFoneState.RUNNING.ordinal() &&
                                    !VeriFonePacket._bIsPreauth) {
                                if (_bInFront) {
                                    _btnAction.setText(R.string.btn_sale);
                                    _btnStart.setVisibility(View.GONE);
                                } else {
                                    _btnAction.setText(R.string.btn_send_fare);
                                    _btnStart.setEnabled(false);
                                }
                                _btnAction.setTag(BtnAction.FARE);
                            } else {
                                _btnStart.setEnabled(true);
                                _btnStart.setVisibility(View.VISIBLE);
                                if (_bInFront) {
                                    _btnAction.setText(R.string.btn_sale);
                                    _btnAction.setTag(BtnAction.FARE);
                                    _btnStart.setText(R.string.btn_print_blank);
                                    _btnStart.setTag(true);
                                } else {
                                    _btnAction.setText(R.string.btn_pre_auth);
                                    _btnAction.setTag(BtnAction.PRE_AUTH);
                                    _btnStart.setText(R.string.btn_start_verifone);
                                    _btnStart.setTag(false);
                                }
                            }
                            // From TIME_OFF onward the stored fare amount replaces the cleared
                            // field.
                            if (VeriFonePacket._state.ordinal() >= VeriFonePacket.VeriFoneState.TIME_OFF.ordinal()) {
                                _txtAmount.setText(Common.formatMoney(VeriFonePacket._fareAmt));
                            }
                            // Packet feedback is shown once and then cleared, so the next repaint
                            // does not repeat it.
                            setFeedbackText(VeriFonePacket._feedback);
                            VeriFonePacket._feedback = "";
                        } else {
                            // From SWIPED onward the amount is locked; start stays usable only for
                            // a pre-auth not in front, with a false tag so it turns the meter on.
                            _txtAmount.setEnabled(false);
                            if (_bInFront) {
                                _btnStart.setVisibility(View.GONE);
                            } else if (VeriFonePacket._bIsPreauth) {
                                _btnStart.setEnabled(true);
                                _btnStart.setTag(false);
                            } else {
                                _btnStart.setEnabled(false);
                            }
                            if (VeriFonePacket._state == VeriFonePacket.VeriFoneState.APPROVED) {
                                _btnAction.setText(R.string.btn_print);
                                _btnAction.setTag(BtnAction.PRINT);
                                if (_ccInfo != null)
                                    _txtApproval.setText(_ccInfo.getApproval());
                                if (VeriFonePacket._bIsPreauth)
                                    _btnAction.setEnabled(false);
                            } else {
                                _btnAction.setText(R.string.btn_resend_request);
                                _btnAction.setTag(BtnAction.RESEND);
                                // A swiped card is sent once: the state moves to WAITING before
                                // the UDP message goes out, so the next repaint does not send it
                                // again.
                                if (VeriFonePacket._state == VeriFonePacket.VeriFoneState.SWIPED && _ccInfo != null) {
                                    _ccInfo.setFeedback(STATUS_SENDING_APPROVAL);
                                    _btnAction.setEnabled(false);
                                    VeriFonePacket._state = VeriFonePacket.VeriFoneState.WAITING;

                                    UDPMsgData msg;
                                    if (VeriFonePacket._bIsPreauth) {
                                        msg = new UDPMsgData(UDPMsg.MsgFunction.O_CC_AUTH_REQ);
                                        msg.setMessage(_ccInfo.getAuthMsgText());
                                    } else {
                                        msg = new UDPMsgData(UDPMsg.MsgFunction.O_CC_SALE);
                                        msg.setMessage(_ccInfo.getSaleMsgText());
                                    }
                                    _model.setAuthorizationOrigin(AppModel.AuthOrigin.CREDIT_CARD);
                                    UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
                                    _model.acquireWakeLock();
                                }
                            }
                            // Card feedback is likewise shown once and cleared; with no card the
                            // action button is disabled.
                            if (_ccInfo == null) {
                                _btnAction.setEnabled(false);
                            } else {
                                setFeedbackText(_ccInfo.getFeedback());
                                _ccInfo.setFeedback("");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Common.logError(e, "VeriFone.updateViewTask.run");
            }
        }
    };

    private Runnable _showPaymentDlgTask = new Runnable() {
        @Override
        public void run() {
            if (_ccInfo != null) {
                DlgVeriFonePayment dlg = DlgVeriFonePayment.getInstance();
                double paidAmt;
                // The paid amount is the PIM sale amount when positive, otherwise the total; for a
                // total of 20.00 with a PIM sale of 15.00 the spoken balance is $5.00, and without
                // a PIM sale it is $0.00.
                if (_ccInfo.getPIMSaleAmt() > 0) {
                    paidAmt = _ccInfo.getPIMSaleAmt();
                } else {
                    paidAmt = _ccInfo.getTotal();
                }
                dlg.setPaid(paidAmt);
                dlg.setTip(_ccInfo.getPIMTipAmt());
                dlg.setTotal(_ccInfo.getTotal());
                dlg.show(getFragmentManager(), "dlg_payment");
                _model.speakText(String.format(Locale.US, "Balance due: $%.2f", _ccInfo.getTotal() - paidAmt), false);
            }
        }
    };

    /**
     * Posts the card's prebuilt SOAP request off the UI thread, records the outcome on the card,
     * then forwards the result to the meter and repaints.
     */
    private class WebServiceTask extends AsyncTask<Void, Void, String> {
        /**
         * Captured in onPreExecute so the reply is applied to the card that was current when the
         * request started, even if _ccInfo changes meanwhile.
         */
        private CreditCardInfo _card;

        @Override
        protected void onPreExecute() {
            _card = _ccInfo;
            // Set on the UI thread before the background work starts, so a repaint in between
            // already sees a request running.
            _bSendingApproval = true;
        }

        @Override
        protected String doInBackground(Void... parameters) {
            HttpURLConnection httpsConn = null;
            int iByte;
            int rCode;
            String resp = "";

            try {
                _bSendingApproval = true;
                // Base address comes from the sign-in preferences, falling back to
                // WEB_SERVICE_URL, with WEB_SERVICE_PATH appended.
                URL url = new URL(getSharedPreferences("activity.SignIn", MODE_PRIVATE)
                        .getString(SETTING_WEB_SERVICE, WEB_SERVICE_URL) + WEB_SERVICE_PATH);
                httpsConn = (HttpURLConnection) url.openConnection();
                httpsConn.setDoInput(true);
                httpsConn.setDoOutput(true);
                httpsConn.setRequestMethod("POST");
                // The Host header is set explicitly to the configured service host.
                httpsConn.setRequestProperty("Host", url.getPort() == -1 ? url.getHost() : url.getHost() + ":" + url.getPort());
                httpsConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                httpsConn.setRequestProperty("SOAPAction", SOAP_ACTION);
                OutputStream os = httpsConn.getOutputStream();
                // The body is the request stored on the card by buildWSRequest.
                os.write(_card.getWSRequest().getBytes());
                os.flush();
                os.close();

                if (Common.LOG_MESSAGES)
                    Common.logMessage(">>>Sending VeriFone WS request...");

                // Blocks until the server answers; a cancel during the wait leaves the card
                // unchanged.
                rCode = httpsConn.getResponseCode();
                if (!isCancelled()) {
                    if (Common.LOG_MESSAGES)
                        Common.logMessage(String.format(Locale.US, "<<<VeriFone WS response: %s (%d).", httpsConn.getResponseMessage(), rCode));

                    if (rCode == 200) {
                        InputStream is = httpsConn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
                        // The body is read one byte at a time into a buffer and decoded with the
                        // platform default charset.
                        while ((iByte = is.read()) != -1)
                            bytes.write(iByte);
                        resp = bytes.toString();

                        // An empty body, a non-200 code or an exception each set feedback starting
                        // with "Communication Error", which onPostExecute checks.
                        if (resp.length() == 0) {
                            _card.setFeedback("Communication Error: VeriFone Server response was missing.");
                        } else {
                            _card.handleXMLResponse(resp);
                        }
                    } else {
                        _card.setFeedback("Communication Error: Problem connecting to VeriFone Server (" + rCode + ").");
                    }
                }
            } catch (Exception e) {
                _card.setFeedback("Communication Error: An exception occurred while connecting to VeriFone Server.");
                Common.logError(e, "VeriFone.WebServiceTask.doInBackground");
            } finally {
                if (httpsConn != null)
                    httpsConn.disconnect();
                // Cleared in finally so resend is enabled again after failures as well.
                _bSendingApproval = false;
            }

            return resp;
        }

        @Override
        protected void onPostExecute(String resp) {
            try {
                if (_card != null) {
                    // On a communication failure the meter receives only the fixed error text.
                    if (_card.getFeedback().startsWith("Communication Error")) {
                        _model.getMeterInterface().sendPacket(new MeterPacket(MeterPacket.Command.VF_CC_XML, "Communication Error".getBytes()));
                    } else {
                        if (_card.isApproved()) {
                            boolean bOk = false;
                            String appCode = _card.getApproval();
                            // An approved card still needs a non-empty approval code that
                            // Parser.isZero rejects; otherwise the meter gets the error text and
                            // the feedback becomes "Invalid Approval Code".
                            if (appCode.length() > 0) {
                                if (!Parser.isZero(appCode))
                                    bOk = true;
                            }
                            if (bOk) {
                                _model.getMeterInterface().sendPacket(new MeterPacket(MeterPacket.Command.VF_CC_XML, _card.getWSResponse().getBytes()));
                                if (_model.getSettings().isAutoPrintOn())
                                    _model.printReceipt(_card, null);
                            } else {
                                _model.getMeterInterface().sendPacket(new MeterPacket(MeterPacket.Command.VF_CC_XML, "Communication Error".getBytes()));
                                _card.setFeedback("Invalid Approval Code");
                            }
                        } else {
                            // A declined response is forwarded to the meter unchanged.
                            _model.getMeterInterface().sendPacket(new MeterPacket(MeterPacket.Command.VF_CC_XML, _card.getWSResponse().getBytes()));
                        }
                    }
                }
                // The repaint re-tags the action button as print or resend according to the new
                // card state.
                updateView();
            } catch (Exception e) {
                Common.logError(e, "VeriFone.WebServiceTask.onPostExecute");
            }
        }
    }
}
