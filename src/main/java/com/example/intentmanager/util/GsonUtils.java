/*
 * Parses JSON into an instance of the given class, using a new default Gson on each call.
 */
package com.example.intentmanager.util;

import com.google.gson.Gson;

public class GsonUtils {

    /*
    * 将json格式的数据转成bean类对象
    * */
    public static <T> T json2bean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
