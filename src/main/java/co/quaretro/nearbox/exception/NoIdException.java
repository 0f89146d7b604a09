package co.quaretro.nearbox.exception;

/**
 * Thrown when a model object has no id but an id is needed.
 */
public class NoIdException extends Exception {
    /**
     * Fixed so serialized forms stay compatible.
     */
    private static final long serialVersionUID = -6099769837333055964L;
}
