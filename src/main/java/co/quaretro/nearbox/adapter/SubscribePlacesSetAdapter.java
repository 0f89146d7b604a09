/*
 * Shows a sorted set of places as circle rows whose listeners come from PlaceListenerSetter.
 * Whenever one of those listeners reports a data change, the adapter refreshes itself and then
 * passes the change on to the optional callback given at construction.
 */
package co.quaretro.nearbox.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import co.quaretro.nearbox.inflater.PlaceInflater;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.inflater.listener.PlaceListenerSetter;
import co.quaretro.nearbox.model.Place;

import java.util.SortedSet;

public class SubscribePlacesSetAdapter extends AbstractEfficientSortedSetAdapter<Place> {

    private final Activity activity;
    /**
     * May be null; in that case only this adapter is refreshed.
     */
    private final NotifyDataCallback notifyDataCallback;

    public SubscribePlacesSetAdapter(Activity activity, SortedSet<Place> dataSet, NotifyDataCallback notifyDataCallback) {
        super(activity, dataSet);

        this.activity = activity;
        this.notifyDataCallback = notifyDataCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Place place = getItem(position);

        View view = PlaceInflater.inflate(activity.getApplicationContext(), place, PlaceInflater.Type.CIRCLE);

        initListeners(view, place);

        return view;
    }

    protected void initListeners(View view, final Place place) {
        // The wrapper notifies this adapter first and the outside callback second. Any exception
        // from either is printed and swallowed, so a listener's action cannot fail on the refresh.
        PlaceListenerSetter.setListeners(activity, view, place, new NotifyDataCallback() {
            @Override
            public void dataSetChanged() {
                try {
                    notifyDataSetChanged();

                    if (notifyDataCallback != null) {
                        notifyDataCallback.dataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
