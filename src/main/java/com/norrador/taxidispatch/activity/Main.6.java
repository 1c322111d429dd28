package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.DBAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Activity that builds its pop-ups through the numbered onCreateDialog ids; each id's views and
 * listeners are wired only when that dialog is first created.
 */
public class Main extends BaseActivity implements View.OnClickListener, OnInputDialogDoneListener, CompoundButton.OnCheckedChangeListener {
	protected AppStatusInfo			_appStatus;

	private EditText				_txtRate;
	private EditText				_txtFare;

	private boolean					_bExit;
    private final Runnable _exitTask;

	protected long					_callDbId;
	private double					_eotFare;

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		View view;
		try {
			switch (id) {
				case 1:		// functions
					view = LayoutInflater.from(this).inflate(R.layout.dlg_functions2, null);
					// _holderFuncs must already exist. If it is null, the exception lands in the
					// catch below and the dialog is not shown.
					_holderFuncs._btns[0] = view.findViewById(R.id.btnFunc1);
					_holderFuncs._btns[1] = view.findViewById(R.id.btnFunc2);
					_holderFuncs._btns[2] = view.findViewById(R.id.btnFunc3);
					_holderFuncs._btns[3] = view.findViewById(R.id.btnFunc4);
					_holderFuncs._btns[4] = view.findViewById(R.id.btnFunc5);
					_holderFuncs._btns[5] = view.findViewById(R.id.btnFunc6);
					_holderFuncs._btns[6] = view.findViewById(R.id.btnFunc7);
					_holderFuncs._btns[7] = view.findViewById(R.id.btnFunc8);
					_holderFuncs._btns[8] = view.findViewById(R.id.btnFunc9);
					_holderFuncs._btns[9] = view.findViewById(R.id.btnFunc10);
					view.findViewById(R.id.btnFunctionsCancel).setOnClickListener(this);
					dlg.setView(view);
					break;

				case 2:		// function input
					view = LayoutInflater.from(this).inflate(R.layout.dlg_func_input, null);
					_holderFuncs._txtMsg = view.findViewById(R.id.txtFuncMsg);
					_holderFuncs._txtInput = view.findViewById(R.id.txtFuncInput);
					_holderFuncs._btnFuncSend = view.findViewById(R.id.btnFuncSend);
					_holderFuncs._btnFuncSend.setOnClickListener(this);
					view.findViewById(R.id.btnFuncCancel).setOnClickListener(this);
					// The title is read once, at creation, and is not refreshed on later shows.
					dlg.setTitle(getFuncInputDlgTitle());
					dlg.setView(view);
					break;

				case 3:
					dlg.setTitle(_okDlgTitle);
					dlg.setMessage(_okDlgMsg);
					dlg.setPositiveButton(android.R.string.ok, null);
					break;

				case 4:
					view = LayoutInflater.from(this).inflate(R.layout.dlg_gps, null);
					view.findViewById(R.id.btnShowMap).setOnClickListener(this);
					view.findViewById(R.id.btnShowGPS).setOnClickListener(this);
					dlg.setTitle("GPS");
					dlg.setView(view);
					dlg.setPositiveButton(android.R.string.cancel, null);
					break;

				case 5:
					dlg.setTitle("Exit Main");
					dlg.setMessage(R.string.dlg_msg_exit_main);
					dlg.setPositiveButton(R.string.btn_sign_out, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_OUT);
							// This button signs out without leaving the screen, unlike the Exit
							// button below.
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
						}
					});
					dlg.setNeutralButton(R.string.btn_exit, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The flag is set before the sign-out is sent, so it is already true
							// when any reply arrives.
							_bExit = true;

							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_OUT);
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));

							// Exit is forced 15 s later even if the server never answers the
							// sign-out.
							_handler.postDelayed(_exitTask, 15000);	// kick out after a while with or without response
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);
					break;

				case 6:		// REQUEST TO TALK
					dlg.setTitle("Request To Talk");
					dlg.setMessage("Are you sure you want to send a Request-To-Talk message to dispatch?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_TALK);
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);

					break;

				case 7:		// SIGN_OUT
					dlg.setTitle(Functions.Sign_Out.toString());
					dlg.setMessage("Are you sure you want to sign out?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_SIGN_OUT);
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 8:
					dlg.setTitle("Airport");
					dlg.setMessage("Do you want to join the airport line?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);
							msg.setMessage("60");
							// The last PSTAND message time is saved before updateTitle so the
							// refreshed title reflects it.
							_model.setPStand("P??");
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));

							GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
							sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.PSTAND);
							sis.saveChanges(getApplicationContext());
							updateTitle();
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

                case 9: {
                    dlg.setTitle(Functions.End_of_Trip.toString());
                    dlg.setMessage("Are you sure you want to charge the passenger's stored credit card for this trip now?");
                    dlg.setPositiveButton(R.string.btn_yes_process_payment, (dialog, which) -> endOfTripConfirmed());
                    dlg.setNegativeButton(android.R.string.cancel, null);
                }
                break;

				case 10:	// End Of Trip Progress Dialog
					// This case returns its own ProgressDialog and skips dlg.create() below. It
					// also keeps a handle in _pDlg.
					_pDlg = new ProgressDialog(this);
					_pDlg.setTitle(Functions.End_of_Trip.toString());
					_pDlg.setMessage(_okDlgMsg);
					_pDlg.setIndeterminate(true);
					// The dialog is not cancelable, so back cannot close it; only the Close button
					// does.
					_pDlg.setCancelable(false);
					_pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int button) {
							// The dialog is removed rather than dismissed, so the next show
							// rebuilds it with the current _okDlgMsg.
							removeDialog(10);
							_pDlg = null;
						}
					});
					return _pDlg;

				case 11: 	// fare
					// This shares its layout with case 17 but is relabelled for a fare. Its
					// buttons go to this activity's onClick, while case 17 attaches its own
					// listeners.
					view = LayoutInflater.from(this).inflate(R.layout.dlg_set_rate, null);
					((TextView) view.findViewById(R.id.lblRate)).setText(R.string.lbl_fare);
					_txtFare = view.findViewById(R.id.txtSetRate);
					view.findViewById(R.id.btnSetRate).setOnClickListener(this);
					view.findViewById(R.id.btnSetRateCancel).setOnClickListener(this);
					dlg.setTitle("Enter Fare Amount");
					dlg.setView(view);
					break;

				case 12:	// call preview
					view = LayoutInflater.from(this).inflate(R.layout.dlg_trip_preview, null);
					view.findViewById(R.id.btnClose).setOnClickListener(this);
					view.findViewById(R.id.btnDeletePreview).setOnClickListener(this);

					// The holder is rebuilt whenever dialog 12 is created, so its view references
					// always belong to the cached dialog.
					_holderPreview = new PreviewHolder();
					_holderPreview._isVisible = false;
					_holderPreview._imgPrev = view.findViewById(R.id.imgPrevPreview);
					_holderPreview._imgNext = view.findViewById(R.id.imgNextPreview);

					_holderPreview._txtCallNbr = view.findViewById(R.id.txtPreviewCallNbr);
					_holderPreview._txtDueTime = view.findViewById(R.id.txtPreviewDueTime);
					_holderPreview._txtStatus = view.findViewById(R.id.txtPreviewStatus);
					_holderPreview._txtName = view.findViewById(R.id.txtPreviewName);
					_holderPreview._txtPickup = view.findViewById(R.id.txtPreviewPkupAddr);
					_holderPreview._txtDest = view.findViewById(R.id.txtPreviewDropAddr);
					_holderPreview._txtAcct = view.findViewById(R.id.txtPreviewAccount);
					_holderPreview._txtType = view.findViewById(R.id.txtPreviewType);
					_holderPreview._txtNotes = view.findViewById(R.id.txtPreviewComments);
					_holderPreview._txtListNbr = view.findViewById(R.id.txtListNbr);

					_holderPreview._imgPrev.setOnClickListener(this);
					_holderPreview._imgNext.setOnClickListener(this);

					dlg.setView(view);
					// The dialog is not cancelable, so back cannot close it; it closes only
					// through its buttons or when the last preview is deleted.
					dlg.setCancelable(false);
					break;

				case 13:
					dlg.setTitle("Fare Amount");
					// _eotFare must be set before the first show, since the text is formatted
					// once. For example, 12.5 appears as "12.50"; Locale.US keeps the decimal
					// point a dot.
					dlg.setMessage(String.format(Locale.US, "Is %.2f the correct fare amount?  Once set, it cannot be changed.", _eotFare));
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The fare is written to the call with _callDbId, so _callDbId must
							// match the trip being ended.
							CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getCallByDbId(_callDbId);
							call.setMeterFare(_eotFare);
							_model.updateCallInDB(call);
							_appStatus = null; // set to read from DB
							doEndOfTrip(call);
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 14:	// POST CANCEL Request
					dlg.setTitle("Unpost");
					dlg.setMessage("Are you sure you want to Unpost?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
							msg.setMessage("0");
							UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 15:
					dlg.setTitle("Delete Call");
					dlg.setMessage("Are you sure you want to delete this call?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doDeleteCall();
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 16:
					dlg.setTitle("Delete All Calls");
					dlg.setMessage("Are you sure you want to delete ALL of your calls?");
					dlg.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doDeleteAllCalls();
						}
					});
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

				case 17: 	// flat rate
					view = LayoutInflater.from(this).inflate(R.layout.dlg_set_rate, null);
					_txtRate = view.findViewById(R.id.txtSetRate);
					view.findViewById(R.id.btnSetRate).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setFlatRate();
						}
					});
					view.findViewById(R.id.btnSetRateCancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dismiss keeps the cached dialog and _txtRate for the next show.
							dismissDialog(17);
						}
					});
					dlg.setTitle("Enter Flat Rate");
					dlg.setView(view);
					break;

				case 18:
					dlg.setTitle("Price A Trip");
					dlg.setMessage("To set an Upfront Price, you must first specify a destination address. A price will then be calculated and shown for you to accept or reject.");
					dlg.setPositiveButton(R.string.btn_set_destination, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Main.this, UpfrontPriceActivity.class));
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);
					break;
				case 19:
					dlg.setTitle("Price A Trip");
					dlg.setMessage("Do you want to set an Upfront Price for this call? A price will be calculated and shown for you to accept or reject.");
					dlg.setPositiveButton(R.string.btn_set_price, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cases 18 and 19 both open UpfrontPriceActivity; only their wording
							// differs.
							startActivity(new Intent(Main.this, UpfrontPriceActivity.class));
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);
					break;

				case 20:
					dlg.setTitle("Pick Up");
					dlg.setMessage("Your Virtual Meter has been disabled. If you continue with this Pick Up, the meter will not start up. Do you wish to do a Pick Up anyway?");
					dlg.setPositiveButton("Do Pick Up", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							_model.sendPickUp();
						}
					});
					dlg.setNegativeButton(android.R.string.cancel, null);
					break;

				case 27:	// cancel ride
					dlg.setTitle("Cancel Ride");
					dlg.setMessage("Are you sure you want to cancel this Uber ride?");
					// Cancel and no-show (case 28) both end in doUberCancel.
					dlg.setPositiveButton(R.string.btn_yes, (dialog, which) -> doUberCancel());
					dlg.setNegativeButton(R.string.btn_no, null);
					break;

                case 28:	// no show
                    dlg.setTitle("No Show");
                    dlg.setMessage("Are you sure you want to no-show this Uber ride?");
                    dlg.setPositiveButton(R.string.btn_yes, (dialog, which) -> doUberCancel());
                    dlg.setNegativeButton(R.string.btn_no, null);
                    break;

                case 24: {
                    dlg.setTitle("Delete Preview");
                    dlg.setMessage("Are you sure you want to delete this trip preview?");
                    dlg.setPositiveButton(R.string.btn_yes, (dialog, which) -> {
                        try {
                            // The deleted entry is the one shown at _currentIndex in the preview
                            // dialog.
                            CallInfo call = _previewList.get(_holderPreview._currentIndex);
                            DBAdapter db = new DBAdapter(getApplicationContext());
                            db.deletePreview(call.getDbID());
                            Common.logMessage("CP: call preview deleted...");

                            // The list is rebuilt from the database rather than edited in place.
                            _previewList.clear();
                            db.populatePreviewList(_previewList);
                            db.closeDB();

                            // When no previews remain, the preview dialog is closed and marked
                            // hidden instead of showing an empty list.
                            if (_previewList.size() == 0) {
                                _holderPreview._isVisible = false;
                                dismissDialog(12);
                                Common.logMessage("CP: closing call preview dialog...");
                            } else {
                                // The list is re-sorted after the reload, so the same index may
                                // now show a different call.
                                Collections.sort(_previewList);

                                // The index is clamped to the new last entry. For example,
                                // deleting index 2 of 3 leaves 2 entries and moves the index to 1.
                                if (_holderPreview._currentIndex >= _previewList.size())
                                    _holderPreview._currentIndex = _previewList.size() - 1;

                                populateCallPreview();
                            }
                        } catch (Exception e) {
                            Common.logError(e, "Main.onCreateDialog.confirmDeletePreview");
                        }
                    });
                    dlg.setNegativeButton(R.string.btn_no, null);
                }
				break;

    			default:
    				break;
			}
			// An unknown id falls through to here and yields an empty builder dialog.
			return dlg.create();
		} catch(Exception e){
			Common.logError(e, "Main.onCreateDialog");
			return null;
		}
	}

    /**
     * Views of the call-preview dialog (id 12), plus the position in _previewList that it is
     * showing.
     */
    private static class PreviewHolder {
		boolean _isVisible;
		ImageView _imgPrev;
		ImageView _imgNext;
		TextView _txtCallNbr;
		TextView _txtDueTime;
		TextView _txtStatus;
		TextView _txtName;
		TextView _txtPickup;
		TextView _txtDest;
		TextView _txtAcct;
		TextView _txtType;
		TextView _txtNotes;
		TextView _txtListNbr;
		/**
		 * This must stay within 0 to _previewList.size() - 1 while previews exist.
		 */
		int _currentIndex;
	}

	private FuncViewHolder _holderFuncs;

	protected ProgressDialog _pDlg;
	protected String _okDlgMsg;
	protected String _okDlgTitle;
    private PreviewHolder _holderPreview;
    private ArrayList<CallInfo> _previewList;
}
