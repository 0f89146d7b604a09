/*
 * Builds a full message card inside a group the caller supplies. It sets the like icon and the
 * like, share and comment counters, and hands the author, text, time and icon block to
 * MessageInnerBodyInflater. Photo messages get a sized photo, and comment rows from DataAccess are
 * appended through CommentInflater with separators between them. The listener setter, when
 * present, runs last so it works on the finished tree. MessageInPlaceInflater and
 * MessageWithPaddingInflater both reuse this method by passing an inner group from their own
 * layouts.
 */
package co.quaretro.nearbox.inflater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.quaretro.library.util.DensityHelper;
import co.quaretro.nearbox.App;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.config.DrawableLevel;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.helper.PhotoUrlResolverHelper;
import co.quaretro.nearbox.inflater.listener.MessageListenerSetter;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Comment;
import co.quaretro.nearbox.model.Message;

import java.util.List;

public class MessageInflater {
    /**
     * Type decides how comments are rendered: with SINGLE_MESSAGE the loaded comments are listed
     * under the message, while WITH_COMMENTS_COUNT leaves the comments container hidden.
     */
    public enum Type {
        SINGLE_MESSAGE,
        WITH_COMMENTS_COUNT
    }

    public static View inflate(ViewGroup rootToAttach, Activity activity, Message message, Type type, NotifyDataCallback notifyDataCallback, MessageListenerSetter listenerSetter) {
        // attachToRoot is true, so the returned view is rootToAttach itself, not the item_message
        // root.
        ViewGroup rootContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_message, rootToAttach, true);
        ViewGroup viewGroupMessagePhotoParent = (ViewGroup) rootContainer.findViewById(R.id.viewGroupMessagePhotoParent);
        ViewGroup commentsContainerViewGroup = (ViewGroup) rootContainer.findViewById(R.id.viewGroupCommentsContainer);
        ViewGroup viewGroupMessageInnerBody = (ViewGroup) rootContainer.findViewById(R.id.viewGroupMessageInnerBody);
        TextView viewMoreComments = (TextView) rootContainer.findViewById(R.id.textViewCommentsCount);
        ImageView imageViewMessageLike = (ImageView) rootContainer.findViewById(R.id.imageViewMessageLike);
        TextView textViewMessageLike = (TextView) rootContainer.findViewById(R.id.textViewMessageLikesCount);
        TextView textViewMessageComment = (TextView) rootContainer.findViewById(R.id.textViewMessageCommentsCount);
        TextView textViewMessageShare = (TextView) rootContainer.findViewById(R.id.textViewMessageSharesCount);

        // mutate() gives this drawable its own state, so changing its level does not also flip the
        // like icon in other rows that share the same drawable resource.
        imageViewMessageLike.getDrawable().mutate().setLevel(message.isFavorite() ? DrawableLevel.ON : DrawableLevel.OFF);

        // Each counter shows only when positive and is GONE otherwise, so a zero count takes no
        // space.
        if (message.getLikesCount() > 0) {
            textViewMessageLike.setVisibility(View.VISIBLE);
            textViewMessageLike.setText(String.valueOf(message.getLikesCount()));
        } else {
            textViewMessageLike.setVisibility(View.GONE);
        }
        if (message.getSharesCount() > 0) {
            textViewMessageShare.setVisibility(View.VISIBLE);
            textViewMessageShare.setText(String.valueOf(message.getSharesCount()));
        } else {
            textViewMessageShare.setVisibility(View.GONE);
        }
        if (message.getCommentsCount() > 0) {
            textViewMessageComment.setVisibility(View.VISIBLE);
            textViewMessageComment.setText(String.valueOf(message.getCommentsCount()));
        } else {
            textViewMessageComment.setVisibility(View.GONE);
        }

        MessageInnerBodyInflater.inflate(viewGroupMessageInnerBody, activity, message);

        if (message.getType().equals(Message.Type.PHOTO)) {
            viewGroupMessagePhotoParent.setVisibility(View.VISIBLE);
            ImageView imageViewMessagePhoto = (ImageView) rootContainer.findViewById(R.id.imageViewMessagePhoto);
            String photoUrlString = PhotoUrlResolverHelper.getUrl(activity, message.getPhoto(), false);
            ImageDisplayer.display(photoUrlString, imageViewMessagePhoto, ImageDisplayerOptions.getInstance().getNormal());
            // The photo height is bounded by the smaller of screen width minus 36 and screen
            // height minus 64 (both through getPixels), then reduced by 6 of padding on each side.
            // For a 1080x1920 screen where getPixels gives 108, 192 and 18: min(972, 1728) = 972,
            // and the height is 972 - 36 = 936 px.
            int maxPhotoWidth = Math.min(DensityHelper.getScreenWidth(activity) - DensityHelper.getPixels(activity, 36), DensityHelper.getScreenHeight(activity) - DensityHelper.getPixels(activity, 64));
            int paddingPx = DensityHelper.getPixels(activity, 6);
            // Width fills the parent; only the height is fixed, taken from maxPhotoWidth minus the
            // padding.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxPhotoWidth - (paddingPx * 2));
            imageViewMessagePhoto.setLayoutParams(params);
        } else {
            viewGroupMessagePhotoParent.setVisibility(View.GONE);
        }

        // Comments are fetched by message id; a null result is handled by the check below.
        List<Comment> commentList = DataAccess.getCommentsForMessageId(message.getId());


        // The container is shown only for a non-null, non-empty list and a type other than
        // WITH_COMMENTS_COUNT; every other case hides it.
        if (commentList != null && commentList.size() > 0 && !type.equals(Type.WITH_COMMENTS_COUNT)) {
            commentsContainerViewGroup.setVisibility(View.VISIBLE);

            if (message.getCommentsCount() >= 3 && type.equals(Type.WITH_COMMENTS_COUNT)) {
                viewMoreComments.setVisibility(View.VISIBLE);
                viewMoreComments.setText(App.getInstance().getPluralResources().getQuantityString(R.plurals.comments, message.getCommentsCount(), message.getCommentsCount()));
                commentsContainerViewGroup.addView(LayoutInflater.from(activity).inflate(R.layout.item_comment_separator, null));
            } else {
                viewMoreComments.setVisibility(View.GONE);
            }

            int commentsCount = commentList.size();

            if (type.equals(Type.WITH_COMMENTS_COUNT)) {
                commentsCount = Math.min(commentList.size(), 2);
            }

            for (Comment comment : commentList.subList(0, commentsCount)) {
                // A deleted comment gets neither a row nor a separator.
                if (!comment.isDeleted()) {
                    View commentView = CommentInflater.inflate(activity, comment, notifyDataCallback);
                    commentsContainerViewGroup.addView(commentView);
                    // A separator is added after each comment row except the one equal to the last
                    // element of the whole list.
                    if (!comment.equals(commentList.get(commentList.size() - 1))) {
                        commentsContainerViewGroup.addView(LayoutInflater.from(activity).inflate(R.layout.item_comment_separator, null));
                    }
                }
            }

        } else {
            commentsContainerViewGroup.setVisibility(View.GONE);
        }

        // This runs after every child view exists because the setter works on the built tree;
        // rootContainer here is rootToAttach itself.
        if (listenerSetter != null) {
            listenerSetter.setListenersForUserStream(activity, rootContainer, message, notifyDataCallback, type);
        }

        return rootContainer;
    }
}
