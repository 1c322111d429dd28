/*
 * Shows the stored-value cards swiped for the active trip as a table, and lets the driver
 * authorize and settle each card through the shared AppModel, which sends the requests and holds
 * the card list. A row tap records the card index in _iRowClicked, and a dialog then offers only
 * the actions that the card's status allows. The passenger, PCA and charge dialogs write their
 * input onto that same card before authorizing or settling. Acknowledgements, incoming UDP
 * messages and model state changes refresh the feedback line and the table. updateCardTable works
 * out the unpaid amount and writes the paid amount back onto the active call.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.SVCardInfo;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.VirtualMeterManager;

import java.util.Locale;

/**
 * Uses the old managed-dialog API: onCreateDialog builds each dialog id once, and onPrepareDialog
 * refreshes it before every showDialog call.
 */
public final class StoredValueCard extends BaseActivity
	implements View.OnClickListener, TextWatcher
{
	/**
	 * Set to true in onCreate and cleared on back press or doFinish, so other code can check
	 * whether this screen is open.
	 */
	public static boolean VISIBLE = false;

	private static final String FEEDBACK_WAITING = "Waiting for approval...";
	private static final String FEEDBACK_MUST_SWIPE = "Must swipe the card again to settle.";
	private static final String FEEDBACK_TIME_OFF = "Meter must be in Time Off to settle.";
	private static final String FEEDBACK_NOT_PICKED_UP = "Trip must be picked up to settle.";
	private static final String FEEDBACK_NO_ACK_AUTH = "Authorization not acknowledged...";
	private static final String FEEDBACK_NO_ACK_SETTLE = "Settle not acknowledged...";
	private static final String FEEDBACK_SENDING_AUTH = "Sending authorization...";
	private static final String FEEDBACK_SENDING_SETTLE = "Sending settle transaction...";
	private static final String FEEDBACK_WAIT_AUTH = "A card is already waiting for an approval, please wait.";
	private static final String FEEDBACK_WAIT_SETTLE = "A card is already waiting for a settle response, please wait.";

	private final static int DIALOG_ROW_CLICK = 1;
	private final static int DIALOG_SET_NBR_PAX = 2;
	private final static int DIALOG_SET_NBR_PCA = 3;
	private final static int DIALOG_SET_CHARGE = 4;

	private final static String FORMAT_UNPAID_AMT = "Unpaid Amount: %.2f";

	/**
	 * Shown only after at least one settled card has a charge above zero.
	 */
	private TextView _txtUnpaidAmount;

	/**
	 * Child 0 is a header row, and the row for card i sits at child i + 1.
	 */
	private TableLayout _cardTable;

	/**
	 * Holds the views of the four dialogs. Each field stays null until onCreateDialog has built
	 * that dialog.
	 */
	private DialogViewHolder _dlgViewHolder;

	/**
	 * Fare of the first card minus the charges of all settled cards, rounded to cents. It caps the
	 * amount allowed in the Set Charge dialog.
	 */
	private double _unpaidAmount;

	/**
	 * Index into the model's card list for the card being acted on. Row taps set it, and so does
	 * populateCardTable when it opens the passenger dialog by itself.
	 */
	private int _iRowClicked;

	/**
	 * Chooses the landscape layouts for the screen and for each table row.
	 */
	private boolean _bLandscape;

	/**
	 * Posted with runOnUiThread when only the values in the existing rows need refreshing.
	 */
	private final Runnable _updateCardTableThread = this::updateCardTable;

	/**
	 * The table is rebuilt before it is updated, because updateCardTable expects one row at child
	 * i + 1 for each card.
	 */
	private final Runnable _updateUIThread = () ->
	{
		populateCardTable();
		updateCardTable();
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		StoredValueCard.VISIBLE = true;

		try
		{
			// If the model is not initialized, the screen closes at once and sets no content view.
			this._model = AppModel.getInstance();

			if (!this._model.isInitialized())
			{
				doFinish();
				return;
			}

			if ((_bLandscape = _model.getSettings().isLandscapeMode()))
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				this.setContentView(R.layout.stored_value_card_land);
				this.setTitleLayoutParams();
			}
			else
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				this.setContentView(R.layout.stored_value_card);
			}

			TextView txt = (TextView)this.findViewById(R.id.txtTitle);
			txt.setText(R.string.title_sv_card);
			txt.setOnClickListener(this);
			this.setFeedbackText("");
			this._model.launchActivityStarted();

			_dlgViewHolder = new DialogViewHolder();

			this._cardTable = (TableLayout)this.findViewById(R.id.tableLayoutSVCards);
			this._txtUnpaidAmount = (TextView)this.findViewById(R.id.txtSVCardUnpaidAmount);

			this.findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			this.findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			this.findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			this.findViewById(R.id.txtTitleEmergency).setOnClickListener(this);

			// Builds the rows. If the model has no cards, this call finishes the activity.
			populateCardTable();

			// With no meter connected, Time Off can only come from Galsaren OBD or the virtual
			// meter. In that case the fare is set as soon as the screen opens.
			if (!this._model.getSettings().isMeterConnected() && this.isMeterTimeOff())
				this.setCardFare();
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard");
		}
	}

	@Override
	public void onBackPressed()
	{
		// The flag is cleared here because this path does not go through doFinish.
		StoredValueCard.VISIBLE = false;
		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		try
		{
			// A card added while the screen was away needs a full rebuild. Otherwise refreshing
			// the values in the existing rows is enough.
			if (_model.isSVCardAdded())
			{
				this.populateCardTable();
				this.updateCardTable();
			}
			else
				this.updateCardTable();
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.onResume");
		}

		// Runs even if the refresh above threw, so an auto sign-out still closes the screen.
		if (AppModel.getAutoSignOut(this.getApplicationContext()))
			doFinish();
	}

	@Override
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func)
	{
		try
		{
			// Acknowledgements for other message types are ignored. A missing acknowledgement gets
			// a message that names which request went unacknowledged.
			if (func == UDPMsg.MsgFunction.O_SV_APPROVE || func == UDPMsg.MsgFunction.O_SV_SETTLE)
			{
				if (bACKed)
					this.setFeedbackText(StoredValueCard.FEEDBACK_WAITING);
				else if (func == UDPMsg.MsgFunction.O_SV_APPROVE)
					this.setFeedbackText(StoredValueCard.FEEDBACK_NO_ACK_AUTH);
				else
					this.setFeedbackText(StoredValueCard.FEEDBACK_NO_ACK_SETTLE);
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.messageACKed");
		}
	}

	@Override
	public void handleMessage(UDPMsg msg)
	{
		try
		{
			UDPMsgData data = msg.getMsgData();
			if (data != null)
			{
				switch (data.getFunction())
				{
					case I_CLOSE:
					{
						// A close message leaves the screen open while the driver is on a group
						// trip.
						if (!AppStatusInfo.getStatus(this.getApplicationContext(), true).isOnGroupTrip())
							doFinish();
						break;
					}

					case I_CREDIT_CARD_AUTH:
						// A card authorization response changes only row values, so the rows are
						// refreshed rather than rebuilt.
						runOnUiThread(_updateCardTableThread);
						break;

					case I_DRIVER_MSG:
					case I_MESSAGE:
						this.updateTitle();
						break;
				} // switch
			} // if
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.handleMessage");
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.txtTitle:
					onBackPressed();
					break;

				case R.id.txtTitleEmergency:
					_model.doEmergClick(this);
					break;

				case R.id.txtTitleStatus:
				case R.id.txtTitleOBD:
				{
					Intent intent = new Intent(this, AppStatus.class);
					startActivity(intent);
					break;
				} // case R.id.txtTitleStatus

				case R.id.txtTitleMsgCount:
				{
					Intent intent = new Intent(this, MsgTabs.class);
					startActivity(intent);
					break;
				} // case R.id.txtTitleMsgCount

				case R.id.btnSVCardSetCharge:
					// Each action button sits in the row-click dialog, so that dialog is dismissed
					// before the next dialog or action starts.
					dismissDialog(DIALOG_ROW_CLICK);
					showDialog(DIALOG_SET_CHARGE);
					break;

				case R.id.btnSVCardSettle:
					dismissDialog(DIALOG_ROW_CLICK);
					this.doSettle();
					break;

				case R.id.btnSVCardPrint:
				{
					dismissDialog(DIALOG_ROW_CLICK);

					// Printing uses the card picked by the last row tap. The card's own feedback
					// text is shown afterwards.
					SVCardInfo card = _model.getSVCard(_iRowClicked);
					_model.printReceipt(card.getCCInfo(), card);
					this.setFeedbackText(card.getFeedback());

					break;
				} // case R.id.btnSVCardPrint
				
				case R.id.btnSVCardRemove:
					dismissDialog(DIALOG_ROW_CLICK);
					// The table is rebuilt because the remaining cards shift down in index.
					// Removing the last card closes the screen.
					_model.deleteStoredValueCard(_iRowClicked);
					this.populateCardTable();
					break;

				case R.id.btnSVCardSetNbrPax:
					dismissDialog(DIALOG_ROW_CLICK);

					// Dial-a-ride cards ask for PCA and guest counts. Every other card type asks
					// for one passenger count.
					if (_model.getSVCard(_iRowClicked).getCCInfo().getCardType() == CreditCardInfo.CardType.DIAL_A_RIDE)
						showDialog(DIALOG_SET_NBR_PCA);
					else
						showDialog(DIALOG_SET_NBR_PAX);

					break;

				case R.id.btnSVCardNbrPaxCancel:
					dismissDialog(DIALOG_SET_NBR_PAX);
					break;

				case R.id.btnSVCardNbrPaxAuth:
				{
					String temp = _dlgViewHolder._txtSetNbrPax.getText().toString();
					// An empty field keeps the dialog open and shows a toast. Non-numeric text
					// makes parseInt throw, which the outer catch logs.
					if (temp.length() > 0)
					{
						this.dismissDialog(DIALOG_SET_NBR_PAX);
						_model.getSVCard(_iRowClicked).setNbrPassengers(Integer.parseInt(temp));
						this.doAuthorize();
					}
					else
						Toast.makeText(this, R.string.msg_no_nbr_pax, Toast.LENGTH_LONG).show();

					break;
				} // case R.id.btnSVCardNbrPaxAuth

				case R.id.btnSVCardNbrPCACancel:
					dismissDialog(DIALOG_SET_NBR_PCA);
					break;

				case R.id.btnSVCardNbrPCAAuth:
				{
					this.dismissDialog(DIALOG_SET_NBR_PCA);

					SVCardInfo card = _model.getSVCard(_iRowClicked);
					// For dial-a-ride cards the plain passenger count is set to zero. The party
					// size is recorded through the PCA and guest counts instead.
					card.setNbrPassengers(0);

					// Set the PCA and Guest counts.
					String temp = _dlgViewHolder._txtNbrPCAs.getText().toString();
					// An empty PCA or guest field counts as zero, so authorization goes ahead even
					// with both fields blank.
					if (temp.length() > 0)
						card.setNbrPCAs(Integer.parseInt(temp));
					else
						card.setNbrPCAs(0);

					temp = _dlgViewHolder._txtNbrGuests.getText().toString();
					if (temp.length() > 0)
						card.setNbrGuests(Integer.parseInt(temp));
					else
						card.setNbrGuests(0);

					this.doAuthorize();
					break;
				} // case R.id.btnSVCardNbrPCAAuth

				case R.id.btnSVCardChargeCancel:
					dismissDialog(DIALOG_SET_CHARGE);
					break;

				case R.id.btnSVCardChargeSettle:
				{
					String temp = _dlgViewHolder._txtSetCharge.getText().toString();
					if (temp.length() > 0)
					{
						// The charge must be above zero and at most the unpaid amount. With 15.00
						// unpaid, 20 is refused, 0 is refused, and 12.50 is stored on the card
						// before settling.
						double d = Double.parseDouble(temp);

						if (d > _unpaidAmount)
							Toast.makeText(this, R.string.msg_charge_more_than_fare, Toast.LENGTH_LONG).show();
						else if (d > 0.0)
						{
							dismissDialog(DIALOG_SET_CHARGE);
							_model.getSVCard(_iRowClicked).setCharge(d);
							this.doSettle();
						}
						else
							Toast.makeText(this, R.string.msg_no_charge_amount, Toast.LENGTH_LONG).show();
					}
					else
						Toast.makeText(this, R.string.msg_no_charge_amount, Toast.LENGTH_LONG).show();

					break;
				} // case R.id.btnSVCardChargeSettle
			} // switch
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.onClick");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// If inflation throws, the catch logs it and an empty dialog from this builder is still
		// returned.
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);

		try
		{
			View v;
			LayoutInflater viewInflater;
			
			switch (id)
			{
				case DIALOG_ROW_CLICK:
					viewInflater = LayoutInflater.from(this);
					v = viewInflater.inflate(R.layout.dlg_sv_card_row_click, null);
					_dlgViewHolder._btnSetNbrPax = (Button)v.findViewById(R.id.btnSVCardSetNbrPax);
					_dlgViewHolder._btnSetCharge = (Button)v.findViewById(R.id.btnSVCardSetCharge);
					_dlgViewHolder._btnSettle = (Button)v.findViewById(R.id.btnSVCardSettle);
					_dlgViewHolder._btnPrint = (Button)v.findViewById(R.id.btnSVCardPrint);
					_dlgViewHolder._btnDelete = (Button)v.findViewById(R.id.btnSVCardRemove);

					// Every button routes back to onClick, where it is told apart by view id.
					_dlgViewHolder._btnSetNbrPax.setOnClickListener(this);
					_dlgViewHolder._btnSetCharge.setOnClickListener(this);
					_dlgViewHolder._btnSettle.setOnClickListener(this);
					_dlgViewHolder._btnPrint.setOnClickListener(this);
					_dlgViewHolder._btnDelete.setOnClickListener(this);

					// onPrepareDialog replaces this title with the tapped card's last four digits
					// each time the dialog is shown.
					dlg.setTitle("Card *1234");
					dlg.setView(v);
					break;

				case DIALOG_SET_NBR_PAX:
					viewInflater = LayoutInflater.from(this);
					v = viewInflater.inflate(R.layout.dlg_sv_card_set_nbr_pax, null);
					_dlgViewHolder._txtSetNbrPax = (EditText)v.findViewById(R.id.txtSVCardSetNbrPax);
					v.findViewById(R.id.btnSVCardNbrPaxAuth).setOnClickListener(this);
					v.findViewById(R.id.btnSVCardNbrPaxCancel).setOnClickListener(this);
					dlg.setTitle("Set Number Passengers");
					dlg.setView(v);
					break;
					
				case DIALOG_SET_NBR_PCA:
					viewInflater = LayoutInflater.from(this);
					v = viewInflater.inflate(R.layout.dlg_sv_card_set_nbr_pca, null);
					_dlgViewHolder._txtNbrPCAs = (EditText)v.findViewById(R.id.txtSVCardNbrPCAs);
					_dlgViewHolder._txtNbrGuests = (EditText)v.findViewById(R.id.txtSVCardNbrGuests);
					_dlgViewHolder._txtTotalPax = (EditText)v.findViewById(R.id.txtSVCardTotalPax);

					v.findViewById(R.id.btnSVCardNbrPCAAuth).setOnClickListener(this);
					v.findViewById(R.id.btnSVCardNbrPCACancel).setOnClickListener(this);

					// Both count fields recompute the total in afterTextChanged as the driver
					// types.
					_dlgViewHolder._txtNbrPCAs.addTextChangedListener(this);
					_dlgViewHolder._txtNbrGuests.addTextChangedListener(this);

					dlg.setTitle("Set # PCAs and Guests");
					dlg.setView(v);
					break;

				case DIALOG_SET_CHARGE:
					viewInflater = LayoutInflater.from(this);
					v = viewInflater.inflate(R.layout.dlg_sv_card_set_charge, null);
					_dlgViewHolder._txtSetCharge = (EditText)v.findViewById(R.id.txtSVCardSetCharge);
					v.findViewById(R.id.btnSVCardChargeSettle).setOnClickListener(this);
					v.findViewById(R.id.btnSVCardChargeCancel).setOnClickListener(this);
					dlg.setTitle("Set Charge");
					dlg.setView(v);
					break;
			} // switch
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.onCreateDialog");
		}

		return dlg.create();
	} // onCreateDialog

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Always true here, so the option buttons depend only on the card's status and type.
		boolean bShowOptions = true;
		
		try
		{
			// Every dialog is filled from the card at _iRowClicked, so that index must be set
			// before showDialog is called.
			SVCardInfo card = _model.getSVCard(_iRowClicked);

			switch (id)
			{
				case DIALOG_ROW_CLICK:
				{
					dialog.setTitle("Card " + card.getCCInfo().getLast4DigitsOfCardNbr());

					SVCardInfo.Status status = card.getStatus();
					// A swiped card can only get a passenger count or be removed.
					if (status == SVCardInfo.Status.SWIPED)
					{
						if (bShowOptions)
							_dlgViewHolder._btnSetNbrPax.setVisibility(View.VISIBLE);
						else
							_dlgViewHolder._btnSetNbrPax.setVisibility(View.GONE);

						_dlgViewHolder._btnSetCharge.setVisibility(View.GONE);
						_dlgViewHolder._btnSettle.setVisibility(View.GONE);
						_dlgViewHolder._btnPrint.setVisibility(View.GONE);
						_dlgViewHolder._btnDelete.setVisibility(View.VISIBLE);
					}
					else if (status == SVCardInfo.Status.APPROVED)
					{
						_dlgViewHolder._btnSetNbrPax.setVisibility(View.GONE);

						if (bShowOptions)
						{
							if (card.getCCInfo().getCardType() == CreditCardInfo.CardType.CITY_RIDE)
								_dlgViewHolder._btnSetCharge.setVisibility(View.VISIBLE);
							else
								_dlgViewHolder._btnSetCharge.setVisibility(View.GONE);

							_dlgViewHolder._btnSettle.setVisibility(View.VISIBLE);
						}
						else
						{
							_dlgViewHolder._btnSetCharge.setVisibility(View.GONE);
							_dlgViewHolder._btnSettle.setVisibility(View.GONE);
						}

						_dlgViewHolder._btnPrint.setVisibility(View.GONE);

						if (card.getCCInfo().getCardType() == CreditCardInfo.CardType.CAB_CONNECT_SV)
							_dlgViewHolder._btnDelete.setVisibility(View.VISIBLE);
						else
							_dlgViewHolder._btnDelete.setVisibility(View.GONE);
					}
					else
					{
						_dlgViewHolder._btnSetNbrPax.setVisibility(View.GONE);
						_dlgViewHolder._btnSetCharge.setVisibility(View.GONE);
						_dlgViewHolder._btnSettle.setVisibility(View.GONE);
						_dlgViewHolder._btnPrint.setVisibility(View.VISIBLE);
						_dlgViewHolder._btnDelete.setVisibility(View.GONE);
					}

					break;
				} // case DIALOG_ROW_CLICK

				case DIALOG_SET_NBR_PAX:
					int nbrPax = card.getNbrPassengers();
					// A count of zero or below, including -1 for a card with no count yet, leaves
					// the field empty.
					if (nbrPax > 0)
					{
						String text = String.valueOf(nbrPax);
						_dlgViewHolder._txtSetNbrPax.setText(text);
					}
					else
						_dlgViewHolder._txtSetNbrPax.setText("");

					break;
					
				case DIALOG_SET_NBR_PCA:
					_dlgViewHolder._txtNbrPCAs.setText(String.valueOf(card.getNbrPCAs()));
					_dlgViewHolder._txtNbrGuests.setText(String.valueOf(card.getNbrGuests()));
					_dlgViewHolder._txtTotalPax.setText(String.valueOf(card.getTotalPassengers()));

					// Moving focus to the PCA field each time the dialog opens puts the cursor on
					// the first field to edit.
					_dlgViewHolder._txtNbrPCAs.clearFocus();
					_dlgViewHolder._txtNbrPCAs.requestFocusFromTouch();
					break;
					
				case DIALOG_SET_CHARGE:
					// Shows the card's current charge so the driver edits it rather than typing
					// from scratch.
					_dlgViewHolder._txtSetCharge.setText(Common.formatMoney(card.getCharge()));
					break;
			} // switch
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.onPrepareDialog");
		}
	} // onPrepareDialog

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// Not used
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Not used
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		try
		{
			// Reads both fields rather than the edited Editable, since the same listener is
			// attached to both fields. Blank fields count as zero.
			String temp = _dlgViewHolder._txtNbrPCAs.getText().toString();
			int nbrPCA = 0;
			if (temp.length() > 0)
				nbrPCA = Integer.parseInt(temp);
	
			temp = _dlgViewHolder._txtNbrGuests.getText().toString();
			int nbrGuests = 0;
			if (temp.length() > 0)
				nbrGuests = Integer.parseInt(temp);
			
			// The total is PCAs plus guests plus one. For example, 1 PCA and 2 guests give 4.
			_dlgViewHolder._txtTotalPax.setText(String.valueOf(nbrPCA + nbrGuests + 1));
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.afterTextChanged");
		}
	} // afterTextChanged

	public void onRowClick(View v)
	{
		try
		{
			// The tag is the ViewHolder stored on the row in populateCardTable, and it carries
			// that card's list index.
			ViewHolder holder = (ViewHolder)v.getTag();
			_iRowClicked = holder._cardIndex;
			SVCardInfo card = _model.getSVCard(_iRowClicked);
			CallInfo call = AppStatusInfo.getStatus(this.getApplicationContext(), true).getActiveCall();

			// Check for permissions on settle.
			if (_model.getSettings().isMeterConnExceptSet() && call != null && call.isPrepricedAccountCall())
			{
				// Must be picked up to settle
				if (card.getStatus() == SVCardInfo.Status.APPROVED && !call.isPickedUp())
					this.setFeedbackText(StoredValueCard.FEEDBACK_NOT_PICKED_UP);
				else if (card.getStatus() == SVCardInfo.Status.APPROVED && card.isSwipeForSettleSet())
					this.setFeedbackText(StoredValueCard.FEEDBACK_MUST_SWIPE);
				else
					this.showDialog(DIALOG_ROW_CLICK);
			}
			else
			{
				// Check for time off to settle
				if (card.getStatus() == SVCardInfo.Status.APPROVED && !this.isMeterTimeOff())
					this.setFeedbackText(StoredValueCard.FEEDBACK_TIME_OFF);
				else if (card.getStatus() == SVCardInfo.Status.APPROVED && card.isSwipeForSettleSet())
				{
					if (card.getCCInfo().getCardType() == CreditCardInfo.CardType.CITY_RIDE)
						this.showDialog(DIALOG_ROW_CLICK);
					else
						this.setFeedbackText(StoredValueCard.FEEDBACK_MUST_SWIPE);
				}
				else
					this.showDialog(DIALOG_ROW_CLICK);
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.onRowClick");
		}

	} // onRowClick

	@Override
	public void onStateChange(AppModel.StateChange state)
	{
		switch (state)
		{
			case CARD_SWIPPED:
				// A swipe that added a card rebuilds the table. A swipe on an existing card only
				// refreshes the rows.
				if (_model.isSVCardAdded())
					this.runOnUiThread(_updateUIThread);
				else
					this.runOnUiThread(_updateCardTableThread);
				break;

			case TIME_OFF:
				// The fare is copied onto the card before the table is updated, so the unpaid
				// amount uses the Time Off fare.
				this.setCardFare();
				this.updateCardTable();
				break;

			case CALL_OFFER_PENDING:
			case BID_PENDING:
			case CALL_PENDING:
				// A new call, offer or bid takes priority, so this screen closes.
				doFinish();
				break;

			default:
				break;
		}
	} // onStateChange

	protected void populateCardTable()
	{
		try
		{
			// The flag is cleared before rebuilding, so onResume and CARD_SWIPPED rebuild again
			// only if a new card arrives.
			_model.clearSVCardAdded();

			int n = _model.getSVCardCount();
			boolean bShowNbrPaxDlg = false;

			// Don't count the header row.
			if (_cardTable.getChildCount() > 1)
				_cardTable.removeViews(1, _cardTable.getChildCount() - 1);

			if (n > 0)
			{
				View v;
				ViewHolder holder;
				SVCardInfo card;
				LayoutInflater li = LayoutInflater.from(this);

				for (int i = 0; i < n; i++)
				{
					if (_bLandscape)
						v = li.inflate(R.layout.tr_sv_card_land, null);
					else
						v = li.inflate(R.layout.tr_sv_card, null);

					holder = new ViewHolder();
					holder._txtCardNbr = (TextView)v.findViewById(R.id.txtSVCardNbr);
					holder._txtAvailable = (TextView)v.findViewById(R.id.txtSVCardAvailable);
					holder._txtNbrPax = (TextView)v.findViewById(R.id.txtSVCardPaxNbr);
					holder._txtCharged = (TextView)v.findViewById(R.id.txtSVCardCharged);
					holder._txtNextStep = (TextView)v.findViewById(R.id.txtSVCardNextStep);
					card = _model.getSVCard(i);
					holder._cardIndex = i;

					holder._txtCardNbr.setText(card.getCCInfo().getLast4DigitsOfCardNbr());
					holder._txtAvailable.setText(Common.formatMoney(card.getAvailable()));

					if (card.getNbrPassengers() > 0)
						holder._txtNbrPax.setText(String.valueOf(card.getNbrPassengers()));
					else
						holder._txtNbrPax.setText("");

					holder._txtCharged.setText(Common.formatMoney(card.getCharge()));
					holder._txtNextStep.setText(card.getNextStep());

					v.setTag(holder);
					_cardTable.addView(v);

					// Only the first card with a count of -1 triggers the dialog. The flag stops
					// later cards from overwriting _iRowClicked.
					if (card.getNbrPassengers() == -1 && !bShowNbrPaxDlg)
					{
						bShowNbrPaxDlg = true;
						_iRowClicked = i;
					}
				} // for

				if (bShowNbrPaxDlg)
				{
					// The dialog is chosen the same way as the Set Passengers button, by card
					// type.
					if (_model.getSVCard(_iRowClicked).getCCInfo().getCardType() == CreditCardInfo.CardType.DIAL_A_RIDE)
						this.showDialog(DIALOG_SET_NBR_PCA);
					else
						this.showDialog(DIALOG_SET_NBR_PAX);
				}
			}
			else
				// No cards left, close and finish.
				this.doFinish();
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.populateCardTable");
		}
	} // populateCardTable

	protected void updateCardTable()
	{
		try
		{
			// The table must already hold one row for each card, or getChildAt(i + 1) returns null
			// and the catch logs the error.
			int n = _model.getSVCardCount();
			SVCardInfo card;
			ViewHolder holder;
			boolean bShowTimeOffMsg = false;
			double dChargeAmt = 0.0;
			double dFare = 0.0;

			for (int i = 0; i < n; i++)
			{
				card = _model.getSVCard(i);

				// The fare is taken from the first card only. Charges are summed over settled
				// cards only.
				if (i == 0)
					dFare = card.getFare();

				if (card.getStatus() == SVCardInfo.Status.SETTLED)
					dChargeAmt += card.getCharge();
			}

			// Example: a fare of 25.00 with 10.00 settled gives 15.00. The amount is rounded to
			// cents through Math.round of 1500.0, then divided by 100.
			_unpaidAmount = Math.round((dFare - dChargeAmt) * 100) / 100.0;
			if (dChargeAmt > 0.0)
			{
				this._txtUnpaidAmount.setText(String.format(Locale.US, StoredValueCard.FORMAT_UNPAID_AMT, _unpaidAmount));
				this._txtUnpaidAmount.setVisibility(View.VISIBLE);
			}
			else
				this._txtUnpaidAmount.setVisibility(View.GONE);

			CallInfo call = AppStatusInfo.getStatus(this.getApplicationContext(), true).getActiveCall();
			if (call != null)
			{
				// The old paid amount is kept so the database, sync and broadcast steps below run
				// only when the value changes.
				double dPaid = call.getPaidAmt();

				// Set the paid amount on the active call.
				if (_unpaidAmount > 0)
					call.setPaidAmt(dChargeAmt);
				else
					call.setPaidAmt(0.0);

				if (dPaid != call.getPaidAmt())
				{
					_model.updateCallInDB(call);
					AppSyncManager.getInstance().updateTrip(null, call, 0, null);

					// if Virtual Meter or Galsaren OBD, have meter info update the displayed amount
					if (VirtualMeterManager.getInstance().isStarted() || _model.getSettings().isGalsarenOBD())
					{
						Intent intent = new Intent("intent.action.meter_info_changed");
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
					}
				}
			}

			for (int i = 0; i < n; i++)
			{
				card = _model.getSVCard(i);

				// Each card's charge follows the unpaid amount only in Time Off, or on a
				// pre-priced account call under the meter exception setting.
				if (this.isMeterTimeOff())
					card.updateCharge(_unpaidAmount);
				else if (_model.getSettings().isMeterConnExceptSet() && call != null && call.isPrepricedAccountCall())
					card.updateCharge(_unpaidAmount);

				// Child i + 1 skips the header row, so row i lines up with card i.
				holder = (ViewHolder)_cardTable.getChildAt(i + 1).getTag();
				holder._txtAvailable.setText(card.getAvailableDisplay());

				if (card.getNbrPassengers() > 0)
					holder._txtNbrPax.setText(String.valueOf(card.getNbrPassengers()));
				else
					holder._txtNbrPax.setText("");

				holder._txtCharged.setText(Common.formatMoney(card.getCharge()));
				holder._txtNextStep.setText(card.getNextStep());

				// If a response has been received, display it.
				if (card.isResponseReceived())
				{
					// The response flag is cleared after display, so each response is shown once.
					this.setFeedbackText(card.getFeedback());
					card.setReceivedResponse(false);
				}

				// An approved card that still needs a swipe for settle brings back the Time Off
				// message after the loop. That message overrides any response text set above.
				if (card.getStatus() == SVCardInfo.Status.APPROVED && card.isSwipeForSettleSet())
					bShowTimeOffMsg = true;
			} // for

			if (bShowTimeOffMsg)
				this.setFeedbackText(StoredValueCard.FEEDBACK_TIME_OFF);
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.updateCardTable");
		}
	} // updateCardTable

	private void doAuthorize()
	{
		try
		{
			// A card can be authorized only if no other card is waiting
			// for an authorization.
			int n = _model.getSVCardCount();
			// Only one authorization may be outstanding across all cards. A card waiting for
			// approval blocks any new request.
			for (int i = 0; i < n; i++)
			{
				if (_model.getSVCard(i).isWaitingAuth())
				{
					this.setFeedbackText(StoredValueCard.FEEDBACK_WAIT_AUTH);
					return;
				}
			}

			// Authorizes the card at _iRowClicked, which the passenger or PCA dialog has just
			// updated.
			_model.doStoredValueAuth(_iRowClicked);
			this.setFeedbackText(StoredValueCard.FEEDBACK_SENDING_AUTH);
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.doAuthorize");
		}
	} // doAuthorize

	private void doFinish()
	{
		try
		{
			// Cleared before finish so the flag is already false while the activity is finishing.
			StoredValueCard.VISIBLE = false;
			finish();
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.doFinish");
		}
	} // doFinish

	private void doSettle()
	{
		try
		{
			int n = _model.getSVCardCount();
			// As with authorization, only one settle may be outstanding across all cards.
			for (int i = 0; i < n; i++)
			{
				if (_model.getSVCard(i).isWaitingSettle())
				{
					this.setFeedbackText(StoredValueCard.FEEDBACK_WAIT_SETTLE);
					return;
				}
			}

			_model.doStoredValueSettle(_iRowClicked);
			this.setFeedbackText(StoredValueCard.FEEDBACK_SENDING_SETTLE);
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.doSettle");
		}
	} // doSettle

	/**
	 * A connected meter or Galsaren OBD reports Time Off through the model. Otherwise a running
	 * virtual meter decides. With none of these, it is never Time Off.
	 */
	private boolean isMeterTimeOff()
	{
		if (_model.getSettings().isMeterConnected() && _model.isMeterTimeOff())
			return true;
		else if (_model.getSettings().isGalsarenOBD() && _model.isMeterTimeOff())
			return true;
		else if (VirtualMeterManager.getInstance().isStarted())
			return VirtualMeterManager.getInstance().isTimeOff();
		else
			return false;
	}

	private void setCardFare()
	{
		try
		{
			// Only the first card that is not yet settled takes the fare, trip number and rate.
			// The loop stops there even when there is no active call to copy from.
			CallInfo call = AppStatusInfo.getStatus(this.getApplicationContext(), true).getActiveCall();
			SVCardInfo card;
			int n = _model.getSVCardCount();
			for (int i = 0; i < n; i++)
			{
				card = _model.getSVCard(i);
				if (card.getStatus() != SVCardInfo.Status.SETTLED)
				{
					if (call != null)
					{
						card.setFare(call.getMeterFare());
						card.setTripNbr(call.getCallNbr());
						card.setRate(call.getRate(), _model.getSettings().isMeterConnExceptSet() && call.isPrepricedAccountCall());
						// Copying the fare clears the need to swipe again before settling.
						card.setSwipeForSettle(false);
					}

					break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "StoredValueCard.setCardFare");
		}
	} // setCardFare

	/**
	 * Built for each row in populateCardTable. _cardIndex is the card's position in the model list
	 * when the row was made.
	 */
	private static class ViewHolder
	{
		TextView _txtCardNbr;
		TextView _txtAvailable;
		TextView _txtNbrPax;
		TextView _txtCharged;
		TextView _txtNextStep;

		int _cardIndex;
	}

	/**
	 * One instance is shared by all four dialogs and filled in piece by piece as each dialog is
	 * first created.
	 */
	private static class DialogViewHolder
	{
		// Row Click dialog.
		Button _btnSetNbrPax;
		Button _btnSetCharge;
		Button _btnSettle;
		Button _btnPrint;
		Button _btnDelete;

		// Set Nbr Pax dialog.
		EditText _txtSetNbrPax;

		// Set Nbr PCA dialog.
		EditText _txtNbrPCAs;
		EditText _txtNbrGuests;
		EditText _txtTotalPax;

		// Set Charge dialog
		EditText _txtSetCharge;
	}
}
