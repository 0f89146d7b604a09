/*
 * Carries the id of the comment to like; it is set in the constructor, with no setter to change
 * it.
 */
package co.quaretro.nearbox.api.input;

/**
 * Request for liking one comment.
 */
public class LikeCommentInput extends AbstractInput {
    private long commentId;

    public LikeCommentInput(long commentId) {
        super();
        this.commentId = commentId;
    }

    public long getCommentId() {
        return commentId;
    }
}
