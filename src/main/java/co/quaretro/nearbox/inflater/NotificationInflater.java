/*
 * Builds one notification row, choosing the confirmed or not-confirmed layout from the
 * notification's state. Both layouts must contain the text, time and photo ids read below, because
 * those lookups are used without null checks. The row gets the text, a short formatted creation
 * time and a rounded photo resolved through PhotoUrlResolverHelper, and it is returned unattached.
 */
package co.quaretro.nearbox.inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.quaretro.library.util.TimeUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.formatter.DateFormatter;
import co.quaretro.nearbox.helper.PhotoUrlResolverHelper;
import co.quaretro.nearbox.model.Notification;

import java.util.Date;

public class NotificationInflater {

    public static View inflate(Context context, Notification notification) {
        ViewGroup rootViewContainer;

        // Only the layout differs between the two states; all data binding after this point is
        // shared.
        if (notification.isConfirmed()) {
            rootViewContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_notification_confirmed, null);
        } else {
            rootViewContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_notification_not_confirmed, null);
        }


        TextView textViewNotificationText = (TextView) rootViewContainer.findViewById(R.id.textViewNotificationText);
        TextView textViewNotificationTime = (TextView) rootViewContainer.findViewById(R.id.textViewNotificationTime);
        ImageView imageViewNotificationPhoto = (ImageView) rootViewContainer.findViewById(R.id.imageViewNotificationPhoto);

        textViewNotificationText.setText(notification.getText());
        textViewNotificationTime.setText(DateFormatter.formatNiceShortDate(context, new Date(TimeUtil.makeMillis(notification.getCreatedAt())), true));

        String photoUrl = PhotoUrlResolverHelper.getUrl(context, notification.getPhoto(), true);
        ImageDisplayer.display(photoUrl, imageViewNotificationPhoto, ImageDisplayerOptions.getInstance().getRounded());


        return rootViewContainer;
    }
}
