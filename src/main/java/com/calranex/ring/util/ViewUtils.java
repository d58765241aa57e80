/*
 * Sizes views, margins, padding and text in pixels computed from design units, and finds views by
 * composed tags. scale reads the display width on every call; the dp and dpToPx aliases return the
 * same scaled value and are not density conversions. The setters write into the view's layout
 * params and create params when the view has none. The tag helpers build the tag string the same
 * way, so setTag and findViewByTag match.
 */
package com.calranex.ring.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calranex.ring.RingApplication;

/**
 * Sizes are design units of a 640-wide screen, scaled to the real width.
 */
public class ViewUtils {

	public static float scale(float designUnits) {
		int width = RingApplication.getContext().getResources().getDisplayMetrics().widthPixels;
		// For example, 320 design units on a 1080-pixel-wide screen give 320 * 1080 / 640 = 540
		// pixels.
		return designUnits * width / 640;
	}

	public static float dp(float designUnits) {
		return scale(designUnits);
	}

	public static float dpToPx(float designUnits) {
		return scale(designUnits);
	}

	// A side given as 0 keeps its layout value
	public static void setSize(View view, float width, float height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet added to a parent can have no params; MATCH_PARENT by WRAP_CONTENT is
		// then the base.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (width != 0) {
			// The cast truncates, so 540.9 becomes 540; the same holds for margins and padding.
			params.width = (int) width;
		}
		if (height != 0) {
			params.height = (int) height;
		}
		view.setLayoutParams(params);
	}

	public static void setDimensions(View view, float width, float height) {
		setSize(view, width, height);
	}

	public static void setMargins(View view, float left, float top, float right, float bottom) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		ViewGroup.MarginLayoutParams margins;
		if (params instanceof ViewGroup.MarginLayoutParams) {
			margins = (ViewGroup.MarginLayoutParams) params;
		} else if (params != null) {
			// Only width and height are carried over from the old params into the new margin
			// params.
			margins = new ViewGroup.MarginLayoutParams(params);
		} else {
			margins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		margins.setMargins((int) left, (int) top, (int) right, (int) bottom);
		view.setLayoutParams(margins);
	}

	public static void setMargin(View view, float left, float top, float right, float bottom) {
		setMargins(view, left, top, right, bottom);
	}

	public static void setPadding(View view, float left, float top, float right, float bottom) {
		view.setPadding((int) left, (int) top, (int) right, (int) bottom);
	}

	public static void setPaddings(View view, float left, float top, float right, float bottom) {
		setPadding(view, left, top, right, bottom);
	}

	public static void setTextSize(TextView view, float px) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	// Tags the view prefix + value, as findViewByTag looks it up
	public static void setTag(View view, String prefix, Object value) {
		view.setTag(prefix + value);
	}

	public static View findViewByTag(View root, String prefix, Object value) {
		return root.findViewWithTag(prefix + value);
	}

	public static View findTaggedView(View root, String prefix, Object value) {
		return findViewByTag(root, prefix, value);
	}
}
