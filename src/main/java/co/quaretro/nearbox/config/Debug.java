package co.quaretro.nearbox.config;

/**
 * Class contains debug constants
 */
public class Debug {
    /**
     * Compile-time constant, so code guarded by it can be left out of the build.
     */
    public static final boolean IS_ON = false;
}
