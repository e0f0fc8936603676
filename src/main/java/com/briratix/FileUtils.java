/*
 * Stores and reads strings in a named private SharedPreferences file; saves go through apply, so
 * the write finishes after the call returns.
 */
package com.briratix;

import android.content.Context;

public class FileUtils {
    //读取共享数据，未保存过的返回""
    public static String getShareData(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    //保存共享数据
    public static void saveShareData(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
