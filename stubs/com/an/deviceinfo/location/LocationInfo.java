// Stand-in for the com.an.deviceinfo library, which no registry serves: reads the device's last
// known location and looks up its address, with only what the app calls.
package com.an.deviceinfo.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

public class LocationInfo {

    private final Context context;

    public LocationInfo(Context context) {
        this.context = context;
    }

    /**
     * The newest last known fix over the enabled providers, with the first address the Geocoder
     * gives for it. Without a fix the coordinates are 0; without an address its fields read "null".
     */
    public DeviceLocation getLocation() {
        Location location = lastKnownLocation();
        if (location == null) {
            return new DeviceLocation(0, 0, null);
        }
        Address address = null;
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            // No geocoder service or no network: the address stays unknown.
        }
        return new DeviceLocation(location.getLatitude(), location.getLongitude(), address);
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // Location permission not granted.
            }
        }
        return best;
    }
}
