/*
 * Checks that ScalableLayout places children and text in design units, here a 320×48 space, and
 * scales them all by one factor taken from the room its parent gives. The factor comes from the
 * given width, unless the height that width implies exceeds an AT_MOST limit, in which case the
 * height sets it.
 */
package com.fenvozo.stovesdkcore.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScalableLayoutTest {

	@Test
	public void childrenAndTextScaleWithTheRoomTheParentGives() {
		Context context = RuntimeEnvironment.getApplication();
		ScalableLayout layout = new ScalableLayout(context, 320, 48);
		View box = new View(context);
		// Design units: left 15, top 12, 24 wide and 24 high.
		layout.addView(box, 15, 12, 24, 24);
		TextView text = new TextView(context);
		layout.addView(text, 46, 0.0f, 259.0f, 48.0f);
		layout.setScale_TextSize(text, 15);

		// A list row: the width is given, the height follows the design's ratio.
		layout.measure(MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout.layout(0, 0, 640, 96);
		// Width 640 over design 320 gives scale 2: height 48×2 = 96, box at 30,24 and 48 wide,
		// text 259×2 = 518 wide and 15×2 = 30 in size.
		assertEquals(96, layout.getMeasuredHeight());
		assertEquals(30, box.getLeft());
		assertEquals(24, box.getTop());
		assertEquals(48, box.getWidth());
		assertEquals(518, text.getWidth());
		assertEquals(30f, text.getTextSize(), 0.01f);

		// Less height than the ratio wants: the whole space fits the height instead.
		layout.measure(MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(24, MeasureSpec.AT_MOST));
		// At most 24 high gives scale 24/48 = 0.5: width 320×0.5 = 160 and text size 15×0.5 = 7.5.
		assertEquals(160, layout.getMeasuredWidth());
		assertEquals(7.5f, text.getTextSize(), 0.01f);
	}
}
