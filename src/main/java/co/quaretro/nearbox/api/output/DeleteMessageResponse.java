package co.quaretro.nearbox.api.output;

/**
 * Answer to deleting a message; its content is not read.
 */
public class DeleteMessageResponse extends AbstractOutput {
}
