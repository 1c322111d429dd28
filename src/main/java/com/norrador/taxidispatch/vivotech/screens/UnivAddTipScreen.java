/*
 * After a university card is approved, offers DONE or ADD TIP. DONE zeroes the tip, marks the
 * current card Complete and goes to University_Final; ADD TIP goes to Tip_University, where the
 * tip screen stores the amount and continues to Confirm_Tip. showScreen starts input polling only
 * when drawing succeeds, and non-button events are ignored.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

public final class UnivAddTipScreen extends ViVOtechScreen
{
	private ButtonOrTextObj _txtApproved, _btnDone, _btnAddTip;

	public UnivAddTipScreen()
	{
		String method = "UnivAddTipScreen";
		try
		{
			_bCustom = true;

			_txtApproved = new ButtonOrTextObj(false);
			_txtApproved._text = "Card Approved";
			_txtApproved._fontID = DisplayObj.FontID.PX_32;
			_txtApproved._bClearScreen = true;
			_txtApproved._bCenterH = true;
			// The approval banner is the only object here that clears the screen and sets colors.
			_txtApproved._bounds = new Rect(0, 70, 0, 70);
			_txtApproved._bgColor = Color.BLUE;
			_txtApproved._foreColor = Color.WHITE;
			_txtApproved._bSetColor = true;
			_txtApproved._name = method + ".ApprovedTxt";

			_btnDone = new ButtonOrTextObj(true);
			_btnDone._text = "DONE";
			_btnDone._fontID = DisplayObj.FontID.PX_24;
			_btnDone._bounds = new Rect(100, 180, 100, 230);
			_btnDone._name = method + ".DoneBtn";

			_btnAddTip = new ButtonOrTextObj(true);
			_btnAddTip._text = "ADD TIP";
			_btnAddTip._fontID = DisplayObj.FontID.PX_24;
			_btnAddTip._bounds = new Rect(250, 180, 250, 230);
			_btnAddTip._name = method + ".AddTipBtn";

			this.addDispObj(_txtApproved);
			this.addDispObj(_btnDone);
			this.addDispObj(_btnAddTip);
		}
		catch (Exception e)
		{
			Common.logError(e, "UnivAddTipScreen");
		}

	}

	@Override
	public void handleEvent(ViVOtechEvent event)
	{
		String method = "UnivAddTipScreen.handleEvent";
		try
		{
			if (event.getType() == ViVOtechEvent.EventType.BUTTON)
			{
				if (event.getObjID() == _btnDone._id)
				{
					// The tip is set to 0 explicitly so a card finished without tipping does not
					// keep a tip stored on an earlier visit to the tip screen.
					_manager.getCurrentUnivCard().setTip(0);
					_manager.getCurrentUnivCard().setStatus(UnivCardInfo.Status.Complete);
					_manager.showScreen(ViVOtechManager.ScreenState.University_Final);
				}
				else if (event.getObjID() == _btnAddTip._id)
					_manager.showScreen(ViVOtechManager.ScreenState.Tip_University);
			}
		}
		catch (Exception e)
		{
			Common.logError(e, method);
		}

	}

	@Override
	public boolean showScreen()
	{
		String method = "UnivAddTipScreen.showScreen";
		boolean bDisplayed = false;
		try
		{
			// Returns false and leaves polling off when the objects fail to draw.
			if (displayObjects())
			{
				bDisplayed = true;
				_manager.startInputPolling();
			}
		}
		catch (Exception e)
		{
			Common.logError(e, method);
		}
		return bDisplayed;
	}

}
