/*
 * Wraps a single non-button text object that clears the screen and draws white text on blue. The
 * setters write straight into that object, so they take effect only when called before showScreen.
 * Events are ignored, and showScreen returns the draw result without starting input polling.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.vivotech.ViVOtechEvent;

public final class TextScreen extends ViVOtechScreen
{
	private ButtonOrTextObj _txtObj;


	public TextScreen()
	{
		_bCustom = true;

		_txtObj = new ButtonOrTextObj(false);
		_txtObj._bClearScreen = true;
		_txtObj._bSetColor = true;
		_txtObj._bgColor = Color.BLUE;
		_txtObj._foreColor = Color.WHITE;
		_txtObj._name = "TextScreen.ObjTxt";
		this.addDispObj(_txtObj);
	}

	public void setBounds(Rect rect)
	{
		_txtObj._bounds = rect;
	}

	public void setCenterScreen(boolean value)
	{
		_txtObj._bCenterScreen = value;
	}

	public void setCenteredHorizontal(boolean value)
	{
		_txtObj._bCenterH = value;
	}

	public void setFontID(DisplayObj.FontID fontID)
	{
		_txtObj._fontID = fontID;
	}

	public void setText(String text)
	{
		_txtObj._text = text;
	}


	/**
	 * No buttons or input on this screen, so every event is dropped.
	 */
	@Override
	public void handleEvent(ViVOtechEvent event)
	{

	}

	@Override
	public boolean showScreen()
	{
		return displayObjects();
	}

}
