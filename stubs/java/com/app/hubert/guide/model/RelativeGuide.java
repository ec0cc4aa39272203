/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide), written for this project.
 * It holds only the members the project calls, plus what the stand-in itself needs.
 */
package com.app.hubert.guide.model;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout shown next to a highlighted view: Gravity.TOP above it, BOTTOM below it, LEFT to its
 * left, {@code padding} pixels away from the view's bounds.
 */
public class RelativeGuide {
	/** Margins (and FrameLayout gravity) of the guide layout inside the guide layer. */
	public static class MarginInfo {
		public int leftMargin;
		public int topMargin;
		public int rightMargin;
		public int bottomMargin;
		public int gravity;
	}

	private final int layoutResId;
	private final int gravity;
	private final int padding;

	public RelativeGuide(int layoutResId, int gravity, int padding) {
		this.layoutResId = layoutResId;
		this.gravity = gravity;
		this.padding = padding;
	}

	/** Hook for callers: adjust the computed margins. {@code view} is the inflated guide layout. */
	protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
	}

	/**
	 * Used by the stand-in's core package: inflates the layout into {@code layer} and places it
	 * next to {@code anchor} (the highlighted view's bounds in the layer's coordinates).
	 */
	public View addTo(FrameLayout layer, Rect anchor) {
		View view = LayoutInflater.from(layer.getContext()).inflate(layoutResId, layer, false);
		MarginInfo info = new MarginInfo();
		switch (Gravity.getAbsoluteGravity(gravity, layer.getLayoutDirection())) {
			case Gravity.TOP:
				info.gravity = Gravity.LEFT | Gravity.BOTTOM;
				info.leftMargin = anchor.left;
				info.bottomMargin = layer.getHeight() - anchor.top + padding;
				break;
			case Gravity.LEFT:
				info.gravity = Gravity.RIGHT | Gravity.TOP;
				info.rightMargin = layer.getWidth() - anchor.left + padding;
				info.topMargin = anchor.top;
				break;
			// RIGHT and any other gravity land below the view in this stub, while the library
			// places RIGHT to the view's right, padding pixels away.
			default: // Gravity.BOTTOM
				info.gravity = Gravity.LEFT | Gravity.TOP;
				info.leftMargin = anchor.left;
				info.topMargin = anchor.bottom + padding;
				break;
		}
		offsetMargin(info, layer, view);

		ViewGroup.LayoutParams src = view.getLayoutParams();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				src != null ? src.width : ViewGroup.LayoutParams.WRAP_CONTENT,
				src != null ? src.height : ViewGroup.LayoutParams.WRAP_CONTENT, info.gravity);
		lp.setMargins(info.leftMargin, info.topMargin, info.rightMargin, info.bottomMargin);
		layer.addView(view, lp);
		return view;
	}
}
