/*
 * Displays a title, an optional message, an optional progress bar that fills over time and an OK
 * button, all configured through argument keys read once in setupDialog. When progress is shown, a
 * Handler reposts _progressTask every 100 ms and adds one tick each time. When the bar is full,
 * the task either reveals the OK button or, if updatePrgressToMax asked for closing, waits one
 * second and then dismisses. Results go to _listener or to the host activity: action 0 for OK and
 * 2 for cancel. The dialog can be a fragment dialog or an overlay window shown with
 * showAsSystemAlert.
 */
package com.norrador.taxidispatch.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

import java.util.Objects;

public class DlgEndOfTrip extends DialogFragment implements View.OnClickListener
{
    private static final String ARG_DLG_ID = "dlgId";
    private static final String ARG_TITLE_ID = "titleId";
    private static final String ARG_MSG_ID = "msgId";
    private static final String ARG_MSG_TXT = "msgTxt";
    private static final String ARG_BTN_OK_ID = "btnOkId";
    private static final String ARG_BTN_OK_TXT = "btnOkTxt";
    private static final String ARG_TITLE_TXT = "titleTxt";
    private static final String ARG_PROGRESS_FILL_TIME = "progressFillTime";
    private static final String ARG_SHOW_OK_BTN = "showOkBtn";
    private static final String ARG_SHOW_PROGRESS = "showProgress";
    private View _layoutButton;
    private TextView _msg;
    private TextView _title;
    /**
     * Non-null only after showAsSystemAlert; dismissDlg dismisses it instead of the fragment.
     */
    private Dialog _dlg = null;
    /**
     * Created only when progress is shown; stopProgress and updatePrgressToMax check it for null.
     */
    private Handler _handler;
    /**
     * Set to null by hideProgressBar or by the task itself to signal that the bar no longer
     * advances.
     */
    private volatile ProgressBar _progBar;
    private OnDialogActionListener _listener = null;
    /**
     * Set by updatePrgressToMax; tells the task to dismiss instead of showing the OK button when
     * the bar is full.
     */
    private volatile boolean _bCloseDlg = false;
    /**
     * A fill time of 5 seconds gives a max of 50, so about 50 runs at 100 ms each fill the bar in
     * about 5 seconds.
     */
    private Runnable _progressTask = new Runnable()
    {
        @Override
        public void run()
        {
            if(_progBar != null)
            {
                int val = _progBar.getProgress();
                val++;
                _progBar.setProgress(val);

                if(val < _progBar.getMax())
                {
                    _handler.postDelayed(this, 100);
                }
                else if(_bCloseDlg)
                {
                    // Don't close the dialog, wait a second to let the
                    // progress bar show 100%
                    _progBar = null;
                    // The next run, one second later, finds _progBar null and takes the dismiss
                    // branch.
                    _handler.postDelayed(this, 1000);
                }
                else
                {
                    // No repost here, so the task ends and the dialog waits for the OK button.
                    showOkButton();
                }
            }
            else if(_bCloseDlg)
            {
                // If _progBar was nulled by hideProgressBar without a close request, neither
                // branch runs and the task simply stops.
                dismissDlg();
            }
        }
    };

    public static DlgEndOfTrip getInstance(int dlgId)
    {
        DlgEndOfTrip dlg = new DlgEndOfTrip();
        Bundle arg = new Bundle();
        arg.putInt(ARG_DLG_ID, dlgId);
        dlg.setArguments(arg);
        return dlg;
    }

    /**
     * Reports action 2; a missing argument Bundle or a host that does not implement the listener
     * is silently ignored.
     */
    @Override
    public void onCancel(DialogInterface dlg)
    {
        try
        {
            int dlgId = getArguments().getInt(ARG_DLG_ID);
            OnDialogActionListener listener = (_listener == null) ?
                    (OnDialogActionListener) getActivity() : _listener;
            listener.onDialogAction(dlgId, 2, 0); // 2 means cancelled
        }
        catch(Exception ignored)
        {
        }
    }

    @Override
    public void onDismiss(DialogInterface dlg)
    {
        // Removes pending ticks first so the task cannot touch the views after the dialog is gone.
        stopProgress();
        super.onDismiss(dlg);
    }

    private void stopProgress()
    {
        if(_handler != null)
        {
            _handler.removeCallbacks(_progressTask);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // true makes setupDialog use the activity's inflater.
        Dialog dlg = setupDialog(getActivity(), true);

        if(dlg != null)
        {
            Window w = dlg.getWindow();

            if(w != null)
            {
                w.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        return dlg;
    }

    /**
     * Only btnOk produces an action; the dialog is dismissed before the listener hears action 0.
     */
    @Override
    public void onClick(View view)
    {
        int action = -1;

        if (view.getId() == R.id.btnOk)
        {
            action = 0;
        }

        if (action != -1)
        {
            try
            {
                dismissDlg();
                final int dlgId = getArguments().getInt(ARG_DLG_ID);
                final OnDialogActionListener listener = (_listener == null) ?
                        (OnDialogActionListener) getActivity() :
                        _listener;
                listener.onDialogAction(dlgId, action, 0);
            }
            catch(Exception ex)
            {
                Common.logError(ex, "DlgEndOfTrip.onClick");
            }
        }
    }

    public void dismissDlg()
    {
        try
        {
            if(_dlg != null)
            {
                _dlg.dismiss();
            }
            else
            {
                dismiss();
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "DlgEndOfTrip.dismissDlg");
        }
    }

    /**
     * After this, pending ticks stop at their next run and updatePrgressToMax does nothing.
     */
    public void hideProgressBar()
    {
        if(_progBar != null)
        {
            _progBar.setVisibility(View.GONE);
            _progBar = null;
        }
    }

    public void setActionListener(OnDialogActionListener listener)
    {
        _listener = listener;
    }

    /**
     * getInstance stores only the id, so unset keys read as null, 0 or false in setupDialog; a
     * text value takes precedence over a resource id.
     */
    public void setMessage(int id)
    {
        Bundle arg = getArguments();
        arg.putInt(ARG_MSG_ID, id);
        setArguments(arg);
    }

    public void setMessage(String msg)
    {
        Bundle arg = getArguments();
        arg.putString(ARG_MSG_TXT, msg);
        setArguments(arg);
    }

    public void setOkBtnText(int id)
    {
        Bundle arg = getArguments();
        arg.putInt(ARG_BTN_OK_ID, id);
        setArguments(arg);
    }

    public void setOkBtnText(String txt)
    {
        Bundle arg = getArguments();
        arg.putString(ARG_BTN_OK_TXT, txt);
        setArguments(arg);
    }

    /**
     * Given in seconds; setupDialog converts this to 100 ms ticks, and 0 or a negative value means
     * 200 ticks, which is 20 seconds.
     */
    public void setProgressFillTime(int timeInSeconds)
    {
        Bundle arg = getArguments();
        arg.putInt(ARG_PROGRESS_FILL_TIME, timeInSeconds);
        setArguments(arg);
    }

    public void setShowOkBtn(boolean bShow)
    {
        Bundle arg = getArguments();
        arg.putBoolean(ARG_SHOW_OK_BTN, bShow);
        setArguments(arg);
    }

    public void setShowProgress(boolean bShow)
    {
        Bundle arg = getArguments();
        arg.putBoolean(ARG_SHOW_PROGRESS, bShow);
        setArguments(arg);
    }

    public void setTitle(int id)
    {
        Bundle arg = getArguments();
        arg.putInt(ARG_TITLE_ID, id);
        setArguments(arg);
    }

    public void setTitle(String title)
    {
        Bundle arg = getArguments();
        arg.putString(ARG_TITLE_TXT, title);
        setArguments(arg);
    }

    /**
     * This dialog is not tied to the fragment's own onDismiss, so it gets its own dismiss listener
     * to stop the progress task.
     */
    public void showAsSystemAlert(Context context, boolean bCancelable)
    {
        Dialog dlg = setupDialog(context, false);

        if(dlg != null)
        {
            try
            {
                Objects.requireNonNull(dlg.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // TYPE_APPLICATION_OVERLAY
                    dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
                else
                {
                    dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }

                dlg.setCancelable(bCancelable);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface d)
                    {
                        stopProgress();
                    }
                });
                dlg.show();

                _dlg = dlg;
            }
            catch(Exception ex)
            {
                Common.logError(ex, "DlgEndOfTrip.showAsSystemAlert");
            }
        }
    }

    /**
     * Requires setupDialog to have run, since _layoutButton is assigned there.
     */
    public void showOkButton()
    {
        _layoutButton.setVisibility(View.VISIBLE);
    }

    /**
     * Also makes the message visible, because setupDialog hides it when no message was set.
     */
    public void updateMessage(String msg)
    {
        if(_msg != null)
        {
            _msg.setText(msg);
            _msg.setVisibility(View.VISIBLE);
        }
    }

    public void updateMessage(Spannable msg)
    {
        if(_msg != null)
        {
            _msg.setText(msg);
            _msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the bar is already full or no task is running, the dialog closes at once. Otherwise the
     * bar jumps to full and the next tick sees a value past max with _bCloseDlg set, so the dialog
     * closes about 1.1 seconds later.
     */
    public void updatePrgressToMax()
    {
        if(_progBar != null)
        {
            if(_progBar.getProgress() == _progBar.getMax() || _handler == null)
            {
                dismissDlg();
            }
            else
            {
                _progBar.setProgress(_progBar.getMax()); // 100%
                _bCloseDlg = true; // While the progress bar is showing 100%, Close
            }
        }
    }

    public void updateTitle(String title)
    {
        if(_title != null)
        {
            _title.setText(title);
        }
    }

    public void updateTitleTextColor(int color)
    {
        if(_title != null)
        {
            _title.setTextColor(color);
        }
    }

    /**
     * A text argument wins over a resource id, and an id of 0 means unset; a title with neither
     * keeps the layout's default.
     */
    private Dialog setupDialog(Context context, boolean bFromOnCreate)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // When invoked from onCreateDialog, use the activity's inflater
            // instead of the passed in context
            LayoutInflater li = (bFromOnCreate) ? getActivity().getLayoutInflater() :
                    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(li != null)
            {
                View v = li.inflate(R.layout.dlg_end_of_trip, null);

                Bundle arg = getArguments();
                String msg = arg.getString(ARG_MSG_TXT);
                String title = arg.getString(ARG_TITLE_TXT);
                String okBtn = arg.getString(ARG_BTN_OK_TXT);
                int msgId = arg.getInt(ARG_MSG_ID);
                int tid = arg.getInt(ARG_TITLE_ID);
                int okBtnId = arg.getInt(ARG_BTN_OK_ID);
                int progTime = arg.getInt(ARG_PROGRESS_FILL_TIME);
                boolean bShowOk = arg.getBoolean(ARG_SHOW_OK_BTN);
                boolean bShowProgress = arg.getBoolean(ARG_SHOW_PROGRESS);

                _title = v.findViewById(R.id.txtTitle);

                if(title != null)
                {
                    _title.setText(title);
                }
                else if(tid != 0)
                {
                    _title.setText(tid);
                }

                _msg = v.findViewById(R.id.txtMsg);

                if(msg != null)
                {
                    _msg.setText(msg);
                }
                else if(msgId != 0)
                {
                    _msg.setText(msgId);
                }
                else
                {
                    _msg.setVisibility(View.GONE);
                }

                _progBar = v.findViewById(R.id.progressBar);

                if(bShowProgress)
                {
                    // Intervals are .1 seconds
                    if(progTime > 0)
                    {
                        // 5 seconds becomes 50 ticks of 100 ms.
                        progTime *= 10;
                    }
                    else
                    {
                        progTime = 200;
                    }

                    _progBar.setMax(progTime);
                    _progBar.setProgress(0);
                    // The no-argument Handler binds to the calling thread's Looper, so setupDialog
                    // must run on a Looper thread for the ticks to be delivered.
                    _handler = new Handler();
                    _handler.postDelayed(_progressTask, 100);
                }
                else
                {
                    _progBar.setVisibility(View.GONE);
                }

                _layoutButton = v.findViewById(R.id.layoutButton);

                if(!bShowOk)
                {
                    // INVISIBLE rather than GONE keeps the button's space reserved until
                    // showOkButton reveals it.
                    _layoutButton.setVisibility(View.INVISIBLE);
                }

                Button btn = v.findViewById(R.id.btnOk);

                if(okBtn != null)
                {
                    btn.setText(okBtn);
                }
                else if(okBtnId != 0)
                {
                    btn.setText(okBtnId);
                }

                btn.setOnClickListener(this);

                builder.setView(v);

                return builder.create();
            }
        }
        catch(Exception ex)
        {
            Common.logError(ex, "DlgEndOfTrip.setupDialog");
        }

        // Reached on a missing inflater or any exception; both callers pass the null through or
        // skip showing.
        return null;
    }
}
