/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide), written for this project.
 * It holds only the members the project calls, plus what the stand-in itself needs.
 */
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One page of the guide: one or more highlighted views. */
public class GuidePage {
	private final List<HighLight> highLights = new ArrayList<>();

	public static GuidePage newInstance() {
		return new GuidePage();
	}

	public GuidePage addHighLight(View view, HighLight.Shape shape, RelativeGuide relativeGuide) {
		return addHighLight(view, shape, 0, relativeGuide);
	}

	public GuidePage addHighLight(View view, HighLight.Shape shape, int padding,
	                              RelativeGuide relativeGuide) {
		// The shape argument is dropped here, unlike the library, which keeps the given shape.
		highLights.add(new HighLight(view, padding, relativeGuide));
		return this;
	}

	/** Used by the stand-in's core package. */
	public List<HighLight> getHighLights() {
		return Collections.unmodifiableList(highLights);
	}
}
