/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide), written for this project.
 * It holds only the members the project calls, plus what the stand-in itself needs.
 */
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
	/** Called once, when the first page is on screen. */
	void onShowed(Controller controller);

	/** Called each time a page is removed (once per page). */
	void onRemoved(Controller controller);
}
