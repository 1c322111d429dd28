/*
 * Holds three int constants for connection state; the private constructor blocks instances.
 */
package com.galsaren.obd.consts;

public class ConnectionState {
	public static final int NONE = 0;
	public static final int CONNECTING = 1;
	public static final int CONNECTED = 2;
	
	private ConnectionState() {
	}
}
