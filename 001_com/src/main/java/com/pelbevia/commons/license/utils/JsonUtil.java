package com.pelbevia.commons.license.utils;

import com.pelbevia.tianfu.json.Json;
import com.pelbevia.tianfu.json.JsonBuilder;

public class JsonUtil {
    /**
     * A new Json is built on every call, so no instance is shared between callers.
     */
    private static Json createJson() {
        return new JsonBuilder().setLenient().create();
    }

    public static String toJson2(Object object) {
        return createJson().toJson(object);
    }

    public static Object fromJson2(String jsonStr, Class tClass) {
        return createJson().fromJson(jsonStr, tClass);
    }
}
