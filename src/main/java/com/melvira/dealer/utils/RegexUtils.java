package com.melvira.dealer.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegexUtils {

    /** Mainland mobile number: 11 digits starting with 13 to 19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Account name: 4 to 20 letters, digits or underscores. */
    private static final Pattern USERNAME = Pattern.compile("^\\w{4,20}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isUsername(String name) {
        return name != null && USERNAME.matcher(name).matches();
    }

    /**
     * Between min and max characters, none of them white space.
     */
    public static boolean isValidPassword(String password, int min, int max) {
        return password != null && password.matches("^\\S{" + min + "," + max + "}$");
    }
}
