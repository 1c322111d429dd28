/*
 * Holds a nullable lat and lng pair of Doubles, both null until assigned.
 */
package com.norrador.taxidispatch.appsync;

import javax.annotation.Nullable;

public class TripLocation {
    @Nullable
    public Double lat;
    @Nullable
    public Double lng;
}
