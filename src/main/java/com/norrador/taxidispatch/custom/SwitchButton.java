package com.norrador.taxidispatch.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's on/off switch (Uber trips, floating meter): the served kyleduo SwitchButton under the app's own name.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
