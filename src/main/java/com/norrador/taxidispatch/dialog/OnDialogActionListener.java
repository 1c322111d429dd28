/*
 * Callback that dialogs use to tell their host which button or option was chosen, tagged with the
 * dialog id.
 */
package com.norrador.taxidispatch.dialog;

public interface OnDialogActionListener {

    int ACTION_OK = 0;
    int ACTION_CANCEL = 1;
    int ACTION_BACK = 2;
    int ACTION_OPTION_SELECTED = 3;
    int ACTION_EXTRA_BTN = 4;

    void onDialogAction(int id, int action, int option);

}
