package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Message;

/**
 * Answer to posting a message: the new message.
 */
public class ComposeMessageResponse extends AbstractOutput {
    /**
     * Nothing here assigns data, so getData returns null unless the answer fills it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Message message;

        public Message getMessage() {
            return message;
        }
    }
}
