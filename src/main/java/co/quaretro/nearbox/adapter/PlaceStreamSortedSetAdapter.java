package co.quaretro.nearbox.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import co.quaretro.nearbox.inflater.MessageInflater;
import co.quaretro.nearbox.inflater.MessageWithPaddingInflater;
import co.quaretro.nearbox.inflater.listener.MessageListenerSetter;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Message;

import java.util.SortedSet;

/**
 * Stream of one place's messages, each in a padded frame with its comment count.
 */
public class PlaceStreamSortedSetAdapter extends AbstractEfficientSortedSetAdapter<Message> {

    private final Activity activity;

    public PlaceStreamSortedSetAdapter(Activity activity, SortedSet<Message> dataSet) {
        super(activity, dataSet);

        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = getItem(position);

        // A new view is inflated for each row, and convertView is ignored.
        return MessageWithPaddingInflater.inflate(activity,
                message,
                MessageInflater.Type.WITH_COMMENTS_COUNT,
                new NotifyDataCallback() {
                    @Override
                    public void dataSetChanged() {
                        // A like or share changed the message, so its row is drawn again.
                        PlaceStreamSortedSetAdapter.this.notifyDataSetChanged();
                    }
                },
                new MessageListenerSetter());
    }
}
