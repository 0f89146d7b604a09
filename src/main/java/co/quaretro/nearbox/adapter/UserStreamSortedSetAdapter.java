/*
 * Shows a user's messages from a sorted set. It keeps the data handling of
 * PlaceStreamSortedSetAdapter but renders each message through MessageInPlaceInflater with its
 * comments count.
 */
package co.quaretro.nearbox.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import co.quaretro.nearbox.inflater.MessageInPlaceInflater;
import co.quaretro.nearbox.inflater.MessageInflater;
import co.quaretro.nearbox.inflater.listener.MessageListenerSetter;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Message;

import java.util.SortedSet;

public class UserStreamSortedSetAdapter extends PlaceStreamSortedSetAdapter {

    private final Activity activity;

    public UserStreamSortedSetAdapter(Activity activity, SortedSet<Message> dataSet) {
        super(activity, dataSet);

        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = getItem(position);

        // Each row is built anew with its own MessageListenerSetter, and the callback lets actions
        // inside a row refresh this adapter.
        return MessageInPlaceInflater.inflate(activity,
                message,
                MessageInflater.Type.WITH_COMMENTS_COUNT,
                new NotifyDataCallback() {
                    @Override
                    public void dataSetChanged() {
                        UserStreamSortedSetAdapter.this.notifyDataSetChanged();
                    }
                },
                new MessageListenerSetter());
    }
}
