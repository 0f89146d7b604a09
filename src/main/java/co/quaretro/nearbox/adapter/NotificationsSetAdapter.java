package co.quaretro.nearbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import co.quaretro.nearbox.activity.MessageActivity;
import co.quaretro.nearbox.activity.PlaceActivity;
import co.quaretro.nearbox.api.input.UpdateNotificationsInput;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.NotificationsDataProvider;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.helper.UserHelper;
import co.quaretro.nearbox.inflater.NotificationInflater;
import co.quaretro.nearbox.model.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/**
 * Notification rows; tapping one marks it read on the server and opens the message or place it is
 * about.
 */
public class NotificationsSetAdapter extends AbstractEfficientSortedSetAdapter<Notification> {

    private final Activity activity;

    public NotificationsSetAdapter(Activity activity, SortedSet<Notification> dataSet) {
        super(activity, dataSet);

        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Notification notification = getItem(position);

        // The layout depends on the confirmed flag, so a new view is inflated for each row.
        View view = NotificationInflater.inflate(activity, notification);

        initListeners(view, notification);

        return view;
    }

    protected void initListeners(View view, final Notification notification) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!notification.isConfirmed()) {
                    confirm(notification);
                }
                open(notification);
            }
        });
    }

    private void confirm(Notification notification) {
        List<UpdateNotificationsInput.NotificationConfirm> notificationConfirms = new ArrayList<UpdateNotificationsInput.NotificationConfirm>();
        notificationConfirms.add(new UpdateNotificationsInput.NotificationConfirm(notification.getId(), true));

        final NotificationsDataProvider notificationsDataProvider = new NotificationsDataProvider();
        // The answer updates the shared notification object, so this row is redrawn as read.
        notificationsDataProvider.registerDataObserver(new DataObserver() {
            @Override
            public void onDataChanged() {
                notificationsDataProvider.unregisterDataObserver(this);
                notifyDataSetChanged();
            }
        });
        notificationsDataProvider.update(activity, new UpdateNotificationsInput(
                new UpdateNotificationsInput.NotificationConfirmationList(notificationConfirms),
                UserHelper.getName(activity)));
    }

    private void open(Notification notification) {
        Notification.Entity entity = notification.getEntity();
        Intent intent = null;

        if (entity == Notification.Entity.MESSAGE) {
            intent = new Intent(activity, MessageActivity.class);
            intent.putExtra(Extras.MESSAGE_ID, notification.getEntityId());
        } else if (entity == Notification.Entity.PLACE) {
            intent = new Intent(activity, PlaceActivity.class);
            intent.putExtra(Extras.PLACE_ID, notification.getEntityId());
        }

        // A notification about an unknown kind of entity is only marked read.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
