package com.norrador.taxidispatch.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.IBinder;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.SerialInterface;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.BtLeListener;
import com.norrador.taxidispatch.serial.GalsarenOBDManager;
import com.norrador.taxidispatch.serial.IdtechBtManager;
import com.norrador.taxidispatch.serial.ClarenPIMPacket;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.SerialPacket;
import com.norrador.taxidispatch.util.AppSyncManager;
import com.norrador.taxidispatch.util.OBDDataManager;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.control.DistanceSinceCCCommand;
import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.commands.protocol.SelectProtocolCommand;
import com.github.pires.obd.commands.protocol.TimeoutCommand;
import com.github.pires.obd.enums.ObdProtocols;
import com.github.pires.obd.exceptions.NoDataException;
import com.github.pires.obd.exceptions.UnableToConnectException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NewBluetoothService extends Service implements SerialInterface {
	//region Enums

	public enum ConnectionStatus {
		Not_Connected,
		Connecting,
		Connected,
		Connection_Failed,
		Connection_Closed;

		@Override
		public String toString() {
			return name().replace('_', ' ');
		}
	}

	public enum BluetoothStatus {
		No_Bluetooth,	//Device does not support Bluetooth
		Disabling,		//Disabling the Bluetooth service
		Disabled,		//Bluetooth service not enabled
		Enabling,		//Enabling the Bluetooth service
		Enabled,		//Bluetooth service enabled
		Scanning,		//Currently scanning (discovery) for devices
		Scan_Complete,	//Scan for devices complete
		Connecting,		//Currently trying to connect to a device
		Waiting_For_Connection;	//Waiting for a device to initiate a connection (server mode)

		@Override
		public String toString() {
			return name().replace('_', ' ');
		}
	}

	public enum BtDeviceType {
		Meter,  //Meter Bluetooth connection
		OBD2,	//Generic OBD bluetooth connection
		GalsarenOBD,	//Galsaren OBD bluetooth connection
		CLAREN_PIM,	//Claren PIM bluetooth connection
		NTS_PIM		//NTS PIM bluetooth connection
	}

	//endregion

	//region Constants

	protected static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	//endregion

	//region Threads

	private class ServerAcceptThread extends Thread {
		private final BluetoothServerSocket _serverSocket;
		private final ManagerThread _manager;

		ServerAcceptThread(ManagerThread manager) {
			BluetoothServerSocket tmp = null;
			_manager = manager;
			try {
				if (manager._deviceType == BtDeviceType.NTS_PIM) {
					String vehId = AppModel.getInstance().getVehId();
					if (vehId.length() > 0) _btAdapter.setName(vehId);
				}

				//The call can fail with an IOException if there is a failure to create a server socket.
				tmp = _btAdapter.listenUsingInsecureRfcommWithServiceRecord("NTS", SPP_UUID);
			} catch (IOException e) {
				Common.logError(e, "NewBluetoothService.ServerAcceptThread");
			}
			_serverSocket = tmp;
		}

		@Override
		public void run() {
			BluetoothSocket socket = null;
			while (_serverSocket != null) {
				try {
					statusChanged();
					Common.logSerial("Bluetooth server waiting for client...");
					//This is a blocking call and will only return on a successful connection or an exception
					socket = _serverSocket.accept();
				} catch (IOException e) {
					break;
				} catch (Exception e) {
					Common.logError(e, "NewBluetoothService.ServerAcceptThread.run");
				}

				if (socket == null) {
					Common.logSerial("... Bluetooth server: client not connected.");
					continue;
				}

				if (_manager._writeThread != null) {
					_manager._writeThread.stopThread();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						//Do nothing
					}
				} else if (_manager._btSocket != null) {
					try { _manager._btSocket.close(); } catch (IOException e) {}
					_manager._btSocket = null;
				}
				Common.logSerial("... Bluetooth server: client connected.");
				_manager._btSocket = socket;
				_closeError = "";
				_manager._connStatus = ConnectionStatus.Connected;
				_manager.socketConnected();
				try { Thread.sleep(500); } catch (InterruptedException e) {}
				AppModel.getInstance().setBluetoothConnected();
			}
			_manager._serverThread = null;
			Common.logSerial("Exiting ServerAcceptThread...");
		}

		public void cancel() {
			try { _serverSocket.close(); } catch (IOException e) {}
		}
	}

	private class ConnectThread extends Thread {
		private final ManagerThread _manager;

		ConnectThread(ManagerThread manager) {
			BluetoothSocket socket = null;
			_manager = manager;
			try {
				socket = manager._btDevice.createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {}
			_manager._btSocket = socket;
		}

		@Override
		public void run() {
			try {
				if (_manager._btSocket != null) {
					_manager._connStatus = ConnectionStatus.Connecting;
					statusChanged();
					Common.logSerial("Connecting to Bluetooth device: " + _manager._btDevice.getName());

					_manager._btSocket.connect();

					_manager._connStatus = ConnectionStatus.Connected;
					Common.logSerial("Connected to Bluetooth device: " + _manager._btDevice.getName());
					_closeError = "";
					_manager.socketConnected();
				}
			} catch (IOException e) {
				_manager._connStatus = ConnectionStatus.Connection_Failed;

				try {
					_manager._btSocket.close();
					_manager._btSocket = null;
					_manager._btDevice = null;
				} catch (IOException e2) {}
			}

			_status = BluetoothStatus.Enabled;
			AppModel.getInstance().setBluetoothConnected();
		}
	}

	private class BTReadThread extends Thread {
		private final InputStream _inStream;
		private final ManagerThread _manager;
		private final int _iPim;
		
		BTReadThread(ManagerThread manager) {
			InputStream tempIn = null;
			_manager = manager;
			if (manager._deviceType == BtDeviceType.CLAREN_PIM) {
				_iPim = 1;
			} else if (manager._deviceType == BtDeviceType.NTS_PIM) {
				_iPim = 2;
			} else {
				_iPim = 0;
			}
			try {
				tempIn = manager._btSocket.getInputStream();
			} catch (IOException e) {
				Common.logError(e, "NewBluetoothService.BTReadThread");
			}
			_inStream = tempIn;
		}
		
		@Override
		public void run() {
			byte[] buffer = new byte[1024];  // buffer store for the stream
			int len;					// bytes returned from read()
			SerialPacket packet = null;
			byte[] tempData;
			byte[] data = null;

			// Keep listening to the InputStream until an exception occurs
			while (true) {
				try {
					//Read from the InputStream
					len = _inStream.read(buffer);
					if (len > 0) {
						//See if the current buffer needs to be prepended to old left over data
						if (data == null) {
							//If here, there is no old data to process.
							data = new byte[len];
							System.arraycopy(buffer, 0, data, 0, len);
						} else {
							//If here, there is old data to process.
							//Prepend old data to current data and make it the new data buffer
							tempData = data;
							data = new byte[data.length + len];
							System.arraycopy(tempData, 0, data, 0, tempData.length);
							System.arraycopy(buffer, 0, data, tempData.length, len);
						}

						if (Common.LOG_SERIAL) { Common.logData(data, true, 2); }

						while (true) {
							//If here, we have data to process, see if packet object exists
							if (packet == null) {
								//See if we need to create a PIM packet
								if (_iPim > 0) {
									//See if a PIM packet has started
									if (_iPim == 1 && ClarenPIMPacket.containsPacketStart(data)) {
										packet = new ClarenPIMPacket();
									} else if (_iPim == 2 && NtsPimPacket.containsPacketStart(data)) {
										packet = new NtsPimPacket();
									}
								} else {
									//If here, not a PIM connection, check legacy packets
									packet = SerialPacket.checkPacketStart(data);
								}
							}

							//No packet start yet, keep the data and wait for more
							if (packet == null) {
								break;
							}

							if (packet.parseData(data)) {
								//If here, we parsed a good packet
								Common.logSerial("Bluetooth packet parsed...");
								if (packet.isValidPacket()) {
									if (packet.getLogPacket()) {
										Common.logSerial("<--Received " + packet.toString());
									}

									if (packet.isAckPacket()) {
										//Do we need to release an ack event?
										if (_manager._writeThread != null) { _manager._writeThread.ackReceived(); }
										//Process the ack packet response if packet is marked as needing processing
										if (packet.getProcessACK()) { AppModel.getInstance().handleBluetoothPacket(packet); }
									} else {
										//Do we need to release an ack event?
										if (packet.isUnsupportedCommand()) {
											if (_manager._writeThread != null) { _manager._writeThread.ackReceived(); }
										} else {
											//See if an ack needs to be sent back
											if (packet.getSendACK()) { sendPacket(packet.createAckPacket()); }
										}
										AppModel.getInstance().handleBluetoothPacket(packet);
									}
								} else {
									Common.logSerial("Bluetooth packet not valid...");
								}

								int iIndex = packet.LeftOverIndex;
								packet = null;
								if (iIndex > 0) {
									tempData = new byte[data.length - iIndex];
									System.arraycopy(data, iIndex, tempData, 0, tempData.length);
									data = tempData;
								} else {
									data = null;
									break;
								}
							} else if (packet.IsRestartParsingSet) {
								int iIndex = packet.LeftOverIndex;
								packet = null;
								if (iIndex > 0) {
									tempData = new byte[data.length - iIndex];
									System.arraycopy(data, iIndex, tempData, 0, tempData.length);
									data = tempData;
								} else {
									data = null;
									break;
								}
							} else {
								//Packet not complete yet, keep it and wait for more data
								data = null;
								break;
							}
						}
					}
				} catch (IOException e) {
					Common.logSerial("Bluetooth connection closed...");
					//Let the write thread know we are shutting down
					if (_manager._writeThread != null) { _manager._writeThread.stopThread(); }
					AppModel.getInstance().setBluetoothConnected();
					break;
				} catch (Exception e) {
					Common.logError(e, "NewBluetoothService.BTReadThread.run");
				}
			}
		}
	}

	private class BTWriteThread extends Thread {
		private final OutputStream _outStream;
		private final ManagerThread _manager;
		private volatile boolean _bAlive;
		private volatile boolean _bSending;
		private ConcurrentLinkedQueue<SerialPacket> _queue;
		private SerialPacket _ackPacket;
		private ConditionVariable _wait;
		private ConditionVariable _ackWait;

		BTWriteThread(ManagerThread manager) {
			OutputStream tempOut = null;
			_manager = manager;
			try {
				tempOut = manager._btSocket.getOutputStream();
			} catch (IOException e) {}
			_outStream = tempOut;
			
			_queue = new ConcurrentLinkedQueue<SerialPacket>();
			_ackPacket = null;
			_wait = new ConditionVariable();
			_ackWait = new ConditionVariable();
			_bAlive = true;
			_bSending = false;
		}

		@Override
		public void run() {
			SerialPacket serialPacket;
			byte[] data;
			boolean bACKed = false;
			String errMsg = "";
			
			if (_outStream != null) {
				Common.logSerial(String.format("BTWriteThread (%s) started...", _manager._deviceType));

				while (_bAlive) {
					try {
						//Reset the wait condition
						if (_queue.isEmpty() && _ackPacket == null) {
							_wait.close();
							//A packet queued between the check and the close lost its open to the close
							if (!_queue.isEmpty() || _ackPacket != null) { _wait.open(); }
						}
						
						//Wait for a condition change
						_wait.block();
						
						//If a close has been done, there may not be an outside stream
						if (!_bAlive) { break; }
						
						errMsg = "";

						//Check for an ack packet first...
						if (_ackPacket == null) {
							//No ack packet to send, get next packet
							serialPacket = _queue.poll();
						} else {
							//Send the ack packet first...
							serialPacket = _ackPacket;
							_ackPacket = null;
						}

						if (serialPacket != null) {
							_bSending = true;
							if (serialPacket.getLogPacket()) { Common.logSerial("-->Sending " + serialPacket.toString()); }
							data = serialPacket.toBytes();
							_ackWait.close();
							bACKed = false;
							for (int i = 0; i < serialPacket.SendCount; i++) {
								_outStream.write(data);
								if (serialPacket.SendCount > 1) {
									//Wait for the ack before we resend this packet
									if (!_ackWait.block(serialPacket.WaitTime)) {
										//If a long ack is waiting to be sent, send it now
										if (_ackPacket != null) { sendACK(); }
										Common.logSerial("-->Resending Bluetooth packet...");
									} else {
										serialPacket.processACK();
										bACKed = true;
										AppModel.getInstance().handleSerialPacketACK(serialPacket);
										break;
									}
								} else {
									bACKed = true;
								}
							}
							
							if (!bACKed) {
								AppModel.getInstance().handleSerialPacketNoACK(serialPacket);
							}
							
							_bSending = false;
						}
					} catch (Exception e) {
						Common.logError(e, "NewBluetoothService.BTWriteThread.run");
						if (e.getMessage() != null && (e.getMessage().contains("failed") || e.getMessage().toLowerCase().contains("broken pipe"))) {
							//Close down the connection as it is broken
							stopThread();
						}
						if (e.getMessage() != null && e.getMessage().contains("connection")) { AppModel.getInstance().setBluetoothConnected(); }
						errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
					}
				}
			} else {
				try {
					_manager._btSocket.close();
					_manager._btSocket = null;
				} catch (IOException e) {}
			}

			_manager._writeThread = null;
			_manager._connStatus = ConnectionStatus.Connection_Closed;
			_closeError = errMsg;
			AppModel.getInstance().setBluetoothConnected();
			Common.logSerial(String.format("Exiting BtWriteThread (%s)...", _manager._deviceType));
		}
		
		void ackReceived() {
			try {
				_ackWait.open();
			} catch (Exception e) {
				Common.logError(e, "NewBluetoothService.BTWriteThread.ackReceived");
			}
		}
		
		public void sendPacket(SerialPacket packet) {
			try {
				if (packet.isAckPacket() && _bSending) {
					//Set up to send ack anytime
					_ackPacket = packet;
					_wait.open();
				} else if (!_queue.contains(packet)) {
					//Do not let any one type of packet flood the queue
					_queue.add(packet);
					_wait.open();
				}
			} catch (Exception e) {
				Common.logError(e, "NewBluetoothService.BTWriteThread.sendPacket");
			}
		}

		void stopThread() {
			try {
				_bAlive = false;
				_queue.clear();
				_wait.open();
				if (_manager._btSocket != null) {
					_manager._btSocket.close();
					_manager._btSocket = null;
				}
			} catch (Exception e) {
				Common.logError(e, "NewBluetoothService.BTWriteThread.stopThread");
			}
		}
		
		private void sendACK() {
			try {
				byte[] data = _ackPacket.toBytes();
				if (_ackPacket.getLogPacket()) { Common.logSerial("-->Sending " + _ackPacket.toString()); }
				_outStream.write(data);
			} catch (Exception e) {
				Common.logError(e, "NewBluetoothService.BTWriteThread.sendACK");
			}
			_ackPacket = null;
		}
	}

	private class OBDThread extends Thread
	{
		private final ManagerThread _manager;
		private final InputStream _inStream;
		private final OutputStream _outStream;
		private OBDDataManager _obdData;
		private boolean _bInitialized;
		
		OBDThread(ManagerThread manger) {
			InputStream is = null;
			OutputStream os = null;
			_manager = manger;
			try {
				is = manger._btSocket.getInputStream();
				os = _manager._btSocket.getOutputStream();
			} catch (Exception e) {}
			_inStream = is;
			_outStream = os;
			
			_obdData = OBDDataManager.getInstance();
			
			_bInitialized = false;
		}
		
		private void handleBtError(Exception e) {
			boolean bReconnect = false;
			
			if (e instanceof IOException) {
				bReconnect = true;
			} else if (e.getMessage() != null && e.getMessage().contains("failed")) {
				bReconnect = true;
			}
			
			if (bReconnect && _manager != null && _manager._btSocket != null) {
				try { _manager._btSocket.close(); } catch (Exception e3) {
					Common.logError(e3, "NewBluetoothService.OBDThread.handleBtError");
				}
				_manager._btDevice = null;
				_manager._btSocket = null;
			}
		}
		
		private void init() {
			try {
				new EchoOffCommand().run(_inStream, _outStream);
				new LineFeedOffCommand().run(_inStream, _outStream);
				new TimeoutCommand(125).run(_inStream, _outStream);
				new SelectProtocolCommand(ObdProtocols.AUTO).run(_inStream, _outStream);
				_bInitialized = true;
				Common.logSerial("OBD initialized...");
			} catch (Exception e) {
				if (e instanceof UnableToConnectException || e instanceof NoDataException) {
					if (!_obdData.NO_RESPONSE) {
						_obdData.NO_RESPONSE = true;
						statusChanged();
					}
				} else {
					Common.logError(e, "NewBluetoothService.OBDThread.init");
					handleBtError(e);
				}
			}
		}

		public void run() {
			SpeedCommand speed;
			DistanceSinceCCCommand distance;
			
			if (_inStream == null || _outStream == null) {
				try {
					_manager._btSocket.close();
					_manager._btSocket = null;
				} catch (IOException e1) {}
			} else {
				while (_manager != null && _manager._btSocket != null) {
					try {
						if (!_bInitialized) {
							init();
						} else {
							if (_obdData.POLL_OBD) {
								//Get current speed...
								speed = new SpeedCommand();
								speed.run(_inStream, _outStream);
								_obdData.setCurrentSpeed(speed.getMetricSpeed());
								
								//Get current distance traveled after last cruise control engagement...
								distance = new DistanceSinceCCCommand();
								distance.run(_inStream, _outStream);
								_obdData.setCurrentDistance(distance.getKm());
								
								if (_obdData.NO_RESPONSE) {
									_obdData.NO_RESPONSE = false;
									statusChanged();
								}
							} else {
								//Keep a connection with the OBD so they don't disconnect.
								speed = new SpeedCommand();
								speed.run(_inStream, _outStream);
								if (_obdData.NO_RESPONSE) {
									_obdData.NO_RESPONSE = false;
									statusChanged();
								}
							}
						}
					} catch (Exception e) {
						if (e instanceof UnableToConnectException || e instanceof NoDataException) {
							if (!_obdData.NO_RESPONSE) {
								_obdData.NO_RESPONSE = true;
								statusChanged();
							}
						} else {
							Common.logError(e, "NewBluetoothService.OBDThread.run");
							handleBtError(e);
						}
					}
					try { Thread.sleep(3000); } catch (InterruptedException e1) {}
				}
			}
			
			if (_manager != null) {
				_manager._connStatus = ConnectionStatus.Connection_Closed;
			}
			
			AppModel.getInstance().setBluetoothConnected();
			Common.logSerial("Exiting OBDThread...");
		}
	}

	private class ManagerThread extends Thread {
		private final String _deviceAddr;
		private String _deviceName;
		private final BtDeviceType _deviceType;
		private volatile boolean _bAlive;
		private volatile boolean _bDeviceFound;
		private boolean _bServerConn;
		private volatile BluetoothDevice _btDevice;
		private volatile BluetoothSocket _btSocket;
		private ConnectionStatus _connStatus;
		private ServerAcceptThread _serverThread;
		private BTWriteThread _writeThread;
		
		ManagerThread(String addr, String name, BtDeviceType deviceType) {
			_bAlive = true;	//initially alive
			_bDeviceFound = false;
			_deviceAddr = addr;
			_deviceName = name;
			_deviceType = deviceType;
			_bServerConn = false;
			_btDevice = null;
			_btSocket = null;
			_connStatus = ConnectionStatus.Not_Connected;
			_serverThread = null;
			_writeThread = null;
		}

		void bluetoothDisabled() {
			if (_deviceType == BtDeviceType.GalsarenOBD && _bDeviceFound) {
				_bDeviceFound = false;
				_btDevice = null;
				GalsarenOBDManager.getInstance().bluetoothDisabled();
			}
		}

		public void run() {
			boolean bDoLoop;
			
			if (_bServerConn) {
				Common.logSerial(String.format("Starting Bluetooth ManagerThread, server (%s)", _deviceType));
			} else {
				Common.logSerial("Starting Bluetooth ManagerThread, device name: " + _deviceName + ", address: " + _deviceAddr);
			}
			
			//First stage is to enable Bluetooth service
			while (_bAlive) {
				try {
					bDoLoop = _btSocket == null && !PAUSE_MANAGER;
					
					if (_deviceType == BtDeviceType.GalsarenOBD && _bDeviceFound) {
						bDoLoop = false;
					}
					
					if (bDoLoop) {
						if (_status == BluetoothStatus.Disabled) {
							enableService();
						} else {
							//Bluetooth service enabled, see if need to make a server connection
							if (_bServerConn) {
								if (_status == BluetoothStatus.Enabled ||
										_status == BluetoothStatus.Waiting_For_Connection ||
										_status == BluetoothStatus.Scanning ||
										_status == BluetoothStatus.Scan_Complete) {
									//Enabled, not currently connecting, so wait for client connections
									if (_serverThread == null) {
										_serverThread = new ServerAcceptThread(this);
										_serverThread.start();
									}
								}
							} else {
								//If here, creating a client connection to a Bluetooth device
								if (_status == BluetoothStatus.Enabled ||
										_status == BluetoothStatus.Scanning ||
										_status == BluetoothStatus.Scan_Complete ||
										_status == BluetoothStatus.Waiting_For_Connection) {
									if (_btDevice != null) {
										if (_deviceType == BtDeviceType.GalsarenOBD) {
											_closeError = "";
											_status = BluetoothStatus.Enabled;
											_bDeviceFound = GalsarenOBDManager.getInstance().connect(_deviceAddr);
										} else {
											_status = BluetoothStatus.Connecting;
											//Make sure we are not discovering and let reconnect framework
											//read device from adapter.
											_btAdapter.cancelDiscovery();
											//Create and run connect thread
											new ConnectThread(this).start();										
										}
									} else if (_status ==BluetoothStatus.Scan_Complete) {
										//If here, not connected and scan complete, drop through to scan for devices
										startDiscovery();
									} else if (_status != BluetoothStatus.Scanning) {
										if (_connStatus == ConnectionStatus.Not_Connected ||
												_connStatus == ConnectionStatus.Connection_Failed ||
												_connStatus == ConnectionStatus.Connection_Closed) {
											//If here, not connected and no current threads, drop through to scan for devices
											startDiscovery();
										}
									}
								}
							}
						}
					}
					//If here, check again in 4 seconds
					synchronized(this) { wait(4000); }
				} catch (InterruptedException e) {
				} catch (Exception e) {
					Common.logError(e, "NewBluetoothService.ManagerThread.run");
				}
			}
			
			//Null out this entry in the array since it is not being used any longer
			int n = _managers.length;
			for (int i = 0; i < n; i++) {
				if (_managers[i] == this) {
					_managers[i] = null;
					break;
				}
			}
			
			Common.logSerial("Exiting Bluetooth ManagerThread, device name: " + _deviceName);
		}
		
		void setDevice(BluetoothDevice device) {
			if (_deviceAddr.length() > 0 && _deviceName.length() > 0 && _deviceAddr.equals(device.getAddress())) {
				_btDevice = device;
				Common.logSerial("Found Bluetooth device: " + device.getName());
				//The device can be found rather quickly after we get configured
				//so make sure they get configured correctly if they power up
				//their device after we are running.
				if (_deviceType == BtDeviceType.GalsarenOBD && !_deviceName.equals(device.getName())) {
					_deviceName = device.getName();
					SettingInfo info = AppModel.getInstance().getSettings();
					info.setOBDBtInfo(_deviceAddr, _deviceName);
					info.saveSettings(getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE));
					AppSyncManager.getInstance().updateVehicleBt(null, _deviceAddr, _deviceName, true);
				}
			}
		}
		
		void socketConnected() {
			if (_deviceType == BtDeviceType.Meter || _deviceType == BtDeviceType.CLAREN_PIM || _deviceType == BtDeviceType.NTS_PIM) {
				//Create and run read and write threads
				new BTReadThread(this).start();
				_writeThread = new BTWriteThread(this);
				_writeThread.start();
			} else if (_deviceType == BtDeviceType.OBD2) {
				new OBDThread(this).start();
			}
		}
		
		void stopThread() {
			_bAlive = false;
			if (_btSocket != null) {
				try { _btSocket.close(); } catch (Exception te) {}
			}
			if (_serverThread != null) { _serverThread.cancel(); }
			if (_writeThread != null) { _writeThread.stopThread(); }
			
			if (_deviceType == BtDeviceType.GalsarenOBD) {
				GalsarenOBDManager.getInstance().disconnect(true);
			}
		}
	}

	private class LeScanThread extends Thread {
		private final BtLeListener _listener;
		private volatile boolean _bAlive;
		private boolean _bScanning;

		LeScanThread(BtLeListener listener) {
			_listener = listener;
			_bAlive = true;
			_bScanning = false;
		}

		@Override
		public void run() {
			int iCount = 0;

			Common.logSerial("Starting BtLeScanThread...");
			_listener.scanStarted();

			while (_bAlive) {
				try {
					if (_status != BluetoothStatus.Scanning) {
						if (_bScanning) {
							iCount++;
							if (iCount > 7) {
								stopScan();
								break;
							}
						} else {
							iCount = 0;
							startScan();
						}
					}
					synchronized(this) { wait(1000);}
				} catch (Exception e) {
					Common.logError(e, "NewBluetoothService.LeScanThread.run");
				}
			}

			Common.logSerial("Exiting BtLeScanThread...");
			_leScanThread = null;
			_listener.scanComplete();
		}

		void stopThread() {
			_bAlive = false;
			if (_bScanning) { stopScan(); }
		}

		private void startScan() {
			try {
				_scannedDevices.clear();
				_btAdapter.getBluetoothLeScanner().startScan(_scanCallback);
				_bScanning = true;
			} catch (Exception e) {
				Common.logError(e, "NewBluetoothService.LeScanThread.startScan");
			}
		}

		private void stopScan() {
			try {
				_btAdapter.getBluetoothLeScanner().stopScan(_scanCallback);
			} catch (Exception e) {
				Common.logError(e, "NewBluetoothService.LeScanThread.stopScan");
			}
			_bScanning = false;
		}

		private BluetoothAdapter.LeScanCallback _leScanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				if (device != null && device.getName() != null) {
					if (!_scannedDevices.contains(device)) { _scannedDevices.add(device); }
					_listener.leDeviceFound(device);
				}
			}
		};

		private ScanCallback _scanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				super.onScanResult(callbackType, result);
				BluetoothDevice device = result.getDevice();
				if (device != null && device.getName() != null) {
					if (!_scannedDevices.contains(device)) { _scannedDevices.add(device); }
					_listener.leDeviceFound(device);
				}
			}

			@Override
			public void onScanFailed(int errorCode) {
				super.onScanFailed(errorCode);
			}
		};
	}
	//endregion

	//region Class Members
	protected volatile ManagerThread[] _managers;
	protected volatile BluetoothStatus _status;
	protected volatile boolean _bScanOnly;
	protected String _closeError;
	protected BluetoothAdapter _btAdapter;
	protected LeScanThread _leScanThread;
	protected ArrayList<BluetoothDevice> _scannedDevices;
	//endregion

	//region Public Members
	public boolean PAUSE_MANAGER = false;
	//endregion

	//region Private Members
	private final IBinder _binder = new BluetoothBinder();
	
	private final BroadcastReceiver _btReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device;
			
			try  {
				String action = intent.getAction();
				
				if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					//Bluetooth state changed, get new state
					int i = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
					switch (i) {
					case BluetoothAdapter.STATE_ON:
						_status = BluetoothStatus.Enabled;
						statusChanged();
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						_status = BluetoothStatus.Enabling;
						statusChanged();
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						_status = BluetoothStatus.Disabling;
						statusChanged();
						break;
					case BluetoothAdapter.STATE_OFF:
						_status = BluetoothStatus.Disabled;
						
						//Tell each manager thread Bluetooth got disabled
						//so they can reset their state flags if necessary.
						for (ManagerThread mt : _managers) {
							if (mt != null) {
								mt.bluetoothDisabled();
							}
						}
						
						AppModel.getInstance().setBluetoothConnected();
						break;
					}//end switch
					Common.logSerial("Bluetooth state changed: " + _status.toString());
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
					//Discovery has started...clear discovered list
					_scannedDevices.clear();
					_status = BluetoothStatus.Scanning;
					statusChanged();
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					//Discovery finished...
					if (_status == BluetoothStatus.Scanning) {
						_status = BluetoothStatus.Scan_Complete;
						statusChanged();
					}
					_bScanOnly = false;
				} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					//Bluetooth device found
					device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null && !_scannedDevices.contains(device)) {
						_scannedDevices.add(device);
						//Handle ListView adapter update
						statusChanged();
					}
					if (device != null && !_bScanOnly) {
						//Loop through the managers and set current device
						for (ManagerThread mt : _managers) {
							if (mt != null) {
								mt.setDevice(device);
							}
						}
					}
				}
			} catch (Exception e) {
				Common.logError(e, "NewBluetoothService.btReceiver.onReceive");
			}
		}
	};
	//endregion
	
	//region Lifecycle
	public class BluetoothBinder extends Binder {
		public NewBluetoothService getService() {
			return NewBluetoothService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Common.logMessage("NewBluetoothService.onCreate...");
		//Get adapter first
		_btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (_btAdapter == null) {
			_status = BluetoothStatus.No_Bluetooth;
		} else {
			if (_btAdapter.isEnabled()) {
				_status = BluetoothStatus.Enabled;
			} else {
				_status = BluetoothStatus.Disabled;
			}
		}
		_closeError = "";

		//Register consumer broadcast receiver
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		registerReceiver(_btReceiver, filter);
		
		//Create array of found devices
		_scannedDevices = new ArrayList<BluetoothDevice>(4);
		
		//Device manager threads
		int n = BtDeviceType.values().length;
		_managers = new ManagerThread[n];
		for (int i = 0; i < n; i++) {
			_managers[i] = null;
		}
		
		_bScanOnly = false;
		_leScanThread = null;
	}
	
	@Override
	public void onDestroy() {
		Common.logMessage("NewBluetoothService.onDestroy...");
		stop();
		
		unregisterReceiver(_btReceiver);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return _binder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return(Service.START_STICKY);
	}
	
	//endregion

	//region Methods

	public void enableDiscoverable() {
		try {
			if (_btAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
				startActivity(intent);
			}
		} catch (Exception e) {
			Common.logError(e, "NewBluetoothService.enableDiscoverable");
		}
	}

	public boolean enableService() {
		boolean bEnabled = false;

		if (_status == BluetoothStatus.Disabled) {
			if (_btAdapter.enable()) {
				Common.logSerial("Enabling Bluetooth service...");
				bEnabled = true;
			} else {
				Common.logSerial("Failed to enable Bluetooth service...");						
			}
		} else {
			Common.logSerial("Bluetooth in process of being enabled or already enabled...");
		}

		return bEnabled;
	}

	public ConnectionStatus getDeviceStatus(BtDeviceType device) {
		ManagerThread mt = _managers[device.ordinal()];
		if (mt != null) {
			return mt._connStatus;
		}
		return ConnectionStatus.Not_Connected;
	}

	//List of devices found during the scan
	public ArrayList<BluetoothDevice> getFoundDevices() {
		return _scannedDevices;
	}

	public Set<BluetoothDevice> getPairedDevices() {
		return _btAdapter.getBondedDevices();
	}

	public String getCloseError() {
		return _closeError;
	}

	public BluetoothStatus getStatus() {
		if (_leScanThread != null) { return BluetoothStatus.Scanning; }
		return _status;
	}

	public boolean isDiscoverable() {
		if (_btAdapter != null) {
			return _btAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
		}
		return false;
	}

	public void reconnect(BtDeviceType device) {
		ManagerThread mt = _managers[device.ordinal()];
		if (mt != null) {
			mt.bluetoothDisabled();
		}
	}

	@Override
	public void sendPacket(SerialPacket packet) {
		boolean bDoSend = false;
		if (_status == BluetoothStatus.Enabled || _status == BluetoothStatus.Waiting_For_Connection) {
			bDoSend = true;
		} else {
			if (packet instanceof NtsPimPacket) {
				if (_status == BluetoothStatus.Scanning || _status == BluetoothStatus.Scan_Complete) {
					bDoSend = true;
				}
			} else {
				//If here, status does not allow sending; update log entry
				Common.logSerial("Not sending Bluetooth packet, status = " + _status);
			}
		}

		if (bDoSend) {
			//See if blocking individual packets
			bDoSend = true;
			AppModel appModel = AppModel.getInstance();
			if (appModel.getSettings().isMustSignInOn()) {
				if (appModel.getSettings().isVeriFoneConnected()) {
					if (!appModel.isSignedIn()) {
						if (!packet.isCheckConnectionPacket()) { bDoSend = false; }
					}
				}
			}

			//Get the correct PIM to send the packet to.
			ManagerThread mt;
			if (packet instanceof ClarenPIMPacket) {
				mt = _managers[BtDeviceType.CLAREN_PIM.ordinal()];
			} else if (packet instanceof NtsPimPacket) {
				mt = _managers[BtDeviceType.NTS_PIM.ordinal()];
			} else {
				mt = _managers[BtDeviceType.Meter.ordinal()];
			}

			if (mt != null) {
				if (mt._writeThread != null && bDoSend) {
					mt._writeThread.sendPacket(packet);
				}
			}
		}
	}

	@Override
	public void start() {
		if (_btAdapter == null) { return; }

		int i;
		String mac;
		SettingInfo settings = AppModel.getInstance().getSettings();
		if (settings.isMeterConnected() || (settings.isVeriFoneConnected() && !settings.isVeriFoneWiFi())) {
			//Create a manager thread to handle connection to Meter
			i = BtDeviceType.Meter.ordinal();
			if (_managers[i] == null) {
				mac = settings.getBluetoothAddress();
				if (mac != null && mac.length() > 0) {
					_managers[i] = new ManagerThread(mac, settings.getBluetoothName(), BtDeviceType.Meter);
					_managers[i]._bServerConn = settings.isVeriFoneBtClient();
					_managers[i].start();
				}
			}
		}

		if (settings.isOBDConnected()) {
			//Create a manager thread to handle connection to OBD
			i = BtDeviceType.OBD2.ordinal();
			if (_managers[i] == null) {
				mac = settings.getOBDBtAddress();
				if (mac != null && mac.length() > 0) {
					_managers[i] = new ManagerThread(mac, settings.getOBDBtName(), BtDeviceType.OBD2);
					_managers[i].start();
				}
			}
		}

		if (settings.isGalsarenOBD()) {
			//Create a manager thread to handle connection to Galsaren OBD
			i = BtDeviceType.GalsarenOBD.ordinal();
			if (_managers[i] == null) {
				mac = settings.getOBDBtAddress();
				if (mac != null && mac.length() > 0) {
					_managers[i] = new ManagerThread(mac, settings.getOBDBtName(), BtDeviceType.GalsarenOBD);
					_managers[i].start();
				}
			}
		}

		if (settings.isClarenPIMConnected()) {
			//Create a manager thread to handle connection to Claren PIM
			i = BtDeviceType.CLAREN_PIM.ordinal();
			if (_managers[i] == null) {
				_managers[i] = new ManagerThread("", "", BtDeviceType.CLAREN_PIM);
				_managers[i]._bServerConn = true;
				_managers[i].start();
			}
		}

		if (settings.isNtsPimBtConnected()) {
			//Create a manager thread to handle connection to NTS PIM
			i = BtDeviceType.NTS_PIM.ordinal();
			if (_managers[i] == null) {
				_managers[i] = new ManagerThread("", "", BtDeviceType.NTS_PIM);
				_managers[i]._bServerConn = true;
				_managers[i].start();
			}
		}

		if (settings.isIdtechConnected()) {
			//Scan for the ID TECH card reader and connect to it
			IdtechBtManager.getInstance().connect(this);
		}
	}

	@Override
	public void stop() {
		//Loop through the manager threads
		int n = BtDeviceType.values().length;
		for (int i = 0; i < n; i++) {
			ManagerThread mt = _managers[i];
			if (mt != null) {
				mt.stopThread();
			}
		}

		//Stop BT LE scan thread, if running
		stopLeScan();
	}

	public boolean startLeScan(BtLeListener listener, boolean bStopDiscovery) {
		if (_leScanThread == null && listener != null) {
			_leScanThread = new LeScanThread(listener);
			if (bStopDiscovery) { stopScanning(); }
			_leScanThread.start();
			return true;
		}
		return false;
	}

	public void stopLeScan() {
		if (_leScanThread != null) { _leScanThread.stopThread(); }
	}

	public boolean startScanning() {
		_bScanOnly = true;
		return startDiscovery();
	}

	public void stopScanning() {
		if (_btAdapter.isDiscovering()) {
			_btAdapter.cancelDiscovery();
		}
	}

	protected boolean startDiscovery() {
		boolean bStarted = false;
		if (_leScanThread == null) {
			stopScanning();
			if (_btAdapter.startDiscovery()) {
				bStarted = true;
				Common.logSerial("Started Bluetooth discovery process...");
			} else {
				Common.logSerial("Failed to start Bluetooth discovery process...");
			}
		}
		return bStarted;
	}

	protected void statusChanged() {
		AppModel.getInstance().relayStateChange(AppModel.StateChange.BLUETOOTH_CHANGE);
	}

	//endregion
}
