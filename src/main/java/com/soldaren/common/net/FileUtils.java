/*
 * File helpers: existence checks that accept null, and saving a bitmap as JPEG. Each returns false
 * rather than throwing.
 */
package com.soldaren.common.net;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Gives the same result as exists.
	 */
	public static boolean isFileExists(String path) {
		return exists(path);
	}

	/**
	 * Writes the bitmap as JPEG to dir + name, creating dir first.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String dir, String name, int quality) {
		if (bitmap == null || dir == null || name == null) {
			return false;
		}
		File folder = new File(dir);
		// An existing folder is reused. If mkdirs fails, the method returns false before any file
		// is opened.
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			// Returns compress's own result. An exception while opening or writing also gives
			// false.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			return false;
		}
	}
}
