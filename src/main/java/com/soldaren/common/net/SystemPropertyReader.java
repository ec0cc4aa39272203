/*
 * Reads Android system properties by reflecting on android.os.SystemProperties.get, resolving that
 * Method once under the class lock. Each non-null result is cached per key in a static map.
 */
package com.soldaren.common.net;

import java.lang.reflect.Method;
import java.util.HashMap;

class SystemPropertyReader {

	private static HashMap<String, String> cache = new HashMap<>();
	private static Method getMethod;

	private SystemPropertyReader() {
	}

	static String getProperty(String key, String defaultValue) {
		String v = cache.get(key);
		if (v != null) {
			return v;
		} else {
			try {
				Method getMethod = getPropertyMethod();
				// Once a value is cached, later calls for the same key return it and ignore their
				// own defaultValue; if reflection fails, defaultValue is returned and nothing is
				// cached.
				v = (String) getMethod.invoke(null, key, defaultValue);
				if (v != null) {
					cache.put(key, v);
					return v;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return defaultValue;
		}
	}

	private static Method getPropertyMethod() throws ClassNotFoundException, NoSuchMethodException {
		if (getMethod == null) {
			synchronized (SystemPropertyReader.class) {
				if (getMethod == null) {
					getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
				}
			}
		}
		return getMethod;
	}
}
