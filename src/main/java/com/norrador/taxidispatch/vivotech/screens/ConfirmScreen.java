/*
 * Asks the customer to confirm fare, tip and total before a card payment, then collects the card.
 * showScreen loads the shared credit card info into _ccInfo, derives the tip and displays the
 * layout with input polling. handleEvent sends BACK to the Credit_Card screen and OK to reader
 * activation through the swipe object. A successful SWIPE event writes both card tracks into the
 * same _ccInfo that showScreen loaded, so showScreen must run before a swipe arrives. A failed
 * swipe redraws this screen and queues driver feedback.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

/**
 * Confirm screen to ask user to click OK or BACK to verify credit card payment.
 */
public final class ConfirmScreen extends ViVOtechScreen
{
    /*******************
     * Private data
     *******************/
    private CreditCardInfo _ccInfo;
    private ButtonOrTextObj _txtTitle;
    private ButtonOrTextObj _txtFare;
    private ButtonOrTextObj _txtTip;
    private ButtonOrTextObj _txtTotal;
    private AmountObj _amtFare;
    private AmountObj _amtTip;
    private AmountObj _amtTotal;
    private ButtonOrTextObj _btnCancel;
    private ButtonOrTextObj _btnAccept;
    /**
     * Never passed to addDispObj; it is only handed to the manager to activate the reader with its
     * prompt texts.
     */
    private SwipeObj _swipeObj;


    /**************************************
     * Constructor
     * Creates the screen layout from objects.
     **************************************/
    public ConfirmScreen()
    {
        try
        {
            _bCustom = true;
            _txtTitle = new ButtonOrTextObj(false);
            _txtTitle._text = "Confirm Amount";
            _txtTitle._fontID = DisplayObj.FontID.PX_32;
            _txtTitle._bClearScreen = true;
            _txtTitle._bCenterH = true;
            _txtTitle._bounds = new Rect(0, 10, 0, 10);
            _txtTitle._bgColor = Color.BLUE;
            _txtTitle._foreColor = Color.WHITE;
            _txtTitle._bSetColor = true;
            _txtTitle._name = "ConfirmScreen.TitleTxt";

            _txtFare = new ButtonOrTextObj(false);
            _txtFare._text = "Fare:";
            _txtFare._fontID = DisplayObj.FontID.PX_32;
            // Labels sit at x 150 and their amounts at x 250, in rows 50 pixels apart at y 65, 115
            // and 165.
            _txtFare._bounds = new Rect(150, 65, 150, 65);
            _txtFare._name = "ConfirmScreen.FareTxt";

            _txtTip = new ButtonOrTextObj(false);
            _txtTip._text = "Tip:";
            _txtTip._fontID = DisplayObj.FontID.PX_32;
            _txtTip._bounds = new Rect(150, 115, 150, 115);
            _txtTip._name = "ConfirmScreen.TipTxt";

            _txtTotal = new ButtonOrTextObj(false);
            _txtTotal._text = "Total:";
            _txtTotal._fontID = DisplayObj.FontID.PX_32;
            _txtTotal._bounds = new Rect(150, 165, 150, 165);
            _txtTotal._name = "ConfirmScreen.TotalTxt";

            // The amounts leave currency empty, so only the two-decimal number is drawn.
            _amtFare = new AmountObj();
            _amtFare._fontID = DisplayObj.FontID.PX_32;
            _amtFare._bounds = new Rect(250, 65, 250, 65);
            _amtFare._name = "ConfirmScreen.FareAmt";

            _amtTip = new AmountObj();
            _amtTip._fontID = DisplayObj.FontID.PX_32;
            _amtTip._bounds = new Rect(250, 115, 250, 115);
            _amtTip._name = "ConfirmScreen.TipAmt";

            _amtTotal = new AmountObj();
            _amtTotal._fontID = DisplayObj.FontID.PX_32;
            _amtTotal._bounds = new Rect(250, 165, 250, 165);
            _amtTotal._name = "ConfirmScreen.TotalAmt";

            _btnCancel = new ButtonOrTextObj(true);
            _btnCancel._text = "BACK";
            _btnCancel._fontID = DisplayObj.FontID.PX_24;
            _btnCancel._bounds = new Rect(90, 210, 90, 260);
            _btnCancel._name = "ConfirmScreen.CancelBtn";

            _btnAccept = new ButtonOrTextObj(true);
            _btnAccept._text = "OK";
            _btnAccept._fontID = DisplayObj.FontID.PX_24;
            _btnAccept._bounds = new Rect(270, 210, 270, 260);
            _btnAccept._name = "ConfirmScreen.AcceptBtn";

            // Prompt texts and colors the manager receives when the reader is activated.
            _swipeObj = new SwipeObj();
            _swipeObj._topText = "Please swipe card above";
            _swipeObj._bottomText = "or tap card on logo.";
            _swipeObj._fontIDTop = DisplayObj.FontID.PX_32;
            _swipeObj._fontIDBottom = DisplayObj.FontID.PX_32;
            _swipeObj._topTextColor = Color.WHITE;
            _swipeObj._bottomTextColor = Color.WHITE;

            // The title is added first and is the only object that clears the screen; the swipe
            // object is left out of the list.
            addDispObj(_txtTitle);
            addDispObj(_txtFare);
            addDispObj(_txtTip);
            addDispObj(_txtTotal);
            addDispObj(_amtFare);
            addDispObj(_amtTip);
            addDispObj(_amtTotal);
            addDispObj(_btnCancel);
            addDispObj(_btnAccept);
        }
        catch (Exception e)
        {
            Common.logError(e, "ConfirmScreen");
        }
    }


    /*******************************
     * Activates the card reader for a swipe or tap.
     *******************************/
    public void activateSwipe()
    {
        // Lets the manager start a swipe without a button press, using the same swipe object as
        // the OK button.
        _manager.activateSwipe(_swipeObj);
    }


    /*********************************************************************************************
     * Handles events for this screen.
     *********************************************************************************************/
    public void handleEvent(ViVOtechEvent event)
    {
        // BACK returns to card entry. OK does not move to Processing itself; it activates the
        // reader and waits for a SWIPE event.
        try
        {
            // button pressed
            if (event.getType() == ViVOtechEvent.EventType.BUTTON)
            {
                // send button click to the manager for processing action taken
                if (event.getObjID() == _btnCancel._id)
                    _manager.showScreen(ViVOtechManager.ScreenState.Credit_Card);
                else if (event.getObjID() == _btnAccept._id)
                    _manager.activateSwipe(_swipeObj);
            }
            // swipe occurred
            else if (event.getType() == ViVOtechEvent.EventType.SWIPE)
            {
                // isSwipeOK chooses between storing the card data and reporting an error.
                if (event.isSwipeOK())
                {
                    // fill credit card info with card data
                    _ccInfo.setTrack1(event.getCardTrack1());
                    // Both tracks go into the object fetched by the last showScreen, which is the
                    // same one AppModel returned.
                    _ccInfo.setTrack2(event.getCardTrack2());

                    // The processing state is set before the Processing screen is requested.
                    _manager.setProcessingState(ViVOtechManager.ProcessingState.CREDIT_CARD);
                    _manager.showScreen(ViVOtechManager.ScreenState.Processing);
                }
                // report swipe error back to manager
                else
                {
                    // re-display this screen so buttons are displayed
                    _manager.showScreen(ViVOtechManager.ScreenState.Confirm);

                    // report swipe error back to driver
                    String msg = "";
                    // A valid event with no usable card data gets a data message, and an invalid
                    // one suggests the customer needs help. Both get the same retry instruction
                    // appended.
                    if (event.isValid())
                        msg = "Card info not found in swipe data. ";
                    else
                        msg = "Ask customer if they need help. ";
                    msg += "Tap the \"Card Swipe\" button to have the customer swipe again.";
                    _manager.addFeedback(msg);
                    // Called after addFeedback, so the status update follows the newly queued
                    // message.
                    _manager.updateActivityStatus();
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "ConfirmScreen.handleEvent");
        }
    }


    /*********************************************************************************************
     * Displays the screen on the device.
     *********************************************************************************************/
    public boolean showScreen()
    {
        boolean bDisplayed = false;

        try
        {
            // get credit card info to be used in displaying amounts
            _ccInfo = AppModel.getInstance().getCCInfo();

            // show amount on screen
            _amtFare._amount = _ccInfo.getFare();
            // The tip is derived, not stored: a total of 23.50 with a fare of 20.00 shows a tip of
            // 3.50.
            _amtTip._amount = _ccInfo.getTotal() - _ccInfo.getFare();
            _amtTotal._amount = _ccInfo.getTotal();
            // Amounts are assigned before displayObjects, so the payload carries the current
            // values.
            if (displayObjects())
            {
                bDisplayed = true;

                // start polling for user input
                _manager.startInputPolling();
            }
        }
        catch (Exception e)
        {
            // Any failure, including a null card info, is logged and reported as not displayed.
            Common.logError(e, "CreditCardScreen.showScreen");
        }

        return bDisplayed;
    }
}
