/*
 * Activation reply that adds trip numbers and an AskUberApp flag to SuccessResp.
 */
package com.norrador.taxidispatch.uber;

import com.norrador.taxidispatch.webservice.SuccessResp;

public class ActivatePinResp extends SuccessResp {
    public boolean AskUberApp;
    public int TdsTripNbr;
    public int UberTripNbr;
}
