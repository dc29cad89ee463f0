package com.fenvozo.stovesdkcore.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Lays its children out in a fixed design space (width x height units). The whole space is scaled
 * to fit the room the parent gives, keeping its aspect ratio, and text sizes set through
 * setScale_TextSize scale with it.
 */
public class ScalableLayout extends ViewGroup {
	private final float mWidth;
	private final float mHeight;
	private final Map<TextView, Float> mTextSizes = new HashMap<TextView, Float>();
	private float mScale = 1f;

	private static class Place extends ViewGroup.LayoutParams {
		final float x, y, w, h;

		Place(float x, float y, float w, float h) {
			super(0, 0);
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}
	}

	public ScalableLayout(Context context, float width, float height) {
		super(context);
		mWidth = width;
		mHeight = height;
	}

	/** Places the view at (x, y) with size w x h, in design units. */
	public void addView(View view, float x, float y, float w, float h) {
		addView(view, new Place(x, y, w, h));
	}

	/** Sets the text size, in design units. */
	public void setScale_TextSize(TextView textView, float size) {
		mTextSizes.put(textView, size);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * mScale);
	}

	/** The scale at which this design space fits the activity's display. */
	public float getScale(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return Math.min(metrics.widthPixels / mWidth, metrics.heightPixels / mHeight);
	}

	private static float fit(int spec, float designSize) {
		return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? Float.MAX_VALUE : MeasureSpec.getSize(spec) / designSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float scale = Math.min(fit(widthMeasureSpec, mWidth), fit(heightMeasureSpec, mHeight));
		if (scale == Float.MAX_VALUE) {
			scale = 1f;
		}
		if (scale != mScale) {
			mScale = scale;
			for (Map.Entry<TextView, Float> entry : mTextSizes.entrySet()) {
				entry.getKey().setTextSize(TypedValue.COMPLEX_UNIT_PX, entry.getValue() * mScale);
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Place place = (Place) child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(Math.round(place.w * mScale), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.round(place.h * mScale), MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(Math.round(mWidth * mScale), Math.round(mHeight * mScale));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Place place = (Place) child.getLayoutParams();
			int left = Math.round(place.x * mScale);
			int top = Math.round(place.y * mScale);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
