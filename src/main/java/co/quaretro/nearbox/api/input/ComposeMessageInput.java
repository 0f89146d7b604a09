package co.quaretro.nearbox.api.input;

import co.quaretro.nearbox.model.Message;

import java.io.File;

/**
 * Request for posting a message at a place; which of text, photo and kind are sent depends on the
 * type.
 */
public class ComposeMessageInput extends AbstractInput {
    private long placeId;
    private Message.Type type;
    private String text;
    private File photo;
    private Message.Kind kind;

    public ComposeMessageInput(long placeId, Message.Type type) {
        super();
        this.placeId = placeId;
        this.type = type;
    }

    public long getPlaceId() {
        return placeId;
    }

    public Message.Type getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public File getPhoto() {
        return photo;
    }

    public void setPhoto(File photo) {
        this.photo = photo;
    }

    public Message.Kind getKind() {
        return kind;
    }

    public void setKind(Message.Kind kind) {
        this.kind = kind;
    }
}
