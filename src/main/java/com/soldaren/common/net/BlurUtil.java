/*
 * Blurs a bitmap on the shared background pool. It scales the bitmap down, runs a horizontal box
 * pass and then a vertical one, and returns the small mutable copy. The result, or null after any
 * failure, is posted to the callback on the main thread, so the callback fires exactly once per
 * call.
 */
package com.soldaren.common.net;

import android.graphics.Bitmap;

import com.soldaren.common.AppExecutors;

/**
 * Blurs a bitmap off the main thread and hands the blurred copy to the callback on the main
 * thread (null when it failed).
 */
public class BlurUtil {

	public interface Callback {
		void onResult(Bitmap bitmap);
	}

	/**
	 * @param radius box radius in pixels of the scaled-down copy
	 * @param sample the copy is 1/sample of the source's size
	 */
	public static void blur(final Bitmap source, final int radius, final int sample, final Callback callback) {
		AppExecutors.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap result = null;
				try {
					// A sample below 1 is raised to 1, so 0 or a negative value cannot cause a
					// division by zero in the size calculation.
					result = blur(source, radius, Math.max(sample, 1));
				} catch (Throwable e) {
					result = null;
				}
				final Bitmap blurred = result;
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						callback.onResult(blurred);
					}
				});
			}
		});
	}

	private static Bitmap blur(Bitmap source, int radius, int sample) {
		// Example: a 1080x1920 source with sample 8 gives a 135x240 copy. Each side is kept at
		// least 1 pixel.
		int w = Math.max(source.getWidth() / sample, 1);
		int h = Math.max(source.getHeight() / sample, 1);
		// The copy is mutable ARGB_8888, so the source is never written to and every int in the
		// pixel arrays is in ARGB layout.
		Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] buffer = new int[w * h];
		// The horizontal pass reads pixels into buffer, and the vertical pass reads buffer back
		// into pixels, so two arrays are enough for both passes.
		boxBlur(pixels, buffer, w, h, radius, true);
		boxBlur(buffer, pixels, w, h, radius, false);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each pixel with its neighbours within radius along one direction. */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, so edge pixels average fewer neighbours and
				// n counts them. Example: radius 2 at i=0 covers k=0..2, giving n=3. A negative
				// radius leaves the window empty, so n stays 0 and the division throws, which the
				// caller turns into a null result.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int p = in[horizontal ? line * w + k : k * w + line];
					// The unsigned shift keeps alpha in 0..255. The other channels use a signed
					// shift followed by a mask.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Integer division truncates each channel average. Radius 0 makes n=1, which
				// copies the pixel unchanged.
				out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
