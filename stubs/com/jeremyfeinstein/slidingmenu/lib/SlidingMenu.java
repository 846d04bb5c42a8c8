// Stand-in for the SlidingMenu library (not served): a side menu over an activity's content.
// attachToActivity moves the activity's content views into this layout, setMenu inflates the menu
// into a panel over them, hidden until toggle() shows it (toggle() again, or a tap on the shaded
// content, hides it). findViewById reaches the menu's views and the content's. The menu opens
// only through toggle() here: there is no swipe.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu comes in from the left (the only side offered here). */
	public static final int LEFT = 0;
	/** Touch mode of the content (the stand-in has no swipe, so it changes nothing). */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The activity's content, below its title bar, is what the menu slides over. */
	public static final int SLIDING_CONTENT = 1;

	private final View shade;
	private final FrameLayout menu;

	public SlidingMenu(Context context) {
		super(context);
		shade = new View(context);
		shade.setBackgroundColor(Color.BLACK);
		shade.setAlpha(0f);
		shade.setVisibility(View.GONE);
		shade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		menu = new FrameLayout(context);
		menu.setBackgroundColor(Color.WHITE);
		menu.setClickable(true);
		menu.setVisibility(View.GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setMode(int mode) {
		// only LEFT exists here
	}

	public void setTouchModeAbove(int touchMode) {
		// no swipe in the stand-in: the menu opens through toggle()
	}

	/** The part of the content left uncovered beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		LayoutParams lp = (LayoutParams) menu.getLayoutParams();
		lp.rightMargin = getResources().getDimensionPixelSize(resId);
		menu.setLayoutParams(lp);
	}

	/** How dark the content gets while the menu is open (0 to 1). */
	public void setFadeDegree(float degree) {
		shade.setAlpha(degree);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		int index = 0;
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, index++);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	/** Shows the menu when hidden, hides it when shown. */
	public void toggle() {
		int visibility = menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		menu.setVisibility(visibility);
		shade.setVisibility(visibility);
	}
}
