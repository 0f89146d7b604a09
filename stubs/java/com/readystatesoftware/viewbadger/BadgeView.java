/*
 * Replacement for the ViewBadger library (not served by any registry; not the original source): a small
 * TextView badge drawn over a target view. The target is wrapped, at its index and with its layout params,
 * in a FrameLayout that holds the target and its badges; a further badge for the same target goes into
 * the same FrameLayout. The badge stays hidden until show() is called.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	// Values setBadgePosition takes.
	public static final int POSITION_TOP_LEFT = 1;
	/**
	 * Private here, public in the library; top right comes only as the default.
	 */
	private static final int POSITION_TOP_RIGHT = 2;

	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int PADDING_DIP = 5;
	private static final int TEXT_SIZE_SP = 12;
	private static final int ANIMATION_DURATION_MS = 200;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);

		horizontalMargin = dipToPixels(DEFAULT_MARGIN_DIP);
		verticalMargin = horizontalMargin;

		int padding = dipToPixels(PADDING_DIP);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		setGravity(Gravity.CENTER);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(dipToPixels(TEXT_SIZE_SP));
		setBackgroundDrawable(background);
		setVisibility(View.GONE);

		attachTo(target);
	}

	private void attachTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		BadgeContainer container;
		if (parent instanceof BadgeContainer) {
			container = (BadgeContainer) parent;
		} else {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeViewAt(index);
			container = new BadgeContainer(getContext());
			parent.addView(container, index, targetParams);
			container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		container.addView(this, createLayoutParams());
	}

	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
		setLayoutParams(createLayoutParams());
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
		setLayoutParams(createLayoutParams());
	}

	public void show(boolean animate) {
		setVisibility(View.VISIBLE);
		if (animate) {
			startAnimation(createFade(0f, 1f));
		}
	}

	public void hide(boolean animate) {
		if (animate && getVisibility() == View.VISIBLE) {
			// The parent keeps drawing a gone child while its animation runs.
			startAnimation(createFade(1f, 0f));
		}
		setVisibility(View.GONE);
	}

	private Animation createFade(float from, float to) {
		AlphaAnimation fade = new AlphaAnimation(from, to);
		fade.setDuration(ANIMATION_DURATION_MS);
		return fade;
	}

	private FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.setMargins(horizontalMargin, verticalMargin, 0, 0);
			break;
		// Every other value, including the library's bottom and center positions, gives top right.
		default:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			params.setMargins(0, verticalMargin, horizontalMargin, 0);
			break;
		}
		return params;
	}

	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	/** The FrameLayout that takes the target's place and holds it with its badges. */
	private static class BadgeContainer extends FrameLayout {

		BadgeContainer(Context context) {
			super(context);
		}
	}
}
