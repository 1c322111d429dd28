/*
 * Success response that also carries an API token and its expiry as a long.
 */
package com.norrador.taxidispatch.webservice;

public class ApiTokenResp extends SuccessResp
{
    public String ApiToken;
    public long ExpiresAt;
}
