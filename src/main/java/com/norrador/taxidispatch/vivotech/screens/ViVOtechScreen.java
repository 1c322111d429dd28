package com.norrador.taxidispatch.vivotech.screens;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;
import com.norrador.taxidispatch.vivotech.ViVOtechManager;

import java.util.ArrayList;

/**
 * Base for reader screens. It holds the shared manager and the ordered list of objects each screen
 * draws.
 */
public abstract class ViVOtechScreen {
	// Member variables
	protected boolean _bCustom;
	protected ViVOtechManager _manager;
	
	private ArrayList<DisplayObj> _list;
	
	public ViVOtechScreen() {
		_bCustom = false;
		_manager = ViVOtechManager.getInstance();
		_list = new ArrayList<DisplayObj>(8);
	}
	
	protected void addDispObj(DisplayObj obj) {
		// Inheriting classes need access to the list so funnel this through a method
		_list.add(obj);
	}
	
	protected void clearList() {
		// Inheriting classes need access to the list so funnel this through a method
		_list.clear();
	}
	
	protected boolean displayObjects() {
		// Go through the list of DisplayObjs and display them
		boolean bDisplayed = false;
        try {
            // Custom mode is set before any object is drawn.
            _manager.setCustomDisplay(_bCustom);
            for(DisplayObj obj : _list) {
            	if (obj._bSetColor) {
            		// Colors are set just before drawing an object whose _bSetColor is true.
            		_manager.setDisplayColors(obj._bgColor, obj._foreColor);
            	}
            	if (_manager.displayObject(obj)) {
            		// True if at least one object drew. An exception stops the loop and returns
            		// the result so far.
            		bDisplayed = true;	
            	}
            }
        }
        catch(Exception e) {
        	Common.logError(e, "ViVOtechScreen.displayObjects");
        }
        return bDisplayed;
	}
	
	// Abstract methods required by all classes
	public abstract void handleEvent(ViVOtechEvent event);
	public abstract boolean showScreen();
}
