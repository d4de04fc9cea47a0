package com.calsalio.common.utils;

import com.google.gson.Gson;

/**
 * Stand-in for the maker's SDK: the shared Gson instance.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGsonInstance() {
        return GSON;
    }
}
