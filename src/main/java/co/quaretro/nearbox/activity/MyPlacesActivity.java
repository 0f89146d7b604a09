/*
 * Lets the user browse places in a two-page pager (subscriptions, then recommendations) with fixed
 * tabs bound to it. A SearchPlacesFragment searches places and opens the chosen place's screen.
 * The pager and its adapter are set in onCreate before initContent, because initContent binds the
 * tabs to that pager. A single LoadingHelper serves the search callbacks: choosing a hint shows
 * its indicator, and choosing a place hides it.
 */
package co.quaretro.nearbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.adapter.FixedTabsAdapter;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.analytics.AnalyticsParamValue;
import co.quaretro.nearbox.fragment.PlacesRecommendationsFragment;
import co.quaretro.nearbox.fragment.SearchPlacesFragment;
import co.quaretro.nearbox.fragment.UserSubscriptionsFragment;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.helper.HomeActivityHelper;
import co.quaretro.nearbox.helper.LoadingHelper;
import co.quaretro.nearbox.model.Hint;
import co.quaretro.nearbox.model.Place;

import com.astuetz.viewpager.extensions.FixedTabsView;

import java.util.ArrayList;
import java.util.List;

public class MyPlacesActivity extends BaseFragmentActivity {

	private ViewPager pager;
	
	private FixedTabsView fixedTabs;
	private FixedTabsAdapter fixedTabsAdapter;
	private ImageButton imageButtonBack;

	/**
	 * Holds only the search fragment; the pager's pages come from MyAdapter and are not in this
	 * list.
	 */
	private List<Fragment> fragments;
	private SearchPlacesFragment fragmentSearchPlaces;

	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager must have its adapter before initContent binds the tabs to it.
		adapter = new MyAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(adapter);
		initViews();
		initListeners();
		initContent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW,
				AnalyticsParamValue.SEARCH_PLACES);
	}

	private void initContent() {
		fixedTabs = (FixedTabsView) findViewById(R.id.fixedTabs);
    	fixedTabsAdapter = new FixedTabsAdapter(this);
		fixedTabs.setAdapter(fixedTabsAdapter);
    	fixedTabs.setViewPager(pager);
	}
	
	private void initViews() {
		imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack);
	}
	
	private void initListeners() {
		imageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		invalidateFragments();
	}

	protected void invalidateFragments() {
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
		return R.layout.activity_my_places;
	}

	@Override
	protected void createFragments() {
		FragmentManager fm = getSupportFragmentManager();
		fragmentSearchPlaces = (SearchPlacesFragment) fm
				.findFragmentById(R.id.fragmentSearchPlaces);

		fragments = new ArrayList<Fragment>();
		fragments.add(fragmentSearchPlaces);

		// One helper is shared by the callbacks, so the indicator shown for a hint is the same one
		// hidden when the place is chosen.
		final LoadingHelper loadingHelper = new LoadingHelper(this);
		fragmentSearchPlaces
				.setSearchPlacesListener(new SearchPlacesFragment.SearchPlacesListener() {
					@Override
					public void onReset() {
					}

					@Override
					public void onPlaceChoosen(Place place) {
						// The indicator is hidden before PlaceActivity starts, and the place id
						// travels under Extras.PLACE_ID.
						loadingHelper.hideFragment();
						Intent intent = new Intent(MyPlacesActivity.this,
								PlaceActivity.class);
						intent.putExtra(Extras.PLACE_ID, place.getId());
						startActivity(intent);
					}

					@Override
					public void onHintChoosen(Hint hint) {
						loadingHelper.showFragment();
					}
				});
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		menu.findItem(R.id.menuHome).setVisible(true);
		return true;
	}

	@Override
	protected void menuHomeClicked() {
		HomeActivityHelper.backToHome(this);
	}

	/**
	 * Fixed two-page adapter: position 0 yields a new UserSubscriptionsFragment and any other
	 * position a new PlacesRecommendationsFragment. FragmentPagerAdapter calls getItem only for a
	 * page the fragment manager does not already hold, so a page's fragment is created only when
	 * the manager lacks it.
	 */
	public static class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new UserSubscriptionsFragment();
			} else {
				return new PlacesRecommendationsFragment();
			}
		}
	}
}
