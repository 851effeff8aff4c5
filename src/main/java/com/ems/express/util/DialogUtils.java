package com.ems.express.util;

public class DialogUtils {

    /** An 11-digit mobile number, or a fixed line written with its area code and '-'. */
    public static boolean isMobileNO(String phone) {
        return phone.matches("1[3-9]\\d{9}|0\\d{2,3}-\\d{7,8}");
    }
}
