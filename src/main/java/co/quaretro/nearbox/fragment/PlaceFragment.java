/*
 * Shows the message stream for one place in a pull-to-refresh list, with a header holding the
 * place details and a subscribe or unsubscribe toggle, and a loading footer. The place id is read
 * from the hosting PlaceActivity and used to build the stream, subscribe and unsubscribe
 * providers. onResume registers the stream observer and triggers a refresh. Each data change
 * notifies the adapter, ends the pull-to-refresh and rebuilds the header and footer. Scrolling to
 * the end fetches the next page, the footer is hidden once the provider reports all data loaded,
 * and onPause unregisters the observers.
 */
package co.quaretro.nearbox.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import co.quaretro.library.util.ViewUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.PlaceActivity;
import co.quaretro.nearbox.adapter.EndlessScrollListener;
import co.quaretro.nearbox.adapter.PlaceStreamSortedSetAdapter;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.PlaceStreamDataProvider;
import co.quaretro.nearbox.data.provider.SubscribePlaceDataProvider;
import co.quaretro.nearbox.data.provider.UnsubscribePlaceDataProvider;
import co.quaretro.nearbox.inflater.FooterLoadingViewInflater;
import co.quaretro.nearbox.inflater.PlaceHeaderInflater;
import co.quaretro.nearbox.model.Place;

import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PlaceFragment extends PullToRefreshListFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Stays at the default 0 when the host activity is not a PlaceActivity.
	 */
	private long placeId;

	private PlaceStreamDataProvider placeStreamDataProvider;
	private SubscribePlaceDataProvider subscribePlaceDataProvider;
	private UnsubscribePlaceDataProvider unsubscribePlaceDataProvider;

	private EndlessScrollListener endlessScrollListener;

	private DataObserver placeStreamDataObserver;
	private DataObserver subscribePlaceDataObserver;
	private DataObserver unsubscribePlaceDataObserver;

	private ViewGroup headerView;
	private View footerView;
	private BaseAdapter adapter;

	private PullToRefreshListView pullRefreshListView;
	private ListView actualListView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The id must be set before the providers below are built from it.
		setUpPlaceId();
		placeStreamDataProvider = new PlaceStreamDataProvider(placeId);
		unsubscribePlaceDataProvider = new UnsubscribePlaceDataProvider(placeId);
		subscribePlaceDataProvider = new SubscribePlaceDataProvider(placeId);
		// Runs on every stream change, from refreshes and from next-page loads alike.
		placeStreamDataObserver = new DataObserver() {
			@Override
			public void onDataChanged() {
				adapter.notifyDataSetChanged();
				pullRefreshListView.onRefreshComplete();
				invalidateHeaderView();
				invalidateFooterView();
			}
		};
		initListView(view);
		// Must come after the stream provider exists, because the adapter is built from its
		// message collection.
		initListFragment();
	}

	private void setUpPlaceId() {
		if (getActivity() instanceof PlaceActivity) {
			placeId = ((PlaceActivity) getActivity()).getPlaceId();
		}
	}

	private void initListView(View view) {
		getListView().setFadingEdgeLength(0);
		getListView().setSelector(R.color.transparent);
		getListView().setCacheColorHint(
				getActivity().getResources()
						.getColor(R.color.main_background));
		getListView().setBackgroundResource(R.color.main_background);
		getListView().setDividerHeight(0);
	}

	private ViewGroup createPlaceHeader() {
		// The place is reread from DataAccess on every rebuild, so the toggle reflects the latest
		// subscription state. When no place is found, an empty LinearLayout is returned instead.
		final Place place = DataAccess.getPlace(placeId);
		ViewGroup placeHeaderView = null;
		if (place != null) {
			placeHeaderView = PlaceHeaderInflater.inflate(getActivity()
					.getApplicationContext(), place);
			View buttonSubscribe = placeHeaderView
					.findViewById(R.id.buttonPlaceSubscribe);
			buttonSubscribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The button stays disabled until the provider reports back, so repeated taps
					// cannot start a second request.
					ViewUtil.setDisabled(v);
					if (place.isSubscribed()) {
						// Any earlier observer is removed before a new one is registered, so each
						// provider holds at most one of these observers.
						if (unsubscribePlaceDataObserver != null) {
							unsubscribePlaceDataProvider
									.unregisterDataObserver(unsubscribePlaceDataObserver);
						}
						// A one-shot observer: it re-enables the button, rebuilds the header, then
						// unregisters itself.
						unsubscribePlaceDataObserver = new DataObserver() {
							@Override
							public void onDataChanged() {
								ViewUtil.setEnabled(v);
								invalidateHeaderView();
								unsubscribePlaceDataProvider
										.unregisterDataObserver(this);
							}
						};
						unsubscribePlaceDataProvider
								.registerDataObserver(unsubscribePlaceDataObserver);
						unsubscribePlaceDataProvider
								.unsubscribePlace(getActivity());
					} else {
						if (subscribePlaceDataObserver != null) {
							subscribePlaceDataProvider
									.unregisterDataObserver(subscribePlaceDataObserver);
						}
						// Same one-shot pattern as the unsubscribe branch, applied to the
						// subscribe provider.
						subscribePlaceDataObserver = new DataObserver() {
							@Override
							public void onDataChanged() {
								ViewUtil.setEnabled(v);
								invalidateHeaderView();
								subscribePlaceDataProvider
										.unregisterDataObserver(this);		
							}
						};
						subscribePlaceDataProvider
								.registerDataObserver(subscribePlaceDataObserver);
						subscribePlaceDataProvider.subscribePlace(getActivity());
					}
				}
			});
		} else {
			placeHeaderView = new LinearLayout(getActivity());
		}
		return placeHeaderView;
	}

	/**
	 * headerView stays attached to the list as a container, so a rebuild swaps only its children
	 * and never adds a second list header.
	 */
	private void invalidateHeaderView() {
		if (headerView != null) {
			headerView.removeAllViews();
			headerView.addView(createPlaceHeader());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Fetches the newest messages and resets the endless-scroll state, so reaching the end of
		// the list can load pages again.
		placeStreamDataProvider.fetchNewMessages(getActivity());
		if (endlessScrollListener != null) {
			endlessScrollListener.resetLoadingState();
		}
	}

	private void initListFragment() {
		pullRefreshListView = getPullToRefreshListView();
		pullRefreshListView.setOnRefreshListener(this);
		actualListView = pullRefreshListView.getRefreshableView();
		headerView = createPlaceHeader();
		// false makes the header non-selectable in the list.
		getListView().addHeaderView(headerView, null, false);
		footerView = FooterLoadingViewInflater
				.inflate(getActivity().getApplicationContext());
		actualListView.addFooterView(footerView, null, false);
		adapter = new PlaceStreamSortedSetAdapter(getActivity(),
				placeStreamDataProvider.getMessages());
		// Puts a fresh header inside the one just added, so later rebuilds replace only
		// headerView's children.
		invalidateHeaderView();
		actualListView.setAdapter(adapter);
		endlessScrollListener = new EndlessScrollListener() {
			@Override
			public void onScrolledToEnd() {
				// Requests the next page, and the footer is updated at once to reflect whether all
				// data has been loaded.
				placeStreamDataProvider.fetchNextPageMessages(getActivity());
				invalidateFooterView();
			}
		};
		actualListView.setOnScrollListener(endlessScrollListener);
		setListShown(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		placeStreamDataProvider.registerDataObserver(placeStreamDataObserver);
		// Every resume reloads the newest messages; the observer is registered first so the result
		// is delivered.
		onRefresh(pullRefreshListView);
	}

	@Override
	public void onPause() {
		super.onPause();
		placeStreamDataProvider.unregisterDataObserver(placeStreamDataObserver);
		// Removes any pending subscribe or unsubscribe observers so their callbacks do not run
		// while the fragment is paused.
		unsubscribePlaceDataProvider.unregisterDataObserver(unsubscribePlaceDataObserver);
		subscribePlaceDataProvider.unregisterDataObserver(subscribePlaceDataObserver);
	}

	private void invalidateFooterView() {
		if (footerView != null) {
			footerView
					.setVisibility(placeStreamDataProvider
							.isAllDataHasBeenLoaded() ? View.GONE
							: View.VISIBLE);
		}
	}

	/**
	 * Public entry point that triggers the same refresh as a pull-to-refresh gesture.
	 */
	public void refresh() {
		onRefresh(getPullToRefreshListView());
	}
}
