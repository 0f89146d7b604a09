/*
 * Replacement for the adapter type of the old ViewPager extensions (not served by any registry; not the
 * original source): supplies the tab view of each page for FixedTabsView.
 */
package com.astuetz.viewpager.extensions;

import android.view.View;

public interface TabsAdapter {

	View getView(int position);
}
