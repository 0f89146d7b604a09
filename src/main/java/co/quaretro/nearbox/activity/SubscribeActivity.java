package co.quaretro.nearbox.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.analytics.AnalyticsParamValue;
import co.quaretro.nearbox.fragment.SubscribeFragment;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown once after the first login: recommended places to subscribe to. Leaving it, by the button
 * or back, returns to the home stream.
 */
public class SubscribeActivity extends BaseFragmentActivity {

	private TextView textViewSubscribedCount;
	private Button buttonSubscribeDone;

	private List<Fragment> fragments;
	private SubscribeFragment subscribeFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initListeners();
		invalidateSubscribedCount();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW,
				AnalyticsParamValue.ONBOARDING_SUBSCRIPTION);
	}

	private void initViews() {
		textViewSubscribedCount = (TextView) findViewById(R.id.textViewSubscribedCount);
		buttonSubscribeDone = (Button) findViewById(R.id.buttonSubscribeDone);
	}

	private void initListeners() {
		buttonSubscribeDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
		// Called when the recommendations arrive and after each subscribe or unsubscribe.
		subscribeFragment.setDataChangedCallback(new NotifyDataCallback() {
			@Override
			public void dataSetChanged() {
				invalidateSubscribedCount();
			}
		});
	}

	/**
	 * Shows how many of the recommended places are subscribed; hidden until there are places.
	 */
	private void invalidateSubscribedCount() {
		int placesCount = subscribeFragment.getPlacesCount();
		if (placesCount > 0) {
			textViewSubscribedCount.setText(getString(R.string.subscribed_places_count,
					subscribeFragment.getSubscribedPlacesCount(), placesCount));
			textViewSubscribedCount.setVisibility(View.VISIBLE);
		} else {
			textViewSubscribedCount.setVisibility(View.GONE);
		}
	}

	private void leave() {
		Analytics.track(AnalyticsEvent.ONBOARDING_SELECTED_PLACES, AnalyticsParamKey.COUNT,
				String.valueOf(subscribeFragment.getNumberOfSubscribedPlaces()));
		finish();
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		invalidateFragments();
	}

	protected void invalidateFragments() {
		if (isInResumedState()) {
			showFragment(subscribeFragment, false);
		}
	}

	@Override
	protected List<Fragment> getFragments() {
		return fragments;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_subscribe;
	}

	@Override
	protected void createFragments() {
		FragmentManager fm = getSupportFragmentManager();
		subscribeFragment = (SubscribeFragment) fm
				.findFragmentById(R.id.fragmentSubscribe);

		fragments = new ArrayList<Fragment>();
		fragments.add(subscribeFragment);
	}
}
