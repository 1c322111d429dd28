/*
 * Asks the passenger how to pay and routes the answer: credit goes to the Credit_Card screen, cash
 * to Welcome, and university hands a swipe object to the manager's activateSwipe. The swipe result
 * comes back later as a SWIPE event on this same screen. A good read records the track 2 data and
 * opens University_Card. A failed one returns to Payment_Method with feedback that tells a
 * readable swipe lacking card data apart from a bad or timed-out one.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Rect;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

public final class PaymentScreen extends ViVOtechScreen
{
	private SwipeObj _swipeObj;
	private ButtonOrTextObj _txtTitle,
							_btnCredit,
							_btnUniv,
							_btnCash;
	
   	public PaymentScreen()
   	{
		super();
		try
		{
			_bCustom = true;
			
			_txtTitle = new ButtonOrTextObj(false);
			_txtTitle._bClearScreen = true;
			_txtTitle._bSetColor = true;
			_txtTitle._bgColor = 0xFF0000FF;
			_txtTitle._foreColor = 0xFFFFFFFF;
			_txtTitle._bCenterH = true;
			_txtTitle._bounds = new Rect(0, 20, 0, 20);
			_txtTitle._text = "Please select your method of payment:";
			_txtTitle._fontID = DisplayObj.FontID.PX_24;
			_txtTitle._name = "PaymentScreen.TitleTxt";
			
			_btnCredit = new ButtonOrTextObj(true);
			_btnCredit._bounds = new Rect(50, 70, 50, 120);
			_btnCredit._text = "credit";
			_btnCredit._fontID = DisplayObj.FontID.PX_24;
			_btnCredit._name = "PaymentScreen.CreditBtn";
			
			_btnUniv = new ButtonOrTextObj(true);
			_btnUniv._bounds = new Rect(250, 70, 250, 120);
			_btnUniv._text = "UNIVERSITY";
			_btnUniv._fontID = DisplayObj.FontID.PX_24;
			_btnUniv._name = "PaymentScreen.UnivBtn";
			
			_btnCash = new ButtonOrTextObj(true);
			_btnCash._bounds = new Rect(50, 150, 50, 200);
			_btnCash._text = "cash";
			_btnCash._fontID = DisplayObj.FontID.PX_24;
			_btnCash._name = "PaymentScreen.CashBtn";
			
			// Built here but never passed to addDispObj; it is used only when the university
			// button hands it to activateSwipe.
			_swipeObj = new SwipeObj();
			_swipeObj._topText = "Please swipe university card.";
			_swipeObj._fontIDTop = DisplayObj.FontID.PX_32;
			_swipeObj._topTextColor = 0xFFFFFFFF;
			
			addDispObj(_txtTitle);
			addDispObj(_btnCredit);
			addDispObj(_btnUniv);
			addDispObj(_btnCash);
		}
		catch(Exception e)
		{Common.logError(e, "PaymentScreen");}
   	}
	
	@Override
	public void handleEvent(ViVOtechEvent e)
	{
		try
		{
			// Any other event type, or a button id matching none of the three buttons, is ignored.
			if(e.getType() == ViVOtechEvent.EventType.BUTTON)
			{
				if(e.getObjID() == _btnCredit._id)
				{
					_manager.addFeedback("Passenger chose Credit");
					_manager.showScreen(ViVOtechManager.ScreenState.Credit_Card);
				}
				else if(e.getObjID() == _btnUniv._id)
				{
					_manager.addFeedback("Passenger chose University");
					_manager.activateSwipe(_swipeObj);
				}
				else if(e.getObjID() == _btnCash._id)
				{
					_manager.addFeedback("Passenger chose Cash");
					_manager.showScreen(ViVOtechManager.ScreenState.Welcome);
				}
			}
			else if(e.getType() == ViVOtechEvent.EventType.SWIPE)
			{
				if(e.isSwipeOK())
				{
					_manager.addUnivCard(e.getCardTrack2());
					_manager.showScreen(ViVOtechManager.ScreenState.University_Card);
				}
				else
				{
					_manager.showScreen(ViVOtechManager.ScreenState.Payment_Method);
					String msg;
					// isValid separates a swipe that was read but held no card info from a bad or
					// timed-out swipe.
					if(e.isValid())
					{msg = "Card info not found in swipe data. ";}
					else
					{msg = "Bad swipe or swipe timed out. ";}
					msg += "Please have the passenger choose the method of " +
						   "payment again.";
					_manager.addFeedback(msg);
					_manager.updateActivityStatus();
				}
			}
		}
		catch(Exception ex)
		{Common.logError(ex, "PaymentScreen.handleEvent");}
	}
	
	/**
	 * Has no try block of its own, so an exception from displayObjects or startInputPolling
	 * reaches the caller instead of being logged here.
	 */
	@Override
	public boolean showScreen()
	{
		boolean bDisplayed = false;
		if(displayObjects())
		{
			bDisplayed = true;
			_manager.startInputPolling();	// Start polling for events from screen
		}
		return bDisplayed;
	}
}
