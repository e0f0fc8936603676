/*
 * Tells whether the default locale's language code is exactly "zh".
 */
package com.briratix.ball8game;

import java.util.Locale;

public class PublicDef {
    //设备语言是否为中文
    public static boolean isZh() {
        return Locale.getDefault().getLanguage().equals("zh");
    }
}
