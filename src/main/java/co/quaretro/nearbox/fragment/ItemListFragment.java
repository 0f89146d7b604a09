/*
 * Base for list screens that fill a ListFragment from a data provider supplied by the subclass.
 * onViewCreated styles the list and the default progress and empty views. It then calls
 * initDataProvider before createListAdapter, so a subclass's adapter can read its provider. The
 * list starts hidden behind the spinner, and each onDataChanged notifies the adapter, which must
 * be a BaseAdapter, and shows the list. This class never registers itself as an observer;
 * subclasses do that.
 */
package co.quaretro.nearbox.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.quaretro.library.util.DensityHelper;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.data.DataObserver;

public abstract class ItemListFragment extends ListFragment implements DataObserver {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListView(view);
		initListFragment(); // initialization of list fragment after all the other stuff!!! 
	}

	private void initListView(View view) {
		getListView().setFadingEdgeLength(DensityHelper.getPixels(getActivity(), 8));
		getListView().setSelector(R.color.transparent);
		getListView().setCacheColorHint(getResources().getColor(R.color.gray_dark));
		getListView().setBackgroundResource(R.color.main_background);
		getListView().setDivider(getResources().getDrawable(R.drawable.bg_divider));
		getListView().setDividerHeight(1);
		// Walks the fragment's whole root view tree, including the default progress bar and the
		// empty-text view that setEmptyText fills next.
		changeAppearance(view);
		setEmptyText(getString(R.string.nothing_found));
		 
	}
	
	/**
	 * A depth-first walk that only descends into ViewGroups. The list is a ViewGroup but has no
	 * rows yet, because the adapter is set later. Buttons and other TextView subclasses also
	 * receive the 16 dp text size.
	 */
	private void changeAppearance(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i=0; i < viewGroup.getChildCount(); i++) {
				changeAppearance(viewGroup.getChildAt(i));
			}
		} else if (view instanceof ProgressBar) {
			ProgressBar progressBar = (ProgressBar) view;
			progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.img_spinner));
			progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinitely));
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// A pixel count for 16 density units, so given in pixels.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityHelper.getPixels(getActivity(), 16));
		}
	}

	private void initListFragment() {
		// The order matters: a subclass's createListAdapter may use the provider built here, as
		// NotificationsFragment does.
		initDataProvider();
		setListAdapter(createListAdapter());
		// Keeps the spinner showing until the first onDataChanged calls setListShown(true).
		setListShown(false);
	}

	/**
	 * The cast fails with ClassCastException if createListAdapter returned an adapter that is not
	 * a BaseAdapter.
	 */
	@Override
	public void onDataChanged() {
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		setListShown(true);
	}

	protected abstract ListAdapter createListAdapter();

	protected abstract void initDataProvider();

}
