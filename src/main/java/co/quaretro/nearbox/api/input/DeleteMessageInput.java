/*
 * Carries the id of the message to delete, set once in the constructor and read back through
 * getMessageId.
 */
package co.quaretro.nearbox.api.input;

/**
 * Request for deleting one message.
 */
public class DeleteMessageInput extends AbstractInput {
    private long messageId;

    public DeleteMessageInput(long messageId) {
        super();
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }
}
