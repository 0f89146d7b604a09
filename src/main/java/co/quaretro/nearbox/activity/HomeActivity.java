/*
 * Runs the main screen. It chooses between an onboarding fragment and a home stream fragment from
 * the session state, puts a notification-count badge on the menu button, and sends clicks on to
 * the places, subscription and notification screens. A UserDataProvider and its observer are built
 * in initContent, registered in onResume and unregistered in onPause, so badge updates arrive only
 * while the screen is resumed. invalidateFragments runs on each fragment resume and again after a
 * native login. It builds the sliding menu the first time all sessions are open. A persisted flag
 * makes the subscription screen open once.
 */
package co.quaretro.nearbox.activity;

import android.content.Intent;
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
import co.quaretro.nearbox.api.input.GetUserInput;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.UserDataProvider;
import co.quaretro.nearbox.dialog.DialogPrompter;
import co.quaretro.nearbox.fragment.HomeStreamFragment;
import co.quaretro.nearbox.fragment.MenuFragment;
import co.quaretro.nearbox.fragment.OnboardingFragment;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.helper.FbHelper;
import co.quaretro.nearbox.helper.SlidingMenuHelper;
import co.quaretro.nearbox.helper.UserHelper;
import co.quaretro.nearbox.model.User;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserSession;

import com.capricorn.ArcMenu;
import com.facebook.Session;
import com.facebook.SessionState;
import com.readystatesoftware.viewbadger.BadgeView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity of the app
 * 
 */

public class HomeActivity extends BaseFragmentActivity {

	/**
	 * variable used to keep information if onCreate's intent data were parsed
	 * from deep linking
	 */
	private boolean launchedFromDeepLinking;

	private ArcMenu arcMenu;
	private ImageButton buttonMenu;
	private ImageButton buttonPlaces;
	/**
	 * Badge now attached to buttonMenu, or null when none is shown.
	 */
	private BadgeView badgeMenuNotifications;

	/**
	 * Null until invalidateFragments first runs with all sessions open; the click and back
	 * handlers check for that.
	 */
	private SlidingMenu slidingMenu;
	private MenuFragment menuFragmentFromSlidingMenu;

	private OnboardingFragment fragmentOnboarding;
	private HomeStreamFragment fragmentHomeStream;

	private List<Fragment> fragments;

	private UserDataProvider userDataProvider;
	private DataObserver userDataObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchedFromDeepLinking = false;
		initViews();
		// initListeners must follow initViews, because it attaches listeners to the buttons that
		// initViews looks up.
		initListeners();
		// The provider is built here because onResume dereferences it, and onCreate always runs
		// before onResume.
		initContent();
		// Handles a notification extra on the launching intent; later intents reach the same check
		// through onNewIntent.
		checkNewNotificationExtras(getIntent());
	}

	private void initContent() {
		// The provider is bound to the user name stored when it is built, so after a login the
		// logged-in listener calls this method again to get a fresh provider.
		userDataProvider = new UserDataProvider(this, new GetUserInput(
				UserHelper.getName(this)));

		userDataObserver = new DataObserver() {

			@Override
			public void onDataChanged() {
				User user = userDataProvider.getCurrent();

				// The old badge is removed first so badges never stack. A null user or a zero
				// count then leaves no badge; a count of 3 gives a new badge reading 3.
				if (badgeMenuNotifications != null) {
					badgeMenuNotifications.hide(true);
					badgeMenuNotifications = null;
				}

				if (user != null && user.getNotificationsCount() > 0) {
					badgeMenuNotifications = new BadgeView(HomeActivity.this,
							buttonMenu);
					badgeMenuNotifications.setText(String.valueOf(user
							.getNotificationsCount()));
					badgeMenuNotifications.show(true);
				}

				// The sliding menu's fragment keeps its own badge, so it is told to redraw as
				// well.
				if (menuFragmentFromSlidingMenu != null) {
					menuFragmentFromSlidingMenu.invalidateBadge();
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW,
				AnalyticsParamValue.HOME);
	}

	private void initViews() {
		arcMenu = (ArcMenu) findViewById(R.id.arcMenu);
		buttonMenu = (ImageButton) findViewById(R.id.buttonMenu);
		buttonPlaces = (ImageButton) findViewById(R.id.buttonPlaces);
	}

	private void initListeners() {
		ArcMenuInitializer.init(this, arcMenu, null);
		buttonMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until all sessions are open the sliding menu is still null (onboarding shows, but a
				// D-pad can still reach this button), and the click does nothing.
				if (slidingMenu != null) {
					slidingMenu.showMenu();
				}
			}
		});
		buttonPlaces.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this,
						MyPlacesActivity.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is passed in and the result is stored back, so the outcome carries across
		// resumes; onCreate starts each instance at false.
		launchedFromDeepLinking = FbHelper.parseDeepLinking(this,
				launchedFromDeepLinking);

		// Paired with the unregister in onPause, so updates reach the badge only between resume
		// and pause.
		userDataProvider.registerDataObserver(userDataObserver);

		// With no stored user name there is no user to load, so no request is made.
		if (UserHelper.getName(this) != null) {
			userDataProvider.get();
		}

		DialogPrompter.showDialogIfNeeded(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		userDataProvider.unregisterDataObserver(userDataObserver);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		invalidateFragments();
	}

	protected void invalidateFragments() {
		if (isInResumedState()) {
			// With all sessions open, the sliding menu is built once, the stream is shown and the
			// one-time subscription screen may open. Otherwise onboarding shows, and a Facebook
			// session with no native session starts the native login.
			if (UserSession.getInstance().areAllSessionsOpened(this)) {
				if (slidingMenu == null) {
					SlidingMenuHelper.SlidingMenuWrapper slidingMenuWrapper = SlidingMenuHelper
							.createMenu(this);
					slidingMenu = slidingMenuWrapper.getSlidingMenu();
					menuFragmentFromSlidingMenu = slidingMenuWrapper
							.getMenuFragment();
				}
				showFragment(fragmentHomeStream, false);
				startSubscribePlacesActivity();
			} else {
				showFragment(fragmentOnboarding, false);
				if (UserSession.getInstance().isFBSessionOpened()
						&& !UserSession.getInstance().isNativeSessionOpened(
								getApplicationContext())) {
					fragmentOnboarding.invokeNativeUserLogin();
				}
			}
		}
	}

	private void startSubscribePlacesActivity() {
		// When the loaded flag is false, the subscription screen starts and true is persisted, so
		// later passes skip it.
		if (!Persister
				.getInstance(getApplicationContext())
				.load(WasOnboardingSubscriptionDisplayed.class,
						new WasOnboardingSubscriptionDisplayed()).wasIt()) {
			startActivity(new Intent(this, SubscribeActivity.class));
			Persister.getInstance(getApplicationContext()).persist(
					new WasOnboardingSubscriptionDisplayed(true));
		}
	}

	@Override
	protected void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		super.onSessionStateChange(session, state, exception);
		// Only an opened or token-updated Facebook session seen while resumed moves onboarding on;
		// every other state goes only to the base class.
		if (isInResumedState()
				&& (state.equals(SessionState.OPENED) || state
						.equals(SessionState.OPENED_TOKEN_UPDATED))) {
			fragmentOnboarding.fbSessionOpened();
		}
	}

	@Override
	protected List<Fragment> getFragments() {
		return fragments;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_home;
	}

	@Override
	protected void createFragments() {
		FragmentManager fm = getSupportFragmentManager();
		fragmentOnboarding = (OnboardingFragment) fm
				.findFragmentById(R.id.fragmentOnboarding);
		fragmentHomeStream = (HomeStreamFragment) fm
				.findFragmentById(R.id.fragmentHomeStream);

		fragments = new ArrayList<Fragment>();
		fragments.add(fragmentOnboarding);
		fragments.add(fragmentHomeStream);

		fragmentOnboarding
				.setOnUserNativlyLoggedInListener(new OnboardingFragment.OnUserNativlyLoggedInListener() {

					@Override
					public void loggedIn() {
						// invalidateFragments runs first, so the stream is shown and the sliding
						// menu exists before the stream refreshes.
						invalidateFragments();
						// A login that opens no other screen brings no resume, so the stream and
						// the user's data are loaded here for the user just stored.
						fragmentHomeStream.refresh();
						// The observer must be unregistered before initContent replaces both the
						// provider and the observer; after that the old pair could no longer be
						// reached to detach them.
						userDataProvider.unregisterDataObserver(userDataObserver);
						initContent();
						userDataProvider.registerDataObserver(userDataObserver);
						userDataProvider.get();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sliding menu, and leaves the screen only when the menu is
		// absent or closed.
		if (slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkNewNotificationExtras(intent);
	}

	private void checkNewNotificationExtras(Intent intent) {
		// Notifications open only when the extra is true and a native session is open; otherwise
		// the intent is ignored.
		if (intent.getBooleanExtra(Extras.START_NOTIFICATION_ACTIVITY,
				false)) {
			if (UserSession.getInstance().isNativeSessionOpened(this)) {
				startActivity(new Intent(this, NotificationsActivity.class));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = true;

		// Returning false while the stream is hidden, as during onboarding, keeps the options menu
		// from showing.
		if (fragmentHomeStream.isHidden()) {
			result = false;
		} else {
			menu.findItem(R.id.menuRefresh).setVisible(true);
			menu.findItem(R.id.menuSearchPlaces).setVisible(true);
		}

		return result;
	}

	@Override
	protected void menuSearchPlacesClicked() {
		// Reuses the places button's listener, so the menu item opens MyPlacesActivity exactly as
		// the button does.
		buttonPlaces.performClick();
	}

	@Override
	protected void menuRefreshClicked() {
		fragmentHomeStream.refresh();
	}

	/**
	 * Holds a single boolean, stored through Persister, that records whether the subscription
	 * screen has been shown.
	 */
	public static class WasOnboardingSubscriptionDisplayed {
		private boolean wasIt;

		private WasOnboardingSubscriptionDisplayed() {

		}

		public WasOnboardingSubscriptionDisplayed(boolean wasIt) {
			this.wasIt = wasIt;
		}

		public boolean wasIt() {
			return wasIt;
		}

		public void setWasIt(boolean wasIt) {
			this.wasIt = wasIt;
		}
	}
}
