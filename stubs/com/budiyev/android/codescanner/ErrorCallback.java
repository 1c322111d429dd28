// Stand-in for the code-scanner library's error callback (library not served): only what QRCodeScanner calls.
package com.budiyev.android.codescanner;

/**
 * Hears a camera failure of the scanner.
 */
public interface ErrorCallback
{
	void onError(Exception error);
}
