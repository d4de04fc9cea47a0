package com.baidu.location;

/**
 * Plain stand-in for Baidu's location SDK: a location fix, of which the app reads the city.
 */
public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
