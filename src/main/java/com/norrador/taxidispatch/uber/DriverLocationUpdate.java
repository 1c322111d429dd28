/*
 * Location report for one vehicle and earner. The request context is generated when the object is
 * constructed, and positions starts empty for callers to fill.
 */
package com.norrador.taxidispatch.uber;

import java.util.ArrayList;
import java.util.List;

public class DriverLocationUpdate extends BaseData {
    public final RequestContextObj provider_request_context = new RequestContextObj();
    public String vehicle_id;
    public String earner_id;
    public final List<PositionObj> positions = new ArrayList<>();
}
