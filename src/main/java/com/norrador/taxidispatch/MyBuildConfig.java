/*
 * Supplies this build's components through BuildConfigInterface. An ActivityLauncher is created
 * during construction. A single SerialInterface, set later, backs both serial getters.
 */
package com.norrador.taxidispatch;

import com.norrador.taxidispatch.activity.ActivityLauncher;

public class MyBuildConfig implements BuildConfigInterface {
	private LaunchInterface _launcher;
	private SerialInterface _meterInterface;
	private SerialInterface _veriFoneInterface;
	
	public MyBuildConfig() {
		try {
      // If construction throws, the error is logged and getLauncher returns null.
      _launcher = new ActivityLauncher();
      _meterInterface = null;
      _veriFoneInterface = null;
		}
		catch (Exception e) {
			Common.logError(e, "BuildConfig");
		}
	}
	
	public boolean checkAutoSignOut() {
		return true;
	}

  @Override
  public LaunchInterface getLauncher() {
    return _launcher;
  }

  @Override
  public SerialInterface getMeterInterface() {
    return _meterInterface;
  }

  @Override
  public SerialInterface getVeriFoneInterface() {
    return _veriFoneInterface;
  }

  /**
   * Both serial getters return this same object afterwards, and passing null clears both.
   */
  public void setSerialInterface(SerialInterface sInterface) {
    _meterInterface = sInterface;
    _veriFoneInterface = sInterface;
  }

  public boolean usesBluetooth() {
    return true;
  }
}
