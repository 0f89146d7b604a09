package co.quaretro.nearbox.persistance;

/**
 * Thrown by Persister.load when nothing is stored for the requested class.
 */
public class NoInstancePersistedException extends Exception {

    /**
     * Exception is Serializable, and a fixed id keeps that serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    public NoInstancePersistedException(String message) {
        super(message);
    }
}
