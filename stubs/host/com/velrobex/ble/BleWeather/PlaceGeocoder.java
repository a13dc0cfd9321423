package com.velrobex.ble.BleWeather;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the phone's geocoding service (registered in robolectric.properties): every
 * Geocoder the app creates answers with the known addresses nearest to the point asked about.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // There is no latitude or longitude range check here, unlike Geocoder, which throws
        // IllegalArgumentException outside -90..90 or -180..180.
        List<Address> nearest = new ArrayList<>(addresses);
        nearest.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        return nearest.subList(0, Math.min(maxResults, nearest.size()));
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
    }
}
