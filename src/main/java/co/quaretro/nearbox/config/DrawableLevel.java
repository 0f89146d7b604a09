package co.quaretro.nearbox.config;

/**
 * Constants of possible levels of drawables
 */
public class DrawableLevel {
    /**
     * Level values that a level-aware drawable uses to choose its state.
     */
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int PENDING = 2;
}
