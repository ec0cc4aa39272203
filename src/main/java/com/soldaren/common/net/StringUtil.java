/*
 * Null-tolerant string helpers. Both equals methods trim each side first and return false if
 * either side is null, so equals(" a", "a ") is true and equals(null, null) is false.
 */
package com.soldaren.common.net;

public class StringUtil {

	public static boolean isEmpty(String s) { return s == null || s.length() == 0; }

	public static boolean equals(String first, String second) { return first != null && second != null ? first.trim().equals(second.trim()) : false; }

	public static boolean equalsIgnoreCase(String first, String second) { return first != null && second != null ? first.trim().equalsIgnoreCase(second.trim()) : false; }
}
