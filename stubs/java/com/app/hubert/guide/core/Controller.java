/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide), written for this project.
 * It holds only the members the project calls, plus what the stand-in itself needs.
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one guide: a full-screen dim layer over android.R.id.content with a clear hole on each
 * highlighted view; a tap removes the current page and shows the next.
 */
public class Controller {
	private static final String PREFS = "NewbieGuide";

	private final Activity activity;
	private final String label;
	private final List<GuidePage> pages;
	private final OnGuideChangedListener listener;

	private GuideLayer layer;
	private int index = -1;
	private boolean pageShown;
	private boolean started;
	private boolean removed;

	Controller(Builder builder) {
		activity = builder.activity;
		label = builder.label;
		pages = new ArrayList<>(builder.pages);
		listener = builder.listener;
	}

	void show() {
		if (pages.isEmpty() || wasShown()) {
			return;
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		layer = new GuideLayer(activity);
		layer.setOnClickListener(v -> showNextPage());
		content.addView(layer, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		index = 0;
		showPage();
	}

	/** Removes the whole guide now; {@code onRemoved} is called for the current page. */
	private void remove() {
		if (removed || layer == null) {
			return;
		}
		removed = true;
		ViewGroup parent = (ViewGroup) layer.getParent();
		if (parent != null) {
			parent.removeView(layer);
		}
		if (started && listener != null) {
			listener.onRemoved(this);
		}
	}

	private void showPage() {
		if (removed || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		GuidePage page = pages.get(index);
		if (!isLaidOut(layer) || !viewsLaidOut(page)) {
			// show() may come before layout (e.g. in onCreate): try again after the next layout.
			waitForLayout();
			return;
		}
		if (!started) {
			if (wasShown()) { // another show() of the same label got here first
				removed = true;
				((ViewGroup) layer.getParent()).removeView(layer);
				return;
			}
			markShown();
		}

		int[] layerPos = new int[2];
		layer.getLocationInWindow(layerPos);
		for (HighLight highLight : page.getHighLights()) {
			View view = highLight.getView();
			int[] pos = new int[2];
			view.getLocationInWindow(pos);
			int left = pos[0] - layerPos[0];
			int top = pos[1] - layerPos[1];
			Rect rect = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
			layer.holes.add(new Hole(rect, highLight.getPadding()));
			if (highLight.getRelativeGuide() != null) {
				highLight.getRelativeGuide().addTo(layer, rect);
			}
		}
		layer.invalidate();
		pageShown = true;

		if (!started) {
			started = true;
			if (listener != null) {
				listener.onShowed(this);
			}
		}
	}

	private void showNextPage() {
		if (!pageShown || removed) {
			return;
		}
		pageShown = false;
		if (index >= pages.size() - 1) {
			remove();
			return;
		}
		layer.removeAllViews();
		layer.holes.clear();
		layer.invalidate();
		if (listener != null) {
			listener.onRemoved(this);
		}
		index++;
		showPage();
	}

	private void waitForLayout() {
		layer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						layer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						showPage();
					}
				});
	}

	private boolean viewsLaidOut(GuidePage page) {
		for (HighLight highLight : page.getHighLights()) {
			if (!isLaidOut(highLight.getView())) {
				return false;
			}
		}
		return true;
	}

	private static boolean isLaidOut(View view) {
		return view.isAttachedToWindow() && view.isLaidOut()
				&& (view.getWidth() > 0 || view.getHeight() > 0);
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private boolean wasShown() {
		return label != null && prefs().getInt(label, 0) >= 1;
	}

	private void markShown() {
		if (label != null) {
			prefs().edit().putInt(label, prefs().getInt(label, 0) + 1).apply();
		}
	}

	/** A circle to clear around the highlighted view's bounds in the layer, with its padding. */
	private static final class Hole {
		final Rect rect;
		final int padding;

		Hole(Rect rect, int padding) {
			this.rect = rect;
			this.padding = padding;
		}
	}

	/** The full-screen layer: semi-transparent black with the holes cleared, children on top. */
	private static final class GuideLayer extends FrameLayout {
		final List<Hole> holes = new ArrayList<>();
		private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		GuideLayer(Context context) {
			super(context);
			setWillNotDraw(false);
			setClickable(true);
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
			// The dim colour is fixed in this stub; the library lets each page set its own
			// background colour.
			canvas.drawColor(Color.argb(0xB0, 0, 0, 0));
			for (Hole hole : holes) {
				Rect r = hole.rect;
				int p = hole.padding;
				// Around the centre, radius = half the larger side + padding
				float radius = Math.max(r.width(), r.height()) / 2f + p;
				// Every hole here is a circle: a 100 x 40 view with padding 8 gets radius 58. The
				// library instead draws the shape the highlight asks for, such as a rectangle or
				// an oval.
				canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, clearPaint);
			}
			canvas.restoreToCount(save);
			super.dispatchDraw(canvas);
		}
	}
}
