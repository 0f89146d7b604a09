/*
 * Shrinks views by replacing their layout params with sizes computed from their current laid-out
 * size times a factor. The Activity overloads read the screen density and choose the factor: 0.8
 * for medium density, 0.6 for low density, and no change otherwise.
 */
package co.quaretro.library.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ViewScaler {

    /**
     * These are multipliers applied to the current pixel size, not target sizes.
     */
    private static final float MEDIUM_DENSITY_SCALE = 0.8f;
    private static final float LOW_DENSITY_SCALE = 0.6f;

    /**
     * Worked example: a 200x100 view at scale 0.8 gets params of 160x80. The int cast truncates,
     * so 0.6 of 101 gives 60. Before layout, getWidth and getHeight are zero, so the view must
     * already be laid out. The new plain LayoutParams carries no margins or other parent-specific
     * fields.
     */
    public static View scaleView(View view, float scale) {
        // Both sides are set at once: the height pass alone would put back the unscaled width.
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (view.getWidth() * scale),
                (int) (view.getHeight() * scale)));
        return view;
    }

    /**
     * The width keeps its current laid-out value in the new params; only the height is multiplied.
     */
    public static View scaleViewHeight(View view, float scale) {
        int height = (int) (view.getHeight() * scale);
        view.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), height));
        return view;
    }

    /**
     * The height keeps its current laid-out value; only the width is multiplied.
     */
    public static View scaleViewWidth(View view, float scale) {
        int width = (int) (view.getWidth() * scale);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, view.getHeight()));
        return view;
    }

    public static View scaleView(View view, android.app.Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only the exact medium and low density values match. A 240dpi screen, for example, hits
        // no case and the view is returned unchanged.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM: //160dpi
                view = scaleView(view, MEDIUM_DENSITY_SCALE);
                break;
            case DisplayMetrics.DENSITY_LOW: //120dpi
                view = scaleView(view, LOW_DENSITY_SCALE);
                break;

        }
        return view;
    }

    public static View scaleViewWidth(View view, android.app.Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM: //160dpi
                view = scaleViewWidth(view, MEDIUM_DENSITY_SCALE);
                break;
            case DisplayMetrics.DENSITY_LOW: //120dpi
                view = scaleViewWidth(view, LOW_DENSITY_SCALE);
                break;
        }
        return view;
    }

    public static View scaleViewHeight(View view, android.app.Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM: //160dpi
                view = scaleViewHeight(view, MEDIUM_DENSITY_SCALE);
                break;
            case DisplayMetrics.DENSITY_LOW: //120dpi
                view = scaleViewHeight(view, LOW_DENSITY_SCALE);
                break;
        }
        return view;
    }
}
