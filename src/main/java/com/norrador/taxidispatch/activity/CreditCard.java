/*
 * Runs the credit card payment screen, where the driver enters or reviews a card, fare, tip and
 * total and sends a sale request over UDP. onCreate takes the shared card info from the app model,
 * or starts a blank one, and populateFields fills the form and decides which fields are editable.
 * The text watcher keeps fare, tip and total consistent through updateAmountFields, with
 * _bUpdatingTxtFields guarding against re-entry. A Sale click validates the form, may ask for
 * confirmation, and calls sendSaleMsg, which disables Sale and holds a wake lock. ACK callbacks
 * and reply messages update the feedback text and call updateApproval, which either re-enables
 * Sale or locks the form.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.CreditCardInfo.CardType;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsg.MsgFunction;
import com.norrador.taxidispatch.udp.UDPMsgData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreditCard extends BaseActivity
	implements 
		View.OnClickListener,
        TextWatcher
{
	/**
	 * Static so other classes can check it without an instance; it is set true in onCreate and
	 * cleared on back press, on an uninitialized model and on auto sign-out.
	 */
	public static boolean VISIBLE = false;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_TOTAL_LESS_THAN_FARE = 1;
	private static final String FEEDBACK_CANT_PRINT = "Please do a Sale transaction before printing.";
	private static final String FEEDBACK_CARD_EXPIRED = "This card has expired. Please use a different one.";
	private static final String FEEDBACK_CC_NBR_MISSING = "Must specify a credit card number.";
	private static final String FEEDBACK_EXP_DATE_FORMAT = "Expiration date entered not valid. Needs to be of the form MMYY (e.g. 0311).";
	private static final String FEEDBACK_EXP_DATE_MISSING = "Must specify an expiration date.";
	private static final String FEEDBACK_FARE_MISSING = "Must specify a fare amount to be approved.";
	private static final String FEEDBACK_INVALID_MONTH = "Expiration month not valid. Needs to be in the range 01-12.";
	private static final String FEEDBACK_NO_ACK = "Request not acknowledged...";
	private static final String FEEDBACK_RESTRICTED_MANUAL = "Manual credit card entry not supported.";
	private static final String FEEDBACK_SENDING = "Sending Sale request...";
	private static final String FEEDBACK_TOTAL_MISSING = "Must specify a total amount to be approved.";
	private static final String FEEDBACK_ALREADY_APPROVED = "Credit card has already been approved.";
	private static final String FEEDBACK_WAITING = "Waiting for approval...";

	/**
	 * Tracks whether the options menu is showing, so a tap on the title menu view can toggle it
	 * open or closed.
	 */
	private boolean _bMenuOpen;
	/**
	 * True when the model had no card info or the card was cleared; it selects which fields
	 * populateFields makes editable and whether onClick stores _ccInfo into the model.
	 */
	private boolean _bNewCard;
	/**
	 * Re-entry guard: set while code writes into the fields, so afterTextChanged does not
	 * recompute amounts from a half-filled form or loop on updateAmountFields' own setText calls.
	 */
	private boolean _bUpdatingTxtFields;
	private Button _btnSale;
	private CreditCardInfo _ccInfo;
	private RelativeLayout _parentLayout;
	private EditText _txtCcApproval;
	private EditText _txtCcExpDate;
	private EditText _txtCcFare;
	private EditText _txtCcNbr;
	private EditText _txtCcTip;
	private EditText _txtCcTotal;

	@Override
    public void onCreate(final Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		CreditCard.VISIBLE = true;
        try
		{
        	// If the model is not initialized the screen closes at once, and the flag is reset
        	// first so it does not stay true.
        	_model = AppModel.getInstance();
        	if (!_model.isInitialized())
        	{
        		CreditCard.VISIBLE = false;
        		finish();
        		return;
            }
    		boolean bLandscape = _model.getSettings().isLandscapeMode();
			if (bLandscape)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		        setContentView(R.layout.credit_card_land);
		        setTitleLayoutParams();
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		        setContentView(R.layout.credit_card);
			}
			TextView txt = (TextView) findViewById(R.id.txtTitle);
			txt.setText(R.string.title_creditcard);
			txt.setOnClickListener(this);
			setFeedbackText("");
			_model.launchActivityStarted();
			_ccInfo = _model.getCCInfo();
			_parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
			_txtCcNbr = (EditText) findViewById(R.id.txtCcNbr);
			_txtCcExpDate = (EditText) findViewById(R.id.txtCcExpDate);
			_txtCcFare = (EditText) findViewById(R.id.txtCcFare);
			_txtCcTip = (EditText) findViewById(R.id.txtCcTip);
			_txtCcTotal = (EditText) findViewById(R.id.txtCcTotal);
			_txtCcApproval = (EditText) findViewById(R.id.txtCcApproval);
			_btnSale = (Button) findViewById(R.id.btnCCSale);
			findViewById(R.id.txtTitleMenu).setVisibility(View.VISIBLE);
			findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			findViewById(R.id.txtTitleMenu).setOnClickListener(this);
			findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
			findViewById(R.id.btnCCPrint).setOnClickListener(this);
			_btnSale.setOnClickListener(this);
			// Only fare, tip and total have watchers, so edits to the card number or expiry never
			// trigger an amount recalculation.
			_txtCcFare.addTextChangedListener(this);
			_txtCcTip.addTextChangedListener(this);
			_txtCcTotal.addTextChangedListener(this);
			// An existing card object from the model is reused, so reopening the screen shows its
			// prior state; a new object reaches the model only after Sale validation passes.
			if (_ccInfo == null)
			{
				_ccInfo = new CreditCardInfo();
				_bNewCard = true;
			}
			else
			{
				_bNewCard = false;
			}
			// Must run after every field is looked up and _bNewCard is set, because it reads and
			// enables those views.
			populateFields();
			_bMenuOpen = false;
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.onCreate");
		}
    }

	@Override
	public void onBackPressed()
	{
		CreditCard.VISIBLE = false;
		super.onBackPressed();
	}

	@Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.creditcard, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		try
		{
			switch (item.getItemId())
			{
				case R.id.menu_clear_card:
					// Clearing swaps in a blank card and repopulates the form as new; the model
					// keeps the old object until a later sale stores this one.
					_ccInfo = new CreditCardInfo();
					_bNewCard = true;
					populateFields();
					return true;
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.onOptionsItemSelected");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		_bMenuOpen = false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Paired with onOptionsMenuClosed to keep _bMenuOpen in step with the real menu state.
		_bMenuOpen = true;
		return true;
	}

	@Override
	public void onPause()
	{
		try
		{
			// Releases the wake lock taken in sendSaleMsg, so it is not held while the screen is
			// paused.
			_model.releaseWakeLock();
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.onPause");
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			if (AppModel.getAutoSignOut(getApplicationContext()))
			{
				CreditCard.VISIBLE = false;
				finish();
			}
			else if (_ccInfo.isResponseReceived())
			{
				updateApproval();
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.onResume");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// A builder is made for any id, but only DIALOG_TOTAL_LESS_THAN_FARE gets a message and
		// buttons; any other id yields an empty dialog.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		if (id == DIALOG_TOTAL_LESS_THAN_FARE)
		{
			try
			{
				dlg.setMessage("You entered a total amount less than the fare, are you sure?");
				dlg.setTitle("Confirm Total");
	            dlg.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	// Yes sends the sale with the lower total as entered; No only moves focus
	                	// back to the total field for correction.
	                	sendSaleMsg();
	                }
	            });
	            dlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	_txtCcTotal.requestFocus();
	                }
	            });
			}
			catch (Exception ex)
			{
				Common.logError(ex, "CreditCard.onCreateDialog");
			}
		}
        return dlg.create();
	}

	@Override
	public void handleMessage(final UDPMsg msg)
	{
		try
		{
			UDPMsgData data = msg.getMsgData();
			if (data != null)
			{
				// Sale replies update the approval and release the wake lock held since sending;
				// message arrivals only refresh the title bar.
				switch (data.getFunction())
				{
					case I_CREDIT_CARD_AUTH:
					case O_CC_SALE:
						updateApproval();
						_model.releaseWakeLock();
						break;
						
					case I_DRIVER_MSG:
					case I_MESSAGE:
						updateTitle();
						break;
				}
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.handleMessage");
		}
	}

	@Override
	public void messageACKed(final boolean bACKed, MsgFunction func)
	{
		try
		{
			// Both functions are handled because sendSaleMsg sends O_CABCON_SETTLE for one card
			// type and O_CC_SALE for the rest.
			if ((func == MsgFunction.O_CC_SALE) || (func == MsgFunction.O_CABCON_SETTLE))
			{
				if (bACKed)
				{
					setFeedbackText(FEEDBACK_WAITING);
				}
				else
				{
					setFeedbackText(FEEDBACK_NO_ACK);
				}
				// The button is re-enabled only when the request was not acknowledged, so the
				// driver can retry. An ACK leaves it as it is, so it stays disabled until a declined
				// reply re-enables it, even a reply that came first. The change is posted to the UI
				// thread because it touches a view.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						if ((_btnSale != null) && !bACKed)
						{
							_btnSale.setEnabled(true);
						}
					}
				});
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.messageACKed");
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// The soft keyboard is hidden first, whichever view was clicked.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(_parentLayout.getWindowToken(),0);

			int id = v.getId();
			switch (id)
			{
				case R.id.btnCCPrint:
					// An empty card number means no sale has been set up, so printing is refused;
					// after printing, the card's own feedback text is shown.
					if (_ccInfo.getCardNbr().equals(""))
					{
						setFeedbackText(FEEDBACK_CANT_PRINT);
						return;
					}
					_model.printReceipt(_ccInfo, null);
					setFeedbackText(_ccInfo.getFeedback());
					return;

				case R.id.btnCCSale:
					// Sale is allowed only while the card is declined or still holds its default
					// approval; any other approval state counts as approved.
					if (_ccInfo.isDeclined() || _ccInfo.isDefaultApproval())
					{
						// Only fare and total are checked in this path; the stored card number and
						// expiry are reused. Example: fare "12.50" and total "15" give
						// setFare(12.5), setTotal(15.0), then the break goes on to sending.
						if (_txtCcTotal.isEnabled())
					{
							// total stays editable for an existing card that has not been approved
							String temp = _txtCcFare.getText().toString();
							// A lone "." is rejected here because Double.parseDouble throws on it;
							// other unparsable text throws and ends in the outer catch.
							if ((temp.length() == 0) || temp.equals("."))
							{
								setFeedbackText(FEEDBACK_FARE_MISSING);
								return;
							}
							double d = Double.parseDouble(temp);
							if (d == 0)
							{
								setFeedbackText(FEEDBACK_FARE_MISSING);
								return;
							}
							_ccInfo.setFare(d);
							temp = _txtCcTotal.getText().toString();
							if ((temp.length() == 0) || temp.equals("."))
							{
								setFeedbackText(FEEDBACK_TOTAL_MISSING);
								return;
							}
							d = Double.parseDouble(temp);
							if (d == 0)
							{
								setFeedbackText(FEEDBACK_TOTAL_MISSING);
								return;
							}
							_ccInfo.setTotal(Double.parseDouble(temp));
							break;
						}

						// Path for a new card with manual entry allowed, where number, expiry and
						// fare are all validated.
						if (_txtCcNbr.isEnabled())
						{
							// card nbr is enabled for a new card when manual entry is allowed
							String temp = _txtCcNbr.getText().toString().trim();
							if (temp.length() == 0)
							{
								setFeedbackText(FEEDBACK_CC_NBR_MISSING);
								return;
							}
							temp = _txtCcExpDate.getText().toString().trim();
							if (temp.length() == 0)
							{
								setFeedbackText(FEEDBACK_EXP_DATE_MISSING);
								return;
							}
							// The first two characters are the month and the next two the year;
							// anything after the fourth is ignored by the parse, but the full text
							// is stored. Example: "0311" gives month 3, year 11.
							if (temp.length() < 4)
							{
								setFeedbackText(FEEDBACK_EXP_DATE_FORMAT);
								return;
							}
							int month;
							int year;
							try
							{
								month = Integer.parseInt(temp.substring(0, 2));
								year = Integer.parseInt(temp.substring(2, 4));
							}
							catch (Exception ex)
							{
								setFeedbackText(FEEDBACK_EXP_DATE_FORMAT);
								return;
							}
							if ((month > 12) || (month < 1))
							{
								setFeedbackText(FEEDBACK_INVALID_MONTH);
								return;
							}
							Calendar cal = Calendar.getInstance();
							// The two-digit year is compared with the current year minus 2000, and
							// Calendar.MONTH is zero-based, hence the +1. Example: in March 2025,
							// yearNow is 25, so "0225" is expired and "0325" is accepted.
							int yearNow = cal.get(Calendar.YEAR) - 2000;
							if ((year < yearNow) || ((year == yearNow) && (month < (cal.get(Calendar.MONTH) + 1))))
							{
								setFeedbackText(FEEDBACK_CARD_EXPIRED);
								return;
							}
							temp = _txtCcFare.getText().toString().trim();
							if ((temp.length() == 0) || temp.equals(".") || (Double.parseDouble(temp) == 0))
							{
								setFeedbackText(FEEDBACK_FARE_MISSING);
								return;
							}
							_ccInfo.setCardNbr(_txtCcNbr.getText().toString());
							_ccInfo.setExpirationDate(_txtCcExpDate.getText().toString());
							_ccInfo.setFare(Double.parseDouble(temp));
							// The total is taken from the computed total field, which
							// updateAmountFields keeps at fare plus tip while it is disabled.
							_ccInfo.setTotal(Double.parseDouble(_txtCcTotal.getText().toString()));
							break;
						}

						// Neither the total nor the card number is editable, which happens for a
						// new card when the driver is restricted from manual entry.
						setFeedbackText(FEEDBACK_RESTRICTED_MANUAL);
						return;
					}

					setFeedbackText(FEEDBACK_ALREADY_APPROVED);
					return;

				case R.id.txtTitle:
					onBackPressed();
					return;

				case R.id.txtTitleEmergency:
					_model.doEmergClick(this);
					return;

				case R.id.txtTitleMenu:
					if (_bMenuOpen)
					{
						closeOptionsMenu();
					}
					else
					{
						openOptionsMenu();
					}
					return;

				case R.id.txtTitleMsgCount:
					Intent intent = new Intent(this, MsgTabs.class);
					startActivity(intent);
					return;

				case R.id.txtTitleOBD:
				case R.id.txtTitleStatus:
					intent = new Intent(this, AppStatus.class);
					startActivity(intent);
					return;

				default:
					return;
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.onClick");
			return;
		}

		// Reached only through a break above. A new card is stored in the model so later replies
		// and screens see it; a total below the fare, such as fare 20 and total 18, asks for
		// confirmation first.
		try
		{
			if (_bNewCard)
			{
				_model.setCCInfo(_ccInfo);
			}
			if (_ccInfo.getTotal() < _ccInfo.getFare())
			{
				showDialog(DIALOG_TOTAL_LESS_THAN_FARE);
			}
			else
			{
				sendSaleMsg();
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.onClick");
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	    try
	    {
	        // If more than two digits follow the decimal point, the text is reformatted as money.
	        // Example: "12.345" has i = 2 and 6 - 2 - 1 = 3 digits after it, so it is replaced;
	        // the replace calls this watcher again.
	        String txt = s.toString();
	        int i = txt.indexOf('.');
	        if ((i != (-1)) && ((txt.length() - i - 1) > 2))
	        {
	            s.replace(0, s.length(), Common.formatMoney(Double.parseDouble(txt)));
	        }
	        
	        // The guard skips recalculation while populateFields or updateAmountFields itself is
	        // writing fields.
	        if (!_bUpdatingTxtFields)
			{
				_bUpdatingTxtFields = true;
				updateAmountFields();
				_bUpdatingTxtFields = false;
			}
	    }
	    catch (Exception ex)
	    {
	        Common.logError(ex, "CreditCard.afterTextChanged");
	    }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * Called from the Sale click and from the confirmation dialog's Yes button; it expects _ccInfo
	 * to hold the validated fare and total.
	 */
	protected void sendSaleMsg()
	{
		// send the credit card sale message
		UDPMsgData msg;
		// Cab Connect cards send a space-separated settle line: card number, pickup lat and lon,
		// total, tip as total minus fare, quoted track2 and time. Example: total 25 and fare 20
		// send "25.00 5.00". Without an active call the coordinates are 0 and the time is now.
		if (_ccInfo.getCardType() == CardType.CAB_CONNECT)
		{
			// The underscore keeps the date and time as one space-free field in the message.
			DateFormat df = new SimpleDateFormat("MM/dd/yyyy_HH:mm:ss", Locale.US);
			msg = new UDPMsgData(MsgFunction.O_CABCON_SETTLE);
			// card nbr, lat, lon, total, tip, track2, time
			AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
			CallInfo call = status.getActiveCall();
			int lat;
			int lon;
			Date date;
			if (call != null)
			{
				lat = call.getTripPickupLat();
				lon = call.getTripPickupLon();
				date = call.getTripPickupDT().getTime();
			}
			else
			{
				lat = 0;
				lon = 0;
				date = Calendar.getInstance().getTime();
			}
			double d = _ccInfo.getTotal() - _ccInfo.getFare();
			String temp = String.format(
				Locale.US,
				"%s %d %d %.2f %.2f \"%s\" %s",
				_ccInfo.getCardNbr(),
				lat,
				lon,
				_ccInfo.getTotal(),
				d,
				_ccInfo.getTrack2(),
				df.format(date));
			msg.setMessage(temp);
		}
		else
		{
			// Every other card type sends the text that the card info builds for itself.
			msg = new UDPMsgData(MsgFunction.O_CC_SALE);
			msg.setMessage(_ccInfo.getSaleMsgText());
		}
		
		setFeedbackText(FEEDBACK_SENDING);
		_model.setAuthorizationOrigin(AppModel.AuthOrigin.CREDIT_CARD);
		UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
		// The wake lock is released when a sale reply arrives in handleMessage, or in onPause. The
		// Sale button stays disabled until the request goes unacknowledged or a declined or
		// unapproved reply arrives, which blocks duplicate sends.
		_model.acquireWakeLock();
		_btnSale.setEnabled(false);
	}
	
	/**
	 * The guard is cleared in finally, so an exception while filling fields cannot leave the
	 * watcher disabled.
	 */
	private void populateFields()
	{
		try
		{
			_bUpdatingTxtFields = true;
			_txtCcNbr.setText(_ccInfo.getMaskedCardNbr());
			_txtCcExpDate.setText(_ccInfo.getExpirationDate());
			if (_bNewCard)
			{
				// A new card starts with empty fare and tip and a total of zero, formatted as
				// money.
				_txtCcFare.setText("");
				_txtCcTip.setText("");
				_txtCcTotal.setText(Common.formatMoney(0.0));
			}
			else
			{
				double fare = _ccInfo.getFare();
				_txtCcFare.setText(Common.formatMoney(_ccInfo.getFare()));
				// The tag records the displayed fare; updateAmountFields compares against it to
				// tell a fare edit from a total edit.
				_txtCcFare.setTag(Double.valueOf(fare));
				double total = _ccInfo.getTotal();
				// Tip is derived as total minus fare and floored at zero. Example: total 18, fare
				// 20 shows 0.00.
				double tip = total - _ccInfo.getFare();
				if (tip < 0)
				{
					tip = 0;
				}
				_txtCcTip.setText(Common.formatMoney(tip));
				if (total == 0)
				{
					_txtCcTotal.setText("");
				}
				else
				{
					_txtCcTotal.setText(Common.formatMoney(total));
				}
			}
			// While the card still holds its default approval, the approval field is left blank.
			if (_ccInfo.isDefaultApproval())
			{
				_txtCcApproval.setText("");
			}
			else
			{
				_txtCcApproval.setText(_ccInfo.getApproval());
			}
			if (_bNewCard)
			{
				// With manual entry restricted, number and expiry are disabled, so a Sale click
				// ends at the restricted-entry message.
				if (_model.getDriverInfo().isManualCCRestricted())
				{
					_txtCcNbr.setEnabled(false);
					_txtCcNbr.setFocusable(false);
					_txtCcExpDate.setEnabled(false);
					_txtCcExpDate.setFocusable(false);
				}
				else
				{
					_txtCcNbr.setEnabled(true);
					_txtCcNbr.setFocusable(true);
					_txtCcNbr.setFocusableInTouchMode(true);
					_txtCcExpDate.setEnabled(true);
					_txtCcExpDate.setFocusable(true);
					_txtCcExpDate.setFocusableInTouchMode(true);
				}
				_txtCcFare.setEnabled(true);
				_txtCcFare.setFocusable(true);
				_txtCcFare.setFocusableInTouchMode(true);
				_txtCcTip.setEnabled(true);
				_txtCcTip.setFocusable(true);
				_txtCcTip.setFocusableInTouchMode(true);
				// For a new card the total is derived and not editable; this disabled state is
				// what sends onClick into the card-number path.
				_txtCcTotal.setEnabled(false);
				_txtCcTotal.setFocusable(false);
				_btnSale.setVisibility(View.VISIBLE);
			}
			else
			{
				// For an existing card, number, expiry and tip are locked and the fare stays
				// editable; only an approved card also locks the total and hides Sale.
				boolean bApproved = (_ccInfo.isDeclined() || _ccInfo.isDefaultApproval()) ? false : true;
				_txtCcNbr.setEnabled(false);
				_txtCcNbr.setFocusable(false);
				_txtCcExpDate.setEnabled(false);
				_txtCcExpDate.setFocusable(false);
				_txtCcFare.setEnabled(true);
				_txtCcFare.setFocusable(true);
				_txtCcFare.setFocusableInTouchMode(true);
				_txtCcTip.setEnabled(false);
				_txtCcTip.setFocusable(false);
				if (bApproved)
				{
					_txtCcTotal.setEnabled(false);
					_txtCcTotal.setFocusable(false);
					_btnSale.setVisibility(View.INVISIBLE);
				}
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.populateFields");
		}
		finally
		{
			_bUpdatingTxtFields = false;
		}
	}

	/**
	 * Two modes: when the total is editable, a fare change (fare differs from the tag) sets total
	 * = fare + tip, for example 20 + 3 = 23.00; otherwise the total was edited and tip = total -
	 * fare, floored at 0. When the total is disabled, total = fare + tip, with empty or "." read
	 * as 0.
	 */
	private void updateAmountFields()
	{
		try
		{
			double tip = 0;
			double total = 0;
			if (_txtCcTotal.isEnabled())
			{
				String temp = _txtCcFare.getText().toString();
				double fare = 0;
				if ((temp.length() > 0) && !temp.equals("."))
				{
					fare = Double.parseDouble(temp);
    	        }
				Double d = ((Double) _txtCcFare.getTag());
				if (d.doubleValue() != fare)
				{
					_txtCcFare.setTag(Double.valueOf(fare));
					temp = _txtCcTip.getText().toString();
					tip = Double.parseDouble(temp);
					total = fare + tip;
					_txtCcTotal.setText(Common.formatMoney(total));
				}
				else
				{
					temp = _txtCcTotal.getText().toString();
					if ((temp.length() > 0) && !temp.equals("."))
					{
						total = Double.parseDouble(temp);
	    	        }
					tip = total - fare;
					if (tip < 0)
					{
						tip = 0;
					}
					_txtCcTip.setText(Common.formatMoney(tip));
				}
			}
			else
			{
				String temp = _txtCcFare.getText().toString();
				double fare = 0;
				if ((temp.length() > 0) && !temp.equals("."))
				{
					fare = Double.parseDouble(temp);
				}
				temp = _txtCcTip.getText().toString();
				if ((temp.length() > 0) && !temp.equals("."))
				{
					tip = Double.parseDouble(temp);
	    	    }
				total = fare + tip;
				_txtCcTotal.setText(Common.formatMoney(total));
			}
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.updateAmountFields");
		}
	}
	
	/**
	 * The response flag is cleared first, so onResume does not apply the same reply again.
	 */
	private void updateApproval()
	{
		try
		{
			_ccInfo.clearResponseReceived();
			setFeedbackText(_ccInfo.getFeedback());
			// View changes are posted to the UI thread because this is also called from the
			// message handler. A declined or default result re-enables Sale for a retry; an
			// approval hides Sale and locks every field.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					_txtCcApproval.setText(_ccInfo.getApproval());
					if (_ccInfo.isDeclined() || _ccInfo.isDefaultApproval())
					{
						_btnSale.setEnabled(true);
					}
					else
					{
						_btnSale.setVisibility(View.INVISIBLE);
						_txtCcNbr.setEnabled(false);
						_txtCcNbr.setFocusable(false);
						_txtCcExpDate.setEnabled(false);
						_txtCcExpDate.setFocusable(false);
						_txtCcFare.setEnabled(false);
						_txtCcFare.setFocusable(false);
						_txtCcTip.setEnabled(false);
						_txtCcTip.setFocusable(false);
						_txtCcTotal.setEnabled(false);
						_txtCcTotal.setFocusable(false);
					}
				}
			});
		}
		catch (Exception ex)
		{
			Common.logError(ex, "CreditCard.updateApproval");
		}
	}
}
