package co.quaretro.nearbox.api.input;

/**
 * Request for one message with its comments.
 */
public class GetMessageInput extends AbstractInput {
    /**
     * Id of the message fetched with its comments; only the constructor sets it.
     */
    private long messageId;

    public GetMessageInput(long messageId) {
        super();
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }
}
