/*
 * Shows a fixed confirmation after a card payment is approved: a blue title bar that clears the
 * screen, a thank-you line and the fleet's display name, all horizontally centered. The layout is
 * built once in the constructor. Showing it only sends those objects and starts no input polling,
 * and every event is ignored.
 */
package com.norrador.taxidispatch.vivotech.screens;

import android.graphics.Color;
import android.graphics.Rect;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.vivotech.ViVOtechEvent;

/**
 * Displayed after credit card payment is approved.
 */
public final class CardApprovedScreen extends ViVOtechScreen
{
    /*******************
     * Private data
     *******************/
    private ButtonOrTextObj _txtApproved;
    private ButtonOrTextObj _txtThanks;
    private ButtonOrTextObj _txtFleet;


    /**************************************
     * Constructor
     * Creates the screen layout from objects.
     **************************************/
    public CardApprovedScreen()
    {
        try
        {
            _bCustom = true;
            _txtApproved = new ButtonOrTextObj(false);
            _txtApproved._text = "Card Approved";
            _txtApproved._fontID = DisplayObj.FontID.PX_32;
            _txtApproved._bClearScreen = true;
            _txtApproved._bCenterH = true;
            // Equal left and right give zero width, and text objects send no width or height, so
            // only x 0 and y 15 are sent.
            _txtApproved._bounds = new Rect(0, 15, 0, 15);
            _txtApproved._bgColor = Color.BLUE;
            _txtApproved._foreColor = Color.WHITE;
            _txtApproved._bSetColor = true;
            _txtApproved._name = "CardApprovedScreen.ApprovedTxt";

            _txtThanks = new ButtonOrTextObj(false);
            _txtThanks._text = "Thank you for using";
            _txtThanks._fontID = DisplayObj.FontID.PX_32;
            _txtThanks._bCenterH = true;
            _txtThanks._bounds = new Rect(0, 100, 0, 100);
            _txtThanks._name = "CardApprovedScreen.ThanksTxt";

            _txtFleet = new ButtonOrTextObj(false);
            // The fleet name is read from the site settings once, at construction, and kept as a
            // fixed string.
            _txtFleet._text = AppModel.getInstance().getSettings().getSite().getDisplayName();
            _txtFleet._fontID = DisplayObj.FontID.PX_32;
            _txtFleet._bCenterH = true;
            _txtFleet._bounds = new Rect(0, 150, 0, 150);
            _txtFleet._name = "CardApprovedScreen.FleetTxt";

            // Only the title sets _bClearScreen, and it is added first.
            addDispObj(_txtApproved);
            addDispObj(_txtThanks);
            addDispObj(_txtFleet);
        }
        catch (Exception e)
        {
            // A failure here leaves the layout partly built and is only logged.
            Common.logError(e, "CardApprovedScreen");
        }
    }


    /*********************************************************************************************
     * Handles events for this screen.
     *********************************************************************************************/
    public void handleEvent(ViVOtechEvent event)
    {
    }


    /*********************************************************************************************
     * Displays the screen on the device.
     *********************************************************************************************/
    public boolean showScreen()
    {
        // Returns the display result directly; no input polling follows, since this screen has no
        // buttons.
        return displayObjects();
    }
}
