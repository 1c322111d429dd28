/*
 * Builds a text-entry dialog fragment that is configured before it is shown, through setters that
 * write into its arguments Bundle. onCreateDialog reads that Bundle to set the title, message, sub
 * text, hint, input type and preset text. Each text has a string form and a resource-id form: the
 * string wins when it is non-null, and the id is used only when it is above 0. The entered text
 * goes to the hosting activity, as an OnInputDialogDoneListener, from either the OK button or the
 * keyboard's Done action. The setters rely on the Bundle created in getInstance, so instances must
 * come from there.
 */
package com.norrador.taxidispatch.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

public final class DlgEnterText extends DialogFragment
        implements TextView.OnEditorActionListener
{
	private static final String ARG_DLG_ID = "dlgId";

	private static final String ARG_MSG_ID	= "msgId";
	private static final String ARG_TITLE_ID= "titleId";
	private static final String ARG_HINT_ID = "hintId";
	private static final String ARG_SUB_TXT_ID = "subTxtId";

	private static final String ARG_INPUT_TYPE = "inputType";
	private static final String ARG_ENTERED_TXT = "enteredTxt";

	private static final String ARG_MSG_TXT	= "msgTxt";
	private static final String ARG_TITLE_TXT = "titleTxt";
	private static final String ARG_HINT_TXT = "hintTxt";
	private static final String ARG_SUB_TXT = "subTxt";

	/**
	 * Assigned in onCreateDialog; the button handlers, onEditorAction and hideKeyboard all read
	 * from it.
	 */
	private EditText _txt;
	
	public static DlgEnterText getInstance(int id)
	{
		DlgEnterText dlg = new DlgEnterText();
		
		Bundle args = new Bundle();
		
        args.putInt(ARG_DLG_ID, id);
        
        // 0 and null mean "not set". Hint and sub-text keys are not put here, but getInt returns 0
        // and getString returns null for absent keys, which gives the same result.
        args.putInt(ARG_MSG_ID, 0);
        args.putInt(ARG_TITLE_ID, 0);
        
		args.putString(ARG_MSG_TXT, null);
		args.putString(ARG_TITLE_TXT, null);

		args.putString(ARG_ENTERED_TXT, null);

		args.putInt(ARG_INPUT_TYPE, 0);
        
		dlg.setArguments(args);
		
		return dlg;
	}

	/**
	 * 0, the default, keeps the input type defined in the layout.
	 */
	public void setInputType(int type) {
		Bundle args = getArguments();

		args.putInt(ARG_INPUT_TYPE, type);

		this.setArguments(args);
	}

	/**
	 * This text is placed in the field when the dialog is created.
	 */
	public void setEnteredText(String txt) {
		Bundle args = getArguments();

		args.putString(ARG_ENTERED_TXT, txt);

		this.setArguments(args);
	}

	public void setHint(int hintId) {
		Bundle args = getArguments();

		args.putInt(ARG_HINT_ID, hintId);

		this.setArguments(args);
	}
	
	public void setHint(String hint) {
		Bundle args = getArguments();
		
		args.putString(ARG_HINT_TXT, hint);
		
		this.setArguments(args);
	}
	
	public void setMessage(int msgId) {
		Bundle args = getArguments();
		
		args.putInt(ARG_MSG_ID, msgId);
		
		this.setArguments(args);
	}

	public void setMessage(String msg)
	{
		Bundle args = getArguments();
		
		args.putString(ARG_MSG_TXT, msg);
		
		this.setArguments(args);
	}

	public void setSubText(int subTxtId)
	{
		Bundle args = getArguments();
		
		args.putInt(ARG_SUB_TXT_ID, subTxtId);
		
		this.setArguments(args);
	}

	public void setSubText(String subTxt)
	{
		Bundle args = getArguments();
		
		args.putString(ARG_SUB_TXT, subTxt);
		
		this.setArguments(args);
	}

	public void setTitle(int titleId)
	{
		Bundle args = getArguments();
		
		args.putInt(ARG_TITLE_ID, titleId);
		
		this.setArguments(args);
	}

	public void setTitle(String title)
	{
		Bundle args = getArguments();
		
		args.putString(ARG_TITLE_TXT, title);
		
		this.setArguments(args);
	}
	
	@Override
	public void onActivityCreated(Bundle b)
	{
		// Selects any preset text so the first keystroke replaces it; _txt is null only if the
		// dialog has not been built yet.
		if (_txt != null) {
			_txt.selectAll();
		}
		
        super.onActivityCreated(b);
    }

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View v = getActivity().getLayoutInflater().inflate(R.layout.dlg_enter_txt, null);

		Bundle args = getArguments();

		int msgId = args.getInt(ARG_MSG_ID);
		int titleId = args.getInt(ARG_TITLE_ID);
		int hintId = args.getInt(ARG_HINT_ID);
		int subTxtId = args.getInt(ARG_SUB_TXT_ID);
		int inputType = args.getInt(ARG_INPUT_TYPE);

		String msg = args.getString(ARG_MSG_TXT);
		String title = args.getString(ARG_TITLE_TXT);
		String hint = args.getString(ARG_HINT_TXT);
		String subTxt = args.getString(ARG_SUB_TXT);

		// If both setTitle("Fare") and setTitle(someId) were called, the string "Fare" is shown.
		if (title != null) {
			builder.setTitle(title);
		} else if (titleId > 0) {
			builder.setTitle(titleId);
		}

		if (msg != null) {
			// The label is made visible only when a message is set; the sub-text label below
			// follows the same rule.
			TextView txt = (TextView) v.findViewById(R.id.lblDlgInput);
			txt.setText(msg);
			txt.setVisibility(View.VISIBLE);
		} else if (msgId > 0) {
			TextView txt = (TextView) v.findViewById(R.id.lblDlgInput);
			txt.setText(msgId);
			txt.setVisibility(View.VISIBLE);
		}

		if (subTxt != null) {
			TextView txt = (TextView) v.findViewById(R.id.lblDlgSubText);
			txt.setText(subTxt);
			txt.setVisibility(View.VISIBLE);
		} else if (subTxtId > 0) {
			TextView txt = (TextView) v.findViewById(R.id.lblDlgSubText);
			txt.setText(subTxtId);
			txt.setVisibility(View.VISIBLE);
		}

		_txt = (EditText) v.findViewById(R.id.txtDlgInput);
		_txt.setOnEditorActionListener(this);

		if (inputType > 0) {
			_txt.setInputType(inputType);
		}

		if (hint != null) {
			_txt.setHint(hint);
		} else if (hintId > 0) {
			_txt.setHint(hintId);
		}

		msg = args.getString(ARG_ENTERED_TXT);
		if (msg != null) {
			_txt.setText(msg);
		}

		// Reads the field and notifies the activity. A host that does not implement
		// OnInputDialogDoneListener causes a cast exception that is silently caught. AlertDialog
		// closes itself after the button click.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					hideKeyboard();
					int id = getArguments().getInt(ARG_DLG_ID);
					OnInputDialogDoneListener listener = (OnInputDialogDoneListener)getActivity();
					listener.onInputDialogDone(id, _txt.getText().toString());
				} catch (Exception ex) {}
			}
		});

		// Cancel only hides the keyboard; the listener is not called.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideKeyboard();
			}
		});

        builder.setView(v);

        Dialog dlg = builder.create();
        
		 // Asks for the soft keyboard to be visible as soon as the dialog opens.
		 dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		 
		return dlg;
    }

	/**
	 * Done acts like OK: it notifies the listener, hides the keyboard and dismisses. Returning
	 * true consumes the action; other actions return false and fall through to default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		if (actionId == EditorInfo.IME_ACTION_DONE) {

			OnInputDialogDoneListener listener = (OnInputDialogDoneListener)getActivity();

			int id = this.getArguments().getInt(ARG_DLG_ID);

			listener.onInputDialogDone(id, _txt.getText().toString());
			
			hideKeyboard();

			dismiss();
			
			return true;
		}
		
		return false;
	}

	/**
	 * Any failure, such as a detached activity or a null _txt, is logged instead of thrown.
	 */
	private void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(_txt.getWindowToken(), 0);
		} catch (Exception ex) {
			Common.logError(ex, "DlgEnterText.hideKeyboard");
		}
	}
}
