// Stand-in for blankj RegexUtils (only AndroidX builds are served): mainland China mobile-number checks.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    private RegexUtils() { }

    public static boolean isMobileSimple(CharSequence input) {
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }

    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE_EXACT.matcher(input).matches();
    }
}
