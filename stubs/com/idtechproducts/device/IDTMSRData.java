// Stand-in for the ID TECH reader SDK (not served): the card data of a swipe.
package com.idtechproducts.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Card data read by the reader: result 0 is a good read; the tracks as text; the EMV tags in the clear.
 */
public class IDTMSRData {
	public int result;
	public String track1;
	public String track2;
	public String track3;
	public Map<String, byte[]> unencryptedTags = new HashMap<>();
}
