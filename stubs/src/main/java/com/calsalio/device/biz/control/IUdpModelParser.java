package com.calsalio.device.biz.control;

/**
 * Stand-in for the maker's device SDK: turns a config JSON into the device's packet, and a packet
 * of type 1 (config) or 2 (run data) into JSON.
 */
public interface IUdpModelParser {
    byte[] paserJson2Byte(String json);

    String paserByte2Json(int type, byte[] bytes);
}
