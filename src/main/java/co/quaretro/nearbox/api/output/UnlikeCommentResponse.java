package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Comment;

/**
 * Answer to taking back a comment like: the updated comment.
 */
public class UnlikeCommentResponse extends AbstractOutput {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The comment as the server returns it after the unlike; null if absent.
         */
        private Comment comment;

        public Comment getComment() {
            return comment;
        }
    }
}
