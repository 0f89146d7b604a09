/*
 * Shows an onboarding screen whose background and scroll-down arrow fade out as the user scrolls,
 * and runs a login that starts from the Facebook session and finishes against the app's own API.
 * The visible Facebook button forwards clicks to the OnboardingLoginButton, which asks only for
 * the email permission. Once a session exists, invokeNativeUserLogin() fetches the Graph "me" user
 * for its email. The one-argument overload then posts the session token and email to the API in an
 * AsyncExecutor, stores the returned profile and access token, sets the Flurry gender and calls
 * the listener. buttonLoginFB is disabled by fbSessionOpened() and re-enabled only when the user
 * lookup returns null or the API call fails, while a Timer that lives from onResume to onPause
 * replays a jump animation on the arrow.
 */
package co.quaretro.nearbox.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.quaretro.library.util.DensityHelper;
import co.quaretro.library.util.L;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.BaseFragmentActivity;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.analytics.AnalyticsParamValue;
import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.LoginInput;
import co.quaretro.nearbox.api.output.LoginResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.helper.LoadingHelper;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.AccessToken;
import co.quaretro.nearbox.session.AuthProvider;
import co.quaretro.nearbox.session.UserProfileInfo;
import co.quaretro.nearbox.session.UserSession;
import co.quaretro.nearbox.view.ObservableScrollView;
import co.quaretro.nearbox.view.OnboardingLoginButton;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class OnboardingFragment extends Fragment {

	/**
	 * Subtracted from the screen height, after conversion through DensityHelper.getPixels, to size
	 * the expander view.
	 */
	private static final int HEIGHT_PADDING_DP = 260;
	/**
	 * Scroll range over which the fade runs, converted with DensityHelper.getPixels when the
	 * scroll listener is created.
	 */
	private static final int SCROLL_TRESHOLD_MAX = 320;
	private static final int SCROLL_TRESHOLD_MIN = 0;
	/**
	 * Drawable alpha bounds: 255 is fully opaque and 0 fully transparent.
	 */
	private static final int ALPHA_MAX = 255;
	private static final int ALPHA_MIN = 0;

	private View viewOnboardingScreenExpander;
	private ObservableScrollView observableScrollViewOnboarding;
	private OnboardingLoginButton onboardingLoginButton;
	private Button buttonLoginFB;
	private ImageView imageViewOnboardingBackground;
	private ImageView imageViewOnboardingScrollDown;

	/**
	 * Replaced with a new Timer in each onResume and cancelled in onPause.
	 */
	private Timer timer;

	/**
	 * Optional; it is null-checked before it is called after a successful API login.
	 */
	private OnUserNativlyLoggedInListener onUserNativlyLoggedInListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_onboarding,
				container, false);
		OnboardingLoginButton authButton = (OnboardingLoginButton) view
				.findViewById(R.id.buttonLogin);
		// Only the email read permission is requested, and the Graph "me" lookup later reads
		// exactly that field.
		authButton.setReadPermissions(Arrays.asList("email"));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views must be looked up before initListeners, because the listeners use these
		// fields.
		initViews(view);
		initListeners();
	}

	private void initViews(final View view) {
		onboardingLoginButton = (OnboardingLoginButton) view
				.findViewById(R.id.buttonLogin);
		buttonLoginFB = (Button) view.findViewById(R.id.buttonLoginFB);
		observableScrollViewOnboarding = (ObservableScrollView) view
				.findViewById(R.id.observableScrollViewOnboarding);
		imageViewOnboardingBackground = (ImageView) view
				.findViewById(R.id.imageViewOnboardingBackground);
		imageViewOnboardingScrollDown = (ImageView) view
				.findViewById(R.id.imageViewOnboardingScrollDown);
		viewOnboardingScreenExpander = view
				.findViewById(R.id.viewOnboardingScreenExpander);
		adjustScreenViewHeight();
		// Both drawables start fully opaque, which is the scroll-position-zero state of the scroll
		// listener.
		adjustAlpha(ALPHA_MAX, ALPHA_MAX);
	}

	/**
	 * Alpha is set on the image drawables themselves, not on the ImageViews.
	 */
	private void adjustAlpha(int backgroundAlpha, int scrollDownAlpha) {
		imageViewOnboardingBackground.getDrawable()
				.setAlpha(backgroundAlpha);
		imageViewOnboardingScrollDown.getDrawable().setAlpha(
				scrollDownAlpha);
	}

	private void adjustScreenViewHeight() {
		// For example, if the screen is 1920 pixels tall and getPixels returns 780 for 260, the
		// expander gets a height of 1140 pixels.
		int heightOfElement = DensityHelper.getScreenHeight(getActivity())
				- DensityHelper.getPixels(getActivity(), HEIGHT_PADDING_DP);
		LinearLayout.LayoutParams layoutParamsFrame = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, heightOfElement);
		viewOnboardingScreenExpander.setLayoutParams(layoutParamsFrame);
	}

	private void initListeners() {
		imageViewOnboardingScrollDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls by a relative amount from the current position, not to a fixed offset.
				observableScrollViewOnboarding.smoothScrollBy(0,
						DensityHelper.getPixels(getActivity(), 480));
			}
		});
		buttonLoginFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the OnboardingLoginButton's login flow, with its email permission, for
				// clicks on the styled button.
				onboardingLoginButton.performClick();
			}
		});
		// Fades the background and the scroll-down arrow out while scrolling.
		observableScrollViewOnboarding
				.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					// The thresholds are computed once, when the listener object is created.
					float minTreshold = DensityHelper.getPixels(
							getActivity(), SCROLL_TRESHOLD_MIN);
					float maxTreshold = DensityHelper.getPixels(
							getActivity(), SCROLL_TRESHOLD_MAX);

					@SuppressLint("NewApi")
					@Override
					public void onScrollChanged(
							ObservableScrollView scrollView, int x, int y,
							int oldx, int oldy) {
						// Three bands: above min and up to max the alpha fades linearly, beyond
						// max both drawables are hidden, and at or below min both are opaque.
						if (y > minTreshold && y <= maxTreshold) {
							// Example: with maxTreshold 960 and y 480, alphaValue = (480 / 960) *
							// 255 = 127, so the background gets 127 and the arrow gets 63 after
							// integer division, making the arrow fade twice as fast.
							int alphaValue = (int) (((maxTreshold - y) / maxTreshold) * ALPHA_MAX);
							adjustAlpha(alphaValue, alphaValue / 2);
						} else if (y > maxTreshold) {
							adjustAlpha(ALPHA_MIN, ALPHA_MIN);
						} else {
							adjustAlpha(ALPHA_MAX, ALPHA_MAX);
						}
					}
				});
	}

	/**
	 * The email can be null when the Graph user has no email entry, and it is passed to LoginInput
	 * as is.
	 */
	public void invokeNativeUserLogin(final String email) {
		final LoadingHelper loadingHelper = new LoadingHelper(
				(BaseFragmentActivity) getActivity());
		// The loading view is shown before the request starts and hidden in both the success and
		// failure callbacks.
		loadingHelper.showFragment();
		new AsyncExecutor<LoginResponse>() {

			@Override
			protected void onException(Exception exception) {
				// On failure the error is shown, the loading view hidden and the button made usable
				// again; the listener is not called.
				new ResponseExceptionParser().parseAndShow(getActivity(), exception);
				loadingHelper.hideFragment();
				buttonLoginFB.setEnabled(true);
			}

			@Override
			protected void onExecuted(LoginResponse response) {
				// The profile and token are stored before the listener runs, so they are already
				// persisted when loggedIn() is called.
				Persister.getInstance(getActivity()).persist(
						new UserProfileInfo(response.getData().getProfiles(),
								response.getData().getUser()));
				Persister.getInstance(getActivity()).persist(
						new AccessToken(response.getData().getUser()
								.getAccessToken()));
				try {
					// Gender comes from the first profile. An empty profile list or a null gender
					// throws, and the catch only prints the error, so the login still completes.
					switch (response.getData().getProfiles().get(0).getGender()) {
					case MALE:
						L.d("FLURRY SETTING MALE");
						// Gender codes passed to Flurry here are 1 for male, 0 for female and -1
						// for anything else.
						FlurryAgent.setGender((byte) 1);
						break;
					case FEMALE:
						L.d("FLURRY SETTING FEMALE");
						FlurryAgent.setGender((byte) 0);
						break;
					default:
						L.d("FLURRY SETTING UNKNOWN");
						FlurryAgent.setGender((byte) -1);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadingHelper.hideFragment();
				// The listener is optional; without one, a successful login only persists data and
				// hides the loading view.
				if (onUserNativlyLoggedInListener != null) {
					onUserNativlyLoggedInListener.loggedIn();
				}
			}

			@Override
			protected LoginResponse onExecution() throws Exception {
				// Builds the request from the current Facebook session's token, the given email
				// and the Facebook authority name, then calls the API through ApiProvider.
				String accessToken = UserSession.getInstance().getFBSession()
						.getAccessToken();
				String authorityName = AuthProvider.FACEBOOK.getAuthorityName();
				LoginInput input = new LoginInput(accessToken, email,
						authorityName);
				return ApiProvider.getApiInterface(getActivity()).invoke(input);
			}
		}.execute();
	}

	/**
	 * Starts the login. The Facebook "me" request runs asynchronously; with a user, the "email"
	 * entry of its map is passed on, and without one the button is re-enabled.
	 */
	public void invokeNativeUserLogin() {
		Request meRequest = Request.newMeRequest(UserSession.getInstance()
				.getFBSession(), new Request.GraphUserCallback() {
			public void onCompleted(GraphUser user, Response response) {
				if (user != null) {
					String email = (String) user.asMap().get("email");
					invokeNativeUserLogin(email);
				} else {
					buttonLoginFB.setEnabled(true);
				}
			}
		});
		Request.executeBatchAsync(meRequest);
	}

	/**
	 * Callback fired after the API login succeeds and its profile and token have been persisted.
	 */
	public static interface OnUserNativlyLoggedInListener {
		public void loggedIn();
	}

	public OnUserNativlyLoggedInListener getOnUserNativlyLoggedInListener() {
		return onUserNativlyLoggedInListener;
	}

	public void setOnUserNativlyLoggedInListener(OnUserNativlyLoggedInListener onUserNativlyLoggedInListener) {
		this.onUserNativlyLoggedInListener = onUserNativlyLoggedInListener;
	}

	/**
	 * Disables the visible login button while the session-based login runs; the failure paths
	 * re-enable it.
	 */
	public void fbSessionOpened() {
		buttonLoginFB.setEnabled(false);
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		// The timer is null if onResume has not run yet.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW, AnalyticsParamValue.ONBOARDING);
		// A fresh Timer is needed on every resume because a cancelled Timer cannot schedule new
		// tasks.
		timer = new Timer();
		final Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.jump);
		// Fires immediately and then every 1200 ms on the timer thread. startAnimation is posted
		// to the UI thread, and the loaded Animation is reused for every run.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageViewOnboardingScrollDown
								.startAnimation(animation);
					}
				});
			}
		}, 0, 1200);
	}
}
