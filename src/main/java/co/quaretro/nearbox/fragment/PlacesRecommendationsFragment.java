/*
 * Lists recommended places through ItemListFragment's hooks. initDataProvider builds a provider
 * for the user name from UserHelper, createListAdapter wraps its places in a PlacesSetAdapter, and
 * the fragment observes the provider while resumed.
 */
package co.quaretro.nearbox.fragment;

import android.widget.ListAdapter;

import co.quaretro.nearbox.adapter.PlacesSetAdapter;
import co.quaretro.nearbox.data.provider.PlacesRecommendationsDataProvider;
import co.quaretro.nearbox.helper.UserHelper;

public class PlacesRecommendationsFragment extends ItemListFragment {

	private PlacesRecommendationsDataProvider placesRecommendationsDataProvider;

	@Override
	public void onResume() {
		super.onResume();
		// The fragment registers as an observer before fetching, so the result of this fetch is
		// not missed.
		placesRecommendationsDataProvider.registerDataObserver(this);
		placesRecommendationsDataProvider.fetch(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		placesRecommendationsDataProvider.unregisterDataObserver(this);
	}

	@Override
	protected ListAdapter createListAdapter() {
		return new PlacesSetAdapter(getActivity(),
				placesRecommendationsDataProvider.getPlaces());
	}

	@Override
	protected void initDataProvider() {
		placesRecommendationsDataProvider = new PlacesRecommendationsDataProvider(
				UserHelper.getName(getActivity()));
	}
}
