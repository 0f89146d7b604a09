package co.quaretro.nearbox.api.output;

/**
 * Answer to deleting a comment; its content is not read.
 */
public class DeleteCommentResponse extends AbstractOutput {
}
