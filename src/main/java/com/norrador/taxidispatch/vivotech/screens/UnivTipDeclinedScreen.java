/*
 * Shows a "Tip Declined" message with two buttons on the reader's custom display and sends the
 * passenger on according to the button pressed. The constructor builds the three objects and adds
 * them to the base list once; showScreen never clears that list, so every showing draws the same
 * objects in the same order. handleEvent reacts only to button presses: one goes back to the
 * University add-tip screen, the other goes to the University final screen and logs the cash tip
 * offer for the driver.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

public final class UnivTipDeclinedScreen extends ViVOtechScreen {
	
	// Controls
	private ButtonOrTextObj _txtDeclined;
	private ButtonOrTextObj _btnTryAgain;
	private ButtonOrTextObj _btnPayCash;
	
	
	public UnivTipDeclinedScreen() {
        try {
        	// Make this a custom screen
        	_bCustom = true;
        	
        	// Create the controls
            _txtDeclined = new ButtonOrTextObj(false);
            _txtDeclined._text = "Tip Declined";
            _txtDeclined._fontID = DisplayObj.FontID.PX_32;
            _txtDeclined._bClearScreen = true;
            _txtDeclined._bCenterH = true;
            _txtDeclined._bounds = new Rect(0, 40, 0, 40);
            _txtDeclined._bgColor = Color.BLUE;
            _txtDeclined._foreColor = Color.WHITE;
            _txtDeclined._bSetColor = true;
            _txtDeclined._name = "UnivTipDeclined.DeclinedTxt";
            
            _btnTryAgain = new ButtonOrTextObj(true);
            _btnTryAgain._text = "TRY AGAIN";
            _btnTryAgain._fontID = DisplayObj.FontID.PX_24;
            _btnTryAgain._bounds = new Rect(55, 180, 55, 230);
            _btnTryAgain._name = "UnivTipDeclined.TryAgainBtn";
            
            _btnPayCash = new ButtonOrTextObj(true);
            _btnPayCash._text = "PAY CASH";
            _btnPayCash._fontID = DisplayObj.FontID.PX_24;
            _btnPayCash._bounds = new Rect(255, 180, 255, 230);
            _btnPayCash._name = "UnivTipDeclined.PayCashBtn";
            
            // Add the controls to the displayable objects list
            addDispObj(_txtDeclined);
            addDispObj(_btnTryAgain);
            addDispObj(_btnPayCash);
        	
        }
        catch(Exception e) {
        	Common.logError(e, "UnivTipDeclined");
        }
    }
	
	@Override
    public void handleEvent(ViVOtechEvent event) {
		try {
			if (event.getType() == ViVOtechEvent.EventType.BUTTON) {
				// Any other event type, such as a swipe, is ignored, and so is an ID that matches
				// neither button.
				if (event.getObjID() == _btnTryAgain._id) {
					// User has selected to try the tip again so show add tip
					_manager.showScreen(ViVOtechManager.ScreenState.University_Add_Tip);
				}
				else if (event.getObjID() == _btnPayCash._id) {
					// User has selected to pay the tip with cash so show the final screen
					_manager.showScreen(ViVOtechManager.ScreenState.University_Final);
					// The tip is formatted to two decimals, so a tip of 2.5 reads "Passenger
					// offered to pay 2.50 in cash for tip."
					_manager.addFeedback(String.format("Passenger offered to pay %.2f in cash for tip.", _manager.getCurrentUnivCard().getTip()));
					_manager.updateActivityStatus();
				}
			}
		}
		catch(Exception e) {
			Common.logError(e, "UnivTipDeclined.handleEvent");
		}
    }
	
	@Override
	public boolean showScreen() {
		boolean bDisplayed = false;
		try {
			// Show the objects on the screen
            if (displayObjects()) {
				bDisplayed = true;
				// Wait for the passenger to press a button
				_manager.startInputPolling();
			}
        }
        catch(Exception e) {
        	Common.logError(e, "UnivTipDeclinedScreen.showScreen");
        }
        return bDisplayed;
	}
	
}
