/*
 * Completion and error go through the same single module call, so both outcomes are handled
 * identically.
 */
package com.soldaren.wpplugin.remote;

/**
 * What the video engine reports about playback: either way the next item of the list plays
 * (in the looper mode the current one stays).
 */
public class RemoteEvents {

	public static void notifyVideoCompleted() {
		LiveWallpaperModule.playNextSilently();
	}

	public static void notifyVideoError() {
		LiveWallpaperModule.playNextSilently();
	}
}
