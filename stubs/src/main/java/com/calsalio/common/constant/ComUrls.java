package com.calsalio.common.constant;

/**
 * Stand-in for the maker's SDK: the cloud's address. The start and the tests point it at the
 * stand-in cloud on this machine (com.calsalio.cloud.StandInCloud).
 */
public class ComUrls {
    public static String SERVER_HOST = "http://127.0.0.1:8080/";
}
