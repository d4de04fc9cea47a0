/*
 * Integer codes for the ways a device can be joined to a Wi-Fi router, read by
 * WiFiBindManager.builder to choose an implementation, plus a test for the BLE code.
 */
package com.brivirix.factory;

/**
 * 常量定义
 */
public final class Const {
    /********************* WIFI 连接方式 start ************************/
    public static final int ACCESS_ROUTER_STYLE_BLE = 1;
    public static final int ACCESS_ROUTER_STYLE_TI = 2;
    public static final int ACCESS_ROUTER_STYLE_SMARTLINK = 3;
    public static final int ACCESS_ROUTER_STYLE_REALTEK = 4;
    public static final int ACCESS_ROUTER_STYLE_ELIAN = 5;
    public static final int ACCESS_ROUTER_STYLE_XLW = 6;
    public static final int ACCESS_ROUTER_STYLE_ESPTOUCH = 7;
    public static final int ACCESS_ROUTER_STYLE_MARVELL = 8;
    public static final int ACCESS_ROUTER_STYLE_AP = 9;
    public static final int ACCESS_ROUTER_STYLE_EASYLINK = 10;
    public static final int ACCESS_ROUTER_STYLE_HIFLYING_V7 = 11;
    /**
     * The codes leave gaps: 12 to 14 and 16 to 19 have no constant here, so a code must be matched
     * against these constants and not assumed to lie in a dense range.
     */
    public static final int ACCESS_ROUTER_STYLE_HETT = 15;
    public static final int ACCESS_ROUTER_STYLE_BROADCOM = 20;
    /********************* WIFI 连接方式 end ************************/

    public static boolean isBle(int moduleId) {
        // True only for exactly 1; any other value, including codes with no constant, gives false.
        return moduleId == ACCESS_ROUTER_STYLE_BLE;
    }

    public static void main(String[] args) {
        System.out.println(1);
        System.out.println(2);
    }
}
