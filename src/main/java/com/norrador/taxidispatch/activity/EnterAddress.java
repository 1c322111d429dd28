/*
 * Collects a street address from the driver and either returns it to the caller or sends it to the
 * server. The boolean extra com.norrador.taxidispatch.getaddress picks the mode at creation. In
 * get mode, checkAddress builds an AddressInfo that goes back as the Activity result. Otherwise
 * buildMsg builds a pipe-separated string that is sent as a canned message, and the screen closes
 * only when messageACKed sees a positive ACK for it. Both builders check the same required fields
 * and leave the reason in _errMsg, which onClick shows as a toast.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsg.MsgFunction;
import com.norrador.taxidispatch.udp.UDPMsgData;

public class EnterAddress extends BaseActivity implements OnClickListener
{
	private EditText _txtStrNbr;
	private EditText _txtStrSuffix;
	private EditText _txtStrName;
	private EditText _txtStrType;
	private EditText _txtCity;
	private EditText _txtCityName;
	/**
	 * Loaded only in send mode. buildMsg checks it for null before use.
	 */
	private CallInfo _call;
	private AppModel _model;
	/**
	 * Written by buildMsg or checkAddress just before they signal failure, and read only right
	 * after such a failure.
	 */
	private String _errMsg;
	/**
	 * Set once in onCreate from the Intent. It decides the button label, the info text and what
	 * the send button does.
	 */
	private boolean _bGetAddress;
	
	private static final String FEEDBACK_NO_ACK = "Message Not Acknowledged...";
		
	/**
	 * called when this Activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			_model = AppModel.getInstance();
			if ( _model.getSettings().isLandscapeMode() )
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);    		
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			setContentView(R.layout.activity_enter_addr);
			if ( _model.getSettings().isLandscapeMode() )
				setTitleLayoutParams();
			TextView txt = (TextView)findViewById( R.id.txtTitle );
	    	txt.setText( R.string.title_enter_addr );		
			txt.setOnClickListener( this );
			_txtStrNbr = (EditText)findViewById( R.id.txtEnterAddrStreetNbr );
			_txtStrSuffix = (EditText)findViewById( R.id.txtEnterAddrStreetNbrSuffix );
			_txtStrName = (EditText)findViewById( R.id.txtEnterAddrStreetName );
			_txtStrType = (EditText)findViewById( R.id.txtEnterAddrStreetType );
			_txtCity = (EditText)findViewById( R.id.txtEnterAddrCity );
			_txtCityName = (EditText)findViewById( R.id.txtEnterAddrCityName );
	    	
	    	findViewById( R.id.txtTitleGPS ).setOnClickListener( this );
	    	findViewById( R.id.txtTitleStatus ).setOnClickListener( this );
			findViewById( R.id.txtTitleOBD ).setOnClickListener( this );
			findViewById( R.id.txtTitleMsgCount ).setOnClickListener( this );
			findViewById( R.id.txtTitleEmergency ).setOnClickListener( this );
	    	findViewById( R.id.btnEnterAddrSend ).setOnClickListener( this );
	    	
	    	txt = (TextView)findViewById( R.id.lblEnterAddrInfo );
	    	_bGetAddress = getIntent().getBooleanExtra( "com.norrador.taxidispatch.getaddress", false );
	    	// Get mode relabels the send button as set destination and never reads the last call.
	    	if ( _bGetAddress )
	    	{
	    		txt.setText( R.string.txt_enter_addr_trip );
		    	Button btn = (Button)findViewById( R.id.btnEnterAddrSend );
		    	btn.setText( R.string.btn_set_destination );
	    	}
	    	else
	    	{
	    		AppStatusInfo status = AppStatusInfo.getStatus( getApplicationContext(), true );
		    	// _call is only loaded in send mode. A null last call throws here and is caught
		    	// and logged.
		    	_call = status.getLastCall();
	    		if ( _call.isFlagTrip() ) 
	    			txt.setText( R.string.txt_enter_addr_create );
	    		else
	    			txt.setText( R.string.txt_enter_addr_update );
	    	}
	    	setFeedbackText("");
		}
		catch (Exception e) 
		{
			Common.logError(e,"EnterAddress.onCreate");
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		try
		{
			if ( AppModel.getAutoSignOut( getApplicationContext() ) )
				finish();
		}
		catch (Exception e)
		{
			Common.logError(e,"EnterAddress.onResume");
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch ( v.getId() )
		{
			case R.id.btnEnterAddrSend:
				if ( _bGetAddress )
				{
					AddressInfo addr = checkAddress();
					if ( addr == null )
						Toast.makeText( this, _errMsg, Toast.LENGTH_SHORT ).show();
					else
					{
						Intent intent = new Intent();
						intent.putExtra( "com.norrador.taxidispatch.addressinfo", addr );
						// The caller receives the address under the addressinfo extra together
						// with RESULT_OK. Leaving any other way keeps the default cancelled
						// result.
						setResult( Activity.RESULT_OK, intent );
						finish();
					}
				}
				else
				{
					String temp = buildMsg();
					// An empty string is buildMsg's failure signal. A valid address always
					// contains separators, so it is never empty.
					if ( temp.length() > 0 )
					{
						UDPMsgData msg = new UDPMsgData( MsgFunction.O_CANNED_MSG );		
						// The address goes out prefixed with 955 and a space, for example 955
						// 12||Main|St||05||.
						msg.setMessage( "955 " + temp );
						UDPManager.getInstance().sendMsg( new UDPMsg( msg, false ) );
					}
					else
						Toast.makeText( this, _errMsg, Toast.LENGTH_SHORT ).show();
				}
				break;
			case R.id.txtTitle: finish(); break;
			case R.id.txtTitleGPS:
				Intent intent1 = new Intent(this, GPSInfo.class);
				startActivity( intent1 );
				break;
			case R.id.txtTitleStatus:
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
		}
	}
	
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
					case I_DRIVER_MSG:
					case I_MESSAGE:
						updateTitle();
						break;
				}
			}
		}
		catch (Exception e)
		{
			Common.logError(e,"EnterAddress.handleMessage");
		}		
	}

	@Override
	public void messageACKed(boolean bACKed, MsgFunction func) 
	{
		try
		{
			// Only the canned address message is handled. An ACK closes the screen; no ACK shows
			// FEEDBACK_NO_ACK and keeps the fields for another try.
			if ( func == MsgFunction.O_CANNED_MSG )
			{
				if ( bACKed )
					finish();
				else
					setFeedbackText( FEEDBACK_NO_ACK );
			}
		}
		catch (Exception e)
		{
			Common.logError(e,"EnterAddress.messageACKed");
		}	
	}
	
	/**
	 * builds the message string to send to the server
	 * @return message string
	 */
	private String buildMsg()
	{
		// Fields go in a fixed order: nbr|suffix|name|type||cityCode|uuid|cityName. Empty optional
		// fields stay as empty slots, so each position is fixed. For example, 12, no suffix, Main,
		// St, city code 05 and city name Springfield give 12||Main|St||05||.
		StringBuilder sb = new StringBuilder(50);
		String temp = _txtStrNbr.getText().toString().trim();
		if ( temp.length() == 0 )
		{
			_errMsg = "Must specify a street number.";
			return "";
		}
		sb.append( temp );
		sb.append( '|' );
		
		temp = _txtStrSuffix.getText().toString().trim();
		sb.append( temp );		
		sb.append( '|' );
		
		temp = _txtStrName.getText().toString().trim();
		if ( temp.length() == 0 )
		{
			_errMsg = "Must specify a street name.";
			return "";
		}
		sb.append( temp );
		sb.append( '|' );
		
		temp = _txtStrType.getText().toString().trim();
		sb.append( temp );
		sb.append( '|' );
		// Two separators in a row leave one empty slot between the street type and the city code.
		sb.append( '|' );
		
		String cityCode = _txtCity.getText().toString().trim();
		String cityName = _txtCityName.getText().toString().trim();
		if ( cityCode.length() == 0 &&
			 cityName.length() == 0 )
		{
			_errMsg = "Must specify a city code or city name.";
			return "";
		}
		sb.append( cityCode );
		sb.append( '|' );
		
		// For a flag trip, genUUID fills the slot and the call is saved through updateCallInDB.
		// This runs only after every check has passed, and again on each later successful build.
		if ( _call != null && _call.isFlagTrip() )
		{
			sb.append( _call.genUUID() );
			_model.updateCallInDB( _call );
		}
		
		// A city code takes precedence: when one is given, the city name slot is sent empty.
		if ( cityCode.length() > 0 )
			cityName = "";
		sb.append( '|' );
		sb.append( cityName );		
		
		return sb.toString();
	}
	
	private AddressInfo checkAddress()
	{
		AddressInfo addr = new AddressInfo();
		String temp = _txtStrNbr.getText().toString().trim();
		if ( temp.length() == 0 )
		{
			_errMsg = "Must specify a street number.";
			return null;
		}
		// Integer.parseInt throws NumberFormatException for text that is not a whole number.
		addr.StreetNbr = Integer.parseInt( temp );
		// StreetName starts as the suffix, then gets the name and the type, each after a space.
		// For example, 12, A, Main, St give StreetName A Main St and StreetAddr 12 A Main St.
		addr.StreetName = _txtStrSuffix.getText().toString().trim();
		
		temp = _txtStrName.getText().toString().trim();
		if ( temp.length() == 0 )
		{
			_errMsg = "Must specify a street name.";
			return null;
		}
		if ( addr.StreetName.length() > 0 )
			addr.StreetName += " ";
		addr.StreetName += temp;
		temp = _txtStrType.getText().toString().trim();
		if ( temp.length() > 0 )
		{
			addr.StreetName += " ";
			addr.StreetName += temp;
		}
		addr.StreetAddr = addr.StreetNbr + " " + addr.StreetName;
		addr.CityCode = _txtCity.getText().toString().trim();
		addr.City = _txtCityName.getText().toString().trim();
		// Unlike buildMsg, both city fields are kept as entered even when a city code is present.
		if ( addr.CityCode.length() == 0 &&
			 addr.City.length() == 0 )
		{
			_errMsg = "Must specify a city code or city name.";
			return null;
		}
		return addr;
	}
}
