/*
 * Shows a tip-entry screen with a title, a right-to-left input field and cancel/done buttons.
 * showScreen draws and then starts input polling; done or ENTER stops polling and starts a thread
 * that reads the field, divides it by 100 and stores the tip on the credit-card info or on the
 * current university card, chosen by the manager's screen state, before moving on. Cancel returns
 * to Credit_Card from Tip_CC or to University_Add_Tip from Tip_University.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

public final class TipScreen extends ViVOtechScreen
{
	private ButtonOrTextObj _txtTitle, _btnCancel, _btnDone;
	private InputFieldObj _input;

	public TipScreen()
	{
		String method = "TipScreen";
		try
		{
			_txtTitle = new ButtonOrTextObj(false);
			_txtTitle._text = "Please enter tip amount using keypad";
			_txtTitle._fontID = DisplayObj.FontID.PX_24;
			_txtTitle._bClearScreen = true;
			_txtTitle._bCenterH = true;
			_txtTitle._bounds = new Rect(0, 20, 0, 20);
			_txtTitle._bgColor = Color.BLUE;
			_txtTitle._foreColor = Color.WHITE;
			_txtTitle._bSetColor = true;
			_txtTitle._name = method + ".TitleTxt";

			_input = new InputFieldObj();
			_input._bgColor = Color.WHITE;
			_input._borderColor = Color.BLACK;
			_input._foreColor = Color.BLACK;
			_input._bounds = new Rect(180, 100, 280, 140);
			_input._formatText = "%3i.%2i";
			_input._bRightToLeft = true;
			_input._bShowBorder = true;
			_input._bSetColor = true;
			_input._name = method + ".input";

			_btnCancel = new ButtonOrTextObj(true);
			_btnCancel._text = "cancel";
			_btnCancel._fontID = DisplayObj.FontID.PX_24;
			_btnCancel._bounds = new Rect(100, 180, 100, 180);
			_btnCancel._name = method + ".CancelBtn";

			_btnDone = new ButtonOrTextObj(true);
			_btnDone._text = "done";
			_btnDone._fontID = DisplayObj.FontID.PX_24;
			_btnDone._bounds = new Rect(260, 180, 260, 180);
			_btnDone._name = method + ".DoneBtn";

			this.addDispObj(_txtTitle);
			this.addDispObj(_btnCancel);
			this.addDispObj(_btnDone);
			this.addDispObj(_input);

		}
		catch (Exception e)
		{
			Common.logError(e, method);
		}
	}

	@Override
	public void handleEvent(ViVOtechEvent event)
	{
		String method = "TipScreen.handleEvent";
		try
		{
			if (event.getType() == ViVOtechEvent.EventType.BUTTON)
			{
				int id = event.getObjID();
				if (id == _btnCancel._id)
				{
					// In any other screen state, cancel does nothing.
					if (_manager.getScreenState() == ViVOtechManager.ScreenState.Tip_CC)
						_manager.showScreen(ViVOtechManager.ScreenState.Credit_Card);
					else if (_manager.getScreenState() == ViVOtechManager.ScreenState.Tip_University)
						_manager.showScreen(ViVOtechManager.ScreenState.University_Add_Tip);
				}
				else if (id == _btnDone._id)
					this.updateTip();
			}
			else if (event.getType() == ViVOtechEvent.EventType.KEY)
				if (event.getKey() == ViVOtechEvent.Keys.ENTER)
					this.updateTip();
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
			if (this.displayObjects())
			{
				bDisplayed = true;
				// Polling starts only after a successful draw, so a failed draw leaves input off
				// and returns false.
				_manager.startInputPolling();
			}
		}
		catch (Exception e)
		{
			Common.logError(e, "TipScreen.showScreen");
		}
		return bDisplayed;
	}

	private void updateTip()
	{
		String method = "TipScreen.updateTip";
		try
		{
			// Polling stops before the field is read; the read runs on a new thread so handleEvent
			// returns at once.
			_manager.stopInputPolling();
			new Thread(_getTipThread).start();
		}
		catch (Exception e)
		{
			Common.logError(e, method);
		}
	}

	private Runnable _getTipThread = new Runnable()
	{
		@Override
		public void run()
		{
			String method = "TipScreen.getTipThread";
			try
			{
				// Waits 250 ms after polling stops before querying the field value.
				Thread.sleep(250);

				double tipAmt = 0.00;
				String temp = _manager.getInputValue(_input);
				try
				{
					// Empty input keeps the tip at 0.00, and a parse failure is logged and also
					// keeps 0.00 while the flow still continues; "1250" becomes 12.5.
					if (temp.length() > 0)
						tipAmt = Double.parseDouble(temp) / 100;
				}
				catch (Exception e)
				{
					Common.logError(e, "TipScreen.getTipAmount.parseDouble");
				}

				// State is checked when the thread runs; in any state besides the two tip states
				// the value is read but neither stored nor followed by a screen change.
				if (_manager.getScreenState() == ViVOtechManager.ScreenState.Tip_CC)
				{
					AppModel.getInstance().getCCInfo().setTip(tipAmt);
					_manager.showScreen(ViVOtechManager.ScreenState.Credit_Card);
				}
				else if (_manager.getScreenState() == ViVOtechManager.ScreenState.Tip_University)
				{
					_manager.getCurrentUnivCard().setTip(tipAmt);
					_manager.showScreen(ViVOtechManager.ScreenState.Confirm_Tip);
				}
			}
			catch (Exception e)
			{
				Common.logError(e, method);
			}

		}
	};

}
