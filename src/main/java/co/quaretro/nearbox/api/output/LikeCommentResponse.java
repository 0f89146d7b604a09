package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Comment;

/**
 * Answer to liking a comment: the updated comment.
 */
public class LikeCommentResponse extends AbstractOutput {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The comment as the server returns it after the like, not a local change.
         */
        private Comment comment;

        public Comment getComment() {
            return comment;
        }
    }
}
