/*
 * Null-safe empty check, plus regex checks for mobile numbers and email addresses; null or empty
 * input fails both checks.
 */
package com.lantelix.commonlibrary.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 特殊字符
     */
    public static final String speChat = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 大陆手机号
     */
    public static boolean checkMobileNumber(String mobileNumber) {
        if (isEmpty(mobileNumber)) {
            return false;
        }
        // Requires eleven digits, the first 1 and the second 3 to 9: 13812345678 passes and
        // 12812345678 fails.
        return Pattern.matches("^1[3-9]\\d{9}$", mobileNumber);
    }

    public static boolean checkEmail(String email) {
        if (isEmpty(email)) {
            return false;
        }
        return Pattern.matches("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$", email);
    }
}
