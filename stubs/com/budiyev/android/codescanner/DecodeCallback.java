// Stand-in for the code-scanner library's decode callback (library not served): only what QRCodeScanner calls.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/**
 * Hears the text of a code read from the camera.
 */
public interface DecodeCallback
{
	void onDecoded(Result result);
}
