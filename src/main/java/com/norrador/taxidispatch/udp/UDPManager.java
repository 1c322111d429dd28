/*
 * Routes outgoing dispatch messages to the server and feeds replies back into AppModel, either
 * through a bound UDPService or, when UDP is off in the settings, through an HttpThread worker
 * that calls the ProcessPacket web method once per message. sendMsg passes a message straight to
 * the service once it is bound; otherwise it appends the message to _queue and opens _wait. The
 * worker blocks on _wait, takes one message at a time into _currentMsg, and reports progress and
 * acknowledgement through the UDPMsgHandler. A resend-flagged message that fails goes into
 * _resendQueue, which _resendMsgTask revisits on _handler every 20 seconds. Stored persistent web
 * requests and file uploads run on their own threads, and uploads are tracked in _uploadTasks so
 * stop() can end them; start() clears _queue and launches the transport, so messages queued before
 * it are dropped.
 */
package com.norrador.taxidispatch.udp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.PersistentMsg;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.info.WSGenericResp;
import com.norrador.taxidispatch.util.NetworkStateListener;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.SuccessResp;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * singleton manager class which manages UDP packet transmission
 * on the mobile terminal
 */
public class UDPManager {
    /**
     * Status texts passed to UDPMsgHandler.setFeedbackText; the transmitting text also gets a
     * growing run of dots from _sendingTask while an HTTP request is in flight.
     */
    static final String FEEDBACK_TRANSMITTING = "Transmitting Message...";
    static final String FEEDBACK_ACKED = "Message Acknowledged...";
    static final String FEEDBACK_NOT_ACKED = "Message Not Acknowledged...";
    /**
     * Formatted with the attempt just failed and the total, e.g. after the first of 3 UDP sends
     * times out it reads "Retransmitting Message (1 of 3)...".
     */
    static final String FEEDBACK_RETRANSMITTING = "Retransmitting Message (%d of %d)...";

    /**
     * Period of _resendMsgTask ticks and the pause between file upload attempts.
     */
    static final int RESEND_WAIT = 20000;   // in milliseconds = 20 seconds

    /**
     * Key read from each JSON object in the array returned by a successful ProcessPacket call.
     */
    private static final String RESP_DATA = "Data";
    /**
     * The %s receives the HTML-escaped, URL-encoded message text, and the result is appended to
     * WSHelper.getBaseUrl().
     */
    private static final String URL_PROCESS_PACKET = "ProcessPacket?packet=%s";
    /** Setting (in the sign-in preferences) holding the Speedster API's address; it defaults to the given one */
    public static final String SETTING_SPEEDSTER_API = "SpeedsterApi";

    /**
     * Number of extra location polls HttpThread sends while waiting for a card response; also
     * compared against initialCount to tell a card wait from a sign-in wait, so it must differ
     * from WAIT_COUNT_SIGN_IN.
     */
    private static final int WAIT_COUNT_CC_AUTH = 8;
    /**
     * Number of extra location polls HttpThread sends while waiting for a sign-in response.
     */
    private static final int WAIT_COUNT_SIGN_IN = 5;

    /**
     * Interval of the dot animation and the sleep between location polls in HttpThread.
     */
    private static final int UPDATE_FEEDBACK_WAIT = 2000;   // in milliseconds = 2 seconds

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static UDPManager _instance = null;

    /**
     * Binding callback for UDPService: once connected, the service gets the current message
     * handler and everything that piled up in _queue, so no message sent before the bind is lost.
     */
    private ServiceConnection _udpConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serv) {
            UDPService.UDPBinder binder = (UDPService.UDPBinder) serv;
            _udpService = binder.getService();
            // Copies the handler set earlier through setMessageHandler; later calls to
            // setMessageHandler update the service directly.
            _udpService._msgHandler = _msgHandler;
            Common.logMessage("UDPService connected...");

            // hand on the messages queued while the service was not bound
            UDPMsg queuedMsg;
            // Drains in FIFO order, so the service sees the messages in the order sendMsg received
            // them.
            while ((queuedMsg = _queue.poll()) != null)
                _udpService.sendMsg(queuedMsg);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Common.logMessage("UDPService disconnected...");
            // With the reference cleared, sendMsg falls back to queueing in _queue.
            _udpService = null;
        }
    };

    /**
     * Resend timer run on _handler: each tick advances the head message's resend count and resends
     * it only at counts 1, 3, 6, 12 and 20, i.e. about 20, 60, 120, 240 and 400 seconds after it
     * was queued; at count 21 (about 420 s) it is dropped. Only the head is handled, so later
     * entries wait until it is acknowledged or dropped.
     */
    private Runnable _resendMsgTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (!_resendQueue.isEmpty()) {
                    UDPMsg msg = _resendQueue.peek();
                    // The count also marks the message as a resend: once it is above zero, the
                    // senders remove it from _resendQueue on success and do not add it again on
                    // failure.
                    msg.incrementResendCount();
                    int resendCount = msg.getResendCount();

                    if (resendCount == 1 || resendCount == 3 || resendCount == 6 || resendCount == 12 ||
                            resendCount == 20) {
                        // A fresh ID is needed because ReadThread wakes the sender only for an ACK
                        // whose ID equals the in-flight message's ID.
                        msg.incrementID();
                        sendMsg(msg);
                    }

                    // The 21st tick removes the message without another send.
                    if (resendCount > 20) {
                        Common.logMessage("Failed to send msg, removing from resend queue...");
                        _resendQueue.poll();
                    }

                    // The timer stops once the queue is empty; addResendMsg restarts it.
                    if (!_resendQueue.isEmpty())
                        _handler.postDelayed(this, RESEND_WAIT);
                }
            } catch (Exception e) {
                Common.logError(e, "UDPManager.resendMsgTask.run");
            }
        }
    };

    /**
     * Dot animation for the HTTP path: every 2 seconds it appends one dot to the transmitting
     * text, and when _feedbackExtra reaches 10 characters it restarts at one dot, so the text
     * cycles through 1 to 10 dots.
     */
    private Runnable _sendingTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (_msgHandler != null) {
                    if (_feedbackExtra.length() == 10)
                        _feedbackExtra = "";

                    _feedbackExtra += ".";
                    _msgHandler.setFeedbackText(FEEDBACK_TRANSMITTING + _feedbackExtra);
                }
                // Reposts itself until HttpThread calls removeCallbacks after the request returns
                // or fails.
                _handler.postDelayed(this, UPDATE_FEEDBACK_WAIT);
            } catch (Exception e) {
                Common.logError(e, "UDPManager.sendingTask.run");
            }
        }
    };

    /**
     * Dots appended to the transmitting text; reset to empty by HttpThread before the animation
     * starts.
     */
    private String _feedbackExtra;
    /**
     * UI callback; may be null, so every use is guarded.
     */
    private UDPMsgHandler _msgHandler;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * calls getInstance; the resend and dot tasks run there.
     */
    private Handler _handler;
    /**
     * _queue holds messages waiting for the worker thread; _resendQueue holds failed
     * resend-flagged messages, with the head being the one _resendMsgTask retries.
     */
    private ConcurrentLinkedQueue<UDPMsg> _queue, _resendQueue;
    /**
     * _wait is closed while _queue is empty so the worker blocks; _waitACK is closed before each
     * UDP send and opened by ReadThread on a matching ACK.
     */
    private ConditionVariable _wait, _waitACK;
    /**
     * _ackMsg is one pending outgoing ACK, guarded by _syncObj; _currentMsg is the message the
     * worker is sending, read by sendMsg and ReadThread to decide ACK handling.
     */
    private UDPMsg _ackMsg, _currentMsg;
    /**
     * Lock guarding _ackMsg only.
     */
    private final Object _syncObj;
    /**
     * Volatile because these are written and read on different threads; _bNoACK records that the
     * last status update was not acknowledged.
     */
    private volatile boolean _bRunning, _bNoACK;
    private ReadThread _readThread;
    private UDPService _udpService;
    /**
     * Non-null while a persistent-message run is in progress, which blocks a second concurrent
     * run.
     */
    private SendPersistentMsgsTask _sendMsgTask;
    /**
     * Guarded by synchronizing on the list itself; tasks add themselves before their thread starts
     * and remove themselves when done.
     */
    private ArrayList<UploadFileTask> _uploadTasks;

    /**
     * Private so the single instance comes only from getInstance.
     */
    private UDPManager() {
        _msgHandler = null;
        _handler = new Handler();
        _queue = new ConcurrentLinkedQueue<>();
        _resendQueue = new ConcurrentLinkedQueue<>();
        _wait = new ConditionVariable();
        _waitACK = new ConditionVariable();
        _ackMsg = null;
        _currentMsg = null;
        _syncObj = new Object();
        _bRunning = false;
        _bNoACK = false;
        _readThread = null;
        _udpService = null;
        _sendMsgTask = null;
        _uploadTasks = new ArrayList<>();
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static UDPManager getInstance() {
        if (_instance == null)
            _instance = new UDPManager();

        return _instance;
    }

    /**
     * Static so callers can check the flag without holding the instance; returns false when no
     * instance exists yet.
     */
    public static boolean isNoACKSet() {
        boolean bNoACK = false;

        // Either this manager's worker or the bound service can hold the flag, so both are
        // checked.
        try {
            // In UDP mode the flag is kept by the bound UDPService.
            if (_instance != null)
                bNoACK = _instance._bNoACK || (_instance._udpService != null && _instance._udpService._bNoACK);
        } catch (Exception e) {
            Common.logError(e, "UDPManager.isNoACKSet");
        }

        return bNoACK;
    }

    /**
     * passes one UDP msg to the UDPService if it is bound, otherwise stores it in an internal
     * queue from which it will be retrieved and sent out
     * @param msg - UDPMsg object to be sent
     * @return - nothing
     */
    public void sendMsg(UDPMsg msg) {
        // bUserInteraction is passed to updatePosition; bAddMsg decides whether the message enters
        // _queue; bAckMsg skips the position update for ACKs.
        boolean bUserInteraction, bAddMsg, bAckMsg;
        bUserInteraction = bAddMsg = bAckMsg = false;

        try {
            // check to see if valid settings exist in AppModel before trying to send
            AppModel appModel = AppModel.getInstance();
            // Without settings the message is discarded, not queued for later.
            if (appModel.isMissingSettings())
                return;

            if (_udpService != null)
                _udpService.sendMsg(msg);
            else {
                // In UDP mode, while a message is in flight, an incoming ACK is not queued behind
                // it. It is stored in _ackMsg, and WriteThread sends it between its own
                // retransmissions. Only the latest such ACK is kept.
                if (msg.getMsgType() == UDPMsg.MsgType.ACK || msg.getMsgType() == UDPMsg.MsgType.OLD_ACK) {
                    bAckMsg = true;

                    // When nothing is in flight, or in HTTP mode, the ACK simply joins _queue like
                    // any other message.
                    if (_currentMsg == null || !appModel.getSettings().isUDPEnabled())
                        bAddMsg = true;
                    else {
                        synchronized (_syncObj) {
                            // Overwrites any ACK still waiting, so only the newest one reaches the
                            // server.
                            _ackMsg = msg;
                        }
                    }
                } else {
                    // Location messages are the only non-ACK messages not counted as user
                    // interaction.
                    if (msg.getMsgData().getFunction() != UDPMsg.MsgFunction.O_LOCATION)
                        bUserInteraction = true;

                    bAddMsg = true;
                }

                if (bAddMsg) {
                    // Logs signal strength for every message that enters _queue.
                    NetworkStateListener phoneListener = NetworkStateListener.getInstance(null);
                    if (phoneListener != null)
                        phoneListener.logSignalStrength();

                    // A message already in the queue is not added twice and causes no extra
                    // position update, but _wait is still opened.
                    if (!_queue.contains(msg)) {
                        if (!bAckMsg)
                            appModel.updatePosition(bUserInteraction);

                        _queue.add(msg);
                    }
                    // Wakes the worker blocked in _wait.block().
                    _wait.open();
                }
            }
        } catch (Exception e) {
            Common.logError(e, "UDPManager.sendMsg");
        }
    }

    /**
     * Loads the stored web requests and, if there are any and the last attempt was never made or
     * is more than 30 seconds old, replays them on a new thread; e.g. a LastSendDt 45 000 ms ago
     * starts a run, while one 10 000 ms ago does nothing. Calls made while a run is active are
     * ignored.
     */
    public void sendPersistentMsgs() {
        if (_sendMsgTask == null) {
            Context context = AppModel.getInstance().getAppContext();
            GlobalVariables.PersistentMessages msgs = GlobalVariables.getPersistentMsgs(context);
            // Published through GlobalVariables so SendPersistentMsgsTask can read and edit the
            // same list.
            GlobalVariables.CurrentPersistMsgs = msgs;

            boolean bStartTask = false;
            if (msgs.Msgs.size() > 0) {
                long timestamp = System.currentTimeMillis();

                // get at least 30 seconds apart in retry attempts
                if (msgs.LastSendDt == 0 || (timestamp - msgs.LastSendDt) > 30000)
                    bStartTask = true;
            }

            // bStartTask is false both for an empty list and for a retry that is too soon.
            if (bStartTask) {
                _sendMsgTask = new SendPersistentMsgsTask();
                new Thread(_sendMsgTask).start();
            } else {
                // Clears the shared list again when no run is started, so no stale copy is left
                // behind.
                GlobalVariables.CurrentPersistMsgs = null;
            }
        }
    }

    /**
     * sets the message handler to notify the main app UI, also on the UDPService if it is bound
     * @param msgHandler UDPMsgHandler object
     * @return - nothing
     */
    public void setMessageHandler(UDPMsgHandler msgHandler) {
        // A service bound later receives this handler in onServiceConnected.
        _msgHandler = msgHandler;

        if (_udpService != null)
            _udpService._msgHandler = msgHandler;
    }

    /**
     * starts the UDP manager and queue processing of UDP messages
     * @return - nothing
     */
    public void start() {
        // Does nothing while already running; the transport is chosen once here from isUDPEnabled
        // and stays until stop() and a later start().
        try {
            if (!_bRunning) {
                _bRunning = true;
                // Messages queued while stopped are discarded here.
                _queue.clear();

                AppModel appModel = AppModel.getInstance();
                if (appModel.getSettings().isUDPEnabled()) {
                    Context context = appModel.getAppContext();
                    Intent servIntent = new Intent(context, UDPService.class);

                    // The service is started as well as bound, so unbinding alone does not end it;
                    // stop() also calls UDPService.stop.
                    context.startService(servIntent);
                    context.bindService(servIntent, _udpConnection, Context.BIND_AUTO_CREATE);
                } else {
                    // The HTTP worker reads the server settings when it is constructed, here on
                    // the calling thread.
                    new Thread(new HttpThread()).start();
                }
            }
        } catch (Exception e) {
            Common.logError(e, "UDPManager.start");
        }
    }

    /**
     * stops the UDP manager and processing of UDP messages
     * @return - nothing
     */
    public void stop() {
        // Clears the running flag first, then opens _wait so a worker blocked there wakes, sees
        // the flag and leaves its loop.
        try {
            _bRunning = false;
            _wait.open();

            // Closing the read socket unblocks a pending receive with a SocketException.
            if (_readThread != null)
                _readThread.stop();

            // Unbinds before stopping the service and then drops the reference so sendMsg falls
            // back to _queue.
            if (_udpService != null) {
                AppModel appModel = AppModel.getInstance();
                appModel.getAppContext().unbindService(_udpConnection);
                _udpService.stop();
                _udpService = null;
            }

            // stopSending ends each task at its next loop check; a request already executing runs
            // to completion.
            synchronized (_uploadTasks) {
                for (UploadFileTask uploadTask : _uploadTasks)
                    uploadTask.stopSending();

                _uploadTasks.clear();
            }
        } catch (Exception e) {
            Common.logError(e, "UDPManager.stop");
        }
    }

    /**
     * Each upload builds its request on the caller's thread, registers the task before its thread
     * starts so stop() can reach it, and then runs it in the background.
     */
    public void uploadDriverSig(String fileNamePath) {
        UploadFileTask uploadTask = new UploadFileTask(fileNamePath, UploadFileTask.TASK_DRIVER_SIG);
        synchronized (_uploadTasks) { _uploadTasks.add(uploadTask); }
        Thread thread = new Thread(uploadTask);
        thread.start();
    }

    public void uploadPaxSignature(String fileNamePath) {
        UploadFileTask uploadTask = new UploadFileTask(fileNamePath, UploadFileTask.TASK_PAX_SIG);
        synchronized (_uploadTasks) { _uploadTasks.add(uploadTask); }
        Thread thread = new Thread(uploadTask);
        thread.start();
    }

    public void uploadVoucherImage(String fileNamePath) {
        UploadFileTask uploadTask = new UploadFileTask(fileNamePath, UploadFileTask.TASK_VCH_IMG);
        synchronized (_uploadTasks) { _uploadTasks.add(uploadTask); }
        Thread thread = new Thread(uploadTask);
        thread.start();
    }

    /**
     * bPickup picks the pickup or drop-off photo task; the trip number goes into the login request
     * the subclass sends first.
     */
    public void uploadSpeedsterImage(String fileNamePath, boolean bPickup, int fullTripNbr) {
        int task = (bPickup ? UploadFileTask.TASK_SPEEDSTER_PU_IMG : UploadFileTask.TASK_SPEEDSTER_DO_IMG);
        SpeedsterUploadTask uploadTask = new SpeedsterUploadTask(fileNamePath, fullTripNbr, task);
        synchronized (_uploadTasks) { _uploadTasks.add(uploadTask); }
        Thread thread = new Thread(uploadTask);
        thread.start();
    }

    /**
     * Runs on the worker thread after the last attempt for a resend-flagged message fails, and
     * prunes entries the failed message supersedes: a meter-off drops pending meter-ons, a
     * meter-on drops everything but emergencies, an emergency drops older emergencies. E.g.
     * [meterOn, emergency] plus a failed meterOff becomes [emergency, meterOff].
     */
    private void addResendMsg() {
        try {
            Common.logMessage("Adding msg to resend queue...");

            // Removing while iterating is allowed here because ConcurrentLinkedQueue iterators are
            // weakly consistent and do not throw.
            if (_resendQueue.size() > 0) {
                for (UDPMsg resendMsg : _resendQueue) {
                    if (_currentMsg.isMeterOffMsg() && resendMsg.isMeterOnMsg())
                        _resendQueue.remove(resendMsg);
                    else if (_currentMsg.isMeterOnMsg() && !resendMsg.isEmergency())
                        _resendQueue.remove(resendMsg);
                    else if (_currentMsg.isEmergency() && resendMsg.isEmergency())
                        _resendQueue.remove(resendMsg);
                }
            }

            // Marks the message silent so its timed resends show no feedback text.
            _currentMsg.setSilent(true);
            _resendQueue.add(_currentMsg);
            // Removing first leaves exactly one pending tick, and re-posting delays the head's
            // next tick by a full RESEND_WAIT.
            _handler.removeCallbacks(_resendMsgTask);
            _handler.postDelayed(_resendMsgTask, UDPManager.RESEND_WAIT);
        } catch (Exception e) {
            Common.logError(e, "UDPManager.addResendMsg");
        }
    }

    /**
     * class which implements the logic of sending UDP packets to the dispatch server
     */
    private class WriteThread implements Runnable {
        /**
         * UDP sender: sends each queued message up to _resendCount times, waiting _resendWait ms
         * after each send for ReadThread to report a matching ACK.
         */
        private String _serverIP;
        /**
         * Read once from the settings at construction, so changed settings take effect only in a
         * new thread.
         */
        private int _port, _resendCount, _resendWait;

        /**
         * Takes the target address, port and retry parameters from the current settings.
         */
        public WriteThread() {
            // retrieve server IP and port from app settings
            SettingInfo appSettings = AppModel.getInstance().getSettings();
            _serverIP = appSettings.getServerIP();
            _port = appSettings.getSendPort();
            _resendCount = appSettings.getSendCount();
            _resendWait = appSettings.getResendWait();
        }

        /**
         * One socket serves every send for the life of the loop and is closed when the loop ends.
         */
        @Override
        public void run() {
            DatagramSocket socket = null;
            DatagramPacket packet;

            try {
                // On failure the socket stays null and the exception is logged.
                socket = new DatagramSocket();
            } catch (Exception e) {
                Common.logError(e, "UDPManager.WriteThread.run");
            }

            while (_bRunning) {
                try {
                    // Closing only when empty means the block below returns at once while messages
                    // remain.
                    if (_queue.isEmpty())
                        _wait.close();

                    // wait for a msg to be sent from the outgoing queue to send
                    _wait.block();

                    // stop() opens _wait, so the flag is checked again after waking.
                    if (_bRunning) {
                        _currentMsg = _queue.poll();

                        if (_currentMsg != null) {
                            byte[] data = _currentMsg.toBytes();
                            packet = new DatagramPacket(data, data.length, InetAddress.getByName(_serverIP), _port);

                            // ACKs are sent once and never wait for acknowledgement.
                            if (_currentMsg.getMsgType() == UDPMsg.MsgType.ACK ||
                                    _currentMsg.getMsgType() == UDPMsg.MsgType.OLD_ACK) {
                                Common.logMessage("Sending UDP ACK");
                                socket.send(packet);
                            } else {
                                Common.logMessage("Sending UDP msg: " + _currentMsg.getMsgData().getFunction());
                                Common.logMessage("UDP msg text: " + _currentMsg.getMsgData().getMessage());

                                // Before the next status update goes out after one was not
                                // acknowledged, AppModel.relayStatusUpdate is called and the flag
                                // is cleared.
                                if (_currentMsg.isStatusUpdateMsg() && _bNoACK) {
                                    _bNoACK = false;    // relay the last status update that was not acknowledged
                                    final AppModel appModel = AppModel.getInstance();
                                    appModel.relayStatusUpdate();
                                }

                                if (_msgHandler != null && !_currentMsg.isSilent())
                                    _msgHandler.setFeedbackText(FEEDBACK_TRANSMITTING);

                                // Closed before the first send so an opening left over from an
                                // earlier message cannot count as this message's ACK.
                                _waitACK.close();

                                // E.g. with _resendCount 3 and _resendWait 5000 the packet goes
                                // out at most three times over about 15 seconds, showing "(1 of
                                // 3)" and "(2 of 3)" after the first two timeouts and the
                                // not-acknowledged text after the third.
                                for (int i = 0; i < _resendCount; i++) {
                                    Common.logMessage("UDP send (" + i + ")...");
                                    socket.send(packet);

                                    if (!_bRunning)
                                        break;

                                    // Sends any ACK stored by sendMsg between tries, so an inbound
                                    // message is acknowledged without waiting for this whole retry
                                    // cycle.
                                    sendACK(socket);

                                    // Returns true as soon as ReadThread opens _waitACK, false
                                    // after _resendWait ms.
                                    if (_waitACK.block(_resendWait)) {
                                        // received ACK, handle it
                                        Common.logMessage("Received UDP ACK msg...");

                                        if (_msgHandler != null) {
                                            if (!_currentMsg.isSilent())
                                                _msgHandler.setFeedbackText(FEEDBACK_ACKED);

                                            if (_currentMsg.isStatusUpdateMsg())
                                                _bNoACK = false;

                                            _msgHandler.messageACKed(true, _currentMsg.getMsgData().getFunction());
                                        }

                                        // remove msg from resend queue if resend timer was set
                                        if (_currentMsg.isResend() && _currentMsg.getResendCount() > 0) {
                                            Common.logMessage("Resend msg ACKed, removing from resend queue...");
                                            // Polls the head because a message with a resend count
                                            // above zero is the one _resendMsgTask peeked at the
                                            // head.
                                            _resendQueue.poll();
                                        }

                                        break;
                                    } else {
                                        // The last timeout reports failure; only a message with
                                        // resend count 0 then enters the resend queue, so a
                                        // failing resend is left to the running timer.
                                        if (i < _resendCount - 1) {
                                            if (_msgHandler != null && !_currentMsg.isSilent())
                                                _msgHandler.setFeedbackText(String.format(Locale.US, FEEDBACK_RETRANSMITTING,
                                                        i + 1, _resendCount));
                                        } else if (_msgHandler != null) {
                                            if (!_currentMsg.isSilent())
                                                _msgHandler.setFeedbackText(FEEDBACK_NOT_ACKED);

                                            if (_currentMsg.isStatusUpdateMsg())
                                                _bNoACK = true;

                                            _msgHandler.messageACKed(false, _currentMsg.getMsgData().getFunction());
                                        }

                                        // put msg into resend queue if resend timer was set
                                        if (i == _resendCount - 1 && _currentMsg.isResend() && _currentMsg.getResendCount() == 0)
                                            addResendMsg();
                                    }
                                }

                                // Flushes an ACK that arrived during the last wait.
                                sendACK(socket);
                            }

                            // With nothing in flight, sendMsg queues later ACKs in _queue instead
                            // of holding them in _ackMsg.
                            _currentMsg = null;
                        }
                    } else
                        break;
                } catch (Exception e) {
                    // An exception ends only the current message; the loop continues with the next
                    // one.
                    Common.logError(e, "UDPManager.WriteThread.run");
                    if (e.toString().indexOf("unreachable") > 0) {
                        if (_msgHandler != null && !_currentMsg.isSilent())
                            _msgHandler.setFeedbackText("Cellular network not reachable. Send message failed.");
                    }
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Common.logError(e, "UDPManager.WriteThread.run");
                }
            }
        }

        /**
         * Reads the pending ACK under the lock and clears it in finally, so a stored ACK is sent
         * at most once and is dropped if the send fails.
         */
        private void sendACK(DatagramSocket socket) {
            boolean bSend = false;

            try {
                synchronized (_syncObj) {
                    if (_ackMsg != null)
                        bSend = true;
                }

                if (bSend) {
                    byte[] data = _ackMsg.toBytes();
                    Common.logMessage("Sending UDP ACK");
                    DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(_serverIP), _port);
                    socket.send(packet);
                }
            } catch (Exception e) {
                Common.logError(e, "UDPManager.WriteThread.sendACK");
            } finally {
                synchronized (_syncObj) {
                    _ackMsg = null;
                }
            }
        }
    }

    /**
     * class which implements the logic of receiving UDP packet(s) from the dispatch server
     */
    private class ReadThread implements Runnable {
        /**
         * UDP receiver bound to the receive port from the settings; if binding fails _socket stays
         * null and run returns immediately.
         */
        private int _port;
        private DatagramSocket _socket;

        public ReadThread() {
            try {
                // retrieve receive port from app settings
                AppModel appModel = AppModel.getInstance();
                SettingInfo appSettings = appModel.getSettings();

                _port = appSettings.getReceivePort();
                _socket = new DatagramSocket(_port);
            } catch (Exception e) {
                Common.logError(e, "UDPManager.ReadThread");
            }
        }

        @Override
        public void run() {
            // A single 5120-byte buffer is reused; a larger datagram is truncated to the buffer
            // size by DatagramSocket.
            byte[] buffer = null;
            byte[] msgBytes;
            DatagramPacket packet = null;

            // No socket means nothing can be received.
            if (_socket == null)
                return;

            try {
                // buffer large enough for incoming messages
                buffer = new byte[5120];

                // incoming data packet object
                packet = new DatagramPacket(buffer, buffer.length);
            } catch (Exception e) {
                Common.logError(e, "UDPManager.ReadThread.run");
            }

            if (packet == null)
                return;

            while (_bRunning) {
                try {
                    // Resets the length, because each receive shrinks it to the size of the last
                    // packet.
                    packet.setLength(buffer.length);
                    _socket.receive(packet);

                    if (_bRunning) {
                        // strip the bytes from the packet received
                        msgBytes = new byte[packet.getLength()];
                        // Copies exactly the received bytes so the parser never sees leftovers
                        // from a longer earlier packet.
                        System.arraycopy(buffer, 0, msgBytes, 0, msgBytes.length);

                        Common.logMessage("UDP bytes received: " + msgBytes.length);
                        // The in-flight message is handed to the parser together with the bytes.
                        UDPMsg msg = new UDPMsg(msgBytes, _currentMsg);

                        if (msg.isValid()) {
                            if (msg.getMsgType() == UDPMsg.MsgType.ACK) {
                                // Only an ACK whose ID matches the in-flight message wakes
                                // WriteThread; every valid ACK still goes to AppModel.
                                if (_currentMsg != null && (_currentMsg.getMsgID() == msg.getMsgID())) {
                                    _waitACK.open();
                                }

                                final AppModel appModel = AppModel.getInstance();
                                appModel.processUDPMsg(msg);
                            } else if (msg.getMsgType() != UDPMsg.MsgType.NACK) {
                                Common.logMessage("Received UDP msg: " + msg.getMsgData().getFunction());
                                Common.logMessage("UDP msg text: " + msg.getMsgData().getMessage());

                                final AppModel appModel = AppModel.getInstance();
                                appModel.processUDPMsg(msg);

                                // notify any UI elements residing on the main thread
                                if (_msgHandler != null)
                                    _msgHandler.handleMessage(msg);
                            }
                        } else {
                            Common.logMessage("Received invalid UDP msg...");
                        }
                    }
                } catch (SocketException e) {
                    // ignore; socket closed exception which will occur on exit
                } catch (Exception e) {
                    Common.logError(e, "UDPManager.ReadThread.run");
                }
            }

            Common.logMessage("Exiting UDP read thread...");
        }

        /**
         * Closing the socket makes a blocked receive throw SocketException; stop() clears
         * _bRunning before calling this so the loop then exits.
         */
        public void stop() {
            try {
                if (_socket != null) {
                    _socket.close();
                    _socket = null;
                }
            } catch (Exception e) {
                Common.logError(e, "UDPManager.ReadThread.stop");
            }
        }
    }

    /**
     * class which implements the logic of sending UDP messages to the dispatch server over HTTP
     */
    private class HttpThread implements Runnable {
        private String _serverIP;

        HttpThread() {
            final AppModel appModel = AppModel.getInstance();
            _serverIP = appModel.getSettings().getServerIP();
        }

        @Override
        public void run() {
            // State kept across messages: bWaitingForResp is true while a card-auth or sign-in
            // reply is still expected, locPollCount counts the location polls left, and
            // initialCount keeps the starting budget, which also tells the two waits apart.
            boolean bWaitingForResp = false;
            int locPollCount = 0;
            int initialCount = 0;

            while (_bRunning) {
                try {
                    if (_queue.isEmpty())
                        _wait.close();

                    // wait for a msg to be sent from the outgoing queue to send
                    _wait.block();

                    if (_bRunning) {
                        _currentMsg = _queue.poll();

                        if (_currentMsg != null) {
                            Common.logMessage("Sending UDP msg: " + _currentMsg.getMsgData().getFunction());

                            // Before the next status update goes out after one was not
                            // acknowledged, AppModel.relayStatusUpdate is called and the flag is
                            // cleared.
                            if (_currentMsg.isStatusUpdateMsg() && _bNoACK) {
                                _bNoACK = false;    // relay the last status update that was not acknowledged
                                final AppModel appModel = AppModel.getInstance();
                                appModel.relayStatusUpdate();
                            }

                            boolean bStartSendingTask = true;

                            // During a wait, a location poll shows a retransmit count instead of
                            // the dot animation; e.g. after a card auth the first poll runs with
                            // locPollCount 7 and shows "(1 of 8)".
                            if (_msgHandler != null && !_currentMsg.isSilent()) {
                                if (!bWaitingForResp || _currentMsg.getMsgData().getFunction()
                                        != UDPMsg.MsgFunction.O_LOCATION)
                                    _msgHandler.setFeedbackText(FEEDBACK_TRANSMITTING);
                                else {
                                    bStartSendingTask = false;
                                    _msgHandler.setFeedbackText(String.format(Locale.US, FEEDBACK_RETRANSMITTING,
                                            initialCount - locPollCount, initialCount));
                                }
                            }

                            // HTML-escaping then URL-encoding keeps the text inside one query
                            // parameter; e.g. '&' becomes "&amp;" and then "%26amp%3B".
                            String encodedMsg =
                                    URLEncoder.encode(TextUtils.htmlEncode(_currentMsg.getMsgData().toString()), "UTF-8");
                            String urlRequest = String.format(URL_PROCESS_PACKET, encodedMsg);
                            String url = WSHelper.getBaseUrl() + urlRequest;

                            // Starts the dot animation only for visible sends that are not wait
                            // polls; it is removed when the request returns or fails.
                            if (bStartSendingTask && !_currentMsg.isSilent()) {
                                _feedbackExtra = "";
                                _handler.removeCallbacks(_sendingTask);
                                _handler.postDelayed(_sendingTask, UPDATE_FEEDBACK_WAIT);
                            }

                            // Arms a wait before the request: 8 polls after a card auth, 5 after a
                            // sign-in.
                            if (_currentMsg.isCardAuthMsg()) {
                                bWaitingForResp = true;
                                locPollCount = initialCount = WAIT_COUNT_CC_AUTH;
                            } else if (_currentMsg.getMsgData().getFunction() == UDPMsg.MsgFunction.O_SIGN_IN) {
                                bWaitingForResp = true;
                                locPollCount = initialCount = WAIT_COUNT_SIGN_IN;
                            }

                            // Blocks this thread until the call completes; on failure the message
                            // is reported as not acknowledged and the loop moves to the next
                            // message.
                            WsResp wsResp = WsUtils.sendOkHttpSync(url);
                            if (!wsResp.Success) {
                                handleHTTPError();
                                _currentMsg = null;
                                continue;
                            }

                            // Stops the dot animation once a response is in hand.
                            _handler.removeCallbacks(_sendingTask);

                            if (_bRunning) {
                                if (!wsResp.Success) {
                                    Common.logMessage("Received error response from web service: " + wsResp.ErrorMessage);

                                    if (_currentMsg.isStatusUpdateMsg())
                                        _bNoACK = true;

                                    if (_msgHandler != null) {
                                        if (!_currentMsg.isSilent())
                                            _msgHandler.setFeedbackText(FEEDBACK_NOT_ACKED);

                                        _msgHandler.messageACKed(false, _currentMsg.getMsgData().getFunction());
                                    }

                                    // put msg into resend queue if resend timer was set
                                    if (_currentMsg.isResend() && _currentMsg.getResendCount() == 0)
                                        addResendMsg();
                                } else {
                                    // Removed by identity here, unlike the UDP path, which polls
                                    // the head.
                                    if (_currentMsg.isResend() && _currentMsg.getResendCount() > 0) {
                                        Common.logMessage("Resend msg ACKed, removing from resend queue...");
                                        _resendQueue.remove(_currentMsg);
                                    }

                                    AppModel appModel = AppModel.getInstance();
                                    // Builds a message from _currentMsg and passes it to
                                    // AppModel.processUDPMsg, the same entry point ReadThread uses
                                    // for UDP ACKs, so a successful HTTP call is handled the way a
                                    // UDP ACK is.
                                    final UDPMsg ackMsg = new UDPMsg(_currentMsg, true);
                                    appModel.processUDPMsg(ackMsg);

                                    if (_msgHandler != null) {
                                        // Location polls produce no acknowledgement text and no
                                        // messageACKed call.
                                        if (_currentMsg.getMsgData().getFunction() != UDPMsg.MsgFunction.O_LOCATION) {
                                            if (!_currentMsg.isSilent())
                                                _msgHandler.setFeedbackText(FEEDBACK_ACKED);

                                            if (_currentMsg.isStatusUpdateMsg())
                                                _bNoACK = false;

                                            _msgHandler.messageACKed(true, _currentMsg.getMsgData().getFunction());
                                        }
                                    }

                                    // a 200 OK response without any response data means no data is available
                                    if (!wsResp.RespData.isEmpty()) {
                                        // The body is a JSON array; each element's "Data" string
                                        // is URL-decoded, parsed into UDPMsgData and then handled
                                        // like a message received over UDP.
                                        JSONArray jArray = new JSONArray(wsResp.RespData);
                                        String respData;

                                        for (int i = 0; i < jArray.length(); i++) {
                                            respData = jArray.getJSONObject(i).getString(RESP_DATA);
                                            respData = URLDecoder.decode(respData);
                                            Common.logMessage("Received HTTP msg: " + respData);
                                            UDPMsgData msgData = new UDPMsgData();
                                            msgData.parseData(respData);
                                            UDPMsg msg = new UDPMsg(msgData);
                                            Common.logMessage("Received UDP msg: " + msg.getMsgData().getFunction());
                                            appModel = AppModel.getInstance();
                                            appModel.processUDPMsg(msg);

                                            // notify any UI elements residing on the main thread
                                            if (_msgHandler != null)
                                                _msgHandler.handleMessage(msg);

                                            // A card response or sign-in response ends the wait;
                                            // other messages leave it running.
                                            if (msg.isCardRespMsg()) {
                                                bWaitingForResp = false;
                                                locPollCount = 0;
                                            } else if (msg.isSignInResp()) {
                                                bWaitingForResp = false;
                                                locPollCount = 0;
                                            }
                                        }
                                    }

                                    // While still waiting with polls left, queues one location
                                    // poll through sendMsg, counts it and sleeps 2 seconds; the
                                    // awaited reply can come back in that poll's response. E.g. a
                                    // sign-in allows up to 5 such polls.
                                    if (bWaitingForResp && locPollCount > 0) {
                                        final UDPMsg msg = new UDPMsg(new UDPMsgData(UDPMsg.MsgFunction.O_LOCATION),
                                                _currentMsg.isSilent());
                                        sendMsg(msg);
                                        locPollCount--;

                                        try {
                                            Thread.sleep(UPDATE_FEEDBACK_WAIT);
                                        } catch (Exception e) {
                                            // ignore
                                        }
                                    } else if (bWaitingForResp && initialCount == WAIT_COUNT_CC_AUTH) {
                                        // Built from an O_CC_SALE message data object through two
                                        // UDPMsg constructors.
                                        final UDPMsg msg = new UDPMsg(new UDPMsg(new UDPMsgData(UDPMsg.MsgFunction.O_CC_SALE),
                                                true), false);
                                        appModel = AppModel.getInstance();
                                        appModel.processUDPMsg(msg);

                                        // notify any UI elements residing on the main thread
                                        if (_msgHandler != null)
                                            _msgHandler.handleMessage(msg);
                                        bWaitingForResp = false;
                                    }

                                    // the polls ran out without the reply: stop waiting for it
                                    if (locPollCount == 0 && initialCount != WAIT_COUNT_CC_AUTH)
                                        bWaitingForResp = false;
                                }

                                _currentMsg = null;
                            }
                        }
                    } else
                        break;
                } catch (Exception e) {
                    // Drops the message that failed so the next loop starts clean.
                    _currentMsg = null;
                    Common.logError(e, "UDPManager.HttpThread.run");
                }
            }
        }

        /**
         * HTTP failure handling that mirrors the final UDP timeout: status updates set the no-ACK
         * flag, the UI gets the not-acknowledged text and messageACKed(false), the dots stop, and
         * a first-time resend-flagged message enters the resend queue.
         */
        private void handleHTTPError() {
            try {
                if (_currentMsg.isStatusUpdateMsg())
                    _bNoACK = true;

                if (_msgHandler != null) {
                    if (!_currentMsg.isSilent())
                        _msgHandler.setFeedbackText(FEEDBACK_NOT_ACKED);

                    _msgHandler.messageACKed(false, _currentMsg.getMsgData().getFunction());
                }

                // Stops the dot animation started before the request.
                _handler.removeCallbacks(_sendingTask);

                // put msg into resend queue if resend timer was set
                if (_currentMsg.isResend() && _currentMsg.getResendCount() == 0)
                    addResendMsg();
            } catch (Exception e) {
                Common.logError(e, "UDPManager.HttpThread.run.catch");
            }
        }
    }

    /**
     * Replays the stored web requests in list order: each success removes its entry and the size
     * is re-read, so the same index then points at the next one; failures advance the index. E.g.
     * [A fails, B ok, C ok] leaves [A].
     */
    private class SendPersistentMsgsTask implements Runnable {
        @Override
        public void run() {
            try {
                int i = 0;
                // The list is edited in place, so its size is re-read after every attempt.
                int totalCount = GlobalVariables.CurrentPersistMsgs.Msgs.size();
                while (i < totalCount) {
                    PersistentMsg msg = GlobalVariables.CurrentPersistMsgs.Msgs.get(i);
                    boolean bSuccess = false;

                    WsResp wsResp = WsUtils.sendOkHttpSync(msg.URL, msg.Data);

                    // Only a successful HTTP call can count as success.
                    if (wsResp.Success) {
                        // One-time messages need only the HTTP success; the others also need a
                        // body that SuccessResp parses as successful.
                        if (msg.SendOneTime)
                            bSuccess = true;
                        else {
                            SuccessResp successResp = SuccessResp.parseData(wsResp.RespData);

                            if (successResp.Success)
                                bSuccess = true;
                        }
                    }

                    // Without advancing i after a removal, the entry that moved into slot i is
                    // tried next.
                    if (bSuccess)
                        GlobalVariables.CurrentPersistMsgs.Msgs.remove(i);
                    else
                        i++;

                    totalCount = GlobalVariables.CurrentPersistMsgs.Msgs.size();
                }
            } catch (Exception e) {
                Common.logError(e, "UDPService.SendPersistentMsgsTask.run");
            }

            // Reached even after an exception, so entries already removed stay removed; a
            // non-empty list records the time so the next run waits 30 seconds, an empty one
            // resets it to 0.
            if (GlobalVariables.CurrentPersistMsgs.Msgs.size() == 0)
                GlobalVariables.CurrentPersistMsgs.LastSendDt = 0;
            else
                GlobalVariables.CurrentPersistMsgs.LastSendDt = System.currentTimeMillis();

            Context context = AppModel.getInstance().getAppContext();
            GlobalVariables.CurrentPersistMsgs.saveChanges(context);
            GlobalVariables.CurrentPersistMsgs = null;

            // Cleared last, so sendPersistentMsgs cannot start a second run while this one is
            // still saving.
            _sendMsgTask = null;
        }
    }

    /**
     * Uploads one file as a multipart form part named "image" to the web service, retrying on a
     * 20-second schedule; codes 1 to 3 are built in this class and codes 4 and 5 only by the
     * subclass.
     */
    private class UploadFileTask implements Runnable {
        private static final int TASK_DRIVER_SIG = 1;
        private static final int TASK_PAX_SIG = 2;
        private static final int TASK_VCH_IMG = 3;
        private static final int TASK_SPEEDSTER_PU_IMG = 4;
        private static final int TASK_SPEEDSTER_DO_IMG = 5;

        private static final String URL_UPLOAD_DRV_SIG = "UploadDriverSignature";
        private static final String URL_UPLOAD_SIG = "UploadSignature";
        private static final String URL_UPLOAD_VCH_IMG = "UploadVoucherImage";

        /**
         * Read by the subclass to pick the photo type and by run to decide on the driver-signature
         * follow-up.
         */
        protected final int _task;
        private Request _request;
        protected int _sendCount;

        /**
         * Used by the subclass, which builds its own requests, so _request stays null.
         */
        UploadFileTask(int task) {
            _task = task;
            _request = null;
            _sendCount = 0;
        }

        /**
         * Builds the whole request up front; an unknown task code or any exception leaves _request
         * null, and run then just unregisters the task.
         */
        UploadFileTask(String fileNamePath, int task) {
            _task = task;
            _request = null;
            _sendCount = 0;

            try {
                String mediaType;
                String fmtUrl;
                String fileName;

                switch (task) {
                    case TASK_DRIVER_SIG:
                        fmtUrl = WSHelper.getBaseUrl() + URL_UPLOAD_DRV_SIG;
                        fileName = fileNamePath;
                        break;
                    case TASK_PAX_SIG:
                        fmtUrl = WSHelper.getBaseUrl() + URL_UPLOAD_SIG;
                        fileName = fileNamePath;
                        break;
                    // A voucher image is sent under the last path segment as its form file name;
                    // signatures use the path as given.
                    case TASK_VCH_IMG:
                        fmtUrl = WSHelper.getBaseUrl() + URL_UPLOAD_VCH_IMG;
                        int delim = fileNamePath.lastIndexOf('/');
                        if (delim != -1)
                            fileName = fileNamePath.substring(delim + 1);
                        else
                            fileName = fileNamePath;
                        break;
                    default:
                        return;
                }

                // Only a ".png" ending gives image/png; every other name is sent as image/jpg.
                if (fileNamePath.endsWith(".png"))
                    mediaType = "image/png";
                else
                    mediaType = "image/jpg";

                Common.logMessage(fmtUrl);

                final Context context = AppModel.getInstance().getAppContext();
                // The path is taken relative to the app's files directory; OkHttp reads the file
                // when the body is written, so a missing file fails the attempt, not this
                // constructor.
                final File file = new File(context.getFilesDir(), fileNamePath);

                final MediaType CONTENT_TYPE = MediaType.parse(mediaType);
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("image", fileName,
                                RequestBody.create(CONTENT_TYPE, file))
                        .build();


                final Request.Builder REQ_BLDR = new Request.Builder();
                // Disables cache use and storage for the upload.
                final CacheControl CC = new CacheControl.Builder()
                        .noCache()
                        .noStore()
                        .build();
                _request = REQ_BLDR.url(fmtUrl).post(requestBody).cacheControl(CC).build();
            } catch (Exception e) {
                Common.logError(e, "UDPService.UploadFileTask()");
            }
        }

        /**
         * Ticks are 20 seconds apart after the first, but the attempt counter advances only while
         * data is connected and a send happens only at counts 1, 2, 4, 8 and 16; with steady
         * connectivity sends occur at about 0, 20, 60, 140 and 300 seconds, and the loop ends
         * after count 16.
         */
        @Override
        public void run() {
            // A request that could not be built is unregistered at once.
            if (_request == null) {
                synchronized (_uploadTasks) { _uploadTasks.remove(this); }
                return;
            }

            // give up after 16 attempts
            while (_sendCount < 16) {
                try {
                    // The first pass runs without delay; every later pass sleeps 20 seconds first.
                    if (_sendCount > 0) {
                        try {
                            Thread.sleep(RESEND_WAIT);      // wait 20 seconds
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    // Without a data connection the tick is not counted, so the task keeps waiting
                    // until a connection appears or stopSending is called.
                    if (!NetworkStateListener.checkDataConnected())
                        continue;

                    // Incremented under the same monitor stopSending uses.
                    synchronized(this){_sendCount++;};

                    // only send on attempts 1, 2, 4, 8 and 16
                    if (_sendCount != 1 && _sendCount != 2 && _sendCount != 4 &&
                            _sendCount != 8 && _sendCount != 16)
                        continue;

                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(40, TimeUnit.SECONDS)
                            .build();
                    // The request built in the constructor is executed again on each attempt.
                    Response httpResp = client.newCall(_request).execute();
                    // Any 2xx status ends the task; a non-2xx response is closed and retried at
                    // the next scheduled count.
                    if (httpResp.isSuccessful()) {
                        String resp;
                        if (httpResp.body() != null) {
                            resp = httpResp.body().string();
                            httpResp.close();
                            Common.logMessage("Upload file response:" + resp);

                            // For a driver signature, a status of 200 inside the parsed response
                            // plus a successful WSGenericResp marks the driver as having a
                            // signature and saves that status.
                            if (_task == TASK_DRIVER_SIG) {
                                final WebResponse webResponse = WebResponse.parseResponse(resp);

                                if (webResponse.getRespStatus() == 200) {
                                    final WSGenericResp genResp = WSGenericResp.parseResp(webResponse.getRespData());
                                    if (genResp.Success) {
                                        final Context context = AppModel.getInstance().getAppContext();
                                        final GlobalVariables.SignedInStatus signedInStatus = GlobalVariables.getSignedInStatus(context);
                                        signedInStatus.DriverHasSig = true;
                                        signedInStatus.saveChanges(context);
                                    }
                                }
                            }
                        }

                        break;
                    } else
                        httpResp.close();
                } catch (Exception e) {
                    Common.logError(e, "UDPService.UploadFileTask.run");
                }
            }

            synchronized (_uploadTasks) { _uploadTasks.remove(this); }
        }

        /**
         * 20 is above the limit of 16, so the loop exits at its next condition check.
         */
        void stopSending() {
            synchronized(this) {_sendCount = 20;}
        }
    }

    /**
     * Two-step photo upload: a JSON login with the trip number returns a session token and
     * shipments_id, then a multipart JPEG upload goes out with a Bearer token. It uses the
     * parent's retry schedule, and the token, shipment ID and upload request are kept across
     * attempts so a successful login is not repeated.
     */
    private class SpeedsterUploadTask extends UploadFileTask {
        /**
         * The base URL is read from the "activity.SignIn" preferences under SETTING_SPEEDSTER_API
         * when the task is created, with a built-in default when unset.
         */
        private final String URL_SPEEDSTER = AppModel.getInstance().getAppContext().getSharedPreferences("activity.SignIn",
                Context.MODE_PRIVATE).getString(SETTING_SPEEDSTER_API, "https://www.speedsternow.com/api/");
        private final String API_LOGIN = "taxi/login";
        private final String API_UPLOAD = "delivery/upload";

        /**
         * Content type of the login body.
         */
        private final MediaType CONTENT_JSON = MediaType.get("application/json");

        /**
         * Path relative to the app's files directory, also sent as the form file name.
         */
        private final String _filePath;
        private final int _tripNbr;

        /**
         * The parent's task-only constructor leaves its own request unset; this class builds its
         * requests in run.
         */
        SpeedsterUploadTask(String filePath, int tripNbr, int task) {
            super(task);
            _filePath = filePath;
            _tripNbr = tripNbr;
        }

        @Override
        public void run() {
            String url;

            // Kept across loop passes: token and shipmentId from login, jString as the login body
            // and httpReq as the upload request once built.
            String token = null;
            int shipmentId = 0;
            String jString = null;
            String photoType;
            Request httpReq = null;

            // give up after 16 attempts
            while (_sendCount < 16) {
                try {
                    if (_sendCount > 0) {
                        try {
                            Thread.sleep(RESEND_WAIT);      // wait 20 seconds
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    if (!NetworkStateListener.checkDataConnected())
                        continue;

                    synchronized(this){_sendCount++;};

                    // only send on attempts 1, 2, 4, 8 and 16
                    if (_sendCount != 1 && _sendCount != 2 && _sendCount != 4 &&
                            _sendCount != 8 && _sendCount != 16)
                        continue;

                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(40, TimeUnit.SECONDS)
                            .build();

                    // Login runs until a token is obtained; each login attempt uses up one
                    // scheduled count.
                    if (token == null) {
                        // need to authenticate user before proceeding with upload
                        if (jString == null) {
                            // The login body also carries the trip number as "id"; it is built
                            // once and reused by later login attempts.
                            JSONObject jObj = new JSONObject();
                            jObj.put("username", "YOUR_USERNAME");
                            jObj.put("password", "YOUR_PASSWORD");
                            jObj.put("id", Integer.toString(_tripNbr));
                            jString = jObj.toString();
                        }
                        RequestBody body = RequestBody.create(CONTENT_JSON, jString);
                        url = URL_SPEEDSTER + API_LOGIN;
                        Request loginReq = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                        Common.logMessage(url + " (" + _tripNbr + ")");

                        Response httpResp = client.newCall(loginReq).execute();
                        String resp = logHttpResp(httpResp, API_LOGIN);
                        if (resp != null)
                            httpResp.close();

                        // A non-2xx login is retried at the next scheduled count.
                        if (httpResp.isSuccessful()) {
                            if (resp != null) {
                                JSONObject jObj = new JSONObject(resp);
                                if (jObj.optBoolean("success")) {
                                    token = jObj.getString("session");
                                    shipmentId = jObj.getInt("shipments_id");
                                }
                            }

                            // A 2xx login without a successful token ends the task with no upload.
                            if (token == null)
                                break;
                        } else
                            continue;
                    }

                    // Built once after login: photo_type is "pickup" for the pickup task and
                    // "delivered" otherwise, and shipments_id comes from the login response.
                    if (httpReq == null) {
                        final Context context = AppModel.getInstance().getAppContext();
                        final File file = new File(context.getFilesDir(), _filePath);

                        // Only the pickup task code gives "pickup"; the drop-off code and any
                        // other value give "delivered".
                        if (_task == UploadFileTask.TASK_SPEEDSTER_PU_IMG)
                            photoType = "pickup";
                        else
                            photoType = "delivered";

                        final MediaType CONTENT_JPEG = MediaType.parse("image/jpeg");
                        RequestBody requestBody = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("file", _filePath,
                                        RequestBody.create(CONTENT_JPEG, file))
                                .addFormDataPart("photo_type", photoType)
                                .addFormDataPart("shipments_id", shipmentId + "")
                                .build();

                        url = URL_SPEEDSTER + API_UPLOAD;
                        Common.logMessage(url);

                        httpReq = new Request.Builder()
                                .url(url)
                                .post(requestBody)
                                .addHeader("Authorization", "Bearer " + token)
                                .build();
                    }

                    Response httpResp = client.newCall(httpReq).execute();
                    String resp = logHttpResp(httpResp, API_UPLOAD);
                    if (resp != null)
                        httpResp.close();

                    // Any 2xx ends the task; otherwise the same request and token are tried at the
                    // next scheduled count.
                    if (httpResp.isSuccessful())
                        break;
                } catch (Exception e) {
                    Common.logError(e, "UDPService.SpeedsterUploadTask.run");
                }
            }

            synchronized (_uploadTasks) { _uploadTasks.remove(this); }
        }

        /**
         * Logs the status code and message, reads the body once (an OkHttp body can be read only
         * once, so callers use the returned string), logs it for every call but login, and returns
         * null when there is no body.
         */
        private String logHttpResp(Response httpResp, String apiCall) throws IOException {
            String respBody = null;

            Common.logMessage(apiCall + ": response code=" + httpResp.code() + ", message=" + httpResp.message());
            if (httpResp.body() != null) {
                respBody = httpResp.body().string();
                // the login response carries the session token
                if (!API_LOGIN.equals(apiCall))
                    Common.logMessage("body=" + respBody);
            }

            return respBody;
        }
    }
}
