/*
 * A screen for writing a message at a place. It hosts a place-search fragment and a compose
 * fragment, and passes the search fragment's results to the compose fragment. Publish builds the
 * input from the compose fragment, sends it through ComposeMessageDataProvider, disables the
 * button and shows a loading view. While resumed, the activity is the provider's observer;
 * onDataChanged stores the returned message, shares it through FbHelper when the share box is
 * checked, and then finishes.
 */
package co.quaretro.nearbox.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import co.quaretro.library.util.ViewUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.analytics.AnalyticsParamValue;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.ComposeMessageDataProvider;
import co.quaretro.nearbox.exception.NoIdException;
import co.quaretro.nearbox.fragment.ComposeMessageFragment;
import co.quaretro.nearbox.fragment.SearchPlacesFragment;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.helper.FbHelper;
import co.quaretro.nearbox.helper.HomeActivityHelper;
import co.quaretro.nearbox.helper.LoadingHelper;
import co.quaretro.nearbox.helper.PlaceIdGetter;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ComposeActivity extends BaseFragmentActivity implements DataObserver, PlaceIdGetter {

    private List<Fragment> fragments;
    private SearchPlacesFragment searchPlacesFragment;
    private ComposeMessageFragment composePostFragment;
    private ImageButton imageButtonBack;
    private Button buttonPublish;
    private BackButtonListener backButtonListener;
    /**
     * Stays 0 when the intent has no extras; when extras exist but lack the key, it holds
     * Extras.PLACE_ID_DEFAULT.
     */
    private long placeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            placeId = extras.getLong(Extras.PLACE_ID, Extras.PLACE_ID_DEFAULT);
        }
        // placeId is read before super.onCreate, whose content view creates the fragments that
        // ask for it through getPlaceId.
        super.onCreate(savedInstanceState);
        // Views and listeners are wired only after super.onCreate. initListeners dereferences
        // composePostFragment, which is assigned in createFragments.
        initViews();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW, AnalyticsParamValue.COMPOSE);
    }

    private void initViews() {
        imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack);
        buttonPublish = (Button) findViewById(R.id.buttonPublish);
    }

    private void initListeners() {
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        buttonPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If buildComposeMessageInput throws NoIdException, composeMessage is never
                // called. The button stays enabled and no loading view appears, so the user can
                // try again.
                try {
                    ComposeMessageDataProvider.getInstance()
                            .composeMessage(ComposeActivity.this, composePostFragment
                                    .buildComposeMessageInput());
                    ViewUtil.setDisabled(v);
                    new LoadingHelper(ComposeActivity.this)
                            .showFragment();
                } catch (NoIdException e) {
                    e.printStackTrace();
                }
            }
        });

        // The compose fragment enables and disables Publish through this listener, for example as
        // its input becomes valid or invalid.
        composePostFragment.setPublishButtonListener(new PublishButtonListener() {
            @Override
            public void enable() {
                buttonPublish.setEnabled(true);
            }

            @Override
            public void disable() {
                buttonPublish.setEnabled(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity observes the provider only between onResume and onPause, so onDataChanged
        // does not reach a paused screen.
        ComposeMessageDataProvider.getInstance()
                .unregisterDataObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ComposeMessageDataProvider.getInstance()
                .registerDataObserver(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        invalidateFragments();
    }

    protected void invalidateFragments() {
        // Fragments are shown only once the activity is actually resumed.
        if (isInResumedState()) {
            showAllFragments(false);
        }
    }

    @Override
    protected List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_compose;
    }

    @Override
    protected void createFragments() {
        FragmentManager fm = getSupportFragmentManager();
        // Both fragments come from the layout by id; if either is absent, the null causes a
        // NullPointerException at the listener hookup below.
        searchPlacesFragment = (SearchPlacesFragment) fm.findFragmentById(R.id.fragmentSearchPlaces);
        composePostFragment = (ComposeMessageFragment) fm.findFragmentById(R.id.fragmentComposePost);
        fragments = new ArrayList<Fragment>();
        fragments.add(searchPlacesFragment);
        fragments.add(composePostFragment);
        // Places chosen in the search fragment go to the compose fragment's listener, which is how
        // the message gets its place.
        searchPlacesFragment.setSearchPlacesListener(composePostFragment.getSearchPlacesListener());
    }

    @Override
    public void onDataChanged() {
        // The button is re-enabled on every change, including one with no message, so a failed
        // publish can be retried.
        ViewUtil.setEnabled(buttonPublish);
        Message message = ComposeMessageDataProvider.getInstance().getMessage();
        // A null message leaves the screen open with the loading state still shown.
        if (message != null) {
            DataContainer.getInstance().updateMessage(message);
            if (composePostFragment.isShareChecked()) {
                // Finishing waits for the share callback, so the screen stays until the share flow
                // reports back.
                FbHelper.shareOnFB(this, message, null, new NotifyDataCallback() {
                    @Override
                    public void dataSetChanged() {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }
    }

    public void setBackButtonListener(BackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    @Override
    public void onBackPressed() {
        // A listener returning true consumes the back press. Returning false, or having no
        // listener, finishes the activity. The on-screen back button follows the same path.
        if (backButtonListener == null || !backButtonListener.onClick()) {
            finish();
        }
    }

    @Override
    public long getPlaceId() {
        return placeId;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown, with the home item visible.
        menu.findItem(R.id.menuHome).setVisible(true);
        return true;
    }

    @Override
    protected void menuHomeClicked() {
        HomeActivityHelper.backToHome(this);
    }

    /**
     * onClick returns true when it has handled the back press itself.
     */
    public interface BackButtonListener {
        public boolean onClick();
    }

    public interface PublishButtonListener {
        public void enable();

        public void disable();
    }

}
