// Stand-in for the Baidu location SDK: one location fix, filled by LocationClient from its setting.
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    String province;
    String city;
    String district;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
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

    public String getAddrStr() {
        return addrStr;
    }
}
