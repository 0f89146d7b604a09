package co.quaretro.nearbox.api.input;

/**
 * Request for taking back the like of one message.
 */
public class UnlikeMessageInput extends AbstractInput {
    /**
     * Id of the message to unlike; only the constructor sets it.
     */
    private long messageId;

    public UnlikeMessageInput(long messageId) {
        super();
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }
}
