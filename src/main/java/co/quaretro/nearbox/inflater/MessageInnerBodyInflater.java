/*
 * Fills the author-and-text block of a message. It inflates the block into the given root and sets
 * the author name, text, short date and rounded avatar. For emotion and check-in messages it swaps
 * the text for a localized phrase built with the place name and shows a matching icon. The
 * four-argument overload calls the three-argument one and then hides the time view.
 */
package co.quaretro.nearbox.inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.quaretro.library.util.DensityHelper;
import co.quaretro.library.util.TimeUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.fb.FBImageProvider;
import co.quaretro.nearbox.formatter.DateFormatter;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.model.Profile;

import java.util.Date;

public class MessageInnerBodyInflater {

    /**
     * Same as the three-argument overload, then hides the time when hideTime is true.
     */
    public static View inflate(ViewGroup root, Context context, Message message, boolean hideTime) {
        View view = MessageInnerBodyInflater.inflate(root, context, message);
        if (hideTime) {
            // The lookup runs on the returned view, which is the root passed in, so it searches
            // everything that root holds.
            view.findViewById(R.id.textViewTime).setVisibility(View.GONE);
        }

        return view;
    }


    public static View inflate(ViewGroup root, Context context, Message message) {
        // With attachToRoot true the layout is added to root, and parent is root itself rather
        // than the layout's own top view.
        ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_message_inner_body, root, true);

        TextView textViewUserName = (TextView) parent.findViewById(R.id.textViewUserName);
        TextView textViewContent = (TextView) parent.findViewById(R.id.textViewContent);
        TextView textViewTime = (TextView) parent.findViewById(R.id.textViewTime);
        ImageView imageViewMessageIcon = (ImageView) parent.findViewById(R.id.imageViewMessageIcon);
        ImageView imageViewAuthorAvatar = (ImageView) parent.findViewById(R.id.imageViewUserAvatar);

        Profile authorProfile = DataAccess.getProfileForUserId(context, message.getAuthor());
        // The place name feeds the emotion and check-in phrases below.
        Place place = DataAccess.getPlace(message.getPlace());

        textViewUserName.setText(authorProfile.getName());
        textViewContent.setText(message.getText());

        String time = DateFormatter.formatNiceShortDate(context, new Date(TimeUtil.makeMillis(message.getCreatedAt())), false);

        textViewTime.setText(time);

        // Each known emotion kind gets an icon and a phrase made of its string resource, a space,
        // the place name and a period. Any other kind hides the icon and keeps the message's own
        // text.
        if (message.getType().equals(Message.Type.EMOTION)) {
            imageViewMessageIcon.setVisibility(View.VISIBLE);
            switch (message.getKind()) {
                case AWESOME:
                    imageViewMessageIcon.setImageResource(R.drawable.icn_emotion_awesome);
                    textViewContent.setText(context.getString(R.string.its_awesome_at) + " " + place.getName() + ".");
                    break;
                case BAD:
                    imageViewMessageIcon.setImageResource(R.drawable.icn_emotion_bad);
                    textViewContent.setText(context.getString(R.string.its_bad_at) + " " + place.getName() + ".");
                    break;
                case GOOD:
                    imageViewMessageIcon.setImageResource(R.drawable.icn_emotion_good);
                    textViewContent.setText(context.getString(R.string.its_good_at) + " " + place.getName() + ".");
                    break;
                case BORING:
                    imageViewMessageIcon.setImageResource(R.drawable.icn_emotion_boring);
                    textViewContent.setText(context.getString(R.string.its_boring_at) + " " + place.getName() + ".");
                    break;
                default:
                    imageViewMessageIcon.setVisibility(View.GONE);
                    break;
            }

            // In both icon branches the right padding is set to getPixels(48), and left, top and
            // bottom keep the layout's values; this also applies when the default case has hidden
            // the icon.
            textViewContent.setPadding(textViewContent.getPaddingLeft(), textViewContent.getPaddingTop(), DensityHelper.getPixels(context, 48), textViewContent.getPaddingBottom());

        } else if (message.getType().equals(Message.Type.CHECKIN)) {
            imageViewMessageIcon.setVisibility(View.VISIBLE);
            switch (message.getKind()) {
                case CHECKIN:
                    imageViewMessageIcon.setImageResource(R.drawable.icn_check_in);
                    textViewContent.setText(context.getString(R.string.ive_arrived_at) + " " + place.getName());
                    break;
                case CHECKOUT:
                    imageViewMessageIcon.setImageResource(R.drawable.icn_check_out);
                    textViewContent.setText(context.getString(R.string.im_leaving) + " " + place.getName());
                    break;
                default:
                    imageViewMessageIcon.setVisibility(View.GONE);
                    break;
            }

            textViewContent.setPadding(textViewContent.getPaddingLeft(), textViewContent.getPaddingTop(), DensityHelper.getPixels(context, 48), textViewContent.getPaddingBottom());
        } else {
            imageViewMessageIcon.setVisibility(View.GONE);
            textViewContent.setPadding(textViewContent.getPaddingLeft(), textViewContent.getPaddingTop(), textViewContent.getPaddingBottom(), textViewContent.getPaddingBottom());
        }

        // The avatar comes from the author profile and uses the same rounded display option as
        // comment rows.
        String avatarUrl = FBImageProvider.getProfileAvatarUrl(authorProfile);
        ImageDisplayer.display(avatarUrl, imageViewAuthorAvatar, ImageDisplayerOptions.getInstance().getRounded());

        return parent;
    }
}
