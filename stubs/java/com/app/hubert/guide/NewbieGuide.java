/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide), written for this project.
 * It holds only the members the project calls, plus what the stand-in itself needs.
 */
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

/** Entry point: {@code NewbieGuide.with(activity)...show()}. */
public class NewbieGuide {
	private NewbieGuide() {
	}

	public static Builder with(Activity activity) {
		return new Builder(activity);
	}
}
