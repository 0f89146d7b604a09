/*
 * Wraps a message in the item_message_with_padding layout. It inflates that layout without a
 * parent, builds the message into its viewGroupMessage through MessageInflater.inflate with every
 * argument passed straight through, and returns the outer container for the caller to attach.
 */
package co.quaretro.nearbox.inflater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.inflater.listener.MessageListenerSetter;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Message;

public class MessageWithPaddingInflater {

    public static View inflate(Activity activity, Message message, MessageInflater.Type type, NotifyDataCallback notifyDataCallback, MessageListenerSetter setter) {
        ViewGroup rootTreeViewContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_message_with_padding, null);
        ViewGroup messageViewGroup = (ViewGroup) rootTreeViewContainer.findViewById(R.id.viewGroupMessage);

        MessageInflater.inflate(messageViewGroup, activity, message, type, notifyDataCallback, setter);

        return rootTreeViewContainer;
    }
}
