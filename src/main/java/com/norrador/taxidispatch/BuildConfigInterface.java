package com.norrador.taxidispatch;

/**
 * What a build variant supplies to the app: the screen launcher and the serial links to the meter
 * and the VeriFone.
 */
public interface BuildConfigInterface {
	LaunchInterface getLauncher();
	SerialInterface getMeterInterface();
	SerialInterface getVeriFoneInterface();
}
