/*
 * Receives state-change and status-update callbacks and exposes its Context.
 */
package com.norrador.taxidispatch;

import android.content.Context;

public interface OnStatusUpdateListener {
	public Context getContext();
	public void onStateChange(AppModel.StateChange value);
	public void onStatusUpdate();
}
