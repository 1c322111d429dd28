/*
 * Runs an Android bound service that keeps one Bluetooth serial (RFCOMM) link to a card device,
 * either as a client that connects to the address and name stored in settings or as a server that
 * waits for the device to connect. A ManagerThread polls every four seconds and, based on the
 * shared static _status, enables the adapter, starts a ServerAcceptThread, starts discovery or
 * launches a ConnectThread. The broadcast receiver turns adapter intents into _status values,
 * collects scanned devices and records the matching device in _foundDevice. Once a socket is open,
 * a BTReadThread rebuilds SerialPackets from the stream and a BTWriteThread sends queued packets,
 * resending until an ACK arrives. start() loads the settings and creates the manager; stop()
 * signals the manager, writer and server to end.
 */
package com.norrador.taxidispatch.serial;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.IBinder;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.AppModel.StateChange;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.SerialInterface;
import com.norrador.taxidispatch.info.SettingInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/****************************************************************************
*
* Manages the Bluetooth connection to the Credit Card device
*
****************************************************************************/
public class MyBluetoothService extends Service implements SerialInterface
{
   // Serial Port Profile UUID for Bluetooth connections
   protected static final UUID SPP_UUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


   /**
    * Written by the receiver, ManagerThread and worker threads; the manager's next action is
    * chosen purely from which of these values is current.
    */
   public static enum BluetoothStatus
   {
      No_Bluetooth,
      Disabling,
      Disabled,
      Enabling,
      Enabled,
      Scanning,
      Scan_Complete,
      Waiting_For_Connection,
      Connecting,
      Connected,
      Connection_Failed,
      Connection_Closed;

      @Override
      public String toString()
      {
         // Turns a constant into display text, e.g. Scan_Complete becomes "Scan Complete".
         return name().replace('_', ' ');
      }
   }

   // status of Bluetooth connection
   protected static BluetoothStatus _status;

   // Company credit card device Bluetooth name and address
   protected String _deviceName;
   /**
    * Filled from settings by start(); while it is empty the manager never scans, and the receiver
    * needs both it and _deviceName non-empty to accept a found device.
    */
   protected String _deviceAddr;

   // Bluetooth device found from scan
   protected volatile BluetoothDevice _foundDevice;

   // true if Bluetooth service should be paused
   public static boolean PAUSE_MANAGER = false;

   // binder for services
   private final IBinder _binder = new BluetoothBinder();
   /**
    * Bound clients get the running service instance here, which they use to call methods such as
    * startScanning or checkBluetoothSettings.
    */
   public class BluetoothBinder extends Binder
   {
      public MyBluetoothService getService()
      {
         return MyBluetoothService.this;
      }
   }

   /**
    * Copied from settings.isVeriFoneBtClient() in start(); when true the manager listens with
    * ServerAcceptThread instead of scanning and connecting.
    */
   private boolean _bStartServer;
   // Bluetooth server thread
   protected volatile ServerAcceptThread _serverThread;

   // Bluetooth data writing thread
   protected volatile BTWriteThread _writeThread;

   // error message created when Bluetooth connection closes
   protected static String _closeError;

   // list of found Bluetooth devices
   protected ArrayList<BluetoothDevice> _scannedDevices;

   // Bluetooth adapter
   protected BluetoothAdapter _btAdapter;

   // true if service has already started
   protected volatile boolean _bStarted;

   // true if scanning for devices only, without connecting
   protected volatile boolean _bScanOnly;

   // thread that starts scans and connections
   protected volatile ManagerThread _manager;




   // receiving state change, device found or scan broadcasts
   // from Bluetooth adapter
   private BroadcastReceiver _btReceiver = new BroadcastReceiver()
   {
      // Runs for each registered adapter intent; state changes are only relayed to AppModel once
      // _bStarted is set by start(), enableService() or startDiscovery().
      @Override
      public void onReceive(Context context, Intent intent)
      {
         try
         {
            String action = intent.getAction();
            AppModel model = AppModel.getInstance();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            {
               // A missing extra gives 0, which matches no case, so _status keeps its previous
               // value.
               int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                              0);
               switch (state)
               {
               case BluetoothAdapter.STATE_TURNING_OFF:
                  _status = BluetoothStatus.Disabling;
                  if (_bStarted)
                     model.relayStateChange(StateChange.BLUETOOTH_CHANGE);
                  break;

               case BluetoothAdapter.STATE_OFF:
                  _status = BluetoothStatus.Disabled;
                  if (_bStarted)
                     model.relayStateChange(StateChange.BLUETOOTH_CHANGE);
                  break;

               case BluetoothAdapter.STATE_TURNING_ON:
                  _status = BluetoothStatus.Enabling;
                  if (_bStarted)
                     model.relayStateChange(StateChange.BLUETOOTH_CHANGE);
                  break;

               case BluetoothAdapter.STATE_ON:
                  _status = BluetoothStatus.Enabled;
                  if (_bStarted)
                     model.relayStateChange(StateChange.BLUETOOTH_CHANGE);
                  break;
               }

               // Logged for every state intent, including states not handled above.
               Common.logSerial("Bluetooth state changed: " +
                                _status.toString());
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
            {
               // Clearing here makes getFoundDevices() reflect only the discovery now running.
               _scannedDevices.clear();
               _status = BluetoothStatus.Scanning;
               if (_bStarted)
                  model.relayStateChange(StateChange.BLUETOOTH_CHANGE);
               // In connect mode a stale device from an earlier scan must not be reused; in
               // scan-only mode the last matched device is kept.
               if ( !_bScanOnly)
                  _foundDevice = null;
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
               // Only a Scanning status becomes Scan_Complete, so a Connecting or Connected status
               // set while discovery was ending is not overwritten.
               if (_status == BluetoothStatus.Scanning)
               {
                  _status = BluetoothStatus.Scan_Complete;
                  if (_bStarted)
                     model.relayStateChange(StateChange.BLUETOOTH_CHANGE);
               }
               // Scan-only mode covers a single discovery; the next discovery started by the
               // manager is in connect mode again.
               _bScanOnly = false;
            }
            else if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
               // get the BluetoothDevice associated with Intent
               BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

               // save device if not already saved
               if (device != null && !_scannedDevices.contains(device))
               {
                  // contains() compares devices by equality, so a device reported several times in
                  // one scan is listed once.
                  _scannedDevices.add(device);
                  if (_bStarted)
                     model.relayStateChange(StateChange.BLUETOOTH_CHANGE);
               }


               // Both address and name must equal the settings values; cancelling discovery then
               // fires DISCOVERY_FINISHED, giving Scan_Complete, and the manager's next pass sees
               // _foundDevice and starts a ConnectThread.
               if ( !_bScanOnly &&
                   _deviceAddr.length() > 0 && _deviceName.length() > 0 &&
                   _deviceAddr.equals(device.getAddress()) &&
                   _deviceName.equals(device.getName()))
               {
                  Common.logSerial("Found Bluetooth device from settings...");
                  _foundDevice = device;
                  _btAdapter.cancelDiscovery();
               }
            }
         }
         catch (Exception e)
         {
            // Any failure is logged and swallowed so one bad intent cannot break later broadcasts.
            Common.logError(e, "MyBluetoothService.btReceiver.onReceive");
         }
      }
   };




   // Get the current Bluetooth connection status
   public static BluetoothStatus getStatus()
   {
      // Static so callers can read it without binding; it stays null until onCreate has run.
      return _status;
   }



   // Get the current Bluetooth connection error
   public static String getCloseError()
   {
      return _closeError;
   }



   /**
    * Sets the first status straight from the adapter so the manager can act before any
    * state-change intent arrives.
    */
   @Override
   public void onCreate()
   {
      super.onCreate();

      Common.logMessage("MyBluetoothService.onCreate...");
      _btAdapter = BluetoothAdapter.getDefaultAdapter();

      if (_btAdapter == null)
         _status = BluetoothStatus.No_Bluetooth;
      else if (_btAdapter.isEnabled())
         _status = BluetoothStatus.Enabled;
      else
         _status = BluetoothStatus.Disabled;

      // Cleared so getCloseError() reports nothing until a write thread ends.
      _closeError = "";
      _bStarted = false;

      // register for Intents from Bluetooth adapter
      // about changes in connection status
      IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
      filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
      filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
      filter.addAction(BluetoothDevice.ACTION_FOUND);
      // Paired with unregisterReceiver in onDestroy; registering here means scan and state events
      // are tracked even before start().
      registerReceiver(_btReceiver, filter);

      _scannedDevices = new ArrayList<BluetoothDevice>(4);

      _deviceAddr = "";
      _deviceName = "";

      _manager = null;
      _serverThread = null;
      _writeThread = null;
      _foundDevice = null;
      _bScanOnly = false;
   }



   /**
    * Threads are stopped before the receiver is removed, so no worker is left relying on receiver
    * updates.
    */
   @Override
   public void onDestroy()
   {
      Common.logMessage("MyBluetoothService.onDestroy...");
      stop();
      unregisterReceiver(_btReceiver);
      super.onDestroy();
   }



   @Override
   public IBinder onBind(Intent intent)
   {
      return _binder;
   }



   /**
    * Packets are dropped while sign-in is required, the VeriFone setting reports a connection and
    * no user is signed in; only check-connection packets get through then. With no write thread
    * (not connected) every packet is silently dropped.
    */
   @Override
   public void sendPacket(SerialPacket packet)
   {
      boolean bSend = true;
      AppModel model = AppModel.getInstance();

      if (model.getSettings().isMustSignInOn() &&
          model.getSettings().isVeriFoneConnected() && !model.isSignedIn() &&
          !packet.isCheckConnectionPacket())
      {
         bSend = false;
      }

      if (_writeThread != null && bSend)
         _writeThread.sendPacket(packet);
   }



   /**
    * Without an adapter (No_Bluetooth) the call does nothing and no manager is created.
    */
   @Override
   public void start()
   {
      if (_btAdapter == null)
         return;

      SettingInfo settings = AppModel.getInstance().getSettings();
      _deviceAddr = settings.getBluetoothAddress();
      _deviceName = settings.getBluetoothName();
      _bStartServer = settings.isVeriFoneBtClient();

      // From here on, adapter events are relayed to AppModel as BLUETOOTH_CHANGE.
      _bStarted = true;

      // Each call reloads the device settings; a new manager is made only when none is running or
      // the last one has been stopped.
      if (_manager == null || !_manager._bAlive)
      {
         Common.logSerial("Starting Bluetooth ManagerThread, device name: " +
                          _deviceName + ", address: " + _deviceAddr);
         _manager = new ManagerThread();
         _manager.start();
      }
   }



   /**
    * Only signals: the manager exits after its current 4-second wait, and the writer closes the
    * socket, which also ends the blocking read in BTReadThread.
    */
   @Override
   public void stop()
   {
      if (_manager != null)
         _manager.stopThread();

      if (_writeThread != null)
         _writeThread.stopThread();

      if (_serverThread != null)
         _serverThread.cancel();
   }




   /****************************************************************************
   *
   * Checks for a known paired Bluetooth name and
   * populate settings with these if not set
   *
   * @param settings configuration settings
   *
   * @return true if settings changed
   *
   ****************************************************************************/
   public boolean checkBluetoothSettings(SettingInfo settings)
   {
      // Acts only when a device is set as connected, USB is not selected, and either the stored
      // address or name is empty; otherwise it returns false without touching the adapter.
      boolean bChanged = false;

      try
      {
         if (settings.isDeviceConnected() && !settings.isUseUSBSet() &&
             (settings.getBluetoothAddress().length() == 0 ||
              settings.getBluetoothName().length() == 0))
         {
            // use the first paired device with a known name prefix
            BluetoothDevice btDevice = null;
            // The first bonded device in the set's iteration order whose name starts with any of
            // the four listed prefixes wins; each branch does the same thing.
            Set<BluetoothDevice> devices = _btAdapter.getBondedDevices();
            if (devices != null)
            {
               for (BluetoothDevice device : devices)
               {
                  String name = device.getName();

                  if (name.startsWith("Brain"))
                  {
                     btDevice = device;
                     break;
                  }
                  else if (name.startsWith("ZBA"))
                  {
                     btDevice = device;
                     break;
                  }
                  else if (name.startsWith("GALSAREN"))
                  {
                     btDevice = device;
                     break;
                  }
                  else if (name.startsWith("TMPIM"))
                  {
                     btDevice = device;
                     break;
                  }
               }

               if (btDevice != null)
               {
                  settings.setBluetooth(btDevice.getAddress(),
                                        btDevice.getName());
                  bChanged = true;
               }
            }
         }
      }
      catch (Exception e)
      {
         // A null adapter, null device name or settings failure lands here, and the method then
         // returns false.
         Common.logError(e, "MyBluetoothService.checkBluetoothSettings");
      }

      return bChanged;
   }




   /****************************************************************************
   *
   * Enables Bluetooth service
   *
   * @return true if successful
   *
   ****************************************************************************/
   public boolean enableService()
   {
      // Acts only on Disabled; true means enable() accepted the request, while the Enabled status
      // itself arrives later through the receiver's STATE_ON case.
      boolean bEnabling = false;

      if (_status == BluetoothStatus.Disabled)
      {
         // Set before enabling so the receiver relays the Enabling and Enabled transitions.
         _bStarted = true;
         if (_btAdapter.enable())
         {
            Common.logSerial("Enabling Bluetooth service...");
            bEnabling = true;
         }
         else
         {
            Common.logSerial("Failed to enable Bluetooth service...");
         }
      }
      else
      {
         Common.logSerial("Bluetooth in process of being enabled or already enabled...");
      }

      return bEnabling;
   }



   /****************************************************************************
   *
   * Gets devices found from Bluetooth scanning
   *
   * @return list of Bluetooth devices
   *
   ****************************************************************************/
   public ArrayList<BluetoothDevice> getFoundDevices()
   {
      // Returns the live list, which the receiver clears at each discovery start and appends to as
      // devices are found.
      return _scannedDevices;
   }



   /****************************************************************************
   *
   * Gets the Bluetooth devices paired with machine
   *
   * @return set of Bluetooth devices or null
   *
   ****************************************************************************/
   public Set<BluetoothDevice> getPairedDevices()
   {
      return _btAdapter.getBondedDevices();
   }



   /****************************************************************************
   *
   * Starts Bluetooth discovery process to look for devices
   *
   * @return true if successful
   *
   ****************************************************************************/
   public boolean startScanning()
   {
      // In scan-only mode the receiver neither clears nor sets _foundDevice, so a user scan cannot
      // trigger an automatic connection.
      _bScanOnly = true;
      return startDiscovery();
   }



   public void stopScanning()
   {
      if (_btAdapter.isDiscovering())
         _btAdapter.cancelDiscovery();
   }




   /****************************************************************************
   *
   * Starts Bluetooth discovery process
   *
   * @return true if successful
   *
   ****************************************************************************/
   protected boolean startDiscovery()
   {
      // Cancels any running discovery first so startDiscovery starts a fresh one; success is
      // reported through DISCOVERY_STARTED, which sets Scanning.
      boolean bStarted = false;

      _bStarted = true;
      stopScanning();
      if (_btAdapter.startDiscovery())
      {
         bStarted = true;
      }
      else
      {
         Common.logSerial("Failed to start Bluetooth discovery process...");
      }

      return bStarted;
   }




   // class for manager thread
   private class ManagerThread extends Thread
   {
      /**
       * Read by start() as well: a manager whose flag is cleared is replaced by a new one even if
       * it is still finishing its wait.
       */
      private volatile boolean _bAlive;

      public ManagerThread()
      {
         super();
         _bAlive = true;
      }



      @Override
      public void run()
      {
         // Each pass takes at most one action and then waits; nothing is attempted while a write
         // thread exists (a live connection) or PAUSE_MANAGER is set.
         while (_bAlive)
         {
            try
            {
               if (_writeThread == null && !PAUSE_MANAGER)
               {
                  // Order matters: a disabled adapter is enabled first, then server mode is
                  // preferred, and client mode needs a stored address.
                  if (_status == BluetoothStatus.Disabled)
                  {
                     enableService();
                  }
                  else if (_bStartServer)
                  {
                     // get server connection to client device
                     if ((_status == BluetoothStatus.Enabled ||
                          _status == BluetoothStatus.Waiting_For_Connection ||
                          _status == BluetoothStatus.Connection_Closed) &&
                         _serverThread == null)
                     {
                        _serverThread = new ServerAcceptThread();
                        _serverThread.start();
                     }
                  }
                  else if (_deviceAddr.length() > 0)
                  {
                     // when scanning, connect once the device from settings is found
                     if (_status == BluetoothStatus.Scanning ||
                         _status == BluetoothStatus.Scan_Complete)
                     {
                        // Typical client path: discovery finds the settings device, the receiver
                        // cancels discovery giving Scan_Complete, this pass starts ConnectThread,
                        // which sets Connecting so later passes take no action here.
                        if (_foundDevice != null)
                        {
                           new ConnectThread(_foundDevice).start();
                        }
                        else if (_status == BluetoothStatus.Scan_Complete)
                        {
                           // keep scanning for devices
                           startDiscovery();
                        }
                     }
                     else if (_status == BluetoothStatus.Enabled ||
                              _status == BluetoothStatus.Connection_Failed ||
                              _status == BluetoothStatus.Connection_Closed)
                     {
                        // start scanning again
                        startDiscovery();
                     }
                  }
               }

               // The timed wait sets the pass interval to 4 seconds; an interrupt just ends the
               // wait early and the loop re-checks _bAlive.
               synchronized (this)
               {
                  this.wait(4000);
               }
            }
            catch (InterruptedException e)
            {
            }
            catch (Exception e)
            {
               Common.logError(e, "MyBluetoothService.ManagerThread.run");
            }
         }

         // Clearing this lets a later start() create a fresh manager; a newer manager is left alone.
         if (_manager == this)
            _manager = null;
         Common.logSerial("Exiting Bluetooth ManagerThread...");
      }




      /**
       * Only clears the flag; the thread leaves after its current wait ends.
       */
      public void stopThread()
      {
         _bAlive = false;
      }
   }




   // class for client connection to device used to send messages
   private class ConnectThread extends Thread
   {
      /**
       * Used only for one connection attempt; success hands the socket to the read and write
       * threads.
       */
      private final BluetoothSocket _btSocket;

      public ConnectThread(BluetoothDevice device)
      {
         BluetoothSocket tmp = null;

         // try to get client connection based on provided UUID
         try
         {
            // On failure the socket stays null, run() does nothing and the status is unchanged, so
            // the manager's next pass sees the same device and tries again.
            tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
         }
         catch (IOException e)
         {
         }

         _btSocket = tmp;
      }



      public void run()
      {
         try
         {
            if (_btSocket != null)
            {
               // Set before the blocking connect() so the manager's Scanning and Scan_Complete
               // branches no longer fire for this device.
               _status = BluetoothStatus.Connecting;
               AppModel.getInstance().relayStateChange(StateChange.BLUETOOTH_CHANGE);

               Common.logSerial("Connecting to Bluetooth device...");
               _btSocket.connect();
               _status = BluetoothStatus.Connected;
               _closeError = "";

               // Both threads share the same socket; once _writeThread is set the manager stops
               // acting until the writer exits.
               BTReadThread readThread = new BTReadThread(_btSocket);
               readThread.start();

               _writeThread = new BTWriteThread(_btSocket);
               _writeThread.start();
               AppModel.getInstance().setBluetoothConnected();
            }
         }
         catch (IOException e)
         {
            // Connection_Failed makes the manager restart discovery, and the DISCOVERY_STARTED
            // handler then clears _foundDevice.
            _status = BluetoothStatus.Connection_Failed;
            try
            {
               _btSocket.close();
            }
            catch (IOException e2)
            {
            }

            // AppModel is told after failure just as after success, once _status has been updated.
            AppModel.getInstance().setBluetoothConnected();
         }
      }
   }






   // class for server thread that accepts client connections
   private class ServerAcceptThread extends Thread
   {
      /**
       * Server side of the link; it accepts one client and then closes its listening socket.
       */
      private final BluetoothServerSocket _serverSocket;

      public ServerAcceptThread()
      {
         BluetoothServerSocket tmp = null;
         try
         {
            // Renames the local adapter and registers the SPP record; a failure leaves
            // _serverSocket null, so run() exits at once and clears _serverThread for a retry.
            _btAdapter.setName("TDS");
            tmp = _btAdapter.listenUsingRfcommWithServiceRecord("NTS",
                                                                SPP_UUID);
         }
         catch (IOException e)
         {
            Common.logError(e, "MyBluetoothService.ServerAcceptThread");
         }

         _serverSocket = tmp;
      }



      public void run()
      {
         BluetoothSocket socket = null;
         // accept() blocks; a null result loops to wait again, while the first real client ends
         // the loop.
         while (_serverSocket != null)
         {
            try
            {
               _status = BluetoothStatus.Waiting_For_Connection;
               Common.logSerial("Bluetooth server waiting for client...");
               socket = _serverSocket.accept();
               if (socket == null)
               {
                  Common.logSerial("... Bluetooth server: client not connected.");
               }
               else
               {
                  Common.logSerial("... Bluetooth server: client connected.");
                  if (_writeThread == null)
                  {
                     _status = BluetoothStatus.Connected;
                     _closeError = "";

                     BTReadThread readThread = new BTReadThread(socket);
                     readThread.start();

                     _writeThread = new BTWriteThread(socket);
                     _writeThread.start();
                     AppModel.getInstance().setBluetoothConnected();
                  }

                  // The listener is closed after one client, so a new ServerAcceptThread is only
                  // made when the manager later sees Connection_Closed.
                  try
                  {
                     _serverSocket.close();
                  }
                  catch (IOException e)
                  {
                  }
                  break;
               }
            }
            catch (IOException e)
            {
               // An IOException, including the one from cancel() closing the socket, ends
               // listening.
               break;
            }
         }

         // Cleared on every exit path so the manager can create a new listener.
         _serverThread = null;
         Common.logSerial("Exiting ServerAcceptThread...");
      }



      /**
       * Used by stop(); closing the socket makes the blocking accept() throw and run() end.
       */
      public void cancel()
      {
         try
         {
            _serverSocket.close();
         }
         catch (IOException e)
         {
         }
      }
   }





   // thread that reads data from Bluetooth connection
   private class BTReadThread extends Thread
   {
      /**
       * A null stream from a failed getInputStream makes the first read throw, and that exception
       * is only logged before reading continues.
       */
      private final InputStream _inStream;

      public BTReadThread(BluetoothSocket socket)
      {
         InputStream tempIn = null;

         try
         {
            tempIn = socket.getInputStream();
         }
         catch (IOException e)
         {
            Common.logError(e, "MyBluetoothService.BTReadThread");
         }

         _inStream = tempIn;
      }




      public void run()
      {
         int len;
         // Reads up to 1024 bytes at a time; data holds bytes not yet consumed, and packet holds a
         // packet parsed only partly.
         byte[] buffer = new byte[1024];
         byte[] data = null;
         byte[] tempData;
         SerialPacket packet = null;

         while (true)
         {
            try
            {
               // read from input stream
               len = _inStream.read(buffer);
               // Only positive lengths are processed; other results fall through to the next read.
               if (len > 0)
               {
                  // add new data to already saved unused data from last read
                  if (data == null)
                  {
                     // New bytes go after leftover ones, e.g. 10 kept bytes plus a 6-byte read
                     // give a 16-byte array with the old bytes first.
                     data = new byte[len];
                     System.arraycopy(buffer, 0, data, 0, len);
                  }
                  else
                  {
                     tempData = data;
                     data = new byte[tempData.length + len];
                     System.arraycopy(tempData, 0, data, 0, tempData.length);
                     System.arraycopy(buffer, 0, data, tempData.length, len);
                  }

                  if (Common.LOG_SERIAL)
                  {
                     Common.logData(data, true);
                  }

                  // Loops to extract as many packets as data holds; if checkPacketStart finds no
                  // packet start, the loop breaks and data is kept to be joined with the next
                  // read.
                  do
                  {
                     // packet not being processed
                     if (packet == null)
                     {
                        // create packet based on data
                        packet = SerialPacket.checkPacketStart(data);
                     }

                     // packet processing
                     if (packet != null)
                     {
                        // packet completely parsed
                        if (packet.parseData(data))
                        {
                           Common.logSerial("Bluetooth packet parsed...");

                           if (packet.isValidPacket())
                           {
                              if (packet.getLogPacket())
                                 Common.logSerial("<--Received " + packet.toString());

                              // ACK packet received
                              if (packet.isAckPacket())
                              {
                                 // make sure write thread knows it received ack
                                 if (_writeThread != null)
                                    _writeThread.ackReceived();
                                 if (packet.getProcessACK())
                                    AppModel.getInstance().handleBluetoothPacket(packet);

                              }
                              else
                              {
                                 // An unsupported-command reply also releases the writer's ACK
                                 // wait and is not acknowledged back; other packets get an ACK
                                 // through the outer sendPacket, so the sign-in filter applies to
                                 // it too.
                                 if (packet.isUnsupportedCommand())
                                 {
                                    if (_writeThread != null)
                                       _writeThread.ackReceived();
                                 }
                                 else
                                 {
                                    // send ack if needed
                                    if (packet.getSendACK())
                                    {
                                       SerialPacket ackPacket = packet.createAckPacket();
                                       sendPacket(ackPacket);
                                    }
                                 }

                                 AppModel.getInstance().handleBluetoothPacket(packet);
                              }
                           }
                           else
                           {
                              Common.logSerial("Bluetooth packet not valid...");
                           }

                           // create packet from left over data
                           int index = packet.LeftOverIndex;
                           packet = null;
                           if (index > 0)
                           {
                              tempData = data;
                              data = new byte[tempData.length - index];
                              System.arraycopy(tempData, index, data, 0, data.length);
                           }
                           else
                              data = null;
                        }
                        else
                        {
                           // still have left over data and packet still not complete
                           if (packet.IsRestartParsingSet)
                           {
                              // remove the left over data from the original data and restart packet processing
                              int index = packet.LeftOverIndex;
                              packet = null;
                              if (index > 0)
                              {
                                 tempData = data;
                                 data = new byte[tempData.length - index];
                                 System.arraycopy(tempData, index, data, 0, data.length);
                              }
                              else
                                 data = null;
                           }
                           else
                           {
                              // continue parsing the packet with the next read
                              data = null;
                           }
                        }
                     }
                     else
                        break;
                  }
                  while (data != null);
               }
            }
            catch (IOException e)
            {
               // A read failure means the link is gone; stopping the writer closes the socket, and
               // the writer's exit sets Connection_Closed and clears _writeThread.
               AppModel.getInstance().setBluetoothConnected();

               if (_writeThread != null)
                  _writeThread.stopThread();

               Common.logSerial("Bluetooth connection closed...");
               break;
            }
            catch (Exception e)
            {
               Common.logError(e, "MyBluetoothService.BTReadThread.run");
            }
         }
      }
   }






   // thread that manages all write operations on Bluetooth connection
   private class BTWriteThread extends Thread
   {
      /**
       * _queue holds ordinary packets in order; _ackPacket is a single slot for an ACK that
       * arrives mid-send and is sent first; _wait gates the loop and _ackWait is opened by
       * ackReceived.
       */
      private final BluetoothSocket _btSocket;
      private final OutputStream _outStream;
      private ConcurrentLinkedQueue<SerialPacket> _queue;
      private SerialPacket _ackPacket;
      private volatile boolean _bAlive;
      private ConditionVariable _wait;
      private ConditionVariable _ackWait;
      private volatile boolean _bSending;

      public BTWriteThread(BluetoothSocket socket)
      {
         OutputStream tmpOut = null;
         try
         {
            tmpOut = socket.getOutputStream();
         }
         catch (IOException e)
         {
         }
         _btSocket = socket;
         _outStream = tmpOut;
         _queue = new ConcurrentLinkedQueue<SerialPacket>();
         _ackPacket = null;
         _wait = new ConditionVariable();
         _ackWait = new ConditionVariable();
         _bAlive = true;
         _bSending = false;
      }




      public void run()
      {
         byte[] data;
         SerialPacket packet = null;
         String errMsg = "";

         if (_outStream != null)
         {
            while (_bAlive)
            {
               try
               {
                  // The gate is closed only when no work remains; sendPacket and stopThread open
                  // it, and an open ConditionVariable stays open, so a packet added just before
                  // this check is not missed.
                  if (_queue.isEmpty() && _ackPacket == null)
                     _wait.close();

                  _wait.block();

                  // stopThread clears _bAlive before opening the gate, so a woken thread leaves
                  // here instead of sending.
                  if (!_bAlive)
                     break;

                  errMsg = "";

                  // get packet for processing
                  if (_ackPacket == null)
                     packet = _queue.poll();
                  else
                  {
                     packet = _ackPacket;
                     _ackPacket = null;
                  }

                  if (packet != null)
                  {
                     _bSending = true;

                     if (packet.getLogPacket())
                     {
                        Common.logSerial("-->Sending " + packet.toString());
                     }

                     data = packet.toBytes();
                     boolean bACKed = false;
                     // Closed before the first write so an ACK released for an earlier packet
                     // cannot count for this one.
                     _ackWait.close();

                     // send packet until it is ACKed,
                     // at most the amount of times in packet
                     for (int i = 0; i < packet.SendCount; i++)
                     {
                        // write data to output stream
                        _outStream.write(data);

                        // wait for ACK if needed
                        if (packet.SendCount > 1)
                        {
                           if (_ackWait.block(packet.WaitTime))
                           {
                              packet.processACK();
                              bACKed = true;
                              AppModel.getInstance().handleSerialPacketACK(packet);
                              break;
                           }
                           else
                           {
                              // An ACK queued by the read thread during the wait is written
                              // between resends so the peer's packet is not left unanswered.
                              if (_ackPacket != null)
                                 sendACK();
                              Common.logSerial("-->Resending Bluetooth packet...");
                           }
                        }
                        else
                        {
                           bACKed = true;
                        }
                     }

                     if ( !bACKed)
                        AppModel.getInstance().handleSerialPacketNoACK(packet);

                     _bSending = false;
                  }
               }
               catch (Exception e)
               {
                  // The exception message decides the reaction: text containing "connection"
                  // notifies AppModel, and text containing "failed" ends the thread.
                  if (e.getMessage() != null && e.getMessage().indexOf("connection") != -1)
                  {
                     AppModel.getInstance().setBluetoothConnected();
                  }

                  if (e.getMessage() != null && e.getMessage().indexOf("failed") != -1)
                  {
                     stopThread();
                  }

                  Common.logError(e, "MyBluetoothService.BTWriteThread.run");
                  errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
               }
            }
         }
         else
         {
            // With no output stream the thread sends nothing and only closes the socket before the
            // exit steps below.
            try
            {
               _btSocket.close();
            }
            catch (IOException e)
            {
            }
         }

         // Clearing the writer lets the manager resume; Connection_Closed leads it to rescan in
         // client mode or listen again in server mode.
         _writeThread = null;
         _status = BluetoothStatus.Connection_Closed;
         // The last exception message (or the exception, when it has none) is kept here for
         // getCloseError(). It is empty when the thread stopped without an error on its final pass.
         _closeError = errMsg;
         AppModel.getInstance().setBluetoothConnected();
         Common.logSerial("Exiting BtWriteThread...");
      }




      /**
       * Opening stays in effect until the next send closes it, so an ACK with no send waiting is
       * ignored at the next send.
       */
      public void ackReceived()
      {
         try
         {
            _ackWait.open();
         }
         catch (Exception e)
         {
            Common.logError(e, "MyBluetoothService.BTWriteThread.ackReceived");
         }
      }



      /**
       * ACKs take the single slot only while a send is in progress, and a second one before the
       * first is written replaces it; all other packets queue in order.
       */
      public void sendPacket(SerialPacket packet)
      {
         try
         {
            if (packet.isAckPacket() && _bSending)
            {
               _ackPacket = packet;
            }
            else
            {
               _queue.add(packet);
            }

            _wait.open();
         }
         catch (Exception e)
         {
            Common.logError(e, "MyBluetoothService.BTWriteThread.sendPacket");
         }
      }



      /**
       * Also called by BTReadThread on a read failure; closing the socket ends a blocking read in
       * the read thread as well.
       */
      public void stopThread()
      {
         try
         {
            _bAlive = false;
            _queue.clear();
            _wait.open();
            _btSocket.close();
         }
         catch (Exception e)
         {
            Common.logError(e, "MyBluetoothService.BTWriteThread.stopPacket");
         }
      }




      /**************************************************************
       *
       * Send the ACK packet
       *
       **************************************************************/
      private void sendACK()
      {
         // Writes the slot packet once with no resend or ACK wait; the slot is cleared even when
         // the write fails.
         try
         {
            byte[] data = _ackPacket.toBytes();

            if (_ackPacket.getLogPacket())
            {
               Common.logSerial("-->Sending " + _ackPacket.toString());
            }

            if (Common.LOG_SERIAL)
            {
               Common.logData(data, true);
            }

            // write data to output stream
            _outStream.write(data);
         }
         catch (Exception e)
         {
            Common.logError(e, "MyBluetoothService.BTWriteThread.sendACK");
         }

         _ackPacket = null;
      }
   }
}
