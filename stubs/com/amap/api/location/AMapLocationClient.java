/*
 * Stand-in for AMap's location client (a device plus AMap's server and key): it hands on to
 * Android's LocationManager for the position and to Geocoder for the address fields, and calls
 * the listener with an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient implements LocationListener {

    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the last known fix at once, if there is one, then asks for updates.
     */
    public void startLocation() {
        try {
            String provider = manager.getBestProvider(new Criteria(), true);
            // With no enabled provider, or no permission below, nothing reaches the listener,
            // while AMap's client reports a location carrying an error code.
            if (provider == null) {
                return;
            }
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            if (option.isOnceLocation()) {
                manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            } else {
                manager.requestLocationUpdates(provider, option.getInterval(), 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: nothing is reported
        }
    }

    /**
     * Stops the updates and lets go of the listener.
     */
    public void onDestroy() {
        manager.removeUpdates(this);
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        AMapLocation result = new AMapLocation(location);
        if (option.isNeedAddress()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    result.setAddress(found.get(0));
                }
            } catch (Exception e) {
                // no address: the fields stay empty
            }
        }
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
