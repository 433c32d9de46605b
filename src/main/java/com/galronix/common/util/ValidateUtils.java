/*
 * Checks format only with two precompiled patterns.
 */
package com.galronix.common.util;

import java.util.regex.Pattern;

/**
 * Format checks for what users type: mobile numbers and ID-card numbers.
 */
public final class ValidateUtils {

    /**
     * 11 digits: a 1, then 3 to 9, then nine more digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 15 digits, or 17 digits followed by a digit or X/x; no check digit is computed.
     */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    private ValidateUtils() {
    }

    public static boolean isPhoneNumber(String phone) {
        // Trimmed first, so leading or trailing spaces still match; null gives false.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isIdCardNumber(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard.trim()).matches();
    }
}
