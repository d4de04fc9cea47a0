package com.calsalio.common.utils;

/**
 * Stand-in for the maker's SDK: a model as JSON.
 */
public class ModelUtils {
    public static String Model2Json(Object model) {
        return GsonUtil.getGsonInstance().toJson(model);
    }
}
