/*
 * Null-aware string checks, where null never equals anything and comparisons ignore surrounding
 * whitespace.
 */
package com.soldaren.common.util;

public class StringUtils {

    public static boolean isEmpty(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判定两个字符串是否相等
     *
     * @param str1 待比较的字符串
     * @param str2 待比较的字符串
     * @return 如果str1和str2都不为null，且trim后相等，则返回true
     */
    public static boolean isEqual(String str1, String str2) {
        // Two nulls also compare as unequal here.
        if (str1 == null || str2 == null) {
            return false;
        }
        // Trimming makes " ab" and "ab\n" equal.
        return str1.trim().equals(str2.trim());
    }

    public static boolean isEqualIgnoreCase(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.trim().equalsIgnoreCase(str2.trim());
    }

}
