/*
 * Builds a left-side sliding menu over an activity and fills it with a new MenuFragment. Both are
 * returned in a SlidingMenuWrapper, so callers can drive the menu and reach the fragment.
 */
package co.quaretro.nearbox.helper;

import android.support.v4.app.FragmentActivity;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.fragment.MenuFragment;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingMenuHelper {

	public static final SlidingMenuWrapper createMenu(FragmentActivity activity) {
		SlidingMenu slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.bg_shadow_horizontal_from_right);
		slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
		float menuFadeDegree = 0.9f;
		slidingMenu.setFadeDegree(menuFadeDegree);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.fragment_menu);

		MenuFragment menuFragment = new MenuFragment();

		// The menu layout is set before this transaction, which puts the fragment into the
		// R.id.fragment_menu view. Commit only schedules the change, so the returned fragment may
		// not be attached yet.
		activity.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_menu, menuFragment)
				.commit();

		return new SlidingMenuWrapper(slidingMenu, menuFragment);
	}

	/**
	 * Pairs the menu view with the fragment shown inside it.
	 */
	public static class SlidingMenuWrapper {

		private final SlidingMenu slidingMenu;
		private final MenuFragment menuFragment;

		public SlidingMenuWrapper(SlidingMenu slidingMenu, MenuFragment menuFragment) {
			this.slidingMenu = slidingMenu;
			this.menuFragment = menuFragment;
		}

		public SlidingMenu getSlidingMenu() {
			return slidingMenu;
		}

		public MenuFragment getMenuFragment() {
			return menuFragment;
		}
	}


}
