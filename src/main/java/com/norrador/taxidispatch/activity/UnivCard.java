/*
 * Shows the university cards swiped for the current fare as a table, and lets the driver set or
 * split a charge, add a tip, print or remove a card, sending charge and tip authorizations over
 * UDP. populateCardTable builds one row per card from the model, and updateCardTable then works
 * out the unpaid amount, fills in default charges and shows any response feedback. A row click
 * stores the card index in _iRowClicked and opens a dialog, and that dialog's buttons come back
 * through onClick to act on that card, with charges going out through doCharge. Model state
 * changes and incoming UDP messages trigger refreshes on the UI thread. updateCardTable reads rows
 * by position, so the table must be built for the current card count before it runs.
 */
package com.norrador.taxidispatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.AppModel.AuthOrigin;
import com.norrador.taxidispatch.AppModel.StateChange;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.info.UnivCardInfo.Status;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsg.MsgFunction;
import com.norrador.taxidispatch.udp.UDPMsgData;

import java.util.Locale;

/*
 * UnivCard
 *
 * Provides University Card functionality
 */
public class UnivCard extends BaseActivity implements View.OnClickListener
{
    /**
     * Static flag set true in onCreate and cleared by onBackPressed and doFinish; being static, it
     * is shared by every instance of this activity.
     */
    public static boolean VISIBLE = false;

    /**
     * Applied with String.format and no Locale, so the decimal separator follows the device's
     * default locale.
     */
    private static final String FORMAT_UNPAID_AMT = "Unpaid Amount: %.2f";
    /**
     * Dialog ids passed to showDialog and dismissDialog and switched on in onCreateDialog and
     * onPrepareDialog.
     */
    private static final int DIALOG_ROW_CLICK = 1;
    private static final int DIALOG_SPLIT_CHARGE = 2;
    private static final int DIALOG_SET_CHARGE= 3;
    private static final int DIALOG_SET_TIP = 4;

    /**
     * messageACKed shows WAITING or NO_ACK after the send; doCharge and the tip path show the
     * SENDING texts just before sending.
     */
    private static final String FEEDBACK_WAITING = "Waiting for approval...";
    private static final String FEEDBACK_NO_ACK = "Authorization not acknowledged...";
    private static final String FEEDBACK_SENDING_CHARGE = "Sending charge authorization...";
    private static final String FEEDBACK_SENDING_TIP = "Sending tip authorization...";

    /**
     * Read from settings in onCreate; it picks both the activity layout and the row layout used by
     * populateCardTable.
     */
    private boolean _bLandscape;

    private TextView _txtUnpaidAmount;

    private TableLayout _cardTable;

    /**
     * Created in onCreate; each dialog's fields are filled only when that dialog is first built in
     * onCreateDialog.
     */
    private DialogViewHolder _dlgViewHolder;

    /**
     * Zero-based index into the model's card list that every dialog action works on. onRowClick
     * sets it from the row number minus one, and updateCardTable forces it to 0 before showing the
     * split dialog.
     */
    private int _iRowClicked;

    /**
     * Worked out by updateCardTable as fare minus the charges on cards that are no longer Swiped;
     * onClick uses it to cap a requested charge.
     */
    private double _unpaidAmount;
    
    /**
     * Lets handleMessage hand the table refresh to runOnUiThread instead of touching views
     * directly.
     */
    private Runnable _updateCardTableThread = new Runnable()
    {
        public void run()
        {
            updateCardTable();
        }
    };

    /**
     * Rebuilds the rows before refreshing them, because updateCardTable looks rows up by child
     * index and needs one row per current card.
     */
    private Runnable _updateUIThread = new Runnable()
    {
        public void run()
        {
            populateCardTable();
            updateCardTable();
        }
    };
    
    //-----------------------------------------------------------------------------------------
    //----------------------------------PUBLIC PROCEDURES--------------------------------------
    //-----------------------------------------------------------------------------------------
    /*
     * onCreate
     * 
     * Called when activity created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        VISIBLE = true;

    	try
    	{
    		_model = AppModel.getInstance();
            // Without an initialized model the activity closes before any layout is set or any
            // view is looked up.
            if (!_model.isInitialized())
            {
                doFinish();
                return;
            }
            // The orientation request and the layout both follow the landscape setting.
            _bLandscape = _model.getSettings().isLandscapeMode();
            if (_bLandscape)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setContentView(R.layout.university_card_land);
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setContentView(R.layout.university_card);
            }
                    
            TextView txt = (TextView) findViewById(R.id.txtTitle);
            txt.setText(R.string.title_univ_card);
            txt.setOnClickListener(this);
     
            //Configure feedback...
            setFeedbackText("");
            
            //Tell model we've started activity...
            _model.launchActivityStarted();
	    	
    		//Initialize form elements...
            _dlgViewHolder = new DialogViewHolder();
            // Child 0 of this table is a header row, and card rows start at child index 1.
            _cardTable = (TableLayout) findViewById(R.id.tableLayoutUnivCards);
            _txtUnpaidAmount = (TextView) findViewById(R.id.txtUnivCardUnpaidAmount);
            
            //Add listeners...
            findViewById(R.id.txtTitleStatus).setOnClickListener(this);
            findViewById(R.id.txtTitleOBD).setOnClickListener(this);
            findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
            findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
            
            //Populate the card table...
            populateCardTable();
    	}
    	catch (Exception e)
    	{
    		// Any failure during setup is only logged, and the activity stays open.
    		Common.logError(e, "UnivCard.onCreate");
    	}
    }

    /*
     * onBackPressed
     * 
     * Called when the back button is pressed.
     */
    @Override
    public void onBackPressed()
    {
        // Clears the visibility flag before the default back handling closes the activity.
        VISIBLE = false;
        super.onBackPressed();
    }

    /*
     * onResume
     * 
     * Called when the activity is resumed.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // When the model reports a newly added card the rows are rebuilt, which also clears
            // that flag, and then refreshed; otherwise only the existing rows are refreshed.
            if (_model.isUnivCardAdded())
            {
                populateCardTable();
                updateCardTable();
            }
            else
                updateCardTable();
        }
        catch (Exception e)
        {
            Common.logError(e, "UnivCard.onResume");
        }
        
        //If auto sign out turned on, close this activity...
        if (AppModel.getAutoSignOut(getApplicationContext()))
            doFinish();
    }
    
    /*
     * handleMessage
     * 
     * Handles message received by this activity.
     */
    public void handleMessage(UDPMsg msg)
    {
        try
        {
            UDPMsgData data = msg.getMsgData();
            if (data != null)
            {
                // Card authorization replies refresh the table on the UI thread, message arrivals
                // update the title, and any other function is ignored.
                switch (data.getFunction())
                {
                    case I_CREDIT_CARD_AUTH:
                        runOnUiThread(_updateCardTableThread);
                        break;
                        
                    case I_MESSAGE:
                    case I_DRIVER_MSG:
                        updateTitle();
                        break;
                }
            }
        }
        catch (Exception e)
        {
        	Common.logError(e, "UnivCard.handleMessage");
        }
    }
    
    /*
     * messageACKed
     * 
     * Called when a message is sent and the ACK returned.
     */
    public void messageACKed(boolean bACKed, MsgFunction func)
    {
        try
        {
            // Only acknowledgements of a card sale or tip change the feedback; ones for other
            // message functions are ignored.
            if (func == MsgFunction.O_CBORD_SALE ||
                func == MsgFunction.O_CBORD_TIP)
            {
                if (bACKed)
                    setFeedbackText(FEEDBACK_WAITING);
                else
                    setFeedbackText(FEEDBACK_NO_ACK);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UnivCard.messageACKed");
        }
    }
    
    /*
     * onCLick
     * 
     * Called when user clicks activity's various views.
     */
    @Override
    public void onClick(View v)
    {
        int index;
        double dblAmount;
        String strAmount;
        Intent intent;

        try
        {
            // Handles the title-bar views as well as the buttons inside all four dialogs, each of
            // which registered this activity as its listener.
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
                    intent = new Intent(this, AppStatus.class);
                    startActivity(intent);
                    break;

                case R.id.txtTitleMsgCount:
                    intent = new Intent(this, MsgTabs.class);
                    startActivity(intent);
                    break;
                    
                // Each row-dialog button first closes the row dialog, so only one dialog is on
                // screen at a time.
                case R.id.btnUnivCardSetCharge:
                    dismissDialog(DIALOG_ROW_CLICK);
                    showDialog(DIALOG_SET_CHARGE);
                    break;
                    
                case R.id.btnUnivCardSetTip:
                    dismissDialog(DIALOG_ROW_CLICK);
                    showDialog(DIALOG_SET_TIP);
                    break;

                case R.id.btnUnivCardPrint:
                    //Print credit card receipt...
                    dismissDialog(DIALOG_ROW_CLICK);
                    // Prints the receipt for the selected card, then shows that card's stored
                    // feedback text.
                    UnivCardInfo card = _model.getUnivCard(_iRowClicked);
                    _model.printReceipt(card.getCCInfo(), null);
                    setFeedbackText(card.getFeedback());
                    break;
                    
                case R.id.btnUnivCardRemove:
                    dismissDialog(DIALOG_ROW_CLICK);
                    // Removing a card shifts the indices of the cards after it, so the whole table
                    // is rebuilt; if no cards remain, populateCardTable closes the activity.
                    _model.deleteUnivCard(_iRowClicked);
                    populateCardTable();
                    break;

                case R.id.btnUnivCardProcessCharge:
                    // The entry is checked against the unpaid amount rounded to cents. For
                    // example, with 10.004 unpaid, Math.round(1000.4) is 1000, giving a limit of
                    // 10.00, so 10.01 is rejected. Text that is not a number throws before the
                    // dialog is dismissed, so the error is only logged and the dialog stays open.
                    strAmount = _dlgViewHolder._txtSetCharge.getText().toString();
                    if (strAmount.length() > 0)
                    {
                        dblAmount = Double.parseDouble(strAmount);
                        if (dblAmount > Math.round(_unpaidAmount * 100) / 100.0)
                        {
                            Toast.makeText(this, R.string.msg_charge_more_than_fare, Toast.LENGTH_LONG).show();
                            break;
                        }
                        else if (dblAmount > 0)
                        {
                            // The charge is stored on the selected card before doCharge, because
                            // doCharge builds its message from that stored charge.
                            dismissDialog(DIALOG_SET_CHARGE);
                            _model.getUnivCard(_iRowClicked).setCharge(dblAmount);
                            doCharge();
                        }
                        else
                        {
                            Toast.makeText(this, R.string.msg_no_charge_amount, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.msg_no_charge_amount, Toast.LENGTH_LONG).show();
                        break;
                    }
                    break;
                    
                case R.id.btnUnivCardProcessSplitCharge:
                    strAmount = _dlgViewHolder._txtSplitCharge.getText().toString();
                    if (strAmount.length() > 0)
                    {
                        dblAmount = Double.parseDouble(strAmount);
                        // Uses the same cent-rounded cap as the set-charge path, here applied to
                        // the total that is about to be split.
                        if (dblAmount > Math.round(_unpaidAmount * 100) / 100.0)
                        {
                            Toast.makeText(this, R.string.msg_charge_more_than_fare, Toast.LENGTH_LONG).show();
                            break;
                        }
                        else if (dblAmount > 0)
                        {
                            // An empty or zero split count is treated as 1. The total is divided
                            // by the count and stored as both the split amount and the charge, so
                            // 30.00 split 3 ways gives 10.00.
                            strAmount = _dlgViewHolder._txtSplitNbr.getText().toString(); 
                            if (strAmount.length() > 0)
                                index = Integer.parseInt(strAmount);
                            else
                                index = 0;
                            if (index == 0)
                                index = 1;
                            
                            dismissDialog(DIALOG_SPLIT_CHARGE);
                            // The split dialog is only opened by updateCardTable with _iRowClicked
                            // set to 0, and updateCardTable reads the split amount only from card
                            // 0.
                            UnivCardInfo c = _model.getUnivCard(_iRowClicked);
                            c.setSplitAmount(dblAmount / index);
                            c.setCharge(dblAmount / index);
                            doCharge();
                        }
                        else
                        {
                            Toast.makeText(this, R.string.msg_no_charge_amount, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.msg_no_charge_amount, Toast.LENGTH_LONG).show();
                        break;
                    }
                    break;
                    
                case R.id.btnUnivCardCancelCharge:
                    dismissDialog(DIALOG_SET_CHARGE);
                    break;
                    
                // Ignoring the card removes it, and since the split dialog cannot be cancelled
                // this is the only other way out of it; the table is then rebuilt.
                case R.id.btnUnivCardIgnoreCard:
                    dismissDialog(DIALOG_SPLIT_CHARGE);
                    _model.deleteUnivCard(_iRowClicked);
                    populateCardTable();
                    break;

                case R.id.btnUnivCardProcessTip:
                    // The tip dialog closes before its input is checked. An empty or non-positive
                    // tip marks the card Complete without sending anything.
                    dismissDialog(DIALOG_SET_TIP);

                    card = _model.getUnivCard(_iRowClicked);
                    strAmount = _dlgViewHolder._txtSetTip.getText().toString();
                    if (strAmount.length() > 0)
                    {
                        dblAmount = Double.parseDouble(strAmount);
                        if (dblAmount > 0)
                        {
                            card.setTip(dblAmount);
                            updateCardTable();

                            // Locale.US keeps a '.' decimal point in the amount. The tip message
                            // carries the card number, the tip to two decimals, full or partial,
                            // the university number, the auth code and the quoted track data.
                            strAmount = String.format(Locale.US, "%s %.2f %s %d %s \"%s\"", card.getCardNbr(), card.getTip(),
                                                      card.getFullOrPartial(), card.getUnivNbr(), card.getAuthCode(),
                                                      card.getTrack2());

                            UDPMsgData msg = new UDPMsgData(MsgFunction.O_CBORD_TIP);
                            msg.setMessage(strAmount);
                            setFeedbackText(FEEDBACK_SENDING_TIP);
                            // Both the tip path and doCharge set the model's authorization origin
                            // to this screen just before sending.
                            _model.setAuthorizationOrigin(AuthOrigin.UNIV_CARD);
                            UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
                        }
                        else
                        {
                            card.setStatus(Status.Complete);
                            updateCardTable();
                        }
                    }
                    else
                    {
                        card.setStatus(Status.Complete);
                        updateCardTable();
                    }
                    break;
                    
                case R.id.btnUnivCardCancelTip:
                    dismissDialog(DIALOG_SET_TIP);
                    break;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UnivCard.onClick");
        }
    }

    /*
     * onRowClick
     * 
     * Called when user clicks a card table row.
     */
    public void onRowClick(View v)
    {
        try
        {
            ViewHolder holder = (ViewHolder) v.getTag();
            // Row numbers are written one-based by populateCardTable, and each row's tag holds the
            // ViewHolder attached there.
            _iRowClicked = Integer.parseInt(holder._txtRowNbr.getText().toString()) - 1;
            showDialog(DIALOG_ROW_CLICK);
        }
        catch (Exception e)
        {
            Common.logError(e, "UnivCard.onRowClick");
        }
    }

    /**
     * A pending bid, call or call offer closes this screen; a card swipe rebuilds and refreshes
     * the table on the UI thread; any other state is ignored.
     */
    public void onStateChange(StateChange state)
    {
        switch (state)
        {
            case BID_PENDING:
            case CALL_PENDING:
            case CALL_OFFER_PENDING:
                doFinish();
                break;

            case CARD_SWIPPED:
                runOnUiThread(_updateUIThread);
                break;
        }
    }

    //-----------------------------------------------------------------------------------------
    //---------------------------------PROTECTED PROCEDURES------------------------------------
    //-----------------------------------------------------------------------------------------
    /*
     * onCreateDialog
     * 
     * Called when app creates a dialog box.
     * 
     * @param  id  Id associated with dialog to create.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Builds each dialog's view and stores its widget references in _dlgViewHolder so that
        // onPrepareDialog and onClick can reach them. An unknown id yields an empty dialog.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);

        try
        {
            View v;
            switch (id)
            {
                case DIALOG_ROW_CLICK:
                    v = LayoutInflater.from(this).inflate(R.layout.dlg_univ_card_row_click, null);
                    _dlgViewHolder._btnSetCharge = (Button) v.findViewById(R.id.btnUnivCardSetCharge);
                    _dlgViewHolder._btnSetTip = (Button) v.findViewById(R.id.btnUnivCardSetTip);
                    _dlgViewHolder._btnPrint = (Button) v.findViewById(R.id.btnUnivCardPrint);
                    _dlgViewHolder._btnDelete = (Button) v.findViewById(R.id.btnUnivCardRemove);
                    _dlgViewHolder._btnSetCharge.setOnClickListener(this);
                    _dlgViewHolder._btnSetTip.setOnClickListener(this);
                    _dlgViewHolder._btnPrint.setOnClickListener(this);
                    _dlgViewHolder._btnDelete.setOnClickListener(this);
                    // This placeholder title is replaced with the clicked row's number in
                    // onPrepareDialog.
                    dlg.setTitle("Card 1");
                    dlg.setView(v);
                    break;

                case DIALOG_SPLIT_CHARGE:
                    v = LayoutInflater.from(this).inflate(R.layout.dlg_univ_card_split_charge, null);
                    _dlgViewHolder._txtSplitCharge = (TextView) v.findViewById(R.id.txtUnivCardSplitCharge);
                    _dlgViewHolder._txtSplitNbr = (TextView) v.findViewById(R.id.txtUnivCardSplitNbr); 
                    v.findViewById(R.id.btnUnivCardProcessSplitCharge).setOnClickListener(this);
                    v.findViewById(R.id.btnUnivCardIgnoreCard).setOnClickListener(this);
                    dlg.setTitle("Split Fare");
                    dlg.setView(v);
                    // Not cancelable, so the driver has to either process the split or ignore the
                    // card.
                    dlg.setCancelable(false);
                    break;
                    
                case DIALOG_SET_CHARGE:
                    v = LayoutInflater.from(this).inflate(R.layout.dlg_univ_card_set_charge, null);
                    _dlgViewHolder._txtSetCharge = (TextView) v.findViewById(R.id.txtUnivCardSetCharge);
                    v.findViewById(R.id.btnUnivCardProcessCharge).setOnClickListener(this);
                    v.findViewById(R.id.btnUnivCardCancelCharge).setOnClickListener(this);
                    dlg.setTitle("Set Charge");
                    dlg.setView(v);
                    break;

                case DIALOG_SET_TIP:
                    v = LayoutInflater.from(this).inflate(R.layout.dlg_univ_card_set_tip, null);
                    _dlgViewHolder._txtSetTip = (TextView) v.findViewById(R.id.txtUnivCardSetTip);
                    v.findViewById(R.id.btnUnivCardProcessTip).setOnClickListener(this);
                    v.findViewById(R.id.btnUnivCardCancelTip).setOnClickListener(this);
                    dlg.setTitle("Set Tip");
                    dlg.setView(v);
                    break;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UnivCard.onCreateDialog");
        }
 
        // If setup threw partway through, the partly configured dialog is still returned.
        return dlg.create();
    }

    /*
     * onPrepareDialog
     * 
     * Called when app is preparing to display a dialog box.
     * 
     * @param  id     Id associated with dialog to prepare.
     * @param  dlg    Dialog box to be prepared.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dlg)
    {
        boolean bShowOptions = true;

        try
        {
            switch (id)
            {
                case DIALOG_ROW_CLICK:
                    // Set charge and set tip are offered only when every earlier card is Complete,
                    // which makes cards be processed in order. Clicking card 3 while card 1 is
                    // still Approved hides both of these options.
                    for (int i=0; i<_iRowClicked; i++)
                    {
                        if (_model.getUnivCard(i).getStatus() != Status.Complete)
                        {
                            bShowOptions = false;
                            break;
                        }
                    }
                    dlg.setTitle("Card " + (_iRowClicked + 1));

                    // A Swiped card offers set charge (when allowed) and remove; an Approved card
                    // offers set tip (when allowed) and print; any other status offers print only.
                    Status status = _model.getUnivCard(_iRowClicked).getStatus();
                    if (status == Status.Swiped)
                    {
                        if (bShowOptions)
                            _dlgViewHolder._btnSetCharge.setVisibility(View.VISIBLE);
                        else
                            _dlgViewHolder._btnSetCharge.setVisibility(View.GONE);
                        _dlgViewHolder._btnSetTip.setVisibility(View.GONE);
                        _dlgViewHolder._btnPrint.setVisibility(View.GONE);
                        _dlgViewHolder._btnDelete.setVisibility(View.VISIBLE);
                    }
                    else if (status == Status.Approved)
                    {
                        _dlgViewHolder._btnSetCharge.setVisibility(View.GONE);
                        if (bShowOptions)
                            _dlgViewHolder._btnSetTip.setVisibility(View.VISIBLE);
                        else
                            _dlgViewHolder._btnSetTip.setVisibility(View.GONE);
                        _dlgViewHolder._btnPrint.setVisibility(View.VISIBLE);
                        _dlgViewHolder._btnDelete.setVisibility(View.GONE);
                    }
                    else
                    {
                        _dlgViewHolder._btnSetCharge.setVisibility(View.GONE);
                        _dlgViewHolder._btnSetTip.setVisibility(View.GONE);
                        _dlgViewHolder._btnPrint.setVisibility(View.VISIBLE);
                        _dlgViewHolder._btnDelete.setVisibility(View.GONE);
                    }
                    break;

                case DIALOG_SPLIT_CHARGE:
                    UnivCardInfo card = _model.getUnivCard(_iRowClicked);
                    // Prefills the card's current charge and a split count of 1.
                    _dlgViewHolder._txtSplitCharge.setText(Common.formatMoney(card.getCharge()));
                    _dlgViewHolder._txtSplitNbr.setText("1");
                    break;
                
                case DIALOG_SET_CHARGE:
                    //Default to the card's current charge amount...
                    card = _model.getUnivCard(_iRowClicked);
                    // This charge is normally the default that updateCardTable wrote back for a
                    // Swiped card.
                    double dbl = card.getCharge();
                    _dlgViewHolder._txtSetCharge.setText(Common.formatMoney(dbl));
                    break;
                    
                case DIALOG_SET_TIP:
                    // The tip field is cleared every time the dialog opens.
                    _dlgViewHolder._txtSetTip.setText("");
                    break;
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UnivCard.onPrepareDialog");
        }
    }
    
    /*
     * populateCardTable
     * 
     * Populates the card table.
     */
    protected void populateCardTable()
    {
        try
        {
            // Clears the model's card-added flag so that onResume does not rebuild the table a
            // second time.
            _model.clearUnivCardAdded();
            int nCardCount = _model.getUnivCardCount();
            // Removes every row except the header at index 0. With zero cards the activity closes
            // instead of showing an empty table.
            if (_cardTable.getChildCount() > 1)
                _cardTable.removeViews(1, _cardTable.getChildCount() - 1);
            if (nCardCount <= 0)
            {
                doFinish();
                return;
            }

            //Build the table...
            ViewHolder holder;
            LayoutInflater li = LayoutInflater.from(this);
            for (int i=0; i<nCardCount; i++)
            {
                View v;
                if (_bLandscape)
                    v = li.inflate(R.layout.tr_univ_card_land, null);
                else
                    v = li.inflate(R.layout.tr_univ_card, null);
                
                holder = new ViewHolder();
                holder._txtRowNbr = (TextView) v.findViewById(R.id.txtUnivCardRowNbr);
                holder._txtName = (TextView) v.findViewById(R.id.txtUnivCardRowName);
                holder._txtCharge = (TextView) v.findViewById(R.id.txtUnivCardRowCharge);
                holder._txtTip = (TextView) v.findViewById(R.id.txtUnivCardRowTip);
                holder._txtStatus = (TextView) v.findViewById(R.id.txtUnivCardRowStatus);
                UnivCardInfo card = _model.getUnivCard(i);
                // The row number shown here is read back by onRowClick. The charge column starts
                // out showing the fare, and updateCardTable replaces it with the computed charge.
                holder._txtRowNbr.setText(String.valueOf(i + 1));
                holder._txtName.setText(card.getUnivAbbrv());
                holder._txtCharge.setText(Common.formatMoney(card.getFare()));
                holder._txtTip.setText(Common.formatMoney(card.getTip()));
                holder._txtStatus.setText(card.getStatus().toString());
                v.setTag(holder);
                _cardTable.addView(v);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UnivCard.populateCardTable");
        }
    }

    /*
     * updateCardTable
     * 
     * Updates the card table with the latest status and response error text.
     */
    protected void updateCardTable()
    {
        // The fare comes from the first card only, and charges are summed over every card that is
        // not Swiped. For example, with a fare of 30.00, card 1 Approved at 20.00 and card 2
        // Swiped, the unpaid amount is 10.00.
        boolean bSplitFare = false;
        double splitAmount = 0, charge = 0;
        double fare = 0, chargeAlready = 0;
        try
        {
            //Get the fare and the total charged already...
            int nCardCount = _model.getUnivCardCount();
            UnivCardInfo card;
            for (int i=0; i<nCardCount; i++)
            {
                card = _model.getUnivCard(i);
                if (i == 0)
                    fare = card.getFare();
                if (card.getStatus() != Status.Swiped)
                    chargeAlready += card.getCharge();
            }
            
            //Calculate unpaid amount...
            _unpaidAmount = fare - chargeAlready;
            _txtUnpaidAmount.setText(String.format(FORMAT_UNPAID_AMT, _unpaidAmount));

            //Update the table...
            ViewHolder holder;
            for (int i=0; i<nCardCount; i++)
            {
                card = _model.getUnivCard(i);
                // The split amount is taken from card 0 and applied to every row.
                if (i == 0)
                    splitAmount = card.getSplitAmount();
                charge = card.getCharge();
                // A Swiped card's charge is capped at the unpaid amount, so a default set before
                // another card was charged follows what is left.
                if ((card.getStatus() == Status.Swiped) && (charge > _unpaidAmount))
                    charge = _unpaidAmount;
                // For a card with no charge, a split amount sets the charge to the smaller of the
                // split and the unpaid amount. With a split of 10.00, an unpaid 25.00 gives 10.00
                // and an unpaid 8.00 gives 8.00. Without a split, the charge falls back to the
                // whole unpaid amount.
                if ((splitAmount != 0) && (charge == 0))
                {
                    //User selected split fare...
                    if (splitAmount < _unpaidAmount)
                        charge = splitAmount;
                    else
                        charge = _unpaidAmount;
                }
                else if (charge == 0)
                    charge = _unpaidAmount;
                
                // Only Swiped cards have the computed charge written back; cards in any other
                // status keep their stored charge, and only the display shows the computed value.
                if (card.getStatus() == Status.Swiped)
                    card.setCharge(charge);
                // Reads the row at child i+1 because of the header row, so the rows must match the
                // current card count.
                holder = (ViewHolder) _cardTable.getChildAt(i+1).getTag();
                holder._txtStatus.setText(card.getStatus().toString());
                holder._txtCharge.setText(Common.formatMoney(charge));
                holder._txtTip.setText(Common.formatMoney(card.getTip()));
                // Each response's feedback is shown once and its flag then cleared; when several
                // cards have responses, the last card's text stays on screen.
                if (card.isResponseReceived())
                {
                    setFeedbackText(card.getFeedback());
                    card.setReceivedResponse(false);
                }
                // Split requests are collected over all cards and lead to a single split dialog
                // after the loop, always for card 0.
                if (card.getShowSplitFareDlg())
                {
                    bSplitFare = true;
                    card.setShowSplitFareDlg(false);
                }
            }
            if (bSplitFare)
            {
                _iRowClicked = 0;
                showDialog(DIALOG_SPLIT_CHARGE);
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "UnivCard.checkUpdateCard");
        }
    }

    //-----------------------------------------------------------------------------------------
    //----------------------------------PRIVATE PROCEDURES-------------------------------------
    //-----------------------------------------------------------------------------------------
    /*
     * doCharge
     * 
     * Sets up and sends a charge request to the server.
     */
    private void doCharge()
    {
        double dblFare;
        int nCardCount;
        String strAmount;

        try
        {
            // Refreshes first so the selected card's stored charge matches the current unpaid
            // amount before it is read.
            updateCardTable();

            UnivCardInfo currCard = _model.getUnivCard(_iRowClicked);
            dblFare = currCard.getCharge();
            
            //Lower the amount by a cent for each other approved charge of the same amount on the same card...
            nCardCount = _model.getUnivCardCount();            
            // Takes one cent off for each other card with the same card number, the same charge
            // and a status at or past Approved. With one earlier 10.00 approval on that card, 9.99
            // is sent; with two, 9.98. The charges are compared as exact doubles.
            for (int i=0; i<nCardCount; i++)
            {
                UnivCardInfo card = _model.getUnivCard(i);
                if ((i != _iRowClicked) &&
                    (card.getStatus().ordinal() >= Status.Approved.ordinal()) &&
                    (currCard.getCardNbr().equals(card.getCardNbr())) &&
                    (currCard.getCharge() == card.getCharge()))
                {
                    dblFare -= .01;
                }
            }
            
            // The sale message carries the card number, the amount to two decimals, full or
            // partial, the university number and the quoted track data; unlike the tip message, it
            // has no auth code.
            strAmount = String.format(Locale.US, "%s %.2f %s %d \"%s\"", currCard.getCardNbr(),
                                      dblFare, currCard.getFullOrPartial(),
                                      currCard.getUnivNbr(), currCard.getTrack2());

            //Send the message to server...
            UDPMsgData msg = new UDPMsgData(MsgFunction.O_CBORD_SALE);
            msg.setMessage(strAmount);
            setFeedbackText(FEEDBACK_SENDING_CHARGE);
            _model.setAuthorizationOrigin(AuthOrigin.UNIV_CARD);
            UDPManager.getInstance().sendMsg(new UDPMsg(msg, true));
        }
        catch (Exception e)
        {
            Common.logError(e, "UnivCard.doCharge");
        }
    }
    
    /*
     * doFinish
     * 
     * Finishes this activity.
     */
    private void doFinish()
    {
        try
        {
            // Clears the visibility flag before finishing; onBackPressed clears it separately.
            VISIBLE = false;
            finish();
        }
        catch (Exception e)
        {
            Common.logError(e, "StoredValueCard.doFinish");
        }
    }

    //-----------------------------------------------------------------------------------------
    //----------------------------------------CLASSES------------------------------------------
    //-----------------------------------------------------------------------------------------
    /*
     * ViewHolder
     * 
     * Holds references to text views displayed in a card table row.
     */
    private class ViewHolder
    {
        /**
         * One instance is attached as the tag of each card row, which lets onRowClick and
         * updateCardTable reach that row's text views.
         */
        public TextView _txtRowNbr;
        public TextView _txtName;
        public TextView _txtCharge;
        public TextView _txtTip;
        public TextView _txtStatus;
    }
    
    /*
     * DialogViewHolder
     * 
     * Holds references to dialog's form elements.
     */
    private class DialogViewHolder
    {
        /**
         * The buttons belong to the row-click dialog and the text views to the split, set-charge
         * and set-tip dialogs. Each stays null until its dialog is first created.
         */
        public Button _btnSetCharge;
        public Button _btnSetTip;
        public Button _btnPrint;
        public Button _btnDelete;
        
        public TextView _txtSplitCharge;
        public TextView _txtSplitNbr;
        public TextView _txtSetCharge;
        public TextView _txtSetTip;
    }
}
