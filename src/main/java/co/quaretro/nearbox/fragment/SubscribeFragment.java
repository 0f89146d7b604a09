/*
 * Shows a grid of recommended places to subscribe to, loaded by a provider keyed by the user's
 * name. The fragment observes the provider while resumed and fetches again on every resume. Each
 * result refreshes the grid, hides the spinner and is forwarded to the host's NotifyDataCallback.
 * Changes reported by the adapter reach the same callback. The counting methods read subscription
 * flags straight from the provider's list.
 */
package co.quaretro.nearbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.adapter.SubscribePlacesSetAdapter;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.PlacesRecommendationsDataProvider;
import co.quaretro.nearbox.helper.UserHelper;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Place;

public class SubscribeFragment extends Fragment implements DataObserver {

    private SubscribePlacesSetAdapter subscribePlacesSetAdapter;
    private NotifyDataCallback dataChangedCallback;

    private PlacesRecommendationsDataProvider placesRecommendationsDataProvider;

    private ImageView imageViewSpinner;
    private ViewGroup viewGroupSpinnerContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_subscribe, container, false);
        // The provider is created once per fragment instance and survives view recreation. It must
        // exist before init, because init builds the adapter from its place list.
        if (placesRecommendationsDataProvider == null) {
            placesRecommendationsDataProvider = new PlacesRecommendationsDataProvider(UserHelper.getName(getActivity()));
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View root) {
        imageViewSpinner = (ImageView) root.findViewById(R.id.imageViewSpinner);
        viewGroupSpinnerContainer = (ViewGroup) root.findViewById(R.id.viewGroupSpinnerContainer);

        GridView gridView = (GridView) root.findViewById(R.id.gridViewSubscribe);

        // The adapter is handed the provider's list from getPlaces. Its own change callback is
        // forwarded to the host's callback, so subscription changes made in the grid are reported
        // the same way as new data.
        subscribePlacesSetAdapter = new SubscribePlacesSetAdapter(getActivity(),
                placesRecommendationsDataProvider.getPlaces(), new NotifyDataCallback() {
            @Override
            public void dataSetChanged() {
                if (dataChangedCallback != null) {
                    dataChangedCallback.dataSetChanged();
                }
            }
        });
        gridView.setAdapter(subscribePlacesSetAdapter);

        // The spinner runs until the first onDataChanged hides its container.
        imageViewSpinner.setVisibility(View.VISIBLE);
        imageViewSpinner.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinitely));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before fetch means a fast result still reaches this observer. A new fetch
        // starts on every resume.
        placesRecommendationsDataProvider.registerDataObserver(this);
        placesRecommendationsDataProvider.fetch(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        placesRecommendationsDataProvider.unregisterDataObserver(this);
    }

    @Override
    public void onDataChanged() {
        if (dataChangedCallback != null) {
            dataChangedCallback.dataSetChanged();
        }

        // Refreshes the grid and hides the spinner container, even when the result holds no
        // places.
        getListAdapter().notifyDataSetChanged();
        viewGroupSpinnerContainer.setVisibility(View.GONE);
    }

    private BaseAdapter getListAdapter() {
        return subscribePlacesSetAdapter;
    }

    /**
     * Counts places whose subscribed flag is set. A null provider or list throws
     * NullPointerException here, whereas getNumberOfSubscribedPlaces returns -1.
     */
    public int getSubscribedPlacesCount() {
        int count = 0;

        for (Place place : placesRecommendationsDataProvider.getPlaces()) {
            if (place.isSubscribed()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns -1 when the provider or its list is missing, so callers can tell "not loaded" apart
     * from an empty list, which gives 0.
     */
    public int getPlacesCount() {
        if (placesRecommendationsDataProvider != null && placesRecommendationsDataProvider.getPlaces() != null) {
            return placesRecommendationsDataProvider.getPlaces().size();
        } else {
            return -1;
        }
    }

    public void setDataChangedCallback(NotifyDataCallback callback) {
        this.dataChangedCallback = callback;
    }

    /**
     * Same count as getSubscribedPlacesCount, but any exception, such as a null list, is printed
     * and reported as -1.
     */
    public int getNumberOfSubscribedPlaces() {
        try {
            int count = 0;

            for (Place place : placesRecommendationsDataProvider.getPlaces()) {
                if (place.isSubscribed())
                    ++ count;
            }

            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
