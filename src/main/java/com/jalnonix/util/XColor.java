/*
 * ARGB color constants, plus helpers that turn hex strings into color ints through
 * Color.parseColor.
 */
package com.jalnonix.util;

import android.graphics.Color;

public class XColor {
    public static final int Color_Black = 0xFF000000;
    /**
     * The _Tran variants use an alpha of 0x50 in place of the opaque 0xFF.
     */
    public static final int Color_Black_Tran = 0X50000000;
    public static final int Color_White = 0xFFffffff;
    public static final int Color_White_Tran = 0X50ffffff;
    public static final int Color_Gray = 0xff969696;
    public static final int Color_Red = 0xFFFF0000;
    public static final int Color_Blue = 0xFF0000FF;
    public static final int Color_Green = 0xFF00FF00;
    public static final int Color_Yellow = 0xFFFFFF00;

    public static int str2Color(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        return Color.parseColor(color);
    }

    // tran 直接作为alpha的两位十六进制数拼在颜色前面，100 表示不透明
    public static int tranColor(String color, int tran) {
        // The text is used as given, so the result is a valid #AARRGGBB value only when color
        // holds six hex digits. For example, "#336699" with tran 50 becomes "#50336699", with
        // alpha 0x50 rather than half of 255, and with tran 5 it becomes "#05336699".
        if (color.startsWith("#")) color = color.substring(1);
        if (tran == 100) {
            color = "FF" + color;
        } else if (tran < 10) {
            color = "0" + tran + color;
        } else {
            color = tran + color;
        }
        return str2Color("#" + color);
    }
}
