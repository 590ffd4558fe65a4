/*
 * Static string helpers: an empty check, an 11-digit mobile number check built on a digits-only
 * regex, and number parsers that return zero instead of throwing.
 */
package com.bw.xzbuluo.utils;

public class TextUtil {
    
    /**
     * 判断字符串是否为空
     * @param str
     * @return
     */
    public static boolean isEmptyString(String str) {
        // Only null and the zero-length string count as empty; a string of spaces such as " " does
        // not.
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
    
    
    /**
     * 校验手机号码是否符合规格
     *
     * @param msg
     * @return
     */
    public static boolean isPhoneNumber(String msg) {
        boolean check = false;
        // msg must not be null, since equals is called on it. A number passes only when it has 11
        // characters, all digits, and starts with 13, 14, 15, 17 or 18; for example "13800000000"
        // passes, while "16800000000" and "1380000000" fail.
        if (!msg.equals("")) {
            // 手机号是11位数的
            if (msg.length() == 11) {
                // 是否都是数字
                if (isNumber(msg)) {
                    // 是否以以下开头
                    String first = "13";
                    String second = "18";
                    String third = "15";
                    String four = "14";
                    String five = "17";
                    if (msg.startsWith(first) || msg.startsWith(second)
                            || msg.startsWith(third) || msg.startsWith(four)
                            || msg.startsWith(five)) {
                        check = true;
                    }

                }
            }
        }
        return check;
    }

    /**
     * 校验当前输入的是否都是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        // The * also matches the empty string, so isNumber("") is true; signs, decimal points and
        // spaces make it false. str must not be null.
        String regEx = "^[0-9]*$";
        if (str.matches(regEx)) {
            return true;
        }
        return false;
    }

    /**
     * 如果输入不是float类型或异常都返回0
     * 
     * @param str
     * @return
     */
    public static float getFloat(String str) {
        float m = 0;
        try {
            // Any parse failure, including a null input, leaves m at 0, so a real "0" and bad
            // input give the same result.
            m = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return m;
    }

    /**
     * 如果不是整数，返回0
     * @param str
     * @return
     */
    public static int getInt(String str) {
        int i = 0;
        try {
            // Input is trimmed first, so " 42 " gives 42. Only NumberFormatException is caught, so
            // a null str throws NullPointerException from trim rather than returning 0.
            i = Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
        }
        return i;
    }
    
    /**
     * 如果输入不是Double类型或异常都返回0
     * 
     * @param str
     * @return
     */
    public static Double getDouble(String str) {
        Double m = 0d;
        try {
            // As in getFloat, any exception leaves 0; the boxed result is never null.
            m = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return m;
    }
}
