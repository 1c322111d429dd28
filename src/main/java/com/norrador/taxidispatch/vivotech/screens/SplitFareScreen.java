/*
 * Lets the passenger split the current university card's fare among two, three or four cards. Each
 * split button divides the fare of the manager's current UnivCardInfo, rounds the share with
 * Common.roundMoney, stores it as both the charge and the split amount, reports it as feedback and
 * returns to University_Card. Cancel returns there and leaves the card info unchanged. showScreen
 * only redraws the fixed buttons and starts input polling.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Rect;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

public final class SplitFareScreen extends ViVOtechScreen
{
	private ButtonOrTextObj _txtTitle,
							_btnTwo,
							_btnThree,
							_btnFour,
							_btnCancel;
	
	public SplitFareScreen()
	{
		super();
		try
		{
			_bCustom = true;
			
			_txtTitle = new ButtonOrTextObj(false);
			_txtTitle._text = "Number of cards:";
			_txtTitle._fontID = DisplayObj.FontID.PX_32;
			_txtTitle._bClearScreen = true;
			_txtTitle._bCenterH = true;
			_txtTitle._bounds = new Rect(0, 40, 0, 20);
			_txtTitle._bgColor = 0xFF0000FF;
			_txtTitle._foreColor = 0xFFFFFFFF;
			_txtTitle._bSetColor = true;
			_txtTitle._name = "SplitFareScreen.TitleTxt";
			
			_btnTwo = new ButtonOrTextObj(true);
			_btnTwo._text = "TWO";
			_btnTwo._fontID = DisplayObj.FontID.PX_24;
			_btnTwo._bounds = new Rect(60, 100, 60, 150);
			_btnTwo._name = "SplitFareScreen.TwoBtn";
			
			_btnThree = new ButtonOrTextObj(true);
			_btnThree._text = "THREE";
			_btnThree._fontID = DisplayObj.FontID.PX_24;
			_btnThree._bounds = new Rect(180, 100, 180, 150);
			_btnThree._name = "SplitFareScreen.ThreeBtn";
			
			_btnFour = new ButtonOrTextObj(true);
			_btnFour._text = "FOUR";
			_btnFour._fontID = DisplayObj.FontID.PX_24;
			_btnFour._bounds = new Rect(320, 100, 320, 150);
			_btnFour._name = "SplitFareScreen.FourBtn";
			
			_btnCancel = new ButtonOrTextObj(true);
			_btnCancel._text = "CANCEL";
			_btnCancel._fontID = DisplayObj.FontID.PX_24;
			_btnCancel._bCenterH = true;
			_btnCancel._bounds = new Rect(0, 200, 0, 250);
			_btnCancel._name = "SplitFareScreen.CancelBtn";
			
			addDispObj(_txtTitle);
			addDispObj(_btnTwo);
			addDispObj(_btnThree);
			addDispObj(_btnFour);
			addDispObj(_btnCancel);
		}
		catch(Exception e)
		{Common.logError(e, "SplitFareScreen");}
	}
	
	@Override
	public void handleEvent(ViVOtechEvent e)
	{
		try
		{
			if(e.getType() == ViVOtechEvent.EventType.BUTTON)
			{
				// Fetched on every button event; a null card fails only in the split branches,
				// where the exception is caught and logged and no screen change happens, while
				// cancel still works.
				UnivCardInfo info = _manager.getCurrentUnivCard();
				int id = e.getObjID();
				if(id == _btnTwo._id)
				{
					// A fare of 12.00 split by TWO gives a share of 6.00, set as both the charge
					// and the split amount.
					double splitAmt = Common.roundMoney(info.getFare() / 2.0);
					info.setCharge(splitAmt);
					info.setSplitAmount(splitAmt);
					_manager.addFeedback("Fare split in 2, split amount: " + Common.formatMoney(splitAmt));
					_manager.showScreen(ViVOtechManager.ScreenState.University_Card);
				}
				else if(id == _btnThree._id)
				{
					// Same steps as TWO with divisor 3; a fare of 12.00 gives 4.00.
					double splitAmt = Common.roundMoney(info.getFare() / 3.0);
					info.setCharge(splitAmt);
					info.setSplitAmount(splitAmt);
					_manager.addFeedback("Fare split in 3, split amount: " + Common.formatMoney(splitAmt));
					_manager.showScreen(ViVOtechManager.ScreenState.University_Card);
				}
				else if(id == _btnFour._id)
				{
					// Divisor 4; a fare of 12.00 gives 3.00.
					double splitAmt = Common.roundMoney(info.getFare() / 4.0);
					info.setCharge(splitAmt);
					info.setSplitAmount(splitAmt);
					_manager.addFeedback("Fare split in 4, split amount: " + Common.formatMoney(splitAmt));
					_manager.showScreen(ViVOtechManager.ScreenState.University_Card);
				}
				else if(id == _btnCancel._id)
				{_manager.showScreen(ViVOtechManager.ScreenState.University_Card);}
			}
		}
		catch(Exception ex)
		{Common.logError(ex, "SplitFareScreen.handleEvent");}
	}
	
	@Override
	public boolean showScreen()
	{
		// Stays false when displayObjects fails or throws, and polling is then not started.
		boolean bDisplayed = false;
		try
		{
			if(displayObjects())
			{
				bDisplayed = true;
				_manager.startInputPolling();	// Start polling for events from screen
			}
		}
		catch(Exception e)
		{Common.logError(e, "SplitFareScreen.showScreen");}
		return bDisplayed;
	}
}
