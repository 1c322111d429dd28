/*
 * Request context stamped once at construction with a random UUID and the creation time in
 * milliseconds as text. integration_type is always COALESCED.
 */
package com.norrador.taxidispatch.uber;

import java.util.UUID;

public class RequestContextObj {
    private final static String TYPE_COALESCED = "COALESCED";

    public final String request_id = UUID.randomUUID().toString();
    public final String request_timestamp = "" + System.currentTimeMillis();
    public final String integration_type;

    public RequestContextObj() {
        integration_type = TYPE_COALESCED;
    }
}
