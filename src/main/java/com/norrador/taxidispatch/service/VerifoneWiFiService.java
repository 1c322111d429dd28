/*
 * Exchanges SerialPacket data over UDP port 7000 with a device reached through the phone's WiFi
 * hotspot, acting as a SerialInterface that clients reach through VerifoneWiFiBinder. The hotspot
 * state is read by reflection in onCreate. After that, the AP-state broadcast keeps it current in
 * _status and in AppModel. start() launches two threads. ConnectThread, every five seconds,
 * re-enables a DISABLED hotspot and starts ReadThread once the hotspot is ENABLED. WriteThread
 * sends queued packets to _ipPim and waits for ACKs, which ReadThread signals through ackReceived.
 * ReadThread parses datagrams arriving at _ipDim as MarqueePacket, queues replies through
 * sendPacket and hands packets to AppModel. stop() ends all three threads, and each thread also
 * clears its own service field when it exits.
 */
package com.norrador.taxidispatch.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.SerialInterface;
import com.android.dx.stock.ProxyBuilder;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.SerialPacket;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ConcurrentLinkedQueue;

// ============================================================================
public class VerifoneWiFiService extends Service implements SerialInterface
{
    public enum HotspotStatus {UNKNOWN, DISABLING, DISABLED, ENABLED, ENABLING, FAILED};
    /**
     * Default for _ipDim, the local address ReadThread binds to; IP_PIM is the default for _ipPim,
     * the address WriteThread sends to.
     */
    private static final String IP_DIM = "192.168.43.1";
    private static final String IP_PIM = "192.168.43.2";
    private static final int UDP_PORT = 7000;
    /**
     * Preference keys read in onCreate from the activity.SignIn preferences; a missing key falls
     * back to the constant above.
     */
    private static final String SETTING_DIM_IP = "veriFoneWiFiDimIP", SETTING_PIM_IP = "veriFoneWiFiPimIP";
    /**
     * The two addresses in use: settings of the app (SignIn's preferences) that default to IP_DIM and IP_PIM.
     */
    private String _ipDim = IP_DIM, _ipPim = IP_PIM;

    // -------------------------------------------------------------------------
    protected ConnectThread _connextThread;
    /**
     * These thread fields are checked by start and stop and cleared by each thread when its run
     * ends, so a null field means that thread is not running.
     */
    protected WriteThread _writeThread;
    protected ReadThread _readThread;
    private WifiManager _wifiManager;
    /**
     * ConnectThread reads this every five seconds to decide what to do. It starts as UNKNOWN, and
     * in that state ConnectThread does nothing.
     */
    private HotspotStatus _status;
    /**
     * Generated instance of the tethering callback class, built by initForOreo on API 26+ and
     * passed to startTethering in enableHotspot.
     */
    private Object _callbackProxy;

    /**
     * Broadcast action watched by _bcReceiver; the state values below are the ones
     * setHotspotStatus maps to HotspotStatus.
     */
    private static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final int WIFI_AP_STATE_DISABLING = 10;
    private static final int WIFI_AP_STATE_DISABLED = 11;
    private static final int WIFI_AP_STATE_ENABLING = 12;
    private static final int WIFI_AP_STATE_ENABLED = 13;
    private static final int WIFI_AP_STATE_FAILED = 14;

    // =========================================================================
    // Binder
    // -------------------------------------------------------------------------
    private final IBinder _binder = new VerifoneWiFiBinder();
    public class VerifoneWiFiBinder extends Binder
    {
        public VerifoneWiFiService getService()
        {
            // Gives the bound client this service instance so it can call start, stop and
            // sendPacket directly.
            return VerifoneWiFiService.this;
        }
    }

    // =========================================================================
    // Life Cycle Functions
    // -------------------------------------------------------------------------
    @Override
    public void onCreate()
    {
        super.onCreate();
        Common.logMessage("VerifoneWiFiService.onCreate...");
        // The threads stay null until start is called.
        _connextThread = null;
        _writeThread = null;
        _readThread = null;
        _wifiManager = null;
        SharedPreferences prefs = getSharedPreferences("activity.SignIn", Context.MODE_PRIVATE);
        _ipDim = prefs.getString(SETTING_DIM_IP, IP_DIM);
        // The addresses are read only here, so a changed preference takes effect the next time the
        // service is created.
        _ipPim = prefs.getString(SETTING_PIM_IP, IP_PIM);

        _status = HotspotStatus.UNKNOWN;
        // Seeds _status before the receiver is registered; if the reflective call fails, _status
        // stays UNKNOWN until a broadcast arrives.
        getHotspotState();

        registerReceiver(_bcReceiver, new IntentFilter(WIFI_AP_STATE_CHANGED_ACTION));
        // On API 26+ enableHotspot passes _callbackProxy to startTethering, and this is the only
        // place that builds it.
        if (Build.VERSION.SDK_INT >= 26) initForOreo();
    }

    // -------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        Common.logMessage("VerifoneWiFiService.onDestroy...");
        // stop runs before the receiver is unregistered; when ConnectThread exits it also reports
        // the hotspot to AppModel as not enabled.
        stop();
        unregisterReceiver(_bcReceiver);
        super.onDestroy();
    }

    // -------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent)
    {
        return _binder;
    }

    // -------------------------------------------------------------------------
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY has the system recreate the service after it is killed, but the threads run
        // only after start is called again.
        return Service.START_STICKY;
    }

    // =========================================================================
    // SerialInterface Functions
    // -------------------------------------------------------------------------
    @Override
    public void sendPacket(SerialPacket packet)
    {
        // With no write thread the packet is dropped. That is the case before start, after stop,
        // or after the write socket could not be created.
        if (_writeThread != null)
        {
            boolean bSend = true;
            AppModel model = AppModel.getInstance();

            // While the settings require sign-in and report the connection as up, only
            // check-connection packets go out until the user is signed in.
            if (model.getSettings().isMustSignInOn() && model.getSettings().isVeriFoneConnected() &&
                    !model.isSignedIn() && !packet.isCheckConnectionPacket())
            {
                bSend = false;
            }

            if (bSend) _writeThread.sendPacket(packet);
        }
    }

    // -------------------------------------------------------------------------
    @Override
    public void start()
    {
        // Guarded on the read and connect threads, so a second start while they run does nothing.
        // The read thread is not started here: ConnectThread creates it once the hotspot is
        // ENABLED.
        if (_readThread == null && _connextThread == null)
        {
            _connextThread = new ConnectThread();
            _connextThread.start();

            _writeThread = new WriteThread();
            _writeThread.start();
        }
    }

    // -------------------------------------------------------------------------
    @Override
    public void stop()
    {
        // Each field is copied to a local because its thread may null it on exit at the same
        // moment; nulling it here lets a later start create new threads at once.
        ConnectThread connectThread = _connextThread;
        if (connectThread != null)
        {
            connectThread.stopThread();
            _connextThread = null;
        }

        ReadThread readThread = _readThread;
        if (readThread != null)
        {
            readThread.stopThread();
            _readThread = null;
        }

        WriteThread writeThread = _writeThread;
        if (writeThread != null)
        {
            writeThread.stopThread();
            _writeThread = null;
        }
    }

    // =========================================================================
    // Private Functions
    // -------------------------------------------------------------------------
    private BroadcastReceiver _bcReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                final String action = intent.getAction();
                if (WIFI_AP_STATE_CHANGED_ACTION.equals(action))
                {
                    // The default 0 matches none of the mapped states, so a missing extra leaves
                    // _status unchanged.
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    setHotspotStatus(state);
                    Common.logMessage("WiFi Hotspot status = " + _status);

                    // AppModel gets true only for ENABLED; every other status reports false.
                    AppModel.getInstance().setHotspotEnabled(_status == HotspotStatus.ENABLED);
                }
            }
            catch (Exception ex)
            {
                Common.logError(ex, "VerifoneWiFiService.bcReceiver.onReceive");
            }
        }
    };

    // -------------------------------------------------------------------------
    private void getHotspotState()
    {
        try
        {
            if (_wifiManager == null)
            {
                Context context = getApplicationContext();
                _wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }

            if (_wifiManager != null)
            {
                // getWifiApState is looked up by reflection on the manager's runtime class; any
                // failure is logged and leaves _status as it was.
                Method method = _wifiManager.getClass().getDeclaredMethod("getWifiApState");
                int state = (int) method.invoke(_wifiManager);
                setHotspotStatus(state);
                Common.logMessage("WiFi Hotspot status = " + _status);
            }
        }
        catch (Exception ex)
        {
            Common.logError(ex, "VerifoneWiFiService.getHotspotState");
        }
    }

    // -------------------------------------------------------------------------
    private void enableHotspot()
    {
        try
        {
            // On API 26+ the hotspot is enabled by asking the ConnectivityManager
            // to start tethering, which also enables the hotspot.
            if (Build.VERSION.SDK_INT >= 26)
            {
                Context context = getApplicationContext();
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null)
                {
                    // startTethering is looked up with the callback class as its third parameter
                    // type, the same class getTetheringCallbackClass gave initForOreo for the
                    // proxy.
                    Method method = connMgr.getClass().getDeclaredMethod("startTethering", int.class,
                            boolean.class, getTetheringCallbackClass(), Handler.class);
                    // Passes 0 and false as the first two arguments, then the proxy from
                    // initForOreo and a null Handler.
                    method.invoke(connMgr, 0, false, _callbackProxy, null);
                }
            }
            else
            {
                if (_wifiManager == null)
                {
                    Context context = getApplicationContext();
                    _wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                }

                if (_wifiManager != null)
                {
                    // Before API 26, setWifiApEnabled is invoked by reflection with a null
                    // WifiConfiguration and true.
                    Method method = _wifiManager.getClass().getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                    method.invoke(_wifiManager, null, true);
                }
            }
        }
        catch (Exception ex)
        {
            Common.logError(ex, "VerifoneWiFiService.enableHotspot");
        }
    }

    // -------------------------------------------------------------------------
    private Class getTetheringCallbackClass()
    {
        try
        {
            // FOR OREO
            String className = "android.net.ConnectivityManager$OnStartTetheringCallback";
            // The nested class is named with $ because Class.forName takes the binary name of a
            // nested class.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            Common.logError(ex, "VerifoneWiFiService.getTetherCallbackClass");
            // A null result makes the later proxy build and method lookup throw; initForOreo and
            // enableHotspot each catch and log that.
            return null;
        }
    }

    // -------------------------------------------------------------------------
    private void initForOreo()
    {
        try
        {
            Class<?> callbackClass = getTetheringCallbackClass();
            // ProxyBuilder generates a subclass of the abstract callback class at runtime, with
            // its generated code cached in the app's cache directory. Calls to the subclass's
            // methods go to the handler below.
            _callbackProxy = ProxyBuilder.forClass(callbackClass).dexCache(getCacheDir()).handler(new InvocationHandler()
            {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    // Calls are routed by method name to _tetheringCallback, which only logs; any
                    // other method does nothing and returns null.
                    switch (method.getName())
                    {
                        case "onTetheringStarted":
                            _tetheringCallback.onTetheringStarted();
                            break;


                        case "onTetheringFailed":
                            _tetheringCallback.onTetheringFailed();
                            break;

                        default:
                            break;
                    }

                    return null;
                }

            }).build();
        }
        catch (Exception ex)
        {
            Common.logError(ex, "VerifoneWiFiService.initForOreo");
        }
    }

    // -------------------------------------------------------------------------
    private void setHotspotStatus(int state)
    {
        // Values outside the five constants leave _status unchanged, so the previous status stays
        // in effect.
        switch (state)
        {
            case WIFI_AP_STATE_ENABLING: _status = HotspotStatus.ENABLING; break;
            case WIFI_AP_STATE_ENABLED: _status = HotspotStatus.ENABLED; break;
            case WIFI_AP_STATE_DISABLED: _status = HotspotStatus.DISABLED; break;
            case WIFI_AP_STATE_DISABLING: _status = HotspotStatus.DISABLING; break;
            case WIFI_AP_STATE_FAILED: _status = HotspotStatus.FAILED; break;
            default: break;
        }
    }

    // =========================================================================
    // Private Classes
    // -------------------------------------------------------------------------
    private abstract static class OnStartTetheringCallback
    {
        /**
         * Mirrors the two method names the proxy handler dispatches; only calls with these names
         * reach _tetheringCallback.
         */
        public abstract void onTetheringFailed();
        public abstract void onTetheringStarted();
    }

    private OnStartTetheringCallback _tetheringCallback = new OnStartTetheringCallback()
    {
        @Override
        public void onTetheringFailed()
        {
            Common.logMessage("VerifoneWiFiService.tetheringCallback.onTetheringFailed...");
        }

        @Override
        public void onTetheringStarted()
        {
            Common.logMessage("VerifoneWiFiService.tetheringCallback.onTetheringStarted...");
        }
    };

    // =========================================================================
    // Private Classes
    // -------------------------------------------------------------------------
    private class WriteThread extends Thread
    {
        /**
         * Not bound to a given port, since this socket is only used to send.
         */
        private final DatagramSocket _socket;
        /**
         * Packets waiting to go out; sendPacket skips a packet the queue already contains by
         * equals.
         */
        private ConcurrentLinkedQueue<SerialPacket> _queue;
        /**
         * Gate the run loop blocks on; sendPacket and stopThread open it.
         */
        private ConditionVariable _wait;
        /**
         * Opened by ackReceived when ReadThread sees an ACK or an unsupported-command packet;
         * closed before each new packet's first send.
         */
        private ConditionVariable _ackWait;
        /**
         * One slot for an ACK produced while a packet is being sent, so it can go out between
         * resends instead of waiting behind the queue.
         */
        private SerialPacket _ackPacket;
        private volatile boolean _bAlive;
        /**
         * True from the first send of a packet until its ACK or NoACK is handled; sendPacket uses
         * it to choose the ACK slot over the queue.
         */
        private volatile boolean _bSending;

        WriteThread()
        {
            DatagramSocket socket = null;
            try { socket = new DatagramSocket(); }
            catch (SocketException ex) { Common.logError(ex, "VerifoneWiFiService.WriteThread"); }

            _socket = socket;
            // If the socket could not be created, the other fields stay unset and run exits at
            // once.
            if (_socket != null)
            {
                _queue = new ConcurrentLinkedQueue<>();
                _wait = new ConditionVariable();
                _ackWait = new ConditionVariable();
                _ackPacket = null;
                _bAlive = true;
                _bSending = false;
            }
        }

        // ---------------------------------------------------------------------
        public void run()
        {
            if (_socket == null)
            {
                Common.logMessage("Exiting WiFi UDP write thread (socket not created)...");
                // Clears the service's reference, so sendPacket drops packets from then on.
                _writeThread = null;
                return;
            }

            Common.logMessage("Entering WiFi UDP write thread...");

            while (_bAlive)
            {
                try
                {
                    // The gate is closed and opened again if a packet or an ACK is pending, or
                    // the thread is stopping, so block() returns immediately while work remains.
                    _wait.close();
                    if (!_queue.isEmpty() || _ackPacket != null || !_bAlive) _wait.open();
                    _wait.block();
                    // stopThread clears _bAlive before opening the gate, so the loop leaves here
                    // without sending.
                    if (!_bAlive) break;

                    SerialPacket packet;
                    // A pending ACK is always sent before any queued packet.
                    if (_ackPacket == null)
                    {
                        packet = _queue.poll();
                    }
                    else
                    {
                        packet = _ackPacket;
                        _ackPacket = null;
                    }

                    if (packet != null)
                    {
                        boolean bACKed = false;
                        _bSending = true;
                        if (packet.getLogPacket()) Common.logSerial("-->Sending " + packet.toString());

                        byte[] data = packet.toBytes();
                        // Closed before the first send so that an ACK opened for an earlier packet
                        // is not taken as this packet's ACK.
                        _ackWait.close();

                        DatagramPacket datagram = new DatagramPacket(data, data.length, InetAddress.getByName(_ipPim), UDP_PORT);
                        // With SendCount > 1, each send waits up to WaitTime for an ACK. For
                        // example, SendCount 3 gives at most 3 sends, and the NoACK handler runs
                        // after the third timeout. SendCount 1 counts as ACKed with no wait once
                        // sent, and SendCount 0 sends nothing and reports NoACK.
                        for (int idx = 0; idx < packet.SendCount; ++idx)
                        {
                            try { _socket.send(datagram); }
                            catch (IOException ex)
                            {
                                Common.logError(ex, "VerifoneWiFiService.WriteThread.run");
                                // For single-send packets a failed send skips the ACK marking, so
                                // the NoACK handler runs. A multi-send packet still waits for an
                                // ACK after a failed send.
                                if (packet.SendCount <= 1) continue;
                            }

                            if (packet.SendCount > 1)
                            {
                                // Returns true as soon as ackReceived opens the condition, or
                                // false after WaitTime ms.
                                if (_ackWait.block(packet.WaitTime))
                                {
                                    packet.processACK();
                                    bACKed = true;
                                    AppModel.getInstance().handleSerialPacketACK(packet);
                                    break;
                                }
                                else
                                {
                                    // An ACK that ReadThread queued during the wait is sent now,
                                    // before this packet is sent again.
                                    if (_ackPacket != null) sendACK();
                                    Common.logSerial("-->Resending WiFi UDP packet...");
                                }
                            }
                            else
                            {
                                bACKed = true;
                            }
                        }

                        // A multi-send packet that was ACKed has already gone through
                        // handleSerialPacketACK. A single-send packet that was sent gets neither
                        // handler.
                        if (!bACKed) AppModel.getInstance().handleSerialPacketNoACK(packet);
                        _bSending = false;
                    }
                }
                catch (Exception ex)
                {
                    Common.logError(ex, "VerifoneWiFiService.WriteThread.run");
                }
            }

            Common.logMessage("Exiting WiFi UDP write thread...");
            // The socket is closed on the thread that uses it, after the loop has ended.
            _socket.close();
            _writeThread = null;
        }

        // ---------------------------------------------------------------------
        void ackReceived()
        {
            try
            {
                // An opened ConditionVariable lets a later block return at once until it is
                // closed, so an ACK that arrives before the wait starts still counts.
                _ackWait.open();
            }
            catch (Exception ex)
            {
                Common.logError(ex, "VerifoneWiFiService.WriteThread.ackReceived");
            }
        }

        // ---------------------------------------------------------------------
        void sendPacket(SerialPacket packet)
        {
            try
            {
                // An ACK takes the slot only while a send is in progress, and a second ACK in that
                // time replaces the first. Otherwise ACKs are queued like any other packet.
                if (packet.isAckPacket() && _bSending)
                {
                    _ackPacket = packet;
                    _wait.open();
                }
                else if (!_queue.contains(packet))
                {
                    _queue.add(packet);
                    _wait.open();
                }
            }
            catch (Exception ex)
            {
                Common.logError(ex, "VerifoneWiFiService.WriteThread.sendPacket");
            }
        }

        // ---------------------------------------------------------------------
        void stopThread()
        {
            try
            {
                _bAlive = false;
                // Pending packets are discarded; a packet already waiting on its ACK finishes its
                // sends before the loop sees the flag.
                _queue.clear();
                // Wakes the loop if it is blocked on the gate.
                _wait.open();
            }
            catch (Exception ex)
            {
                Common.logError(ex, "VerifoneWiFiService.WriteThread.stopThread");
            }
        }

        // ---------------------------------------------------------------------
        private void sendACK()
        {
            // Reads and clears the slot that sendPacket fills from ReadThread.
            SerialPacket ackPacket = _ackPacket;
            // The slot is cleared before the send, even if the send then fails, so a failed ACK is not retried.
            _ackPacket = null;
            try
            {
                byte[] data = ackPacket.toBytes();
                if (ackPacket.getLogPacket()) Common.logSerial("-->Sending " + ackPacket.toString());
                // The raw bytes are logged only when Common.LOG_SERIAL is set.
                if (Common.LOG_SERIAL) Common.logData(data, true);

                DatagramPacket datagram = new DatagramPacket(data, data.length, InetAddress.getByName(_ipPim), UDP_PORT);
                _socket.send(datagram);
            }
            catch (Exception ex)
            {
                Common.logError(ex, "VerifoneWiFiService.WriteThread.sendACK");
            }
        }
    }

    // =========================================================================
    // Private Classes
    // -------------------------------------------------------------------------
    private class ReadThread extends Thread
    {
        /**
         * Bound to UDP_PORT on _ipDim, so binding can succeed only while that address is on a
         * local interface. On failure run exits and clears _readThread, and ConnectThread tries a
         * new ReadThread on its next pass.
         */
        private final DatagramSocket _socket;
        private volatile boolean _bAlive;

        ReadThread()
        {
            DatagramSocket socket = null;
            try { socket = new DatagramSocket(UDP_PORT, InetAddress.getByName(_ipDim)); }
            catch (Exception ex) { Common.logError(ex, "VerifoneWiFiService.WriteThread"); }

            _socket = socket;
            _bAlive = true;
        }

        // ---------------------------------------------------------------------
        public void run()
        {
            if (_socket == null)
            {
                Common.logMessage("Exiting WiFi UDP read thread (socket not created)...");
                _readThread = null;
                return;
            }

            Common.logMessage("Entering WiFi UDP read thread...");

            // 5 KB receive buffer; a longer datagram is cut to fit.
            byte[] buffer = new byte[5 * 1024];
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            while (_bAlive)
            {
                try
                {
                    // receive shrinks the length to the last datagram's size, so it is reset to
                    // the full buffer before every call.
                    datagram.setLength(buffer.length);
                    _socket.receive(datagram);

                    // Copies only the received bytes, because the buffer is reused for the next
                    // datagram.
                    byte[] data = new byte[datagram.getLength()];
                    System.arraycopy(buffer, 0, data, 0, data.length);
                    Common.logMessage("WiFi UDP bytes received: " + data.length);

                    MarqueePacket packet = new MarqueePacket();
                    if (packet.parseData(data) && packet.isValidPacket())
                    {
                        if (packet.getLogPacket()) Common.logSerial("<--Received " + packet.toString());
                        if (packet.isAckPacket())
                        {
                            // An ACK releases WriteThread's wait for the packet it is currently
                            // sending.
                            if (_writeThread != null) _writeThread.ackReceived();
                            // Only ACKs flagged by getProcessACK are passed to AppModel.
                            if (packet.getProcessACK()) AppModel.getInstance().handleBluetoothPacket(packet);
                        }
                        else
                        {
                            if (packet.isUnsupportedCommand())
                            {
                                // An unsupported command is not ACKed, so release the
                                // write thread's ACK wait here so that it can continue.
                                if (_writeThread != null) _writeThread.ackReceived();
                            }
                            else
                            {
                                // The reply goes through the service's sendPacket, so the sign-in
                                // rule applies, and during a send it takes WriteThread's ACK slot.
                                if (packet.getSendACK()) sendPacket(packet.createAckPacket());
                            }

                            AppModel.getInstance().handleBluetoothPacket(packet);
                        }
                    }
                }
                catch (IOException ex)
                {
                    // stopThread closes the socket, which makes a blocked receive throw an
                    // IOException and ends the loop; other exceptions are logged and reading goes
                    // on.
                    break;
                }
                catch (Exception ex)
                {
                    Common.logError(ex, "VerifoneWiFiService.ReadThread.run");
                }
            }

            Common.logMessage("Exiting WiFi UDP read thread...");
            _socket.close();
            _readThread = null;
        }

        // ---------------------------------------------------------------------
        void stopThread()
        {
            _bAlive = false;

            // Closing the socket is what unblocks receive; the flag alone would not end a blocked
            // call.
            if (_socket != null) _socket.close();
        }
    }

    // =========================================================================
    // Private Classes
    // -------------------------------------------------------------------------
    private class ConnectThread extends Thread
    {
        private volatile boolean _bAlive = true;

        ConnectThread()
        {

        }

        // ---------------------------------------------------------------------
        public void run()
        {
            Common.logMessage("Entering WiFi UDP connect thread...");

            while (_bAlive)
            {
                // A DISABLED hotspot gets a new enable request every pass until its state changes.
                // Once it is ENABLED and no reader runs, a reader is started. UNKNOWN, ENABLING,
                // DISABLING and FAILED only wait.
                if (_status == HotspotStatus.DISABLED)
                {
                    enableHotspot();
                }
                else if (_status == HotspotStatus.ENABLED && _readThread == null)
                {
                    _readThread = new ReadThread();
                    _readThread.start();
                }

                try
                {
                    synchronized (this)
                    {
                        // stopThread's notify ends this five-second wait early.
                        wait(5000);
                    }
                }
                catch (Exception ex)
                {
                }
            }

            Common.logMessage("Exiting WiFi UDP connect thread...");
            _connextThread = null;
            // The hotspot is reported as not enabled when this thread ends, whatever its actual
            // state.
            AppModel.getInstance().setHotspotEnabled(false);
        }

        // ---------------------------------------------------------------------
        void stopThread()
        {
            _bAlive = false;
            // notify holds the same monitor that run waits on.
            synchronized (this) { try { this.notify(); } catch (Exception ex) {} }
        }
    }
}
