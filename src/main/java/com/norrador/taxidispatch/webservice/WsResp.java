/*
 * Holds one HTTP call's outcome, defaulting to code 500, no timeout and empty data.
 */
package com.norrador.taxidispatch.webservice;

public class WsResp extends SuccessResp
{
    public boolean TimedOut = false;
    public int RespCode = 500;
    public String RespData = "";
    
}
