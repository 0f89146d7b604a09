package co.quaretro.nearbox.config;

/**
 * Constants of possible alpha value of drawables
 */
public class DrawableAlpha {
    /**
     * Alpha values run from 0 to 255; PENDING draws at about 40 percent.
     */
    public static final int PENDING = 100;
    public static final int NORMAL = 255;
}
