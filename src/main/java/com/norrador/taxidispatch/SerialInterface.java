/*
 * Serial link contract: start, stop and send one SerialPacket.
 */
package com.norrador.taxidispatch;

import com.norrador.taxidispatch.serial.SerialPacket;

public interface SerialInterface {
	// Methods...
	public void sendPacket(SerialPacket packet);
	public void start();
	public void stop();
}
