package co.quaretro.nearbox.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.adapter.ArcMenuInitializer;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.analytics.AnalyticsParamValue;
import co.quaretro.nearbox.fragment.PlaceFragment;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.helper.HomeActivityHelper;
import co.quaretro.nearbox.helper.PlaceIdGetter;

import com.capricorn.ArcMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * One place: its header and message stream, with the arc menu composing at this place.
 */
public class PlaceActivity extends BaseFragmentActivity implements PlaceIdGetter {

	private long placeId;

	private ImageButton imageButtonBack;
	private ArcMenu arcMenu;

	private List<Fragment> fragments;
	private PlaceFragment placeFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The place id is read before super.onCreate, because PlaceFragment asks for it through
		// getPlaceId while the content view is inflated. A missing extra gives 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			placeId = extras.getLong(Extras.PLACE_ID, Extras.PLACE_ID_DEFAULT);
		}
		super.onCreate(savedInstanceState);
		initViews();
		initListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW,
				AnalyticsParamValue.PLACE);
	}

	private void initViews() {
		imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack);
		arcMenu = (ArcMenu) findViewById(R.id.arcMenu);
	}

	private void initListeners() {
		imageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ArcMenuInitializer.init(this, arcMenu, placeId);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		invalidateFragments();
	}

	protected void invalidateFragments() {
		if (isInResumedState()) {
			showFragment(placeFragment, false);
		}
	}

	@Override
	protected List<Fragment> getFragments() {
		return fragments;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_place;
	}

	@Override
	protected void createFragments() {
		FragmentManager fm = getSupportFragmentManager();
		placeFragment = (PlaceFragment) fm
				.findFragmentById(R.id.fragmentPlace);

		fragments = new ArrayList<Fragment>();
		fragments.add(placeFragment);
	}

	@Override
	public long getPlaceId() {
		return placeId;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menuRefresh).setVisible(true);
		menu.findItem(R.id.menuHome).setVisible(true);
		return true;
	}

	@Override
	protected void menuHomeClicked() {
		HomeActivityHelper.backToHome(this);
	}

	@Override
	protected void menuRefreshClicked() {
		placeFragment.refresh();
	}
}
