/*
 * Callback for input dialogs that delivers the entered text or a cancel, keyed by dialog id.
 */
package com.norrador.taxidispatch.dialog;

public interface OnInputDialogDoneListener {

    void onInputDialogDone(int id, String input);
    void onInputDialogCancel(int id);
}
