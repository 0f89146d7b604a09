/*
 * Wraps a message row in a place header. It inflates the place layout without a parent and fills
 * the place name, address and circular photo when the place lookup finds one. It then builds the
 * message itself inside the layout's viewGroupMessage through MessageInflater.inflate. When a
 * listener setter is given, it runs on the outer container here, and MessageInflater calls it
 * again on the inner group, so the message gets listeners at both levels.
 */
package co.quaretro.nearbox.inflater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.helper.PhotoUrlResolverHelper;
import co.quaretro.nearbox.inflater.listener.MessageListenerSetter;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Place;

public class MessageInPlaceInflater {
    public static View inflate(Activity activity, Message message, MessageInflater.Type inflaterType, NotifyDataCallback notifyDataCallback, MessageListenerSetter listenerSetter) {
        Place place = DataAccess.getPlace(message.getPlace());

        ViewGroup rootTreeViewContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_message_in_place, null);
        ViewGroup messageViewGroup = (ViewGroup) rootTreeViewContainer.findViewById(R.id.viewGroupMessage);
        TextView textViewPlaceName = (TextView) rootTreeViewContainer.findViewById(R.id.textViewPlaceName);
        TextView textViewPlaceAddress = (TextView) rootTreeViewContainer.findViewById(R.id.textViewPlaceAddress);
        ImageView imageViewPlaceAvatar = (ImageView) rootTreeViewContainer.findViewById(R.id.imageViewPlaceAvatar);



        // An unknown place leaves the header views as the layout defines them instead of failing,
        // and the message part is still built below.
        if(place != null){
            textViewPlaceName.setText(place.getName());
            textViewPlaceAddress.setText(place.getAddress());
            String placeAvatarUrl = PhotoUrlResolverHelper.getUrl(activity, place.getPhoto(), true);
            ImageDisplayer.display(placeAvatarUrl, imageViewPlaceAvatar, ImageDisplayerOptions.getInstance().getCircle());
        }

        if(listenerSetter != null){
            listenerSetter.setListenersForUserStream(activity, rootTreeViewContainer, message, notifyDataCallback, inflaterType);
        }

        // messageViewGroup becomes the parent that item_message is attached to, while the outer
        // container is what the caller gets back.
        MessageInflater.inflate(messageViewGroup, activity, message, inflaterType, notifyDataCallback, listenerSetter);

        return rootTreeViewContainer;
    }
}
