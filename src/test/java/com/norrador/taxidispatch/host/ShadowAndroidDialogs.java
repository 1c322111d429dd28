package com.norrador.taxidispatch.host;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/**
 * The host's managed dialogs, registered for every run (robolectric.properties): Android prepares a managed dialog
 * (onPrepareDialog) each time showDialog shows it, Robolectric's ShadowActivity only when it first makes it. This one
 * prepares a dialog shown again, as Android does.
 */
@Implements(Activity.class)
public class ShadowAndroidDialogs extends ShadowActivity
{
	@RealObject
	private Activity _activity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args)
	{
		Dialog dialog = getDialogById(id);
		if (dialog != null) {
			try {
				Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
				prepare.setAccessible(true);
				prepare.invoke(_activity, id, dialog, args);
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return super.showDialog(id, args);
	}
}
