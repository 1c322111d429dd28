/*
 * Asks for confirmation of a tip added to a university card before it is authorized. showScreen
 * reads the tip from the manager's current university card, then displays a title, the tip label
 * and amount, and two buttons, and starts input polling. handleEvent sends BACK to the
 * University_Add_Tip screen. AUTHORIZE TIP sets the UNIV_TIP processing state before requesting
 * the Processing screen. Other events are ignored.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

/**
 * Confirm screen to ask user to click OK or BACK to verify added tip amount for university credit card.
 */
public final class ConfirmTipScreen extends ViVOtechScreen
{
    /*******************
     * Private data
     *******************/
    private ButtonOrTextObj _txtTitle;
    private ButtonOrTextObj _txtTip;
    /**
     * Refreshed from the current university card on every showScreen.
     */
    private AmountObj _amtTip;
    private ButtonOrTextObj _btnCancel;
    private ButtonOrTextObj _btnAccept;


    /**************************************
     * Constructor
     * Creates the screen layout from objects.
     **************************************/
    public ConfirmTipScreen()
    {
        try
        {
            _bCustom = true;
            _txtTitle = new ButtonOrTextObj(false);
            _txtTitle._text = "Confirm Tip Amount";
            _txtTitle._fontID = DisplayObj.FontID.PX_32;
            _txtTitle._bClearScreen = true;
            _txtTitle._bCenterH = true;
            _txtTitle._bounds = new Rect(0, 15, 0, 15);
            _txtTitle._bgColor = Color.BLUE;
            _txtTitle._foreColor = Color.WHITE;
            _txtTitle._bSetColor = true;
            _txtTitle._name = "ConfirmTipScreen.TitleTxt";

            _txtTip = new ButtonOrTextObj(false);
            _txtTip._text = "Tip:";
            _txtTip._fontID = DisplayObj.FontID.PX_32;
            // The label at x 130 and the amount at x 260 share the row at y 110.
            _txtTip._bounds = new Rect(130, 110, 130, 110);
            _txtTip._name = "ConfirmTipScreen.TipTxt";

            _amtTip = new AmountObj();
            _amtTip._fontID = DisplayObj.FontID.PX_32;
            _amtTip._bounds = new Rect(260, 110, 260, 110);
            _amtTip._name = "ConfirmTipScreen.TipAmt";

            _btnCancel = new ButtonOrTextObj(true);
            _btnCancel._text = "BACK";
            _btnCancel._fontID = DisplayObj.FontID.PX_24;
            // Both buttons sit on one row at y 200 with a height of 50, and the wider accept text
            // starts at x 210.
            _btnCancel._bounds = new Rect(60, 200, 60, 250);
            _btnCancel._name = "ConfirmTipScreen.CancelBtn";

            _btnAccept = new ButtonOrTextObj(true);
            _btnAccept._text = "AUTHORIZE TIP";
            _btnAccept._fontID = DisplayObj.FontID.PX_24;
            _btnAccept._bounds = new Rect(210, 200, 210, 250);
            _btnAccept._name = "ConfirmTipScreen.AcceptBtn";

            // Only the title clears the screen, and it is added first.
            addDispObj(_txtTitle);
            addDispObj(_txtTip);
            addDispObj(_amtTip);
            addDispObj(_btnCancel);
            addDispObj(_btnAccept);
        }
        catch (Exception e)
        {
            Common.logError(e, "ConfirmTipScreen");
        }
    }


    /*********************************************************************************************
     * Handles events for this screen.
     *********************************************************************************************/
    public void handleEvent(ViVOtechEvent event)
    {
        try
        {
            // button pressed
            if (event.getType() == ViVOtechEvent.EventType.BUTTON)
            {
                // send button click to the manager for processing action taken
                if (event.getObjID() == _btnCancel._id)
                    _manager.showScreen(ViVOtechManager.ScreenState.University_Add_Tip);
                else if (event.getObjID() == _btnAccept._id)
                {
                    // The state is set before the screen change, matching ConfirmScreen's credit
                    // card path.
                    _manager.setProcessingState(ViVOtechManager.ProcessingState.UNIV_TIP);
                    _manager.showScreen(ViVOtechManager.ScreenState.Processing);
                }
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "ConfirmTipScreen.handleEvent");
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
            // A null card makes getTip throw, which is logged and returns false without displaying
            // anything.
            UnivCardInfo info = _manager.getCurrentUnivCard();

            // show tip amount on screen
            _amtTip._amount = info.getTip();
            // Polling starts only after a successful display.
            if (displayObjects())
            {
                bDisplayed = true;

                // start polling for user input
                _manager.startInputPolling();
            }
        }
        catch (Exception e)
        {
            Common.logError(e, "ConfirmTipScreen.showScreen");
        }

        return bDisplayed;
    }
}
