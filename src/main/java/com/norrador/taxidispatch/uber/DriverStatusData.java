/*
 * Single-position status payload whose request context and position are created along with the
 * object.
 */
package com.norrador.taxidispatch.uber;

public class DriverStatusData extends BaseData {
    public final RequestContextObj provider_request_context = new RequestContextObj();
    public final PositionObj position = new PositionObj();
    public String vehicle_id;
    public String earner_id;
}
