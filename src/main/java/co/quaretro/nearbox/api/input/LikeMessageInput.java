/*
 * Carries the id of the message to like; it is set in the constructor, with no setter to change
 * it.
 */
package co.quaretro.nearbox.api.input;

/**
 * Request for liking one message.
 */
public class LikeMessageInput extends AbstractInput {
    private long messageId;

    public LikeMessageInput(long messageId) {
        super();
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }
}
