/*
 * Holds the parts of an address as five nullable public strings, each null until assigned.
 */
package com.norrador.taxidispatch.appsync;

import javax.annotation.Nullable;

public class TripAddress {
    @Nullable
    public String apt;
    @Nullable
    public String city;
    @Nullable
    public String state;
    @Nullable
    public String street;
    @Nullable
    public String zip;
}
