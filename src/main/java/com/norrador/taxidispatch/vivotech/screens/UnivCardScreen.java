/*
 * Shows the current university card's name as the title with its fare and charge, plus Split Fare,
 * CANCEL and GET APPROVAL buttons. showScreen reloads those three values from the manager's
 * current card on every call, so that card must be set first, then draws and starts input polling
 * if the draw succeeds. Split goes to University_Split_Fare, cancel back to Payment_Method, and
 * approval sets the processing state to UNIV_CARD before showing Processing.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

public final class UnivCardScreen extends ViVOtechScreen
{
	/**
	 * The title has no fixed text; showScreen fills it with the card's name.
	 */
	private ButtonOrTextObj _txtTitle, _txtFare, _txtCharge, _btnSplit, _btnCancel, _btnApprove;
	private AmountObj _amtFare, _amtCharge;

	public UnivCardScreen()
	{
		String method = "UnivCardScreen";
		try
		{
			_bCustom = true;

			// The title is the only object here that clears the screen and sets the blue
			// background.
			_txtTitle = new ButtonOrTextObj(false);
			_txtTitle._fontID = DisplayObj.FontID.PX_32;
			_txtTitle._bClearScreen = true;
			_txtTitle._bCenterH = true;
			_txtTitle._bounds = new Rect(0, 20, 0, 20);
			_txtTitle._bgColor = Color.BLUE;
			_txtTitle._foreColor = Color.WHITE;
			_txtTitle._bSetColor = true;
			_txtTitle._name = method + ".TitleTxt";

			_txtFare = new ButtonOrTextObj(false);
			_txtFare._text = "Fare:";
			_txtFare._fontID = DisplayObj.FontID.PX_32;
			_txtFare._bounds = new Rect(50, 85, 50, 85);
			_txtFare._name = method + ".FareTxt";

			_txtCharge = new ButtonOrTextObj(false);
			_txtCharge._text = "Charge:";
			_txtCharge._fontID = DisplayObj.FontID.PX_32;
			_txtCharge._bounds = new Rect(50, 135, 50, 135);
			_txtCharge._name = method + ".ChargeTxt";

			_amtFare = new AmountObj();
			_amtFare._fontID = DisplayObj.FontID.PX_32;
			// Amounts share the y values of the Fare and Charge labels (85 and 135) so each value
			// sits on its label's row.
			_amtFare._bounds = new Rect(180, 85, 180, 85);
			_amtFare._name = method + ".FareAmt";

			_amtCharge = new AmountObj();
			_amtCharge._fontID = DisplayObj.FontID.PX_32;
			_amtCharge._bounds = new Rect(180, 135, 180, 135);
			_amtCharge._name = method + ".ChargeAmt";

			_btnSplit = new ButtonOrTextObj(true);
			_btnSplit._text = "Split Fare";
			_btnSplit._fontID = DisplayObj.FontID.PX_24;
			_btnSplit._bounds = new Rect(300, 100, 300, 150);
			_btnSplit._name = method + ".SplitBtn";

			_btnCancel = new ButtonOrTextObj(true);
			_btnCancel._text = "CANCEL";
			_btnCancel._fontID = DisplayObj.FontID.PX_24;
			_btnCancel._bounds = new Rect(40, 200, 40, 250);
			_btnCancel._name = method + ".CancelBtn";

			_btnApprove = new ButtonOrTextObj(true);
			_btnApprove._text = "GET APPROVAL";
			_btnApprove._fontID = DisplayObj.FontID.PX_24;
			_btnApprove._bounds = new Rect(210, 200, 210, 250);
			_btnApprove._name = method + ".ApproveBtn";

			this.addDispObj(_txtTitle);
			this.addDispObj(_txtFare);
			this.addDispObj(_txtCharge);
			this.addDispObj(_amtFare);
			this.addDispObj(_amtCharge);
			this.addDispObj(_btnSplit);
			this.addDispObj(_btnCancel);
			this.addDispObj(_btnApprove);
		}
		catch (Exception e)
		{
			Common.logError(e, "UnivCardScreen");
		}
	}

	@Override
	public void handleEvent(ViVOtechEvent event)
	{
		String method = "UnivCardScreen.handleEvent";
		try
		{
			if (event.getType() == ViVOtechEvent.EventType.BUTTON)
			{
				int id = event.getObjID();
				if (id == _btnSplit._id)
					_manager.showScreen(ViVOtechManager.ScreenState.University_Split_Fare);
				else if (id == _btnCancel._id)
					_manager.showScreen(ViVOtechManager.ScreenState.Payment_Method);
				else if (id == _btnApprove._id)
				{
					// The processing state is set before switching, so it is already UNIV_CARD
					// when the Processing screen is shown.
					_manager.setProcessingState(ViVOtechManager.ProcessingState.UNIV_CARD);
					_manager.showScreen(ViVOtechManager.ScreenState.Processing);
				}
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
		boolean bDisplayed = false;
		try
		{
			// If the manager has no current card, the resulting exception is caught and logged and
			// the method returns false without drawing.
			UnivCardInfo univCard = _manager.getCurrentUnivCard();

			_txtTitle._text = univCard.getUnivName();
			// Assigned on every call so a reused screen instance shows the current card's fare and
			// charge rather than an earlier one's.
			_amtFare._amount = univCard.getFare();
			_amtCharge._amount = univCard.getCharge();

			if (this.displayObjects())
			{
				bDisplayed = true;
				_manager.startInputPolling();
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "UnivCardScreen.showScreen");
		}
		return bDisplayed;
	}
}
