package com.beltetec.gamesdk.util;

public final class PhoneUtils {
    /**
     * 是否为手机号码
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }
}
