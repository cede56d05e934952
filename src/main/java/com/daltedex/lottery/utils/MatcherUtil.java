package com.daltedex.lottery.utils;

import java.util.regex.Pattern;

public class MatcherUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern IMAGE = Pattern.compile("(?i).+\\.(jpg|jpeg|png|gif|bmp|webp)$");

    public static boolean isCorrectEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isImgUrl(String url) {
        return url != null && IMAGE.matcher(url).matches();
    }
}
