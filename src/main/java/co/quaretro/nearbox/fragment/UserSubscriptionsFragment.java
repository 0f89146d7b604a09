/*
 * Lists the places the stored user is subscribed to, using the hooks of ItemListFragment.
 * initDataProvider builds the provider from the persisted profile's username. createListAdapter
 * wraps that provider's place list. The fragment observes the provider while resumed and fetches
 * on every resume. After the base handling of each data change, the adapter's item count is sent
 * to analytics.
 */
package co.quaretro.nearbox.fragment;

import android.widget.ListAdapter;

import co.quaretro.nearbox.adapter.PlacesSetAdapter;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.data.provider.UserSubscriptionsDataProvider;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;

public class UserSubscriptionsFragment extends ItemListFragment {

    private UserSubscriptionsDataProvider userSubscriptionsDataProvider;

    @Override
    public void onResume() {
        super.onResume();
        // Registering before fetching lets this fragment receive the result of this very fetch.
        userSubscriptionsDataProvider.registerDataObserver(this);
        userSubscriptionsDataProvider.fetch(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        userSubscriptionsDataProvider.unregisterDataObserver(this);
    }

    @Override
    protected ListAdapter createListAdapter() {
        // Needs userSubscriptionsDataProvider to have been set by initDataProvider already, since
        // the adapter is built from its place list.
        return new PlacesSetAdapter(getActivity(), userSubscriptionsDataProvider.getPlaces());
    }

    @Override
    protected void initDataProvider() {
        // The username comes from the UserProfileInfo kept by Persister. When none has been
        // stored, the provider is built with a null username.
        UserProfileInfo userProfileInfo;
        try {
            userProfileInfo = Persister
                    .getInstance(getActivity())
                    .load(UserProfileInfo.class);
            this.userSubscriptionsDataProvider = new UserSubscriptionsDataProvider(userProfileInfo.getUser().getUsername());
        } catch (NoInstancePersistedException e) {
            e.printStackTrace();
            // With no stored user the list stays empty once the fetch has failed.
            this.userSubscriptionsDataProvider = new UserSubscriptionsDataProvider(null);
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // The adapter's item count is read after the base class has handled the change, and is
        // sent as a string.
        Analytics.track(AnalyticsEvent.SUBSCRIBED_PLACES_COUNT, AnalyticsParamKey.COUNT,
                String.valueOf(getListAdapter().getCount()));
    }

}
