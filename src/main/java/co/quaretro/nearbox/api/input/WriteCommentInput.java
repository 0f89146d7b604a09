/*
 * Pairs the id of the message being commented on with the comment text; both are set only in the
 * constructor.
 */
package co.quaretro.nearbox.api.input;

/**
 * Request for commenting on a message.
 */
public class WriteCommentInput extends AbstractInput {
    private long messageId;
    private String text;

    /**
     * The text is stored as given, so null or empty text is not rejected here.
     */
    public WriteCommentInput(long messageId, String text) {
        super();
        this.messageId = messageId;
        this.text = text;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getText() {
        return text;
    }
}
