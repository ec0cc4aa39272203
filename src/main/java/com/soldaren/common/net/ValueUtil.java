/*
 * Converts loosely typed values to int, String or boolean, falling back to the caller's default
 * when the value is null or cannot be converted.
 */
package com.soldaren.common.net;

public class ValueUtil {
    
    
    public static int toInt(Object obj, int defaultV) {
        if (obj == null || "".equals(obj.toString().trim())) {
            return defaultV;
        }
        try {
            return Integer.valueOf(obj.toString());
        } catch (Exception e) {
        }
        // Decimal fallback, truncating toward zero: "3.7" gives 3, " 5" (rejected above because of
        // the space) gives 5, and "3000000000" saturates to Integer.MAX_VALUE.
        try {
            return Double.valueOf(obj.toString()).intValue();
        } catch (Exception e) {
        }
        return defaultV;
    }
    
    public static String toStringOr(Object obj, String defaultV) {
        if (obj == null) {
            return defaultV;
        }
        return String.valueOf(obj);
    }

    public static boolean toBooleanOr(Object obj, boolean defaultV) {
    	if (obj == null) {
    		return defaultV;
    	}
    	// Only "true" or "false", in any case, count; "1" or "yes" give the default.
    	if ("true".equalsIgnoreCase(obj.toString())) {
    		return true;
    	}
    	if ("false".equalsIgnoreCase(obj.toString())) {
    		return false;
    	}
    	return defaultV;
    }
}
