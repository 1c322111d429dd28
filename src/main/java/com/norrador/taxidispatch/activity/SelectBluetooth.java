/*
 * Lets the user pick a Bluetooth device for one of three roles (OBD adapter, IDTECH reader or
 * meter), chosen by boolean intent extras read in onCreate. The activity binds NewBluetoothService
 * and sets its PAUSE_MANAGER flag while bound, clearing it again in onDestroy. Any redraw runs
 * _updateViewTask on the UI thread, which rebuilds the paired and found lists from the service.
 * Redraws are triggered by resume, service connection, AppModel BLUETOOTH_CHANGE events and LE
 * scan callbacks. A tapped row's tagged BluetoothDevice becomes the selection. Select stores the
 * address and name in the role's settings, saves them to the "activity.SignIn" preferences and
 * finishes with RESULT_OK.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.AppModel.StateChange;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.serial.BtLeListener;
import com.norrador.taxidispatch.service.NewBluetoothService;
import com.norrador.taxidispatch.service.NewBluetoothService.BluetoothBinder;
import com.norrador.taxidispatch.service.NewBluetoothService.BluetoothStatus;

import java.util.ArrayList;

/**
 * Activity for choosing a Bluetooth device (meter, OBD or IDTECH reader) from the paired and
 * found device lists.
 */
public class SelectBluetooth extends Activity implements OnClickListener, OnStatusUpdateListener, BtLeListener {

    /**
     * Set only once the service connection delivers the binder, and reset to null on disconnect;
     * until then the view reports No_Bluetooth and disables Find.
     */
    protected NewBluetoothService  _service = null;    
    /**
     * Current selection, read from the tag of the last clicked row; cleared on every list rebuild.
     */
    protected BluetoothDevice  _device = null;
    
    protected TextView    _txtStatus; 
    protected LinearLayout   _layoutPaired;
    protected LinearLayout   _layoutFound;
    
    protected Button      _btnEnable;
    protected Button      _btnFind;
    
    protected ProgressBar _progBar;
    
    /**
     * Every row view currently shown in either list, in paired-then-found order, kept so a click
     * can deselect all rows before marking the new one.
     */
    protected ArrayList<View> _deviceList;

    private AppModel _model = null;
    /**
     * Mode flags from the intent extras; if both are set, the OBD branch wins in onCreate and in
     * onClick.
     */
    private boolean _bSelectOBD;
    private boolean _bSelectIdtech;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.select_bluetooth);

            _deviceList = new ArrayList<View>();
            
            _model = AppModel.getInstance();
        
            _bSelectOBD = getIntent().getBooleanExtra("com.norrador.taxidispatch.select_obd", false); 
            _bSelectIdtech = getIntent().getBooleanExtra("com.norrador.taxidispatch.select_idtech", false); 

            String strDevice;
            
            // The title and the name of the currently saved device shown in txtBtDevice both
            // follow the selected role.
            if (_bSelectOBD) {
                setTitle(R.string.title_select_bt_obd);
                strDevice = _model.getSettings().getOBDBtName();
            } else if (_bSelectIdtech) {
                setTitle(R.string.title_select_bt_idtech);
                strDevice = _model.getSettings().getIDTECHName();
            } else {
                setTitle(R.string.title_select_bt_meter);
                strDevice = _model.getSettings().getBluetoothName();
            }

            TextView txtDevice = (TextView) findViewById(R.id.txtBtDevice);
            txtDevice.setText(strDevice); 
            _layoutFound = (LinearLayout) findViewById(R.id.layoutBluetoothFound);
            _layoutPaired = (LinearLayout) findViewById(R.id.layoutBluetoothPaired);
            
            _txtStatus = (TextView) findViewById(R.id.txtBtStatus);
            
            _btnEnable = (Button) findViewById(R.id.btnBtEnable);
            _btnFind = (Button) findViewById(R.id.btnBtFind);
            
            _progBar = (ProgressBar) findViewById(R.id.progressBarFind);
            
            (findViewById(R.id.btnBtCancel)).setOnClickListener(this);
            (findViewById(R.id.btnBtSelect)).setOnClickListener(this);
            _btnEnable.setOnClickListener(this);
            _btnFind.setOnClickListener(this);
            
            // hide the paired list when selecting an IDTECH reader
            if (_bSelectIdtech) {
               (findViewById(R.id.txtBluetoothPaired)).setVisibility(View.GONE);
               _layoutPaired.setVisibility(View.GONE);
             }
            
            // bind to Bluetooth service
            bindService(new Intent(this, NewBluetoothService.class), _connection, BIND_AUTO_CREATE);

        } catch (Exception e) {
            Common.logError(e, "SelectBluetooth.onCreate");
        }
    }
    
    @Override
    protected void onDestroy() {
        // The pause flag is cleared before unbinding so the service is not left paused after this
        // screen goes away.
        super.onDestroy();
        if (_service != null) _service.PAUSE_MANAGER = false;
        unbindService(_connection);
    }

    @Override
    public void onPause() {
        // The status listener is attached only between onResume and onPause, so state changes are
        // handled only while the activity is in the foreground.
        if (_model != null) {
            _model.setStatusUpdateListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws at once, but the service bind is asynchronous, so this first pass may show
        // No_Bluetooth until onServiceConnected redraws.
        updateView();
        if (_model != null) {
            _model.setStatusUpdateListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.btnBtCancel:
                finish();
                break;
                
            case R.id.btnBtEnable:
                // A false return from enableService means the enable request could not be started,
                // and the user is told so.
                if (!_service.enableService()) {
                    Toast.makeText(
                        this, "Failed to start Bluetooth enable process.", Toast.LENGTH_LONG
                    ).show();
                }
                break;
                
            case R.id.btnBtFind:
                // IDTECH search uses an LE scan with this activity as listener; stopping any
                // running scan first restarts it cleanly. Results arrive through leDeviceFound,
                // scanStarted and scanComplete.
                if (_bSelectIdtech) {
                    _service.stopLeScan();
                    _service.startLeScan(this, true);
               } else if (!_service.startScanning()) {
                    Toast.makeText(
                        this, "Failed to start Bluetooth scan process.", Toast.LENGTH_LONG
                    ).show();                
                }
                break;

            case R.id.btnBtSelect:
                // Because each list rebuild resets _device, a row chosen before a scan or state
                // event redraws the view must be tapped again.
                if (_device == null) {
                    Toast.makeText(
                        this, "Must select a device from one of the lists first.", Toast.LENGTH_LONG
                    ).show();
                    break;
                }
                
                if (_bSelectOBD) {
                    _model.getSettings().setOBDBtInfo(
                            _device.getAddress(), _device.getName());
                } else if (!_bSelectIdtech) {
                    _model.getSettings().setBluetooth(
                        _device.getAddress(), _device.getName());
                } else {
                    _model.getSettings().setIdtechBtInfo(_device.getAddress(), _device.getName());
                }

                // Settings go to the private "activity.SignIn" preferences, which is where the
                // setters' values persist beyond this screen.
                _model.getSettings().saveSettings(getSharedPreferences(
                        "activity.SignIn", MODE_PRIVATE));
                
                // Any classic scan still running is stopped before the screen closes.
                if (_service != null) {
                    _service.stopScanning();
                }
                setResult(RESULT_OK);
                finish();
                break;
            }
        } catch (Exception e) {
            Common.logError(e, "SelectBluetooth.onClick");
        }
    }
    
    @Override
    public Context getContext() {
        return this;
    }
    
    /**
     * Plain status updates need no redraw; only the BLUETOOTH_CHANGE state change below rebuilds
     * the lists.
     */
    @Override
    public void onStatusUpdate() { }
    
    @Override
    public void onStateChange(StateChange state) {
        switch (state) {
        case BLUETOOTH_CHANGE:
            updateView();
            break;
        }
    }
    
    @Override
    public void leDeviceFound(BluetoothDevice device) {
       // Each LE discovery triggers a full rebuild, so the found list always mirrors the service's
       // current found devices.
       updateView();
    }
    
    @Override
    public void scanComplete() {
        updateView();
    }
    
    @Override
    public void scanStarted() {
        updateView();
    }

    /**
     * Event handler for clicking on device list items. This one handles both paired and found lists. 
     */
    public void btDeviceClicked(View v) {
        try {
            for (View dv : _deviceList) {
                dv.setSelected(false);
            }
            
            v.setSelected(true);
            // The tag is the BluetoothDevice attached to the row in _updateViewTask, so any view
            // handed to this method must come from those lists.
            _device = (BluetoothDevice) v.getTag();
    
        } catch (Exception e) {
            Common.logError(e, "SelectBluetooth.btDeviceClicked");
        }
    }
    
    /**
     * Code that's executed on the UI thread to update the list views.  
     */
    private Runnable _updateViewTask = new Runnable() {           
        @Override
        public void run() {
            
            try {
                // Without a bound service the status falls back to No_Bluetooth, so every later
                // check here works without null tests on the status.
                BluetoothStatus status = 
                    (_service == null ? BluetoothStatus.No_Bluetooth : _service.getStatus());

                _txtStatus.setText(status.toString());

                // The Enable button appears only when Bluetooth is off and a service exists to
                // turn it on.
                if (status == BluetoothStatus.Disabled && _service != null) {
                    _btnEnable.setVisibility(View.VISIBLE);
                } else {
                    _btnEnable.setVisibility(View.GONE);
                }

                // Both layouts are emptied even when unbound, so stale rows never survive a
                // disconnect.
                _layoutPaired.removeAllViews();
                _layoutFound.removeAllViews();
                
                if (_service != null) {
                  // The selection is dropped because the views holding its tag are about to be
                  // replaced.
                  _deviceList.clear();
                  _device = null;
                  
                  // populate paired and found list views from Bluetooth service
                  LayoutInflater li = LayoutInflater.from(SelectBluetooth.this);
                  
                  if (!_bSelectIdtech) { // paired list is not shown for IDTECH selection
                      for (BluetoothDevice bd : _service.getPairedDevices()) {
                          // Inflated without attaching so the row gets the parent's layout params,
                          // then added explicitly. For example, two paired devices and one found
                          // give three rows, with _deviceList holding all three.
                          View v = li.inflate(R.layout.li_bt_device, _layoutPaired, false);
                          TextView txt = (TextView)v.findViewById(R.id.txtBtDevice); 
                          txt.setText(bd.getName());
                          v.setTag(bd);
                          _layoutPaired.addView(v);
                          _deviceList.add(v);
                      }
                  }
                
                  // The found list is always filled, so in IDTECH mode it is the only source of
                  // selectable devices.
                  for (BluetoothDevice bd : _service.getFoundDevices()) {
                      View v = li.inflate(R.layout.li_bt_device, _layoutFound, false);
                      TextView txt = (TextView)v.findViewById(R.id.txtBtDevice); 
                      txt.setText(bd.getName());
                      v.setTag(bd);
                      _layoutFound.addView(v);
                      _deviceList.add(v);
                  }
                }
                
                // Find needs the service, so it is enabled exactly when one is bound.
                _btnFind.setEnabled((_service == null ? false : true));
                
                // INVISIBLE rather than GONE keeps the progress bar's space, so the layout does
                // not shift when scanning starts or stops.
                if (status == BluetoothStatus.Scanning) {
                    _progBar.setVisibility(View.VISIBLE);
                } else {
                    _progBar.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                Common.logError(e, "SelectBluetooth.updateViewTask.run");
            }
        }
    };

    /**
     * Delegate to post update runnable to the UI thread. 
     */
    protected void updateView() {
        // runOnUiThread runs the task directly on the UI thread or posts it otherwise, so service
        // and scan callbacks may call this from any thread.
        runOnUiThread(_updateViewTask);
    }
    
    /**
     * Callbacks for Bluetooth service bind
     */
    private ServiceConnection _connection = new ServiceConnection() {
    
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Common.logMessage("SelectBluetooth: Bluetooth service disconnected...");
            // Only the reference is cleared here; the screen changes on its next redraw.
            _service = null;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            Common.logMessage("SelectBluetooth: Bluetooth service connected...");
            // The cast assumes the binder comes from NewBluetoothService, which is the only
            // service this activity binds.
            BluetoothBinder bbinder = (BluetoothBinder)ibinder;
            _service = bbinder.getService();
            // The service stays paused while this screen is bound, and the redraw that follows
            // fills the lists now that the service exists.
            _service.PAUSE_MANAGER = true;
            updateView();
        }
    };
}
