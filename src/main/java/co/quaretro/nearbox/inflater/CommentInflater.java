/*
 * Builds one comment row. It inflates the comment layout with no parent, looks up the author's
 * profile by the comment's author id, and fills in the name, the text, a short creation time and a
 * rounded avatar. It then sets the like icon's state and the like count. Click handling is wired
 * through CommentListenerSetter only when a callback is given, so a null callback gives a
 * display-only row. The caller must attach the returned view itself.
 */
package co.quaretro.nearbox.inflater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.quaretro.library.util.TimeUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.config.DrawableLevel;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.fb.FBImageProvider;
import co.quaretro.nearbox.formatter.DateFormatter;
import co.quaretro.nearbox.inflater.listener.CommentListenerSetter;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Comment;
import co.quaretro.nearbox.model.Profile;

import java.util.Date;

public class CommentInflater {
    public static View inflate(Activity activity, Comment comment, NotifyDataCallback callback) {
        ViewGroup rootContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_comment, null);

        TextView textViewUserName = (TextView) rootContainer.findViewById(R.id.textViewUserNameComment);
        TextView textViewContent = (TextView) rootContainer.findViewById(R.id.textViewContentComment);
        TextView textViewTime = (TextView) rootContainer.findViewById(R.id.textViewTimeComment);
        ImageView imageViewAuthorAvatar = (ImageView) rootContainer.findViewById(R.id.imageViewUserAvatarComment);

        ImageView imageViewCommentLike = (ImageView) rootContainer.findViewById(R.id.imageViewCommentLike);
        TextView textViewCommentLike = (TextView) rootContainer.findViewById(R.id.textViewCommentLikesCount);

        // The profile is used without a null check, so this lookup is expected to return a profile
        // for every comment author.
        Profile authorProfile = DataAccess.getProfileForUserId(activity, comment.getAuthor());

        textViewUserName.setText(authorProfile.getName());
        textViewContent.setText(comment.getText());

        // The stored creation value goes through TimeUtil.makeMillis before becoming a Date,
        // because Date takes epoch milliseconds; the flag passed to the formatter differs from the
        // message body's call.
        String time = DateFormatter.formatNiceShortDate(activity, new Date(TimeUtil.makeMillis(comment.getCreatedAt())), true);

        textViewTime.setText(time);

        String avatarUrl = FBImageProvider.getProfileAvatarUrl(authorProfile);
        ImageDisplayer.display(avatarUrl, imageViewAuthorAvatar, ImageDisplayerOptions.getInstance().getRounded());


        // The drawable level switches the like icon between its on and off states; the level is
        // set on the drawable this ImageView currently holds.
        if (comment.isFavorite()) {
            imageViewCommentLike.getDrawable().setLevel(DrawableLevel.ON);
        } else {
            imageViewCommentLike.getDrawable().setLevel(DrawableLevel.OFF);
        }

        if (comment.getLikesCount() > 0) {
            textViewCommentLike.setVisibility(View.VISIBLE);
            textViewCommentLike.setText(String.valueOf(comment.getLikesCount()));
        } else {
            // INVISIBLE rather than GONE keeps the counter's space, so rows with and without likes
            // lay out the same way.
            textViewCommentLike.setVisibility(View.INVISIBLE);
        }

        if (callback != null) {
            CommentListenerSetter.setListeners(activity, rootContainer, comment, callback);
        }

        return rootContainer;
    }
}
