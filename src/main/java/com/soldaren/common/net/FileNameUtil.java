/*
 * Takes the name part of a path, using '/' as the only separator.
 */
package com.soldaren.common.net;

public class FileNameUtil {

	/**
	 * The last segment of a path ("/a/b/c.mp4" gives "c.mp4"); null for null.
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		// With no slash the index is -1, so the whole string is returned. A trailing slash gives
		// an empty string.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
