// Stand-in for the ID TECH reader SDK (not served): the reader models.
package com.idtechproducts.device;

public class ReaderInfo {
	public enum DEVICE_TYPE {
		DEVICE_VP3300_BT
	}
}
