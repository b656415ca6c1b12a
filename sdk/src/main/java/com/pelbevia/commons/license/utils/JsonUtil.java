/*
 * Converts objects to and from JSON with Gson, building a fresh lenient instance on every call so
 * that no parser state is shared.
 */
package com.pelbevia.commons.license.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {
    private static Gson createJson() {
        return new GsonBuilder().setLenient().create();
    }

    public static String toJson(Object object) {
        return createJson().toJson(object);
    }

    public static <T> T fromJson(String jsonStr, Class<T> tClass) {
        return createJson().fromJson(jsonStr, tClass);
    }
}
