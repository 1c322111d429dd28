// Stand-in for the ID TECH reader SDK (not served): the reply bytes of a reader command.
package com.idtechproducts.device;

/**
 * Holds the data bytes the reader answered to a command.
 */
public class ResDataStruct {
	public byte[] resData;
}
