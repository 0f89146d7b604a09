/*
 * Carries the id of the comment to delete, set once in the constructor and read back through
 * getCommentId.
 */
package co.quaretro.nearbox.api.input;

/**
 * Request for deleting one comment.
 */
public class DeleteCommentInput extends AbstractInput {
    private long commentId;

    public DeleteCommentInput(long commentId) {
        super();
        this.commentId = commentId;
    }

    public long getCommentId() {
        return commentId;
    }
}
