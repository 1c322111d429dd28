/*
 * Callbacks for Android resources, feedback text, delivery of incoming UDPMsg objects, and
 * acknowledgement results with a retry flag.
 */
package com.norrador.taxidispatch.udp;

import android.content.res.Resources;

public interface UDPMsgHandler {
    Resources getAppResource();
    void setFeedbackText(String text);
    void handleMessage(UDPMsg msg);
    void messageACKed(boolean bRetry, UDPMsg.MsgFunction func);
}
