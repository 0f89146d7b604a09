/*
 * Replacement for the PullToRefresh "extra-listfragment" (not served by any registry; not the original
 * source): a support-v4 ListFragment whose list is a PullToRefreshListView of the served PullToRefresh
 * library. getListView() keeps returning the ListView that the PullToRefreshListView wraps.
 */
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends ListFragment {

	private PullToRefreshListView pullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);

		// The standard layout holds a plain ListView (android.R.id.list). It is swapped for a
		// PullToRefreshListView at the same place; the inner list of that view carries
		// android.R.id.list, so ListFragment finds it and getListView() returns it.
		View plainListView = layout.findViewById(android.R.id.list);
		ViewGroup listContainer = (ViewGroup) plainListView.getParent();
		int index = listContainer.indexOfChild(plainListView);
		listContainer.removeViewAt(index);

		// Fixed view; the library lets subclasses supply it through onCreatePullToRefreshListView.
		pullToRefreshListView = new PullToRefreshListView(getActivity());
		listContainer.addView(pullToRefreshListView, index, plainListView.getLayoutParams());

		return layout;
	}

	public final PullToRefreshListView getPullToRefreshListView() {
		return pullToRefreshListView;
	}
}
