/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide), written for this project.
 * It holds only the members the project calls, plus what the stand-in itself needs.
 */
package com.app.hubert.guide.model;

import android.view.View;

/** One highlighted view of a page: the view, the hole shape, its padding and the guide layout. */
public class HighLight {
	public enum Shape {
		CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
	}

	private final View view;
	private final Shape shape;
	private final int padding;
	private final RelativeGuide relativeGuide;

	HighLight(View view, Shape shape, int padding, RelativeGuide relativeGuide) {
		this.view = view;
		this.shape = shape == null ? Shape.CIRCLE : shape;
		this.padding = padding;
		this.relativeGuide = relativeGuide;
	}

	// Getters used by the stand-in's core package.
	public View getView() {
		return view;
	}

	public Shape getShape() {
		return shape;
	}

	public int getPadding() {
		return padding;
	}

	public RelativeGuide getRelativeGuide() {
		return relativeGuide;
	}
}
