/*
 * Stand-in for AMap's location result: an Android Location with the address fields that
 * AMapLocationClient fills from Android's Geocoder.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String poiName = "";

    public AMapLocation(Location location) {
        super(location);
    }

    void setAddress(Address found) {
        address = found.getAddressLine(0);
        province = found.getAdminArea();
        city = found.getLocality();
        district = found.getSubLocality();
        street = found.getThoroughfare();
        poiName = found.getFeatureName();
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getPoiName() {
        return poiName;
    }
}
