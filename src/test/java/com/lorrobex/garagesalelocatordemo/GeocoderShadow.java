package com.lorrobex.garagesalelocatordemo;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder. On SDK 35 getFromLocationName(String, int) goes through the bounded form below,
 * which Robolectric's own geocoder does not answer, so each call would wait for its time-out.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    static final List<Address> found = new ArrayList<Address>();
    static String errorMessage;
    static String asked;

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude,
            Geocoder.GeocodeListener listener) {
        asked = locationName;
        if (errorMessage != null) {
            listener.onError(errorMessage);
        } else {
            listener.onGeocode(new ArrayList<Address>(found.subList(0, Math.min(maxResults, found.size()))));
        }
    }

    public static void reset() {
        found.clear();
        errorMessage = null;
        asked = null;
    }
}
