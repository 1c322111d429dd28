/*
 * Shows the credit-card authorization screen, where the passenger sees fare, tip and total and may
 * pick a tip. showScreen must run first: it fetches the credit-card info from AppModel into
 * _ccInfo, fills the three amounts with the tip taken as total minus fare, displays the objects
 * and starts input polling. handleEvent then dispatches button presses by object id. The 20% and
 * 15% buttons recompute tip and total, store the total back into _ccInfo and push just those two
 * amounts through updateTipTotal, while the other buttons switch screens through the manager.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Rect;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

public final class CreditCardScreen extends ViVOtechScreen
{
	private ButtonOrTextObj _txtTitle,
							_txtFare,
							_txtTip,
							_txtTotal;
	private AmountObj _amtFare,
					  _amtTip,
					  _amtTotal;
	private ButtonOrTextObj _btnTip20,
							_btnTip15,
							_btnTipOther,
							_btnCancel,
							_btnDone;
	/**
	 * Set only by showScreen; if handleEvent runs before a successful showScreen, the null
	 * dereference in a tip branch is caught and logged.
	 */
	private CreditCardInfo _ccInfo;
	
	public CreditCardScreen()
	{
		super();
		try
		{
			_bCustom = true;
			
			_txtTitle = new ButtonOrTextObj(false);
			_txtTitle._text = "Credit Card Authorization";
			_txtTitle._fontID = DisplayObj.FontID.PX_32;
			_txtTitle._bClearScreen = true;
			_txtTitle._bCenterH = true;
			_txtTitle._bounds = new Rect(0, 10, 0, 10);
			_txtTitle._bgColor = 0xFF0000FF;
			_txtTitle._foreColor = 0xFFFFFFFF;
			_txtTitle._bSetColor = true;
			_txtTitle._name = "CreditCardScreen.TitleTxt";
			
			_txtFare = new ButtonOrTextObj(false);
			_txtFare._text = "Fare:";
			_txtFare._fontID = DisplayObj.FontID.PX_32;
			// Labels sit at x 60 and amounts at x 160 on the shared tops 65, 115 and 165, so each
			// label lines up with its amount on one row.
			_txtFare._bounds = new Rect(60, 65, 60, 65);
			_txtFare._name = "CreditCardScreen.FareTxt";
			
			_txtTip = new ButtonOrTextObj(false);
			_txtTip._text = "Tip:";
			_txtTip._fontID = DisplayObj.FontID.PX_32;
			_txtTip._bounds = new Rect(60, 115, 60, 115);
			_txtTip._name = "CreditCardScreen.TipTxt";
			
			_txtTotal = new ButtonOrTextObj(false);
			_txtTotal._text = "Total:";
			_txtTotal._fontID = DisplayObj.FontID.PX_32;
			_txtTotal._bounds = new Rect(60, 165, 60, 165);
			_txtTotal._name = "CreditCardScreen.TotalTxt";
			
			_amtFare = new AmountObj();
			_amtFare._fontID = DisplayObj.FontID.PX_32;
			_amtFare._bounds = new Rect(160, 65, 160, 65);
			_amtFare._name = "CreditCardScreen.FareAmt";
			
			_amtTip = new AmountObj();
			_amtTip._fontID = DisplayObj.FontID.PX_32;
			_amtTip._bounds = new Rect(160, 115, 160, 115);
			_amtTip._name = "CreditCardScreen.TipAmt";
			
			_amtTotal = new AmountObj();
			_amtTotal._fontID = DisplayObj.FontID.PX_32;
			_amtTotal._bounds = new Rect(160, 165, 160, 165);
			_amtTotal._name = "CreditCardScreen.TotalAmt";
			
			_btnTip20 = new ButtonOrTextObj(true);
			_btnTip20._text = "20%";
			_btnTip20._fontID = DisplayObj.FontID.PX_24;
			_btnTip20._bounds = new Rect(260, 70, 320, 120);
			_btnTip20._name = "CreditCardScreen.Tip20Btn";
			
			_btnTip15 = new ButtonOrTextObj(true);
			_btnTip15._text = "15%";
			_btnTip15._fontID = DisplayObj.FontID.PX_24;
			_btnTip15._bounds = new Rect(360, 70, 420, 120);
			_btnTip15._name = "CreditCardScreen.Tip15Btn";
			
			_btnTipOther = new ButtonOrTextObj(true);
			_btnTipOther._text = "SET TIP";
			_btnTipOther._fontID = DisplayObj.FontID.PX_24;
			_btnTipOther._bounds = new Rect(260, 130, 405, 180);
			_btnTipOther._name = "CreditCardScreen.TipOtherBtn";
			
			_btnCancel = new ButtonOrTextObj(true);
			_btnCancel._text = "cancel";
			_btnCancel._fontID = DisplayObj.FontID.PX_24;
			_btnCancel._bounds = new Rect(90, 220, 90, 270);
			_btnCancel._name = "CreditCardScreen.CancelBtn";
			
			_btnDone = new ButtonOrTextObj(true);
			_btnDone._text = "NEXT";
			_btnDone._fontID = DisplayObj.FontID.PX_24;
			_btnDone._bounds = new Rect(270, 220, 270, 270);
			_btnDone._name = "CreditCardScreen.DoneBtn";
			
			addDispObj(_txtTitle);
			addDispObj(_txtFare);
			addDispObj(_txtTip);
			addDispObj(_txtTotal);
			addDispObj(_amtFare);
			addDispObj(_amtTip);
			addDispObj(_amtTotal);
			addDispObj(_btnTip20);
			addDispObj(_btnTip15);
			addDispObj(_btnTipOther);
			addDispObj(_btnCancel);
			addDispObj(_btnDone);
		}
		catch(Exception e)
		{Common.logError(e, "CreditCardScreen");}
	}
	
	@Override
	public void handleEvent(ViVOtechEvent e)
	{
		try
		{
			if(e.getType() == ViVOtechEvent.EventType.BUTTON)
			{
				int id = e.getObjID();
				if(id == _btnTip20._id)
				{
					// The tip is computed from the fare, not from the current total, so pressing
					// 20% after 15% replaces the tip instead of stacking it; fare 10.00 gives tip
					// 2.00 and total 12.00.
					_amtTip._amount = Common.roundMoney(_amtFare._amount * 0.20);
					_amtTotal._amount = _amtFare._amount + _amtTip._amount;
					// The new total is written to the card info before the display update, so it
					// is kept even if updateTipTotal fails and only logs.
					_ccInfo.setTotal(_amtTotal._amount);
					updateTipTotal();
				}
				else if(id == _btnTip15._id)
				{
					_amtTip._amount = Common.roundMoney(_amtFare._amount * 0.15);
					_amtTotal._amount = _amtFare._amount + _amtTip._amount;
					_ccInfo.setTotal(_amtTotal._amount);
					updateTipTotal();
				}
				else if(id == _btnTipOther._id)
				{_manager.showScreen(ViVOtechManager.ScreenState.Tip_CC);}
				else if(id == _btnCancel._id)
				{_manager.showScreen(ViVOtechManager.ScreenState.Payment_Method);}
				else if(id == _btnDone._id)
				{
					// Feedback is added only when there is a tip; with a zero tip the screen still
					// moves on to Confirm.
					if(_amtTip._amount > 0)
					{
						_manager.addFeedback("Tip added: " + Common.formatMoney(_amtTip._amount));
						_manager.addFeedback("New Total: " + Common.formatMoney(_amtTotal._amount));
					}
					
					_manager.showScreen(ViVOtechManager.ScreenState.Confirm);
				}
			}
		}
		catch(Exception ex)
		{Common.logError(ex, "CreditCardScreen.handleEvent");}
	}
	
	@Override
	public boolean showScreen()
	{
		boolean bDisplayed = false;
		try
		{
			_ccInfo = AppModel.getInstance().getCCInfo();
			// Without card info nothing is displayed, polling is not started and the caller gets
			// false.
			if(_ccInfo == null)
			{return false;}
			
			_amtFare._amount = _ccInfo.getFare();
			// The tip is derived, not stored: total 23.00 with fare 20.00 shows a 3.00 tip, so a
			// total saved earlier by a tip button reappears when the screen is shown again.
			_amtTip._amount = _ccInfo.getTotal() - _ccInfo.getFare();
			_amtTotal._amount = _ccInfo.getTotal();
			
			if(displayObjects())
			{
				bDisplayed = true;
				_manager.startInputPolling();	// Start polling for events from screen
			}
		}
		catch(Exception e)
		{Common.logError(e, "CreditCardScreen.showScreen");}
		// False when card info is missing, when displayObjects fails, or when an exception was
		// logged.
		return bDisplayed;
	}
	
	/**
	 * Sends the tip and total amounts to the manager keyed by each AmountObj's id, leaving the
	 * fare and the rest of the screen as they are without calling displayObjects again.
	 */
	private void updateTipTotal()
	{
		try
		{
			_manager.changeAmount(_amtTip._id, _amtTip._amount);
			_manager.changeAmount(_amtTotal._id, _amtTotal._amount);
		}
		catch(Exception e)
		{Common.logError(e, "CreditCardScreen.updateTipTotal");}
	}
}
