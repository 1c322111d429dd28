package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

/**
 * Last step of a university card payment. It shows the last card's amounts, then either offers
 * ways to pay the rest of the fare or thanks the passenger.
 */
public final class UnivFinalScreen extends ViVOtechScreen {
	
	// Display Objects
	private ButtonOrTextObj _txtTitle;
	private ButtonOrTextObj _txtCharge;
	private ButtonOrTextObj _txtTip;
	private ButtonOrTextObj _txtTotal;
	private ButtonOrTextObj _txtLeft;
	private ButtonOrTextObj _txtPay;
	private ButtonOrTextObj _txtThanks;
	private ButtonOrTextObj _txtFleet;
	private AmountObj       _amtCharge;
	private AmountObj       _amtTip;
	private AmountObj       _amtTotal;
	private AmountObj       _amtLeft;
	private ButtonOrTextObj _btnUnivCard;
	private ButtonOrTextObj _btnCreditCard;
	private ButtonOrTextObj _btnCash;
	
	private SwipeObj _swipeObj;
	
	public UnivFinalScreen() {
        try {
        	// Make this a custom screen
        	_bCustom = true;
        	
        	// Create the displayable objects
            _txtTitle = new ButtonOrTextObj(false);
            _txtTitle._fontID = DisplayObj.FontID.PX_32;
            _txtTitle._bClearScreen = true;
            _txtTitle._bCenterH = true;
            _txtTitle._bounds = new Rect(0, 10, 0, 10);
            _txtTitle._bgColor = Color.BLUE;
            _txtTitle._foreColor = Color.WHITE;
            _txtTitle._bSetColor = true;
            _txtTitle._name = "UnivFinalScreen.TitleTxt";

            _txtCharge = new ButtonOrTextObj(false);
            _txtCharge._text = "Charge:";
            _txtCharge._fontID = DisplayObj.FontID.PX_24;
            _txtCharge._bounds = new Rect(130, 50, 130, 50);
            _txtCharge._name = "UnivFinalScreen.ChargeTxt";
            
            _txtTip = new ButtonOrTextObj(false);
            _txtTip._text = "Tip:";
            _txtTip._fontID = DisplayObj.FontID.PX_24;
            _txtTip._bounds = new Rect(130, 80, 130, 80);
            _txtTip._name = "UnivFinalScreen.TipTxt";
            
            _txtTotal = new ButtonOrTextObj(false);
            _txtTotal._text = "Total:";
            _txtTotal._fontID = DisplayObj.FontID.PX_24;
            _txtTotal._bounds = new Rect(130, 110, 130, 110);
            _txtTotal._name = "UnivFinalScreen.TotalTxt";
            
            _txtLeft = new ButtonOrTextObj(false);
            _txtLeft._text = "Left to Charge:";
            _txtLeft._fontID = DisplayObj.FontID.PX_24;
            _txtLeft._bounds = new Rect(45, 140, 45, 140);
            _txtLeft._name = "UnivFinalScreen.LeftTxt";
            
            _txtPay = new ButtonOrTextObj(false);
            _txtPay._text = "How do you wish to pay the remaining balance?";
            _txtPay._fontID = DisplayObj.FontID.PX_24;
            _txtPay._bounds = new Rect(10, 170, 10, 170);
            _txtPay._name = "UnivFinalScreen.PayTxt";
            
            _txtThanks = new ButtonOrTextObj(false);
            _txtThanks._text = "Thank you for using";
            _txtThanks._fontID = DisplayObj.FontID.PX_32;
            _txtThanks._bCenterH = true;
            _txtThanks._bounds = new Rect(0, 180, 0, 180);
            _txtThanks._name = "UnivFinalScreen.ThanksTxt";
            
            _txtFleet = new ButtonOrTextObj(false);
            // The fleet name is read once, at construction, so the screen shows the name as it was
            // then.
            _txtFleet._text = AppModel.getInstance().getSettings().getSite().getDisplayName();
            _txtFleet._fontID = DisplayObj.FontID.PX_32;
            _txtFleet._bCenterH = true;
            _txtFleet._bounds = new Rect(0, 220, 0, 220);
            _txtFleet._name = "UnivFinalScreen.FleetTxt";

            _amtCharge = new AmountObj();
            _amtCharge._fontID = DisplayObj.FontID.PX_24;
            _amtCharge._bounds = new Rect(230, 50, 230, 50);
            _amtCharge._name = "UnivFinalScreen.ChargeAmt";

            _amtTip = new AmountObj();
            _amtTip._fontID = DisplayObj.FontID.PX_24;
            _amtTip._bounds = new Rect(230, 80, 230, 80);
            _amtTip._name = "UnivFinalScreen.TipAmt";
            
            _amtTotal = new AmountObj();
            _amtTotal._fontID = DisplayObj.FontID.PX_24;
            _amtTotal._bounds = new Rect(230, 110, 230, 110);
            _amtTotal._name = "UnivFinalScreen.TotalAmt";
            
            _amtLeft = new AmountObj();
            _amtLeft._fontID = DisplayObj.FontID.PX_24;
            _amtLeft._bounds = new Rect(230, 140, 230, 140);
            _amtLeft._name = "UnivFinalScreen.LeftAmt";
            
            _btnUnivCard = new ButtonOrTextObj(true);
        	_btnUnivCard._text = "University";
    		_btnUnivCard._fontID = DisplayObj.FontID.PX_24;
    		_btnUnivCard._bounds = new Rect(10, 200, 10, 250);
    		_btnUnivCard._name = "UnivFinalScreen.UnivCardBtn";
            
            _btnCreditCard = new ButtonOrTextObj(true);
            _btnCreditCard._text = "Credit Card";
        	_btnCreditCard._fontID = DisplayObj.FontID.PX_24;
        	_btnCreditCard._bounds = new Rect(180, 200, 180, 250);
        	_btnCreditCard._name = "UnivFinalScreen.CreditCardBtn";
        	
        	_btnCash = new ButtonOrTextObj(true);
        	_btnCash._text = "Cash";
        	_btnCash._fontID = DisplayObj.FontID.PX_24;
        	_btnCash._bounds = new Rect(365, 200, 365, 250);
        	_btnCash._name = "UnivFinalScreen.CashBtn";
        	
        	// Create a SwipeObject instance
            _swipeObj = new SwipeObj();
            _swipeObj._topText = "Please swipe university card.";
            _swipeObj._fontIDTop = DisplayObj.FontID.PX_32;
            _swipeObj._topTextColor = Color.WHITE;
        }
        catch(Exception e) {
        	Common.logError(e, "UnivFinalScreen");
        }
    }
	
	@Override
    public void handleEvent(ViVOtechEvent event) {
		try {
			if (event.getType() == ViVOtechEvent.EventType.BUTTON) {
				int id = event.getObjID();
				// Button ids are compared with each button's _id, and presses on any other object
				// do nothing.
				if (id == _btnUnivCard._id) {
					// User selected another university card
					_manager.activateSwipe(_swipeObj);
				}
				else if (id == _btnCreditCard._id) {
					// User selected to pay with credit card so show credit card screen
					_manager.showScreen(ViVOtechManager.ScreenState.Credit_Card);
				}
				else if (id == _btnCash._id) {
					// User has selected to pay with cash so show welcome screen
					_manager.showScreen(ViVOtechManager.ScreenState.Welcome);
				}
			}
			else if (event.getType() == ViVOtechEvent.EventType.SWIPE) {
				// On a good swipe the card is added before the screen switch, so it is already in
				// the list when University_Card is shown.
				if (event.isSwipeOK()) {
					// Create a new UnivCardInfo instance based on this data
					_manager.addUnivCard(event.getCardTrack2());
			  		// The card has been added so now show this UnivCard info
					// and give the option to take another (or a credit card)
			  		_manager.showScreen(ViVOtechManager.ScreenState.University_Card);
			  	}
			  	else {
			  		// The card was not swiped correctly so go back to this screen
			  		_manager.showScreen(ViVOtechManager.ScreenState.University_Final);
			  		// Something wasn't right with the swipe so let the driver know
					String msg;
					// isValid() true means the swipe registered but held no card data. False
					// covers a bad read or a timeout.
					if (event.isValid()) {
						msg = "Card info not found in swipe data. ";
					}
					else {
						msg = "Bad swipe or swipe timed out. ";
					}
					msg += "Please have the passenger choose the method of payment again.";
					// This screen is shown again first, and only then does the driver get the
					// message and the activity status refresh.
					_manager.addFeedback(msg);
			  		_manager.updateActivityStatus();
			  	}
			}
		}
		catch(Exception e) {
			// Exceptions are only logged, so a failed event leaves the current screen as it is.
			Common.logError(e, "UnivFinalScreen.handleEvent");
		}
    }
	
	@Override
	public boolean showScreen() {
		// Show this screen (finally!)
		UnivCardInfo info = null;
		double totalCharge = 0;
		boolean bDisplayed = false;
		// The list is rebuilt on every visit because the objects shown depend on the unpaid
		// amount.
		try {
			// Clear the displayable objects list each and every time we come back here
			clearList();
			// Add the displayable objects that are always shown
			addDispObj(_txtTitle);
			addDispObj(_txtCharge);
			addDispObj(_txtTip);
			addDispObj(_txtTotal);
			addDispObj(_amtCharge);
			addDispObj(_amtTip);
			addDispObj(_amtTotal);
			AppModel model = AppModel.getInstance();
			// Add up the total charge amount to see what is still unpaid
			int n = model.getUnivCardCount();
			// Only cards not in Swiped status count toward the charged total. When the loop ends,
			// info holds the last card in the model.
			for (int i = 0; i < n; i++) {
				info = model.getUnivCard(i);
				if (info.getStatus() != UnivCardInfo.Status.Swiped) {
					totalCharge += info.getCharge();
				}
			}
			// Need the fare amount to determine the amount left to pay
			double unpaidAmt = Math.round((info.getFare() - totalCharge) * 100) / 100.0;
			// The fare comes from the last card. Example: a fare of 30.00 with charges of 10.00
			// and 12.00 leaves 8.00, so the payment buttons appear. Zero or less shows the thanks
			// text instead.
			if (unpaidAmt > 0) {
				// There is still some remaining money due from the passenger
				addDispObj(_txtLeft);
				addDispObj(_amtLeft);
				addDispObj(_btnUnivCard);
				addDispObj(_btnCreditCard);
				addDispObj(_btnCash);
				_amtLeft._amount = unpaidAmt;
			}
			else {
				// All charged now so thank the passenger for riding with our fleet
				addDispObj(_txtThanks);
				addDispObj(_txtFleet);
			}
			// These amounts only need to be set before displayObjects() draws the list, so they
			// can follow the addDispObj calls.
			_txtTitle._text = info.getUnivName();
			_amtCharge._amount = info.getCharge();
			_amtTip._amount = info.getTip();
			_amtTotal._amount = info.getTotal();
            if (displayObjects()) {
				bDisplayed = true;
				
				// Polling starts only when the payment buttons are shown. The thanks view waits
				// for no input.
				if (unpaidAmt > 0) {
					// Wait for the passenger to choose how to pay the rest
					_manager.startInputPolling();
				}
			}
        }
        catch(Exception e) {
        	Common.logError(e, "UnivFinalScreen.showScreen");
        }
        // False if nothing was drawn or an exception came before displayObjects() returned true.
        return bDisplayed;
	}
}
