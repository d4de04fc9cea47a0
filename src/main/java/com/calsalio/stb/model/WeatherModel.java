package com.calsalio.stb.model;

import java.io.Serializable;

/**
 * The outdoor weather the cloud gives for the phone's address: text, temperature and PM2.5.
 */
public class WeatherModel implements Serializable {
    private String wtext;
    private String temp;
    private String pm25;

    public String getWtext() {
        return wtext;
    }

    public String getTemp() {
        return temp;
    }

    public String getPm25() {
        return pm25;
    }
}
