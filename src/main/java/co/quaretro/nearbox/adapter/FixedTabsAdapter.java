package co.quaretro.nearbox.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import co.quaretro.library.util.DensityHelper;
import co.quaretro.nearbox.R;

import com.astuetz.viewpager.extensions.TabsAdapter;

/**
 * Tab views of MyPlacesActivity's pager: position 0 is the user's subscriptions and every other
 * position the recommendations, matching MyPlacesActivity.MyAdapter.
 */
public class FixedTabsAdapter implements TabsAdapter {

    private static final int TAB_PADDING_DP = 12;
    private static final int TAB_TEXT_SIZE_SP = 14;

    private final Activity activity;

    public FixedTabsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position) {
        TextView tab = new TextView(activity);
        tab.setText(position == 0 ? R.string.tab_subscribed_places : R.string.tab_recommended_places);
        tab.setGravity(Gravity.CENTER);
        tab.setTypeface(null, Typeface.BOLD);
        tab.setTextSize(TAB_TEXT_SIZE_SP);
        int padding = DensityHelper.getPixels(activity, TAB_PADDING_DP);
        tab.setPadding(padding, padding, padding, padding);
        // The background marks the tab of the page on screen (the tabs view selects it).
        tab.setBackgroundResource(R.drawable.tab_background);
        return tab;
    }
}
