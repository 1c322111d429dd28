/*
 * Runs an Android service that keeps a Bluetooth RFCOMM link to a meter whose address comes from
 * ApiService, driven mostly by local broadcasts. Receivers registered in onCreate trigger connect,
 * disconnect, reconnect after a loss, and the forwarding of commands. connect() starts a thread
 * that loops in doConnect until a socket connects; onMeterConnected then hands the socket's
 * streams to a BtStreamManager running on its own read thread. Connection state is an int (0 not
 * connected, 1 connecting, 2 connected) that setState stores in mState, copies to ApiService and
 * announces by broadcast. The volatile shouldReconnect flag is what stops the connect loop and the
 * automatic reconnect.
 */
package com.galsaren.obd.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrador.taxidispatch.R;
import com.galsaren.obd.util.Utils;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class BtMeterService extends Service 
{
	private static final String TAG = BtMeterService.class.getName();
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final String CHANNEL_ID = "ForegroundServiceChannel";

	/**
	 * Static so isServiceRunning can answer without a bound instance; onCreate sets it true and
	 * onDestroy sets it false.
	 */
	private static boolean mServiceRunning = false;
	/**
	 * Null on devices without Bluetooth; onCreate tests for this and shows a toast instead of
	 * connecting.
	 */
	private BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothDevice mCurrentDevice;
	/**
	 * Holds 0, 1 or 2, written only through setState and read by the receivers and sendCommand.
	 */
	private int mState;
	/**
	 * Replaced on each attempt in doConnect, and set to null when closed by the connect thread,
	 * disconnect or onDestroy.
	 */
	private BluetoothSocketWrapper mBluetoothSocket;
	private BtStreamManager mStreamManager;
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private Thread mReadThread;
	private Thread mConnectThread;

	// Unique binder given to clients
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Volatile because disconnect and onDestroy write it on the main thread while the connect
	 * thread reads it in doConnect's loop; only connect() sets it back to true.
	 */
	private volatile boolean shouldReconnect = true;

	/**
	 * Abstracts the socket operations the service uses, so NativeBluetoothSocket and
	 * FallbackBluetoothSocket can both be held in mBluetoothSocket.
	 */
	public interface BluetoothSocketWrapper 
	{
		InputStream getInputStream() throws IOException;
		OutputStream getOutputStream() throws IOException;
		String getRemoteDeviceName();
		void connect() throws IOException;
		String getRemoteDeviceAddress();
		void close() throws IOException;
		BluetoothSocket getUnderlyingSocket();
	}

	/**
	 * Passes each call straight through to the wrapped BluetoothSocket.
	 */
	public static class NativeBluetoothSocket implements BluetoothSocketWrapper 
	{
		private BluetoothSocket socket;

		public NativeBluetoothSocket(BluetoothSocket tmp) 
		{
			this.socket = tmp;
		}

		@Override
		public InputStream getInputStream() throws IOException 
		{
			return socket.getInputStream();
		}

		@Override
		public OutputStream getOutputStream() throws IOException 
		{
			return socket.getOutputStream();
		}

		@Override
		public String getRemoteDeviceName() 
		{
			return socket.getRemoteDevice().getName();
		}

		@Override
		public void connect() throws IOException 
		{
			socket.connect();
		}

		@Override
		public String getRemoteDeviceAddress() 
		{
			return socket.getRemoteDevice().getAddress();
		}

		@Override
		public void close() throws IOException 
		{
			socket.close();
		}

		@Override
		public BluetoothSocket getUnderlyingSocket() 
		{
			return socket;
		}
	}

	/**
	 * Builds a second socket by calling createRfcommSocket(int) through reflection on the remote
	 * device, with argument 1, and routes streams, connect and close to that socket, while name
	 * and address still come from the wrapped socket through the superclass.
	 */
	public class FallbackBluetoothSocket extends NativeBluetoothSocket 
	{
		private BluetoothSocket fallbackSocket;

		public FallbackBluetoothSocket(BluetoothSocket tmp) throws FallbackException 
		{
			super(tmp);
			try 
			{
				Class<?> clazz = tmp.getRemoteDevice().getClass();
				Class<?>[] paramTypes = new Class<?>[]{ Integer.TYPE };
				Method m = clazz.getMethod("createRfcommSocket", paramTypes);
				Object[] params = new Object[]{ Integer.valueOf(1) };
				fallbackSocket = (BluetoothSocket) m.invoke(tmp.getRemoteDevice(), params);
			}
			catch (Exception e)
			{
				// Every reflection failure (missing method, access, invocation, cast) comes out as
				// this one checked type.
				throw new FallbackException(e);
			}
		}

		@Override
		public InputStream getInputStream() throws IOException 
		{
			return fallbackSocket.getInputStream();
		}

		@Override
		public OutputStream getOutputStream() throws IOException 
		{
			return fallbackSocket.getOutputStream();
		}

		@Override
		public void connect() throws IOException 
		{
			fallbackSocket.connect();
		}

		@Override
		public void close() throws IOException 
		{
			fallbackSocket.close();
		}

	}

	public static class FallbackException extends Exception 
	{
		private static final long serialVersionUID = 1L;

		public FallbackException(Exception e) 
		{
			super(e);
		}

	}

	/**
	 * The device is looked up from the deviceAddress extra only to warn when it isn't bonded;
	 * connect() reads the address from ApiService, not from this intent. A connection starts only
	 * in state 0, so a repeated broadcast while connecting or connected does nothing.
	 */
	private final BroadcastReceiver connectReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(TAG, "Received Connect to Meter intent");

			String address = intent.getStringExtra("deviceAddress");

			mCurrentDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			if (mCurrentDevice.getBondState() != BluetoothDevice.BOND_BONDED)
			{
				Toast.makeText(context, "Initiating pairing request", Toast.LENGTH_LONG).show();
			}

			// 0 = not connected
			if (getState() == 0)
			{
				connect();
			}
		}
	};

	private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			disconnect();
		}
	};

	/**
	 * Handles the loss of a link: state drops to 0 and, unless disconnect or onDestroy has cleared
	 * shouldReconnect, a new connect cycle starts at once.
	 */
	private final BroadcastReceiver disconnectedReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			setState(0);

			if (shouldReconnect)
			{
				connect();
			}
		}
	};

	/**
	 * The only place state becomes 2, so sendCommand won't write until this broadcast arrives,
	 * even though doConnect already connected the socket.
	 */
	private final BroadcastReceiver marriageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.i(TAG, "Connected to meter");
			setState(2);
		}
	};

	private final BroadcastReceiver updateCommandReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			onHandleUpdateCommand(intent);
		}
	};

	private final BroadcastReceiver sendCommandReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			onHandleSendCommand(intent);
		}
	};

	@Override
	public IBinder onBind(Intent intent) 
	{
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		Log.e(TAG, "+ ON CREATE +");

		super.onCreate();

		mServiceRunning = true;
		AndroidThreeTen.init(this);

		// The receivers sit on LocalBroadcastManager, so only broadcasts sent within this app's
		// process reach them; onDestroy unregisters the same six.
		registerLocalReceiver(connectReceiver, new IntentFilter("galsaren.connect"));
		registerLocalReceiver(disconnectReceiver, new IntentFilter("galsaren.disconnect"));
		registerLocalReceiver(disconnectedReceiver, new IntentFilter("galsaren.disconnected"));
		registerLocalReceiver(sendCommandReceiver, new IntentFilter("galsaren.sendCommand"));
		registerLocalReceiver(updateCommandReceiver, new IntentFilter("galsaren.updateCommand"));
		registerLocalReceiver(marriageReceiver, new IntentFilter("galsaren.MarriageDone"));

		if (mAdapter == null)
		{
			Toast.makeText(this, "Bluetooth is not available!", Toast.LENGTH_LONG).show();
		}
		else
		{
			if (!mAdapter.isEnabled())
			{
				// enable() returns before the adapter is on; doConnect's loop waits in one-second
				// naps until the adapter reports STATE_ON.
				mAdapter.enable();
			}

			// Connects on creation only when no meter is marked connected and an address is
			// stored.
			if (!ApiService.isMeterConnected())
			{
				String address = ApiService.getMeterAddress();

				if (!Utils.isEmpty(address))
				{
					connect();
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		Log.e(TAG, "--- ON DESTROY ---");
		unregisterLocalReceiver(connectReceiver);
		unregisterLocalReceiver(disconnectReceiver);
		unregisterLocalReceiver(disconnectedReceiver);
		unregisterLocalReceiver(sendCommandReceiver);
		unregisterLocalReceiver(updateCommandReceiver);
		unregisterLocalReceiver(marriageReceiver);

		// Cleared before the socket is closed, so a connect loop that wakes up leaves instead of
		// opening a new socket.
		shouldReconnect = false;
		if (mConnectThread != null)
		{
			mConnectThread.interrupt();
		}
		// Read into a local because the connect thread may set the field to null at the same time.
		BluetoothSocketWrapper socket = mBluetoothSocket;
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				/* ignore */
			}
			mBluetoothSocket = null;
		}
		if (mReadThread != null)
		{
			mReadThread.interrupt();
		}
		setState(0);
		mServiceRunning = false;

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e(TAG, "+ onStartCommand +");

		// The channel and foreground notification exist only on API 26 and later; below that
		// startForeground is never called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// A sticky restart delivers a null intent
			String input = intent != null ? intent.getStringExtra("inputExtra") : null;

			NotificationChannel serviceChannel = new NotificationChannel(
					CHANNEL_ID,
					"Foreground Service Channel",
					NotificationManager.IMPORTANCE_DEFAULT
					);

			NotificationManager manager = getSystemService(NotificationManager.class);
			manager.createNotificationChannel(serviceChannel);

			Activity activity = ApiService.getActivity();

			// startForeground runs only when ApiService has a current activity for the
			// notification to open.
			if (activity != null)
			{
				Intent notificationIntent = new Intent(this, activity.getClass());
				PendingIntent pendingIntent = PendingIntent.getActivity(this,
						0, notificationIntent, 0);

				Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
						.setContentTitle("Bluetooth Meter Service")
						.setContentText(input)
						.setSmallIcon(R.drawable.ic_stat_name)
						.setContentIntent(pendingIntent)
						.build();

				startForeground(1, notification);
			}
		}

		// START_STICKY asks the system to recreate the service after it is killed; recreation runs
		// onCreate again, and with it the auto-connect.
		return START_STICKY;
	}

	public class LocalBinder extends Binder 
	{
		public BtMeterService getService() 
		{
			return BtMeterService.this;
		}
	}

	public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

		broadcastManager.registerReceiver(receiver, filter);
	}

	public void unregisterLocalReceiver(BroadcastReceiver receiver)
	{
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

		broadcastManager.unregisterReceiver(receiver);
	}

	public static boolean isServiceRunning()
	{
		return mServiceRunning;
	}

	/**
	 * Writes only in state 2 with a stream manager present; otherwise the message is dropped
	 * without notice.
	 */
	private void sendCommand(byte[] msg) 
	{
		// 2 = connected
		if (getState() == 2 && msg != null && mStreamManager != null) 
		{
			mStreamManager.write(msg);
		}
	}

	public void connect() 
	{
		// Ignores the call while a connect thread is alive, so overlapping broadcasts never start
		// two loops.
		if (mConnectThread != null && mConnectThread.isAlive())
		{
			Log.i(TAG, "Connect thread is still alive, please wait...");
		}
		else
		{
			// disconnect clears shouldReconnect, so it must be set back to true after this call or
			// the new loop would stop at once. If state was 2, disconnect has also blanked the
			// stored address, so the check below fails and state returns to 0 with the no-meter
			// toast.
			disconnect();

			shouldReconnect = true;

			Log.i(TAG, "Attempting to connect...");

			// 1 = connecting
			setState(1);

			String address = ApiService.getMeterAddress();

			// Needs a non-empty address in the form checkBluetoothAddress accepts, upper-case hex
			// pairs joined by colons such as 00:11:22:AA:BB:CC; otherwise state goes straight back
			// to 0.
			if (!Utils.isEmpty(address) && BluetoothAdapter.checkBluetoothAddress(address))
			{
				mConnectThread = new Thread(new Runnable() {
					@Override
					public void run()
					{
						try
						{
							doConnect();
							// Covers a disconnect that arrives while doConnect runs: the socket it
							// left open is closed and released.
							if (!shouldReconnect && mBluetoothSocket != null) 
							{
								try 
								{
									mBluetoothSocket.close();
								} 
								finally 
								{
									mBluetoothSocket = null;
								}
							}
							
						} 
						catch (IOException e1) 
						{
							try 
							{
								if (mBluetoothSocket != null) 
								{
									mBluetoothSocket.close();
								}
							} 
							catch (IOException e) 
							{
								/* ignore */
							} 
							finally 
							{
								mBluetoothSocket = null;
							}
						} 
						catch (InterruptedException e) 
						{
							try
							{
								if (mBluetoothSocket != null) 
								{
									mBluetoothSocket.close();
								}
							}
							catch (IOException e1)
							{
								/* ignore */
							}
							finally
							{
								mBluetoothSocket = null;
							}
						}
					}
				});

				mConnectThread.start();
			}
			else
			{
				setState(0);

				if (Utils.isEmpty(address))
				{
					Toast.makeText(this, "No Bluetooth Meter Selected", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, "Invalid Bluetooth Address!", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Establish connection with the meter, iterating until connected
	 */
	private void doConnect() throws IOException, InterruptedException 
	{
		boolean connectSuccess = false;		
		String address = ApiService.getMeterAddress();

		// Ends on success, when ApiService already reports a connected meter, or when
		// shouldReconnect is cleared; each failed attempt sleeps one second, so retries come about
		// once a second with no limit.
		while (!connectSuccess && !ApiService.isMeterConnected() && shouldReconnect)
		{
			connectSuccess = false;

			if (BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON) 
			{
				try
				{
					Log.i(TAG, "Waiting for bluetooth adapter to turn on, taking nap.");
					// An interrupt during this nap is caught and the loop goes on, so the loop
					// condition alone decides whether to retry.
					Thread.sleep(1000);   //Nap for 1 sec
				}
				catch (InterruptedException e)
				{
				}
			}
			else 
			{
				mCurrentDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

				// An ongoing discovery scan slows RFCOMM connections, so it is cancelled before
				// each attempt.
				mAdapter.cancelDiscovery();

				// Closes the socket left by the previous attempt before a new one takes its place.
				if( mBluetoothSocket != null)
				{
					mBluetoothSocket.close();
					mBluetoothSocket = null;
				}
				BluetoothSocket tmp = mCurrentDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mBluetoothSocket = new NativeBluetoothSocket(tmp);

				try 
				{
					mBluetoothSocket.connect();
					connectSuccess = true;
				} 
				catch (IOException e)
				{
					Log.w(TAG, "Connection attempt failed.", e);
					// An interrupt during this sleep leaves doConnect and reaches the thread's
					// InterruptedException handler, which closes the socket.
					Thread.sleep(1000);
					connectSuccess = false;
				}

				if (connectSuccess) 
				{
					onMeterConnected();
				}
			}
		}

		//If asked to reconnect, don't set state to none
		if (!shouldReconnect) 
		{
			setState(0);
		}
	}

	/**
	 * A payload whose first byte is CMD.STX is written straight to the meter through sendCommand;
	 * any other non-empty payload goes to the stream manager's processCommand. Null or empty
	 * payloads are ignored.
	 */
	private void onHandleSendCommand(Intent intent)
	{
		byte[] msg = intent.getByteArrayExtra("MSG");
		if (msg != null && msg.length > 0)
		{
			if (msg[0] == CMD.STX)
			{
				sendCommand(msg);
			}
			else if (mStreamManager != null)
			{
				mStreamManager.processCommand(msg);
			}
		}
	}

	private void onHandleUpdateCommand(Intent intent)
	{
		// Does nothing until a connection has created a stream manager; a missing ID reads as 0,
		// which matches no case, and UPDATE_EXTRAS is accepted but does nothing.
		if (mStreamManager != null)
		{
			int id = intent.getIntExtra("ID", 0);
			String data = intent.getStringExtra("DATA");

			switch (id)
			{
			case CMD.UPDATE_EXTRAS:
				break;
			case CMD.LOAD_FIRMWARE:
				mStreamManager.loadFirmware(data);
				break;
			case CMD.START_UPLOAD_FIRMWARE:
				mStreamManager.startUpdateFirmware(data);
				break;
			case CMD.STOP_UPLOAD_FIRMWARE:
				mStreamManager.stopUploadFirmware();
				break;
			}
		}
	}

	/**
	 * Runs only after mBluetoothSocket.connect() succeeds; disconnect and onDestroy stop the
	 * reader by interrupting mReadThread.
	 */
	private void onMeterConnected() throws IOException
	{
		mInputStream = mBluetoothSocket.getInputStream();
		mOutputStream = mBluetoothSocket.getOutputStream();

		mStreamManager = new BtStreamManager(this, mInputStream, mOutputStream);
		mReadThread = new Thread(mStreamManager);
		mReadThread.start();
	}

	private void sendLocalBroadcast(Intent intent)
	{
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

		broadcastManager.sendBroadcast(intent);
	}

	private void setState(int state) 
	{
		Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		ApiService.setConnectionState(state);
		// Mirrors the state to ApiService and announces it on galsaren.connectionChanged with
		// CONNECTION_STATE.
		ApiService.setMeterConnected(state == 2);

		Intent intent = new Intent("galsaren.connectionChanged");
		intent.putExtra("CONNECTION_STATE", state);

		sendLocalBroadcast(intent);
	}

	public int getState() 
	{
		return mState;
	}

	/**
	 * Clears shouldReconnect in every state, so a pending retry loop stops even in state 0 or 1.
	 * Only in state 2 does it forget the stored meter (address, name, marry flag), close the
	 * socket and interrupt the read thread; it never changes mState itself.
	 */
	public void disconnect()
	{
		shouldReconnect = false;

		if (getState() == 0)
		{
			return;
		}

		if (getState() == 2)
		{
			ApiService.setMeterAddress("");
			ApiService.setMeterName("");
			ApiService.setMarryFlag(false);

			try
			{
				if (mBluetoothSocket != null)
				{
					mBluetoothSocket.close();
				}
				mBluetoothSocket = null;
				mReadThread.interrupt();
			}
			catch (IOException e)
			{

			}
		}
	}
}
