/*
 * Replacement for the SlidingMenu library (not served by any registry; not the original source): a layout
 * that takes an activity's content and puts it above a menu container. When the menu is shown the content
 * slides aside and the menu is visible beside it; when it is toggled back the menu is hidden. Shown/hidden
 * state changes at once (only the slide of the content is animated), so it can be checked right away.
 * Only what the app calls: mode LEFT, touch mode FULLSCREEN (a horizontal swipe anywhere opens or closes
 * the menu, a tap on the content beside an open menu closes it) and sliding of the content (SLIDING_CONTENT).
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies on the left of the content. */
	public static final int LEFT = 0;

	/** A swipe anywhere above (on the content) opens and closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** The activity's content (below its title/action bar) slides. */
	public static final int SLIDING_CONTENT = 1;

	private static final int SLIDE_DURATION_MS = 250;

	private final FrameLayout menuContainer;
	private final FrameLayout contentContainer;
	private final int touchSlop;

	private int touchModeAbove;
	private int behindWidth;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private boolean menuShowing;

	private float touchDownX;
	private float touchDownY;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		menuContainer = new FrameLayout(context);
		menuContainer.setVisibility(View.GONE);
		addView(menuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));

		contentContainer = new FrameLayout(context);
		addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		// The menu always lies on the left (LEFT, the only mode the app sets).
	}

	public void setTouchModeAbove(int touchModeAbove) {
		// Any mode but FULLSCREEN, even the library's TOUCHMODE_MARGIN, gives no swipe to open.
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	public void setShadowDrawable(int drawableRes) {
		shadowDrawable = getResources().getDrawable(drawableRes);
		invalidate();
	}

	public void setBehindWidthRes(int dimenRes) {
		behindWidth = getResources().getDimensionPixelSize(dimenRes);
		menuContainer.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		if (menuShowing) {
			contentContainer.setTranslationX(behindWidth);
		}
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		invalidate();
	}

	/**
	 * Moves the activity's own layout (the first content view) into this layout, above the menu, and
	 * puts this layout in its place. Views that fragments added to the content later stay where their
	 * fragment manager finds them.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the content always slides, never the whole window as with the
		// library's SLIDING_WINDOW.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View layout = content.getChildAt(0);
		content.removeViewAt(0);
		contentContainer.addView(layout, layout.getLayoutParams());
		content.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the layout into the menu container (replacing what it held). */
	public void setMenu(int layoutRes) {
		menuContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menuContainer, true);
	}

	public void showMenu() {
		// Not animated, unlike the library's showMenu().
		setMenuShowing(true, false);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle(boolean animate) {
		setMenuShowing(!menuShowing, animate);
	}

	private void setMenuShowing(boolean show, boolean animate) {
		menuShowing = show;
		menuContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		float target = show ? behindWidth : 0;
		contentContainer.animate().cancel();
		if (animate) {
			// Closing never fades the menu here, unlike the library.
			if (show) {
				// The menu comes out of its fade as the content slides away from it.
				AlphaAnimation fadeIn = new AlphaAnimation(1f - fadeDegree, 1f);
				fadeIn.setDuration(SLIDE_DURATION_MS);
				menuContainer.startAnimation(fadeIn);
			}
			contentContainer.animate().translationX(target).setDuration(SLIDE_DURATION_MS);
		} else {
			contentContainer.setTranslationX(target);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float contentLeft = contentContainer.getLeft() + contentContainer.getTranslationX();
		if (contentLeft > 0 && shadowDrawable != null && shadowWidth > 0) {
			// The shadow falls from the content's left edge onto the menu.
			shadowDrawable.setBounds((int) contentLeft - shadowWidth, 0, (int) contentLeft, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			// A touch on the content beside the open menu belongs to the menu (it closes it).
			return menuShowing && touchDownX >= behindWidth;
		case MotionEvent.ACTION_MOVE:
			return isHorizontalSwipe(event);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			if (menuShowing) {
				return touchDownX >= behindWidth;
			}
			return touchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_UP:
			// The content never follows the finger; the library drags it, here only the release
			// counts.
			float dx = event.getX() - touchDownX;
			if (menuShowing && (dx < touchSlop)) {
				// A tap on the content or a swipe towards the menu closes it.
				toggle(true);
			} else if (!menuShowing && touchModeAbove == TOUCHMODE_FULLSCREEN && dx > touchSlop) {
				setMenuShowing(true, true);
			}
			return true;
		default:
			return true;
		}
	}

	private boolean isHorizontalSwipe(MotionEvent event) {
		if (!menuShowing && touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		float dx = event.getX() - touchDownX;
		float dy = event.getY() - touchDownY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		return menuShowing ? dx < 0 : dx > 0;
	}
}
