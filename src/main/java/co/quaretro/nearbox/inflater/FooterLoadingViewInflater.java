/*
 * Inflates the footer shown while more items load and starts an endlessly rotating animation on
 * its spinner image right away, so the spinner is already turning when the caller adds the
 * returned view.
 */
package co.quaretro.nearbox.inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import co.quaretro.nearbox.R;

public class FooterLoadingViewInflater {
    public static View inflate(Context context) {
        View footerView = LayoutInflater.from(context).inflate(R.layout.item_loading_footer, null);
        View progressImageView = footerView.findViewById(R.id.imageViewFooterSpinner);
        final Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_infinitely);
        progressImageView.startAnimation(rotateAnimation);
        return footerView;
    }
}
