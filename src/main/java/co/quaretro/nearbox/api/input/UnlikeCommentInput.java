package co.quaretro.nearbox.api.input;

/**
 * Request for taking back the like of one comment.
 */
public class UnlikeCommentInput extends AbstractInput {
    /**
     * Id of the comment to unlike; only the constructor sets it.
     */
    private long commentId;

    public UnlikeCommentInput(long commentId) {
        super();
        this.commentId = commentId;
    }

    public long getCommentId() {
        return commentId;
    }
}
