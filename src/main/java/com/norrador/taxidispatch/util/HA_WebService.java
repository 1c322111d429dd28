/*
 * Turns outgoing meter packets into HTTP calls on a single background worker and sends the
 * server's replies back to the meter. sendPacket is synchronized on the instance. It queues a
 * packet unless an equal one is already queued or in flight, and it starts an HttpThread if none
 * is running. The worker drains the queue one packet at a time. It builds each URL from the server
 * IP and active call number read once at its start, and writes any response packets to the meter
 * interface as VENDER_EXT commands. On exit the worker clears _processThread under the same lock
 * and starts a new worker if packets remain, so an instance runs at most one worker at a time.
 */
package com.norrador.taxidispatch.util;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.SerialInterface;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.TM_PIMPacketData;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class HA_WebService {

    /**
     * Created lazily on the first getInstance call.
     */
    private static HA_WebService _instance = null;

    private ConcurrentLinkedQueue<TM_PIMPacketData> _queue;
    /**
     * Non-null while a worker is running. sendPacket and the worker's exit block both read and
     * write it under the instance lock, which keeps a second worker from starting.
     */
    private volatile HttpThread _processThread;
    /**
     * The packet the worker is sending now; sendPacket checks it so an equal packet is not queued
     * again while it is in flight.
     */
    private TM_PIMPacketData _currentPacket;

    private HA_WebService() {
        try {
            _queue = new ConcurrentLinkedQueue<>();
            _processThread = null;
            _currentPacket = null;

        } catch (Exception e) {
            Common.logError(e, "HA_WebService");
        }
    }

    public static HA_WebService getInstance() {
        if (_instance == null) {
            _instance = new HA_WebService();
        }

        return _instance;
    }

    public synchronized void sendPacket(TM_PIMPacketData data) {
        boolean bAdd = false;

        try {
            // Deduplication relies on TM_PIMPacketData.equals, and an equal packet that is already
            // queued or in flight is dropped without notice.
            if (!_queue.contains(data)) {
                if (_currentPacket == null) {
                    bAdd = true;
                } else if (!_currentPacket.equals(data)) {
                    bAdd = true;
                }
            }

            if (bAdd) {
                _queue.add(data);
                if (_processThread == null) {
                    _processThread = new HttpThread();
                    new Thread(_processThread).start();
                }
            }
        } catch (Exception e) {
            Common.logError(e, "HA_WebService.sendPacket");
        }
    }

    private class HttpThread implements Runnable {

        @Override
        public void run() {
            String serverIP = "";
            int tripNbr = 0;
            String url;
            WsResp wsResp;
            TM_PIMPacketData[] response;
            SerialInterface meterInterface = null;

            try {
                AppModel model = AppModel.getInstance();

                // These values are read once per worker run, so packets queued while it runs use
                // the server IP and trip number from its start. If reading them throws, the
                // defaults "" and 0 are used.
                serverIP = model.getSettings().getServerIP();
                meterInterface = model.getMeterInterface();

                CallInfo call = AppStatusInfo.getStatus(model.getAppContext(), true).getActiveCall();
                if (call != null) {
                    tripNbr = call.getCallNbr();
                }

            } catch (Exception e) {
                Common.logError(e, "HA_WebService.HttpThread.run1");
            }

            while (!_queue.isEmpty()) {
                // Each packet's exception is caught inside the loop, so one bad packet does not
                // stop the rest of the queue.
                try {
                    _currentPacket = _queue.poll();

                    if (_currentPacket != null) {
                        url = _currentPacket.buildWebServiceURL(serverIP, tripNbr);

                        if (Common.LOG_MESSAGES) {
                            Common.logMessage("HA_WebService url: " + url);
                        }

                        wsResp = WsUtils.sendOkHttpSync(url);

                        // A failed request is not retried; the packet has already been removed
                        // from the queue.
                        if (wsResp.Success) {
                            response = _currentPacket.createResponsePackets(wsResp.RespData);

                            if (response != null) {
                                for (TM_PIMPacketData packet : response) {
                                    // Each response packet becomes its own meter packet, sent in
                                    // the order createResponsePackets returned them.
                                    meterInterface.sendPacket(new MeterPacket(MeterPacket.Command.VENDER_EXT, packet.toBytes()));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Common.logError(e, "HA_WebService.HttpThread.run2");
                }
            }

            // These are cleared under the same lock as sendPacket; a packet queued after the loop
            // ended starts a new worker here.
            synchronized (HA_WebService.this) {
                _currentPacket = null;
                _processThread = null;
                if (!_queue.isEmpty()) {
                    _processThread = new HttpThread();
                    new Thread(_processThread).start();
                }
            }
        }
    }
}
