// Stand-in for the ID TECH reader SDK (not served): the result of an EMV transaction step.
package com.idtechproducts.device;

/**
 * An EMV transaction result code and the card data that came with it.
 */
public class IDTEMVData {
	public int result;
	public IDTMSRData msr_cardData;
}
