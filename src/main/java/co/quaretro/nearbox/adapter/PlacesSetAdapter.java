/*
 * Shows a sorted set of places as wide place rows and opens the place screen when a row is tapped.
 * Each row is built by PlaceInflater with the WIDE type and gets a click listener that starts
 * PlaceActivity for that row's place.
 */
package co.quaretro.nearbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import co.quaretro.nearbox.activity.PlaceActivity;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.inflater.PlaceInflater;
import co.quaretro.nearbox.model.Place;

import java.util.SortedSet;

public class PlacesSetAdapter extends AbstractEfficientSortedSetAdapter<Place> {

    private final Activity activity;

    public PlacesSetAdapter(Activity activity, SortedSet<Place> dataSet) {
        super(activity, dataSet);

        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Place place = getItem(position);

        // A fresh view is built on every call with the application context; the activity itself is
        // kept for starting the next screen.
        View view = PlaceInflater.inflate(activity.getApplicationContext(), place, PlaceInflater.Type.WIDE);

        initListeners(view, place);

        return view;
    }

    /**
     * Protected so subclasses can attach other listeners; each row captures its own place for the
     * click.
     */
    protected void initListeners(View view, final Place place) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, PlaceActivity.class);
                // Only the id is passed; PlaceActivity reads it under the key Extras.PLACE_ID.
                i.putExtra(Extras.PLACE_ID, place.getId());
                activity.startActivity(i);
            }
        });
    }
}
