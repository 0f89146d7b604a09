/*
 * Feeds an autocomplete dropdown with place hints drawn from up to three sources, all appended to
 * the shared resultList on the UI thread. Each filter call stamps the keystroke time, cancels a
 * still-pending remote lookup and clears the shown rows. It then starts an AsyncExecutor that
 * waits out the debounce and fetches FSQ hints placed after a footer row. For an empty query it
 * adds nearby places from DataAccess, and for two or more characters a Timer task fetches native
 * hints. lastCharProvidedTime is the shared state that lets any lookup started by an older
 * keystroke skip its work.
 */
package co.quaretro.nearbox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.api.engine.ApiException;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.data.provider.SearchHintsDataProvider;
import co.quaretro.nearbox.foursquare.FSQSearchHintsDataProvider;
import co.quaretro.nearbox.foursquare.FSQVenueSearchInput;
import co.quaretro.nearbox.model.Hint;
import co.quaretro.nearbox.model.Place;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpException;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<Hint> implements Filterable {

    /**
     * Row view types: NORMAL for place hints and FOOTER for the separator row; getViewTypeCount
     * returns 2 to match.
     */
    private static final int NORMAL = 0;
    private static final int FOOTER = 1;

    /**
     * Debounce window in milliseconds. A remote lookup runs only if no new character arrived for
     * at least this long.
     */
    private static final long TIME_TO_WAIT_FOR_CHAR = 400l;

    /**
     * Volatile because the filter thread writes it, while the executor, timer and UI threads read
     * it.
     */
    private volatile long lastCharProvidedTime;

    /**
     * The adapter's rows live here rather than in ArrayAdapter's own storage, since getCount and
     * getItem read only this list.
     */
    private List<Hint> resultList;
    private final Activity activity;
    private SearchListener searchListener;
    /**
     * The most recent remote lookup, kept so the next filter call can cancel it if it has not run
     * yet.
     */
    private AsyncExecutor<List<Hint>> lastAsyncExecutor;

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public PlacesAutoCompleteAdapter(Activity activity, int textViewResourceId) {
        super(activity, textViewResourceId);

        this.activity = activity;
    }

    public int getCount() {
        return resultList.size();
    }

    /**
     * An index the list rejects with ArrayIndexOutOfBoundsException yields null, which isEnabled
     * and getItemViewType then treat as a disabled NORMAL row.
     */
    public Hint getItem(int index) {
        Hint item = null;

        try {
            item = resultList.get(index);
        } catch (ArrayIndexOutOfBoundsException ex) { }

        return item;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        Hint hint = getItem(position);
        return hint != null && !hint.isFooter();
    }

    @Override
    public int getItemViewType(int position) {
        Hint hint = getItem(position);
        return hint != null && hint.isFooter() ? FOOTER : NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (getItemViewType(position) == NORMAL) {
            // convertView is not reused, so a fresh row is inflated on every call.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_autocomplete, null);
            Hint item = getItem(position);

            if (item != null) {
                TextView tvTitle = (TextView) view.findViewById(R.id.textViewPlaceName);
                tvTitle.setText(getItem(position).getName());

                TextView tvAddress = (TextView) view.findViewById(R.id.textViewPlaceAddress);
                tvAddress.setText(getItem(position).getAddress());
            }
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_autocomplete_footer, null);
        }

        return view;
    }

    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                // Each pending lookup compares against this stamp to tell whether a newer
                // character has arrived since it was scheduled.
                lastCharProvidedTime = System.currentTimeMillis();

                if (searchListener != null) {
                    searchListener.onStarted();
                }

                String text = "";
                final FilterResults filterResults = new FilterResults();

                // A null or empty constraint leaves text as "", so the remote lookup queries with
                // empty text and the timer lookup is skipped, since its length is under 2.
                if (constraint != null && !constraint.toString().equals("")) {
                    text = constraint.toString();
                }

                // Only a lookup that is neither cancelled nor finished is cancelled, so its
                // results cannot land on top of the new query.
                if (lastAsyncExecutor != null && !lastAsyncExecutor.isCancelled() && !lastAsyncExecutor.isExecuted()) {
                    lastAsyncExecutor.cancel(true);
                }

                filterResults.count = 0;

                // Created lazily and reused afterwards. It is a copy-on-write list because
                // background threads read it while the UI thread changes it. It is cleared on the
                // UI thread, with a notification, so the shown list never changes unannounced.
                if (resultList == null) {
                    resultList = new CopyOnWriteArrayList<>();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultList.clear();
                            notifyDataSetChanged();
                        }
                    });
                }

                final String searchText = text;
                lastAsyncExecutor = new AsyncExecutor<List<Hint>>() {

                    @Override
                    protected List<Hint> onExecution() throws Exception {
                        List<Hint> results = null;

                        // Debounce example: with characters at t=0 and t=300, the first lookup
                        // wakes at t=400, sees only 100 ms since the last character, and returns
                        // null.
                        Thread.sleep(TIME_TO_WAIT_FOR_CHAR);

                        if (shouldInvokeAsyncMethod()) {
                            LocationInfo locationInfo = new LocationInfo(activity);
                            results = new ArrayList<>();

                            // With text, the lookup asks for 5 "checkin" and 5 "global" hints;
                            // with no text, it asks for 10 "checkin" hints and nothing more.
                            boolean hasQuery = constraint != null && constraint.length() > 0;
                            results.addAll(FSQSearchHintsDataProvider.getInstance()
                                    .fetchHints(activity, new FSQVenueSearchInput(locationInfo.lastLat, locationInfo.lastLong, searchText, "checkin", 100000, hasQuery ?  5 : 10)));

                            if (hasQuery) {
                                results.addAll(FSQSearchHintsDataProvider.getInstance()
                                        .fetchHints(activity, new FSQVenueSearchInput(locationInfo.lastLat, locationInfo.lastLong, searchText, "global", 100000, 5)));
                            }

                            // Drops hints already shown, such as nearby places or native hints
                            // added in the meantime, using Hint equality, so no row appears twice.
                            results.removeAll(resultList);
                        }

                        return results;
                    }

                    @Override
                    protected void onExecuted(final List<Hint> fsqHints) {
                        // A cancelled lookup or a missing activity leaves the list untouched.
                        if (isCancelled() || activity == null) {
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null list means the debounce check skipped the fetch; nothing
                                // is added and onFinished is left to the newer call.
                                if (fsqHints != null) {
                                    if (fsqHints.size() > 0) {
                                        // The footer row goes in only when remote hints exist, and
                                        // it is rendered with the footer layout as a disabled row.
                                        resultList.add(new Hint(0, null, null, true)); //footer
                                        filterResults.count = resultList.size();
                                    }

                                    resultList.addAll(fsqHints);
                                    filterResults.count = resultList.size();

                                    // Called directly here, because the framework's own
                                    // publishResults call has already happened by the time these
                                    // hints arrive.
                                    publishResults(constraint, filterResults);

                                    if (searchListener != null) {
                                        searchListener.onFinished();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    protected void onException(Exception e) {
                        // A failed lookup ends the search too, so the progress state stops.
                        if (searchListener != null) {
                            searchListener.onFinished();
                        }
                    }
                };

                lastAsyncExecutor.execute();

                // An empty query shows nearby places at once, without the debounce; they are
                // loaded on the filter thread and added on the UI thread.
                if (constraint == null || constraint.length() == 0) {
                    LocationInfo locationInfo = new LocationInfo(activity);
                    final List<Place> placesNear = DataAccess.getNearbyPlaces(locationInfo.lastLat, locationInfo.lastLong, 3);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Place place : placesNear) {
                                Hint hint = new Hint(place.getId(), place.getName(), place.getAddress(), place.getProvider(), place.getUniqueKey(), null, false);
                                resultList.add(hint);
                            }

                            filterResults.count = resultList.size();
                            filterResults.values = resultList;
                            publishResults(searchText, filterResults);
                        }
                    });
                }

                final Timer timer = new Timer();
                // The stamp captured for this call; the UI callback below compares it with the
                // current stamp to detect newer input.
                final long charProvidedTime = lastCharProvidedTime;

                // Native hints are fetched on a timer thread after the same debounce delay, and
                // only for queries of 2 or more characters. Failures are only logged. The timer
                // ends its thread once its one task has run.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Example: "ab" typed with no further key for 400 ms triggers a fetch,
                        // while "a" alone never does.
                        if (shouldInvokeAsyncMethod() && searchText.length() >= 2) {
                            try {
                                final List<Hint> nativeHints = SearchHintsDataProvider.getInstance()
                                        .fetchHints(activity, searchText);

                                // Added on the UI thread, and dropped when a newer character has
                                // come meanwhile, as they belong to an older query.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (charProvidedTime == lastCharProvidedTime) {
                                            resultList.addAll(nativeHints);
                                            filterResults.count = resultList.size();
                                            filterResults.values = resultList;

                                            publishResults(searchText, filterResults);
                                        }
                                    }
                                });
                            } catch (HttpException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ApiException e) {
                                e.printStackTrace();
                            }
                        }
                        timer.cancel();
                    }
                }, TIME_TO_WAIT_FOR_CHAR);

                // Returned with count 0; rows are filled later by the callbacks above, which
                // publish results themselves.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try {
                    // A null result or a zero count invalidates the data; otherwise observers are
                    // told that the rows changed.
                    if (results != null && results.count > 0) {
                        PlacesAutoCompleteAdapter.this.notifyDataSetChanged();
                    } else {
                        PlacesAutoCompleteAdapter.this.notifyDataSetInvalidated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return filter;
    }

    // true when no new character arrived within the wait time
    private boolean shouldInvokeAsyncMethod() {
        // Example: with the last character at 1000 ms, this is false at 1399 ms and true from 1400
        // ms on.
        return System.currentTimeMillis() - lastCharProvidedTime >= TIME_TO_WAIT_FOR_CHAR;
    }

    /**
     * onStarted fires on every filter call, and onFinished fires once the remote lookup publishes
     * hints or fails.
     */
    public interface SearchListener {
        void onStarted();
        void onFinished();
    }
}
