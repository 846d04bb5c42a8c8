// Stand-in for the hedgehog RatingBar library (not served): a view that shows a star rating out
// of five. setStar keeps the value and shows it as stars (filled ones for the value rounded to the
// nearest whole star, empty ones for the rest); the exact value is the view's content
// description. The stand-in takes no rating from taps: setmClickable only sets whether the view
// is clickable.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RatingBar extends TextView {

	private static final int STAR_COUNT = 5;

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStar(0f);
	}

	public void setStar(float star) {
		int filled = Math.max(0, Math.min(STAR_COUNT, Math.round(star)));
		StringBuilder stars = new StringBuilder();
		for (int i = 0; i < STAR_COUNT; i++) {
			stars.append(i < filled ? '\u2605' : '\u2606');
		}
		setText(stars);
		setContentDescription(String.valueOf(star));
	}

	public void setmClickable(boolean clickable) {
		setClickable(clickable);
	}
}
