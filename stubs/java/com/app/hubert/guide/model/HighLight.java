/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide), written for this project.
 * It holds only the members the project calls, plus what the stand-in itself needs.
 */
package com.app.hubert.guide.model;

import android.view.View;

/** One highlighted view of a page: the view, its padding and the guide layout; holes are circles. */
public class HighLight {
	/**
	 * Only CIRCLE exists here; the library's Shape also has RECTANGLE, OVAL and ROUND_RECTANGLE.
	 */
	public enum Shape {
		CIRCLE
	}

	private final View view;
	private final int padding;
	private final RelativeGuide relativeGuide;

	HighLight(View view, int padding, RelativeGuide relativeGuide) {
		this.view = view;
		this.padding = padding;
		this.relativeGuide = relativeGuide;
	}

	// Getters used by the stand-in's core package.
	public View getView() {
		return view;
	}

	public int getPadding() {
		return padding;
	}

	public RelativeGuide getRelativeGuide() {
		return relativeGuide;
	}
}
