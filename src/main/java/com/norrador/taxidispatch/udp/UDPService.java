/*
 * Exchanges UDP messages with a dispatch server from a sticky, bindable Android service. A read
 * thread listens on the receive port and passes valid incoming messages to AppModel and the
 * optional UDPMsgHandler. A write thread drains the outgoing queue, sends each message up to a
 * configured count, and waits on a ConditionVariable that the read thread opens when a matching
 * ACK arrives. sendMsg feeds the queue and starts the write thread when none is running; ACKs to
 * send out are parked in _ackMsg while another message is in flight and sent after it. Messages
 * that fail every attempt go to a resend queue, which a Handler timer revisits every 20 seconds.
 */
package com.norrador.taxidispatch.udp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.udp.UDPMsg.MsgFunction;
import com.norrador.taxidispatch.udp.UDPMsg.MsgType;
import com.norrador.taxidispatch.util.NetworkStateListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UDPService extends Service {
  
  /**
   * Returned by onBind so bound clients can reach this instance through getService.
   */
  private final IBinder _binder = new UDPBinder();
  private ReadThread _readThread;
  /**
   * Outgoing messages waiting for the write thread; sendMsg does not add a message the queue
   * already contains by equals.
   */
  protected ConcurrentLinkedQueue<UDPMsg> _queue;
  /**
   * Messages that failed every attempt; _resendMsgTask only ever works on the head entry.
   */
  protected ConcurrentLinkedQueue<UDPMsg> _resendQueue;
  /**
   * Message the write thread is transmitting; the read thread also hands it to the UDPMsg
   * constructor and compares its ID against incoming ACKs.
   */
  protected UDPMsg _currentMsg;
  /**
   * Pending outgoing ACK, written by sendMsg and read and cleared by sendACK, both under _syncObj.
   */
  protected UDPMsg _ackMsg;
  /**
   * Closed once before a message's attempts and opened by the read thread on a matching ACK, so
   * block returns early only for that message's ACK.
   */
  protected ConditionVariable _waitACK; 
  private WriteThread _writeThread;
  protected final Object _syncObj = new Object();
  protected volatile boolean _bNoACK; // Used to detect a change to no ACK condition for status update messages
  protected UDPMsgHandler _msgHandler; // Used for app status messages
  private Handler _handler; // Used for resends
  
  @Override
  public void onCreate() {
    // Both thread references start null so start and sendMsg create them on demand; the Handler
    // binds to the thread running onCreate, and _resendMsgTask runs there.
    _queue = new ConcurrentLinkedQueue<UDPMsg>();
    _resendQueue = new ConcurrentLinkedQueue<UDPMsg>();
    _waitACK = new ConditionVariable();
    _readThread = null;
    _writeThread = null;
    _ackMsg = null;
    _msgHandler = null;
    _handler = new Handler();
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startID) {
    start();
    // START_STICKY asks the system to recreate the service after it is killed, and start runs
    // again through this method.
    return START_STICKY;
  }
  
  @Override
  public IBinder onBind(Intent intent) {
    return _binder;
  }
  
  /**
   * Creates the read thread only when none exists; the thread clears its own reference on exit, so
   * a later call can reopen the socket.
   */
  public void start() {
    try {
      if (_readThread == null) {
        _readThread = new ReadThread();
        _readThread.setPriority(Thread.MAX_PRIORITY);
        _readThread.start();
      }
    }
    catch (Exception e) {
      Common.logError(e, "UDPService.start");
    }
  }
  
  /**
   * Nulling _writeThread is the write thread's shutdown signal, checked after each send and at the
   * end of each loop pass; closing the read socket unblocks receive.
   */
  public void stop() {
    try {
      _queue.clear();
      _writeThread = null;
      _ackMsg = null;
      _handler.removeCallbacks(_resendMsgTask);
      if (_readThread != null)
        _readThread.stopThread();
      stopSelf();
    }
    catch (Exception e) {
      Common.logError(e, "UDPService.stop");
    }
  }
  
  /**
   * Holds the service lock, which the write thread also takes for its final poll-and-exit step, so
   * a message cannot be queued just after that thread has decided to stop.
   */
  protected synchronized void sendMsg(UDPMsg msg) {
    boolean bUserInteraction = false;
    boolean bAddMsg = false;
    boolean bAckMsg = false;
    try {
      // Non-ACK messages are always queued; updatePosition treats every function except O_LOCATION
      // as user interaction.
      if (msg.getMsgType() != MsgType.ACK && msg.getMsgType() != MsgType.OLD_ACK) {
        bAddMsg = true;
        MsgFunction eFunction = msg.getMsgData().getFunction();
        if (eFunction != MsgFunction.O_LOCATION)
          bUserInteraction = true;
      }
      else {
        // An ACK is queued only when nothing is in flight; otherwise it is parked for sendACK and
        // replaces any earlier unsent ACK.
        bAckMsg = true;
        if (_currentMsg == null)
          bAddMsg = true;
        else {
          synchronized (_syncObj) {
            _ackMsg = msg;
          }
        }
      }
      if (bAddMsg) {
        // Log signal strength
        NetworkStateListener networkStateListener = NetworkStateListener.getInstance(null);
        if (networkStateListener != null)
          networkStateListener.logSignalStrength();
        // Queue the message
        if (!_queue.contains(msg)) {
          // Only a newly queued non-ACK message triggers updatePosition, so a duplicate does not
          // refresh the position.
          if (!bAckMsg)
            AppModel.getInstance().updatePosition(bUserInteraction);
          _queue.add(msg);
        }
        if (_writeThread == null) {
          _writeThread = new WriteThread();
          _writeThread.setPriority(Thread.MAX_PRIORITY);
          _writeThread.start();
        }
      }
    }
    catch (Exception e) {
      Common.logError(e, "UDPService.sendMsg");
    }
  }
  
  /**
   * Runs on the write thread after _currentMsg fails its last attempt and prunes pending entries
   * against it. For example, a meter-off message evicts queued meter-on messages, and a meter-on
   * message evicts everything except emergencies. Removing inside the for-each is allowed because
   * the ConcurrentLinkedQueue iterator is weakly consistent.
   */
  protected void addResendMsg() {
    try {
      Common.logMessage("Adding msg to resend queue...");
      if (_resendQueue.size() > 0) {
        for (UDPMsg msg : _resendQueue) {
          // A meter-off message replaces any pending meter-on message
          if (_currentMsg.isMeterOffMsg() && msg.isMeterOnMsg())
            _resendQueue.remove(msg);
          // A meter-on message replaces any pending message that is not an emergency message
          else if (_currentMsg.isMeterOnMsg() && !msg.isEmergency()) 
            _resendQueue.remove(msg);
          // Only the latest emergency message is kept
          else if (_currentMsg.isEmergency() && msg.isEmergency()) {
            _resendQueue.remove(msg);
          }
        }
      }
      _currentMsg.setSilent(true); // Don't display feedback for resent messages
      _resendQueue.add(_currentMsg);
      // Each new entry restarts the timer, so the first resend comes 20 s after the latest
      // failure.
      _handler.removeCallbacks(_resendMsgTask); // Start/Reset our recurring resend timer
      _handler.postDelayed(_resendMsgTask, 20000);
    }
    catch (Exception e) {
      Common.logError(e, "UDPService.addResendMsg");
    }
  }
  
  class UDPBinder extends Binder {
    UDPService getService() {
      return UDPService.this;
    }
  }
  
  private class ReadThread extends Thread {
    
    private boolean _bRunning;
    private DatagramSocket _socket;
    
    ReadThread() {
      try {
        // A bind failure leaves _socket null, and run then exits at once and clears _readThread.
        _socket = new DatagramSocket(AppModel.getInstance().getSettings().getReceivePort());
        _socket.setTrafficClass(0x10);
        _bRunning = true;
      }
      catch (Exception e) {
        Common.logError(e, "UDPService.ReadThread");
      }
    }

    public void run() {
      if (_socket == null) {
        _readThread = null;
        return;
      }
      DatagramPacket pkt = null;
      byte[] buffer = null;
      try {
        // A 5 KB buffer; longer datagrams are truncated by receive.
        buffer = new byte[5 * 1024];
        pkt = new DatagramPacket(buffer, buffer.length);
      }
      catch (Exception e) {
        Common.logError(e, "UDPService.ReadThread.run");
      }
      if (pkt == null)
        return;
      while (_bRunning) {
        try {
          // receive shrinks the packet length to the size of the datagram, so without this reset
          // later datagrams would be cut to the previous size.
          pkt.setLength(buffer.length);
          _socket.receive(pkt);
          if (_bRunning) {
            // Copies only the received bytes, so the message never sees leftovers from an earlier,
            // longer datagram in the reused buffer.
            byte[] data = new byte[pkt.getLength()];
            System.arraycopy(buffer, 0, data, 0, data.length);
            Common.logMessage("UDP bytes received: " + data.length);
            UDPMsg msg = new UDPMsg(data, _currentMsg);
            if (msg.isValid()) {
              Common.logMessage("Received UDP msg: " + msg.toString());
              if (msg.getMsgType() == MsgType.ACK) {
                // An ACK counts only if its ID matches the in-flight message; ACKs for earlier IDs
                // are ignored, and opening _waitACK wakes the write thread's block.
                if (_currentMsg != null && _currentMsg.getMsgID() == msg.getMsgID()) {
                  _waitACK.open();
                  AppModel.getInstance().processUDPMsg(msg);
                }
              }
              else if (msg.getMsgType() != MsgType.NACK) {
                Common.logMessage("UDP msg text: " + msg.getMsgData().getMessage());
                AppModel.getInstance().processUDPMsg(msg);
                if (_msgHandler != null)
                  _msgHandler.handleMessage(msg);
              }
            }
            else
              Common.logMessage("Received invalid UDP msg...");
          }
        }
        catch (SocketException e) {
          /* Ignore close */
        }
        catch (Exception e) {
          Common.logError(e, "UDPService.ReadThread.run");
        }
      }
      Common.logMessage("Exiting UDP read thread...");
      _readThread = null;
    }
    
    public void stopThread() {
      try {
        _bRunning = false;
        if (_socket != null) {
          _socket.close();
          _socket = null;
        }
      }
      catch (Exception e) {
        Common.logError(e, "UDPService.ReadThread.stop");
      }
    }
  }
  
  /**
   * Reads its settings when constructed, so changed settings apply only to the next write thread.
   */
  private class WriteThread extends Thread {
    
    private final String _serverIP;
    private final int _port;
    private final int _resendCount;
    private final int _resendWait;
    
    public WriteThread() {
      SettingInfo settings = AppModel.getInstance().getSettings();
      _serverIP = settings.getServerIP();
      _port = settings.getSendPort();
      _resendCount = settings.getSendCount();
      _resendWait = settings.getResendWait();
    }
    
    public void run() {
      // Open socket
      DatagramSocket socket = null;
      int iErrorCount = 0;
      try {
        socket = new DatagramSocket();
        socket.setTrafficClass(0x10);
        _currentMsg = _queue.poll();
      }
      catch (Exception e) {
        Common.logError(e, "UDPService.WriteThread.run");
      }
      // Keeps running while there is a message to send or a parked ACK to deliver.
      while (_currentMsg != null || _ackMsg != null) {
        try {
          if (_currentMsg != null) {
            byte[] data = _currentMsg.toBytes();
            DatagramPacket pkt = new DatagramPacket(data, data.length, InetAddress.getByName(_serverIP), _port);
            if (_currentMsg.getMsgType() != MsgType.ACK && _currentMsg.getMsgType() != MsgType.OLD_ACK) {
              Common.logMessage("Sending UDP msg: " + _currentMsg.toString());
              Common.logMessage("UDP msg text: " + _currentMsg.getMsgData().getMessage());
              // The first status update after one that went unacknowledged triggers
              // relayStatusUpdate once before it is sent.
              if (_currentMsg.isStatusUpdateMsg()) {
                if (_bNoACK) {
                  _bNoACK = false;
                  AppModel.getInstance().relayStatusUpdate();
                }
              }
              if (_msgHandler != null && !_currentMsg.isSilent())
                _msgHandler.setFeedbackText("Transmitting Message...");
              _waitACK.close();
              int i;
              // Example: with a send count of 3 and a resend wait of 5000, block waits 5000 ms
              // after each of up to 3 sends, about 15 s before "Message Not Acknowledged".
              for (i = 0; i < _resendCount; ++i) {
                Common.logMessage("UDP send (" + i + ")...");
                socket.send(pkt);
                if (_writeThread == null) // We're closing the app
                  break;
                iErrorCount = 0;
                // Delivers any ACK that sendMsg parked while this message was in flight.
                sendACK(socket);
                if (_waitACK.block(_resendWait)) {
                  Common.logMessage("Received UDP ACK msg...");
                  if (_msgHandler != null) {
                    if (!_currentMsg.isSilent())
                      _msgHandler.setFeedbackText("Message Acknowledged...");
                    if (_currentMsg.isStatusUpdateMsg())
                      _bNoACK = false;
                    _msgHandler.messageACKed(true, _currentMsg.getMsgData().getFunction());
                  }
                  // Only a message that came from the resend queue, with a resend count above
                  // zero, is removed from it on success.
                  if (_currentMsg.isResend()) {
                    // A resent message was acknowledged, remove it from the resend queue
                    if (_currentMsg.getResendCount() > 0) {
                      Common.logMessage("Resend msg ACKed, removing from resend queue...");
                      _resendQueue.remove(_currentMsg);
                    }
                  }
                  break;
                }
                else {
                  if (i < (_resendCount - 1)) {
                    if (_msgHandler != null && !_currentMsg.isSilent())
                      _msgHandler.setFeedbackText(String.format(Locale.US, "Retransmitting Message (%d of %d)...", i + 1, _resendCount));
                  }
                  else if (_msgHandler != null) {
                    if (!_currentMsg.isSilent())
                      _msgHandler.setFeedbackText("Message Not Acknowledged...");
                    // Remember that a status update went unacknowledged
                    if (_currentMsg.isStatusUpdateMsg())
                      _bNoACK = true;
                    _msgHandler.messageACKed(false, _currentMsg.getMsgData().getFunction());
                  }
                }
                // If the last attempt at resending failed, add it to the resend queue and be done with it
                if (_writeThread != null && i == _resendCount - 1 && _currentMsg.isResend() && _currentMsg.getResendCount() == 0)
                  addResendMsg();
              }
              // Flushes any ACK parked during the last wait.
              sendACK(socket);
            }
            else {
              // An ACK taken from the queue is sent once, with no wait.
              Common.logMessage("Sending UDP ACK");
              socket.send(pkt);
            }
          }
          else
            sendACK(socket);
          // Load next message; with none left the thread ends under sendMsg's lock, so a message
          // queued meanwhile starts a new thread
          synchronized (UDPService.this) {
            _currentMsg = _queue.poll();
            if (_currentMsg == null && _ackMsg == null) {
              if (_writeThread == this)
                _writeThread = null;
              break;
            }
          }
        }
        catch (Exception e) {
          // Errors are sorted by the exception text. Unreachable-network and unknown-host errors
          // retry the same message after 2 s; the counter resets after each successful send, so
          // the fourth error in a row drops the message.
          Common.logError(e, "UDPService.WriteThread.run");
          String errMsg = e.toString();
          // Unable to connect flow
          if (errMsg.indexOf("unreachable") > 0 || errMsg.indexOf("UnknownHost") > 0) {
            ++iErrorCount;
            // Give up on the current message after repeated failures
            if (iErrorCount > 3) {
              if (_msgHandler != null) {
                if (!_currentMsg.isSilent())
                  _msgHandler.setFeedbackText("Cellular network not reachable. Try again later.");
                _msgHandler.messageACKed(false, _currentMsg.getMsgData().getFunction());
              }
              iErrorCount = 0;
              synchronized (UDPService.this) {
                _currentMsg = _queue.poll();
                if (_currentMsg == null && _ackMsg == null) {
                  if (_writeThread == this)
                    _writeThread = null;
                  break;
                }
              }
            }
            else {
              if (_msgHandler != null && !_currentMsg.isSilent())
                _msgHandler.setFeedbackText("Cellular network not reachable. Send message failed.");
              try {
                Thread.sleep(2000);
              }
              catch (Exception e1) {}
            }
          }
          // Drop the current message when the network refuses the operation (EPERM)
          else if (errMsg.toLowerCase().contains("operation not permitted")) {
            if (_msgHandler != null) {
              if (_currentMsg.getMsgType() != MsgType.ACK) {
                if (!_currentMsg.isSilent())
                  _msgHandler.setFeedbackText("Cellular network error. Try again later.");
                _msgHandler.messageACKed(false, _currentMsg.getMsgData().getFunction());
              }
            }
            // Add to resend queue
            if (_currentMsg.isResend() && _currentMsg.getResendCount() == 0)
              addResendMsg();
            // A parked ACK is discarded along with the failed message.
            synchronized (UDPService.this) {
              _ackMsg = null;
              _currentMsg = _queue.poll();
              if (_currentMsg == null) {
                if (_writeThread == this)
                  _writeThread = null;
                break;
              }
            }
          }
          else {
            // Any other error sleeps 2 s and retries the same message, with no limit on retries.
            try {
              Thread.sleep(2000);
            }
            catch (Exception e1) {}
          }
        }
        if (_writeThread == null) // We're closing the app
          break;
      }
      if (socket != null) {
        try {
          socket.close();
        }
        catch (Exception e) {
          Common.logError(e, "UDPService.WriteThread.run");
        }
      }
      // Clears the reference only if it still points here, because sendMsg may already have
      // started a replacement after stop nulled it.
      synchronized (UDPService.this) {
        if (_writeThread == this)
          _writeThread = null;
      }
    }
    
    /**
     * Copies _ackMsg under the lock and sends it outside the lock. The finally clears the field
     * even if the send fails, but only when no newer ACK replaced it meanwhile.
     */
    private void sendACK(DatagramSocket socket) {
      UDPMsg ackMsg = null;
      try {
        boolean bAck = false;
        synchronized (_syncObj) {
          if (_ackMsg != null)
            bAck = true;
          ackMsg = _ackMsg;
        }
        if (bAck) {
          byte[] data = ackMsg.toBytes();
          Common.logMessage("Sending UDP ACK");
          DatagramPacket pkt = new DatagramPacket(data, data.length, InetAddress.getByName(_serverIP), _port);
          socket.send(pkt);
        }
      }
      catch (Exception e) {
        Common.logError(e, "UDPService.WriteThread.sendACK");
      }
      finally {
        synchronized (_syncObj) { if (_ackMsg == ackMsg) _ackMsg = null; }
      }
    }
  }
  
  /**
   * Ticks every 20 s while the resend queue is not empty, raising the head entry's resend count
   * each time. The entry is re-sent with a new ID only at counts 1, 3, 6, 12 and 20, so a late ACK
   * for an old ID is ignored. Example: re-sends come 20, 60, 120, 240 and 400 s after the failure,
   * and the entry is dropped at count 21 (420 s).
   */
  private Runnable _resendMsgTask = new Runnable() {
    
    public void run() {
      try {
        // Resend the message at the head of the resend queue
        if (!_resendQueue.isEmpty()) {
          UDPMsg msg = _resendQueue.peek();
          msg.incrementResendCount();
          int i = msg.getResendCount();
          if (i == 1 || i == 3 || i == 6 || i == 12 || i == 20) {
            msg.incrementID();
            sendMsg(msg);
          }
          if (i > 20) {
            Common.logMessage("Failed to send msg, removing from resend queue...");
            _resendQueue.poll();
          }
          if (!_resendQueue.isEmpty())
            _handler.postDelayed(this, 20000);
        }
      }
      catch (Exception e) {
        Common.logError(e, "UDPService.resendMsgTask.run");
      }
    }
  };
}
