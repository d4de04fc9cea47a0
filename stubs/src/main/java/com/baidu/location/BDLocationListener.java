package com.baidu.location;

/**
 * Plain stand-in for Baidu's location SDK: receives the location fixes.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation bdLocation);
}
