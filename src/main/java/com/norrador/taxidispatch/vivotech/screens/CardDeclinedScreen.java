/*
 * Shows a card-declined notice with a question and two buttons, and routes the customer's choice
 * back to the manager. The constructor builds the layout, and showScreen sends it and starts input
 * polling only if the display succeeded. handleEvent maps a BUTTON event's object ID to the next
 * screen: Payment_Method for the payment button, Welcome for the cash button.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

/**
 * Displayed when credit card payment is declined.
 */
public final class CardDeclinedScreen extends ViVOtechScreen
{
    /*******************
     * Private data
     *******************/
    private ButtonOrTextObj _txtDeclined;
    private ButtonOrTextObj _txtQuestion;
    /**
     * Its _id, like the payment button's, is compared with button events in handleEvent.
     */
    private ButtonOrTextObj _btnPaymentOption;
    private ButtonOrTextObj _btnCash;


    /**************************************
     * Constructor
     * Creates the screen layout from objects.
     **************************************/
    public CardDeclinedScreen()
    {
        try
        {
            _bCustom = true;
            _txtDeclined = new ButtonOrTextObj(false);
            _txtDeclined._text = "Card Declined";
            _txtDeclined._fontID = DisplayObj.FontID.PX_32;
            _txtDeclined._bClearScreen = true;
            _txtDeclined._bCenterH = true;
            _txtDeclined._bounds = new Rect(0, 15, 0, 15);
            _txtDeclined._bgColor = Color.BLUE;
            _txtDeclined._foreColor = Color.WHITE;
            _txtDeclined._bSetColor = true;
            _txtDeclined._name = "CardDeclinedScreen.DeclinedTxt";

            _txtQuestion = new ButtonOrTextObj(false);
            // A long question at PX_24. Its taller bounds are not sent, because text objects send
            // only x and y.
            _txtQuestion._text = "Would you like to choose another method of payment or pay cash?";
            _txtQuestion._fontID = DisplayObj.FontID.PX_24;
            _txtQuestion._bCenterH = true;
            _txtQuestion._bounds = new Rect(0, 100, 0, 160);
            _txtQuestion._name = "CardDeclinedScreen.QuestionTxt";

            _btnPaymentOption = new ButtonOrTextObj(true);
            _btnPaymentOption._text = "Payment Method";
            _btnPaymentOption._fontID = DisplayObj.FontID.PX_24;
            // Rect(30, 200, 30, 250) gives width 0 and height 50, and buttons send both.
            _btnPaymentOption._bounds = new Rect(30, 200, 30, 250);
            _btnPaymentOption._name = "CardDeclinedScreen.PaymentBtn";

            _btnCash = new ButtonOrTextObj(true);
            _btnCash._text = "Pay Cash";
            _btnCash._fontID = DisplayObj.FontID.PX_24;
            _btnCash._bounds = new Rect(290, 200, 290, 250);
            _btnCash._name = "CardDeclinedScreen.CashBtn";

            addDispObj(_txtDeclined);
            addDispObj(_txtQuestion);
            addDispObj(_btnPaymentOption);
            addDispObj(_btnCash);
        }
        catch (Exception e)
        {
            Common.logError(e, "CardDeclinedScreen");
        }
    }


    /*********************************************************************************************
     * Handles events for this screen.
     *********************************************************************************************/
    public void handleEvent(ViVOtechEvent event)
    {
        // Events other than BUTTON, and button IDs that match neither button, fall through with no
        // effect.
        try
        {
            // button pressed
            if (event.getType() == ViVOtechEvent.EventType.BUTTON)
            {
                // send button click to the manager for processing action taken
                if (event.getObjID() == _btnPaymentOption._id)
                    _manager.showScreen(ViVOtechManager.ScreenState.Payment_Method);
                else if (event.getObjID() == _btnCash._id)
                    _manager.showScreen(ViVOtechManager.ScreenState.Welcome);
            }
        }
        catch (Exception e)
        {
            // Errors from the manager are logged and swallowed, so the screen stays as it was.
            Common.logError(e, "CardDeclinedScreen.handleEvent");
        }
    }


    /*********************************************************************************************
     * Displays the screen on the device.
     *********************************************************************************************/
    public boolean showScreen()
    {
        boolean bDisplayed = false;

        // Polling starts only after the objects were displayed. On failure, false is returned and
        // no input is read.
        if (displayObjects())
        {
            bDisplayed = true;

            // start polling for user input
            _manager.startInputPolling();
        }

        return bDisplayed;
    }
}
