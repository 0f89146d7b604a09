package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Message;

/**
 * Answer to liking a message: the updated message.
 */
public class LikeMessageResponse extends AbstractOutput {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The message as the server returns it after the like, not a local change.
         */
        private Message message;

        public Message getMessage() {
            return message;
        }
    }
}
