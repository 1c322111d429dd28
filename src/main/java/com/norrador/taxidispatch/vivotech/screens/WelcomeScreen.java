/*
 * Shows a "Welcome To" heading and the site's display name on the reader's custom display, and
 * takes no input. Both objects are built and listed once in the constructor, so showScreen just
 * redraws that fixed list. The name is read from the app settings only at construction and is not
 * refreshed when the screen is shown again.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;

public final class WelcomeScreen extends ViVOtechScreen {
	
	// Display Objects
	private ButtonOrTextObj _txtWelcome;
	private ButtonOrTextObj _txtFleet;
	
	
	public WelcomeScreen() {
        try {
        	// Make this a custom screen
        	_bCustom = true;
        	
        	// Create the displayable objects
            _txtWelcome = new ButtonOrTextObj(false);
            _txtWelcome._text = "Welcome To";
            _txtWelcome._fontID = DisplayObj.FontID.PX_32;
            _txtWelcome._bClearScreen = true;
            _txtWelcome._bCenterH = true;
            _txtWelcome._bounds = new Rect(0, 60, 0, 60);
            _txtWelcome._bgColor = Color.BLUE;
            _txtWelcome._foreColor = Color.WHITE;
            _txtWelcome._bSetColor = true;
            _txtWelcome._name = "WelcomeScreen.WelcomeTxt";
            
            _txtFleet = new ButtonOrTextObj(false);
            _txtFleet._text = AppModel.getInstance().getSettings().getSite().getDisplayName();
            _txtFleet._fontID = DisplayObj.FontID.PX_32;
            // Positioned by whole-screen centring, so unlike the heading it gets no bounds.
            _txtFleet._bCenterScreen = true;
            _txtFleet._name = "WelcomeScreen.FleetTxt";
            
            addDispObj(_txtWelcome);
            addDispObj(_txtFleet);
        }
        catch(Exception e) {
        	Common.logError(e, "WelcomeScreen");
        }
    }
	
	@Override
    public void handleEvent(ViVOtechEvent event) {
        // Nothing happening on this screen
    }
	
	/**
	 * Input polling is never started here, matching the empty handleEvent.
	 */
	@Override
	public boolean showScreen() {
		// Show this screen (finally!)
        return displayObjects();
	}
}
