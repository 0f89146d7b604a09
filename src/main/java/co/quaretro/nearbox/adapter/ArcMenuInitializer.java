package co.quaretro.nearbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.ComposeActivity;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.model.Message;

import com.capricorn.ArcMenu;

/**
 * Fills an arc menu with one item per message type; each opens ComposeActivity for that type.
 */
public class ArcMenuInitializer {

    /**
     * placeId is the place to compose at, or null to let the user pick the place.
     */
    public static void init(final Activity activity, ArcMenu arcMenu, final Long placeId) {
        addItem(activity, arcMenu, placeId, Message.Type.TEXT, R.drawable.ic_compose_text);
        addItem(activity, arcMenu, placeId, Message.Type.PHOTO, R.drawable.ic_compose_photo);
        addItem(activity, arcMenu, placeId, Message.Type.EMOTION, R.drawable.ic_compose_emotion);
        addItem(activity, arcMenu, placeId, Message.Type.CHECKIN, R.drawable.ic_compose_checkin);
    }

    private static void addItem(final Activity activity, ArcMenu arcMenu, final Long placeId,
            final Message.Type type, int iconResId) {
        ImageView item = new ImageView(activity);
        item.setImageResource(iconResId);
        arcMenu.addItem(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ComposeActivity.class);
                // ComposeMessageFragment reads the type under the enum's class name.
                intent.putExtra(Message.Type.class.getName(), type);
                if (placeId != null) {
                    intent.putExtra(Extras.PLACE_ID, placeId.longValue());
                }
                activity.startActivity(intent);
            }
        });
    }
}
