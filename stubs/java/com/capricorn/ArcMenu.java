/*
 * Replacement for the ArcMenu library (not served by any registry; not the original source): a layout,
 * inflatable from XML, with a round toggle control (its first child) at the bottom centre. Tapping the
 * toggle expands the items added with addItem onto a half circle above it, or collapses them again;
 * tapping an item collapses the menu and then runs the item's listener.
 */
package com.capricorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ArcMenu extends ViewGroup {

	private static final int GAP_DIP = 8;
	private static final int TOGGLE_PADDING_DIP = 12;
	private static final int ANIMATION_DURATION_MS = 200;
	private static final float TOGGLE_EXPANDED_ROTATION = 45f;

	private final ImageView toggle;
	private final List<View> items = new ArrayList<View>();
	private final int gap;
	private boolean expanded;

	/**
	 * XML attributes such as the arc's degrees and child size are not read here, unlike ArcMenu,
	 * which reads them.
	 */
	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = dipToPixels(GAP_DIP);

		toggle = new ImageView(context);
		toggle.setImageResource(android.R.drawable.ic_input_add);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(Color.WHITE);
		toggle.setBackgroundDrawable(background);
		int padding = dipToPixels(TOGGLE_PADDING_DIP);
		toggle.setPadding(padding, padding, padding, padding);
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
		addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void addItem(View item, final OnClickListener listener) {
		item.setVisibility(expanded ? View.VISIBLE : View.GONE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(false);
				listener.onClick(v);
			}
		});
		items.add(item);
		addView(item);
	}

	private void setExpanded(boolean expanded) {
		this.expanded = expanded;
		toggle.setRotation(expanded ? TOGGLE_EXPANDED_ROTATION : 0f);
		for (View item : items) {
			// Each item travels between the toggle's centre and its place on the arc.
			float dx = toggleCenterX() - (item.getLeft() + item.getWidth() / 2f);
			float dy = toggleCenterY() - (item.getTop() + item.getHeight() / 2f);
			Animation move = expanded ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy);
			move.setDuration(ANIMATION_DURATION_MS);
			item.setVisibility(expanded ? View.VISIBLE : View.GONE);
			// A gone child is still drawn while its animation runs.
			item.startAnimation(move);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(toggle, widthMeasureSpec, heightMeasureSpec);
		for (View item : items) {
			measureChild(item, widthMeasureSpec, heightMeasureSpec);
		}
		int itemSize = itemSize();
		int radius = radius();
		int width = 2 * radius + Math.max(itemSize, toggleSize());
		int height = itemSize / 2 + radius + Math.max(itemSize, toggleSize()) / 2;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = toggleCenterX();
		int centerY = toggleCenterY();
		layoutCentered(toggle, centerX, centerY);

		int radius = radius();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			// The items are spread evenly from the left end of the half circle to its right end.
			double angle = count == 1 ? Math.PI / 2 : Math.PI - i * Math.PI / (count - 1);
			int x = centerX + (int) Math.round(radius * Math.cos(angle));
			int y = centerY - (int) Math.round(radius * Math.sin(angle));
			layoutCentered(items.get(i), x, y);
		}
	}

	private void layoutCentered(View child, int centerX, int centerY) {
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		int left = centerX - width / 2;
		int top = centerY - height / 2;
		child.layout(left, top, left + width, top + height);
	}

	private int toggleCenterX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
	}

	private int toggleCenterY() {
		return getHeight() - getPaddingBottom() - Math.max(itemSize(), toggleSize()) / 2;
	}

	private int toggleSize() {
		return Math.max(toggle.getMeasuredWidth(), toggle.getMeasuredHeight());
	}

	private int itemSize() {
		int size = 0;
		for (View item : items) {
			size = Math.max(size, Math.max(item.getMeasuredWidth(), item.getMeasuredHeight()));
		}
		return size;
	}

	/**
	 * Far enough from the toggle to clear it, and far enough apart that neighbouring items do not
	 * overlap (their chord is at least an item plus a gap).
	 */
	private int radius() {
		int itemSize = itemSize();
		double radius = toggleSize() / 2 + gap + itemSize / 2;
		int count = items.size();
		if (count > 1) {
			double halfStep = Math.PI / (2 * (count - 1));
			radius = Math.max(radius, (itemSize + gap) / (2 * Math.sin(halfStep)));
		}
		return (int) Math.ceil(radius);
	}

	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
