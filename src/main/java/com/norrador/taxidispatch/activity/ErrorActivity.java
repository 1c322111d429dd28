/*
 * Shows a restart screen after a failure and restarts the app once the screen goes away. The back
 * button is ignored, so the restart button, which finishes the Activity, is the normal way out.
 * onDestroy then calls relaunchApp, which schedules SignIn through AlarmManager about one second
 * ahead with a crash flag and then ends the process.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

public class ErrorActivity extends Activity implements OnClickListener
{
	protected Button _btn;
	protected String _driverInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			Common.logMessage("ErrorActivity.onCreate");
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_error);
			_btn = (Button)findViewById( R.id.btnRestart );
			_btn.setOnClickListener( this );
		}
		catch (Exception e)
		{
			Common.logError( e, "ErrorActivity.onCreate" );
		}
	}

	/**
     * handles the back button
     */
	@Override
    public void onBackPressed() 
    { }
	
	/**
	 * called when this Activity is destroyed
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Common.logMessage("ErrorActivity.onDestroy");
		// Runs on every destroy, not only after the restart click, so any destruction ends the
		// process.
		relaunchApp();
	}
	
	/**
	 * handles button click events
	 */
	@Override
	public void onClick(View v) 
	{
		if ( v.getId() == R.id.btnRestart )
		{
			finish();
		}
	}

	/**
     * relaunches the app
     */
    private void relaunchApp()
    {
        try
        {
            Intent intent2 = new Intent(this, SignIn.class);
            // SignIn hands the crash on to Main, which tells the driver the app was restarted.
            intent2.putExtra(Common.INTENT_EXTRA_APP_CRASHED, true);
            // NEW_TASK lets the alarm start the Activity outside any task. CLEAR_TASK and
            // CLEAR_TOP make SignIn the only Activity in the new task.
            intent2.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
            				  Intent.FLAG_ACTIVITY_CLEAR_TASK |
            				  Intent.FLAG_ACTIVITY_CLEAR_TOP );
            PendingIntent pending =  PendingIntent.getActivity( getBaseContext(), 0, intent2, intent2.getFlags() );
            AlarmManager mgr = (AlarmManager)getBaseContext().getSystemService(Context.ALARM_SERVICE);
            // Wall-clock RTC time, 1000 ms from now. RTC does not wake a sleeping device, so the
            // restart may come later.
            mgr.set( AlarmManager.RTC, 
            		System.currentTimeMillis() + 1000, 
            		pending );
        }
        catch (Exception e)
        {
            Common.logError(e,"ErrorActivity.relaunchApp" );
        }
        // Sits outside the try, so the process exits even if scheduling the restart failed.
        System.exit(0);
    }
}
