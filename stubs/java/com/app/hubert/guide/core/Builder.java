/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide), written for this project.
 * It holds only the members the project calls, plus what the stand-in itself needs.
 */
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
	final Activity activity;
	String label;
	final List<GuidePage> pages = new ArrayList<>();
	OnGuideChangedListener listener;

	/** Use {@code NewbieGuide.with(activity)}. */
	public Builder(Activity activity) {
		this.activity = activity;
	}

	/** The guide is shown at most once per label. */
	public Builder setLabel(String label) {
		this.label = label;
		return this;
	}

	public Builder addGuidePage(GuidePage page) {
		pages.add(page);
		return this;
	}

	public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
		this.listener = listener;
		return this;
	}

	/** Shows the pages in order, unless this label was shown before. May be called before layout. */
	public Controller show() {
		Controller controller = new Controller(this);
		controller.show();
		return controller;
	}
}
