package com.galbevo.scaffold.util;

/**
 * Name of a zodiac sign. The value may already be the name (returned as is) or its number 1..12
 * counted from Aries.
 */
public final class ConstellationUtils {

    private static final String[] NAMES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private ConstellationUtils() {
    }

    public static String getName(String constellation) {
        if (constellation == null) {
            return "";
        }
        try {
            int index = Integer.parseInt(constellation.trim());
            return index >= 1 && index <= NAMES.length ? NAMES[index - 1] : "";
        } catch (NumberFormatException e) {
            return constellation;
        }
    }
}
