/*
 * Lets the driver report an estimated arrival time for the active call and shows how far away the
 * call's next point is. onCreate finishes at once when AppModel is not initialized; otherwise it
 * picks the layout by orientation. It shows the distance to the drop-off once the passenger is
 * picked up, or to the pickup before that, and blanks both labels when there is no active call.
 * Each ETA button sends one O_ETA message that carries the minutes as text. The screen closes on a
 * positive ACK of that message, an auto sign-out on resume, or a pending bid, call offer or call.
 */
package com.norrador.taxidispatch.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.AppModel.StateChange;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsg.MsgFunction;
import com.norrador.taxidispatch.udp.UDPMsgData;

public class ETA extends BaseActivity implements OnClickListener
{
	/**
	 * if true, this Activity is visible
	 */
	public static boolean VISIBLE = false;
	
	/**
	 * string text for the label specifying distance to pickup
	 */
	private static final String TXT_LABEL = "Distance to %s:";
	
	/**
	 * string text formatting for miles
	 */
	private static final String TXT_DISTANCE = "%.2f miles";
	
	/**
	 * string text "pickup"
	 */
	private static final String TXT_PICKUP = "pickup";
	
	/**
	 * string text "destination"
	 */
	private static final String TXT_DESTINATION = "destination";
	
	/**
	 * called when this activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	VISIBLE = true;
    	try
    	{
	    	_model = AppModel.getInstance();
	    	// Returning here skips setContentView, so none of the view lookups below run against
	    	// an uninitialized model.
	    	if ( !_model.isInitialized() )
	    	{
	    		doFinish();
	    		return;
	    	}
	    	else if ( _model.getSettings().isLandscapeMode() )
	    	{
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);    		
		    	setContentView(R.layout.eta_land);		    	
		    	setTitleLayoutParams();
	    	}
	    	else
	    	{
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	    		setContentView(R.layout.eta);
	    	}
	    	_model.launchActivityStarted();
	    	
	    	TextView txt = (TextView)findViewById( R.id.txtTitle );
	    	txt.setText( R.string.title_eta );
			txt.setOnClickListener( this );
			setFeedbackText("");
			
			// Both distance labels are set empty when there is no active call.
			CallInfo call = AppStatusInfo.getStatus( getApplicationContext(), true ).getActiveCall();
			if ( call == null )
			{
				txt = (TextView)findViewById( R.id.txtETALabel );
				txt.setText( "" );
				txt = (TextView)findViewById( R.id.txtETADistance );
				txt.setText( "" );
			}
			else
			{
				int dist;
		    	// After pickup the target is the drop-off point, and before pickup it is the
		    	// pickup point. The label then reads, for example, Distance to pickup:.
		    	if ( call.isPickedUp() )
		    	{
		    		dist = _model.calcDistance( call.getDropLat(), call.getDropLon() );
		    		txt = (TextView)findViewById( R.id.txtETALabel );
		    		txt.setText( String.format( TXT_LABEL, TXT_DESTINATION ) );
		    	}
		    	else
		    	{
		    		dist = _model.calcDistance( call.getPickupLat(), call.getPickupLon() );
		    		txt = (TextView)findViewById( R.id.txtETALabel );
		    		txt.setText( String.format( TXT_LABEL, TXT_PICKUP ) );
		    	}
		    	txt = (TextView)findViewById( R.id.txtETADistance );
		    	// calcDistance returns an int that Common.feetToQuarterMiles converts.
		    	// TXT_DISTANCE then prints the result with two decimals, so a converted value of
		    	// 1.25 shows as 1.25 miles.
		    	txt.setText( String.format( TXT_DISTANCE, Common.feetToQuarterMiles( dist ) ) );
			}
	    	
	    	findViewById( R.id.txtTitleGPS ).setOnClickListener( this );
			findViewById( R.id.txtTitleStatus ).setOnClickListener( this );
			findViewById( R.id.txtTitleOBD ).setOnClickListener( this );
			findViewById( R.id.txtTitleMsgCount ).setOnClickListener( this );
			findViewById( R.id.txtTitleEmergency ).setOnClickListener( this );
			
			findViewById( R.id.btnETA5Min ).setOnClickListener( this );
			findViewById( R.id.btnETA10Min ).setOnClickListener( this );
			findViewById( R.id.btnETA15Min ).setOnClickListener( this );
			findViewById( R.id.btnETA20Min ).setOnClickListener( this );
    	}
    	catch (Exception e)
    	{
    		Common.logError(e,"ETA.onCreate");
    	}
    }

	@Override
	public void onBackPressed() 
	{ 
		// Cleared before the superclass handles the back press. Title taps also come through here.
		VISIBLE = false;
		super.onBackPressed();
	}
	
	/**
	 * called when this Activity is resumed
	 */
    @Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// A pending auto sign-out closes the screen each time it returns to the foreground.
			if ( AppModel.getAutoSignOut( getApplicationContext() ) )
				doFinish();
		}
		catch (Exception e)
		{
			Common.logError(e,"ETA.onResume");
		}
	}

	/**
	 * updates the title when a driver message or message arrives from the Server
	 */
    @Override
	public void handleMessage(UDPMsg msg) 
	{
		try
		{
			UDPMsgData data = msg.getMsgData();
			if ( data != null )
			{
				switch ( data.getFunction() )
				{
					// Both message kinds refresh the title, and other functions are ignored.
					case I_DRIVER_MSG:
					case I_MESSAGE:
						updateTitle();
						break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e,"ETA.handleMessage");
		}
	}

    /**
     * responds to a message acknowledged by the Server
     */
	@Override
	public void messageACKed(boolean bACKed, MsgFunction func) 
	{
		// Only an acknowledged ETA closes the screen. A negative ACK leaves it open, so the driver
		// can press a button again.
		if ( bACKed &&
			 func==MsgFunction.O_ETA )
			doFinish();
	}
    
	/**
	 * responds to a state change in AppModel
	 */
	@Override
    public void onStateChange(StateChange state)
    {
		// A pending bid, call offer or call closes this screen. Every other state is ignored.
		switch ( state )
		{
			case BID_PENDING:
			case CALL_OFFER_PENDING:
			case CALL_PENDING:
				doFinish();
				break;
		}
    }
	
	/**
	 * handles button click events
	 */
	@Override
	public void onClick(View v) 
	{
		try
		{
			switch ( v.getId() )
	        {
	        	// A title tap acts like the back button, which also clears VISIBLE.
	        	case R.id.txtTitle: onBackPressed(); break;
	        	case R.id.txtTitleGPS:
	        		Intent intent = new Intent(this, GPSInfo.class);
	        		startActivity( intent );
	        		break;
	        	case R.id.txtTitleStatus:
	        	// The status and OBD indicators both open AppStatus.
	        	case R.id.txtTitleOBD:
	        		Intent intent2 = new Intent(this, AppStatus.class);
	        		startActivity( intent2 );
	        		break;
	        	case R.id.txtTitleMsgCount:
	        		Intent intent3 = new Intent(this,MsgTabs.class);
	        		startActivity( intent3 );
	        		break;
	        	case R.id.txtTitleEmergency:
	        		_model.doEmergClick(this);
	        		break;
	        	case R.id.btnETA5Min:
	        		// Each ETA button builds a new O_ETA message whose text is only the minutes.
	        		// The screen stays open until messageACKed sees the ACK.
	        		UDPMsgData msg5 = new UDPMsgData( MsgFunction.O_ETA );
	        		msg5.setMessage("5");
		        	UDPManager.getInstance().sendMsg( new UDPMsg( msg5, false ) );
	        		break;
	        	case R.id.btnETA10Min:
	        		UDPMsgData msg10 = new UDPMsgData( MsgFunction.O_ETA );
	        		msg10.setMessage("10");
		        	UDPManager.getInstance().sendMsg( new UDPMsg( msg10, false ) );
	        		break;
	        	case R.id.btnETA15Min:
	        		UDPMsgData msg15 = new UDPMsgData( MsgFunction.O_ETA );
	        		msg15.setMessage("15");
		        	UDPManager.getInstance().sendMsg( new UDPMsg( msg15, false ) );
	        		break;
	        	case R.id.btnETA20Min:
	        		UDPMsgData msg20 = new UDPMsgData( MsgFunction.O_ETA );
	        		msg20.setMessage("20");
		        	UDPManager.getInstance().sendMsg( new UDPMsg( msg20, false ) );
	        		break;
	        }
		}
		catch (Exception e)
		{
			Common.logError(e,"ETA.onClick");
		}
		
	}

	private void doFinish()
	{
		// Cleared here as well as in onBackPressed, because this path calls finish directly and
		// never reaches onBackPressed.
		VISIBLE = false;
		finish();
	}
}
