package com.norrador.taxidispatch.util;

import android.location.Location;

//Implemented by custom location listener object for receiving updates from
//LocationManager.
public interface LocListener {
    //Called when location updates.
    public void onLocUpdated(Location loc);
    //Called when location provider is disabled.
    public void onProviderDisabled();
    //Called when location provider is enabled.
    public void onProviderEnabled();
}
