// Stand-in for the com.an.deviceinfo library, which no registry serves: the coordinates and
// address that LocationInfo found. An address field that is unknown reads "null".
package com.an.deviceinfo.location;

import android.location.Address;

public class DeviceLocation {

    private final double latitude;
    private final double longitude;
    private final String addressLine1;
    private final String city;
    private final String state;
    private final String postalCode;
    private final String countryCode;

    public DeviceLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        boolean known = address != null;
        addressLine1 = String.valueOf(known && address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
        city = String.valueOf(known ? address.getLocality() : null);
        state = String.valueOf(known ? address.getAdminArea() : null);
        postalCode = String.valueOf(known ? address.getPostalCode() : null);
        countryCode = String.valueOf(known ? address.getCountryCode() : null);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
