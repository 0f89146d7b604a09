/*
 * Shows one message, chosen by an id from the launching intent, in a single MessageFragment. The
 * options menu offers refresh, home and abuse report, and offers deletion only when the message's
 * author is the stored user. An intent without extras closes the screen at once. Deletion runs
 * through a MessageDataProvider whose one-shot observer closes the screen once the message is gone
 * from local data.
 */
package co.quaretro.nearbox.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import co.quaretro.library.util.ToastUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.analytics.AnalyticsParamValue;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.MessageDataProvider;
import co.quaretro.nearbox.fragment.MessageFragment;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.helper.HomeActivityHelper;
import co.quaretro.nearbox.helper.LoadingHelper;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseFragmentActivity {

	/**
	 * Boolean extra key; when it is absent the flag defaults to false.
	 */
	public static final String EXTRAS_FROM_COMPOSE = "EXTRAS_FROM_COMPOSE";

	private long messageId;
	private boolean isFromCompose;

	private ImageButton imageButtonBack;

	private List<Fragment> fragments;
	private MessageFragment messageFragment;
	private ComposeActivity.BackButtonListener backButtonListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both branches call super.onCreate, which Android requires of every onCreate, even one
		// that finishes at once.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// A missing id falls back to Extras.MESSAGE_ID_DEFAULT.
			messageId = extras.getLong(Extras.MESSAGE_ID, Extras.MESSAGE_ID_DEFAULT);
			isFromCompose = extras.getBoolean(EXTRAS_FROM_COMPOSE, false);

			super.onCreate(savedInstanceState);
			initViews();
			initListeners();
		} else {
			super.onCreate(savedInstanceState);
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW,
				AnalyticsParamValue.MESSAGE);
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
			showFragment(messageFragment, false);
		}
	}

	@Override
	protected List<Fragment> getFragments() {
		return fragments;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_message;
	}

	@Override
	protected void createFragments() {
		FragmentManager fm = getSupportFragmentManager();
		messageFragment = (MessageFragment) fm
				.findFragmentById(R.id.fragmentMessage);

		fragments = new ArrayList<Fragment>();
		fragments.add(messageFragment);
	}

	/**
	 * Returns the id read from the launching intent; when there were no extras it keeps Java's
	 * default of 0, and the screen is already finishing.
	 */
	public long getMessageId() {
		return messageId;
	}

	public boolean isFromCompose() {
		return isFromCompose;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menuRefresh).setVisible(true);
		menu.findItem(R.id.menuHome).setVisible(true);
		menu.findItem(R.id.menuRaportAbuse).setVisible(true);
		
		// Delete shows only when the message is in local data and its author equals the stored
		// user's id. Any exception in that lookup is printed and leaves the item hidden, and
		// returning true still lets the menu show.
		try {
			Message message = DataAccess.getMessage(messageId);
			if (message != null && message.getAuthor() == Persister
					.getInstance(getApplicationContext())
					.load(UserProfileInfo.class).getUser().getId()) {
				menu.findItem(R.id.menuDeleteMessage).setVisible(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	protected void menuHomeClicked() {
		HomeActivityHelper.backToHome(this);
	}
	
	@Override
	protected void menuRefreshClicked() {
		messageFragment.refresh();
	}
	
	@Override
	protected void menuDeleteMessageClicked() {
		// A new provider is made on each click, for this message id only.
		final MessageDataProvider messageDataProvider = new MessageDataProvider(this, messageId);
		final LoadingHelper loadingHelper = new LoadingHelper(this);
		loadingHelper.showFragment();
		// The observer unregisters itself on its first call, so it acts on one result only.
		messageDataProvider.registerDataObserver(new DataObserver() {
			@Override
			public void onDataChanged() {
				// The result is taken also when it arrives while the activity is not resumed. The
				// activity closes only when the message has been deleted; a failed delete leaves it
				// open, with the server's error shown.
				messageDataProvider.unregisterDataObserver(this);
				loadingHelper.hideFragment();
				// A deleted message is recognised by its absence from local data.
				if (DataAccess.getMessage(messageId) == null) {
					ToastUtil.display(getApplicationContext(),
							R.string.message_has_been_deleted);
					finish();
				}
			}
		});
		messageDataProvider.delete();
		loadingHelper.showFragment();
	}
	
	@Override
	protected void menuReportAbuseClicked() {
		// The report is an analytics event that carries the message id as text, followed by a
		// confirmation toast.
		Analytics.track(AnalyticsEvent.REPORT_ABUSE, AnalyticsParamKey.MESSAGE_ID, String.valueOf(messageId));
		ToastUtil.display(getApplicationContext(), R.string.message_has_been_reported);
	}
}
