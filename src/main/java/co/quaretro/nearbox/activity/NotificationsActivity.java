/*
 * Lists the user's notifications in one NotificationsFragment and lets the user mark them all as
 * confirmed at once. The check-all button, also reached from the options menu, opens a
 * confirmation dialog. On confirm, one confirm entry is built for each notification that local
 * data holds as unconfirmed, and the list is sent with the user name through a
 * NotificationsDataProvider. The provider's observer then hides the loading indicator and has the
 * fragment redraw its list. Each resume asks PushNotificationManager to cancel its notification.
 */
package co.quaretro.nearbox.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.notification.PushNotificationManager;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.analytics.AnalyticsParamValue;
import co.quaretro.nearbox.api.input.UpdateNotificationsInput;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.NotificationsDataProvider;
import co.quaretro.nearbox.dialog.CheckAllNotificationsConfirmationDialog;
import co.quaretro.nearbox.fragment.NotificationsFragment;
import co.quaretro.nearbox.helper.HomeActivityHelper;
import co.quaretro.nearbox.helper.LoadingHelper;
import co.quaretro.nearbox.helper.UserHelper;
import co.quaretro.nearbox.model.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BaseFragmentActivity {

	private ImageButton imageButtonBack;
	private ImageButton imageButtonCheckAll;

	private List<Fragment> fragments;
	private NotificationsFragment notificationsFragment;

	/**
	 * Assigned anew on each confirmation and read later by that request's observer.
	 */
	private LoadingHelper loadingHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW,
				AnalyticsParamValue.NOTIFICATIONS);
	}

	private void initViews() {
		imageButtonBack = (ImageButton) findViewById(R.id.imageButtonBack);
		imageButtonCheckAll = (ImageButton) findViewById(R.id.imageButtonCheckAll);
	}

	private void initListeners() {
		imageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		imageButtonCheckAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckAllNotificationsConfirmationDialog(
						NotificationsActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The indicator is shown before the request is built, and stays
								// until the observer's callback hides it.
								loadingHelper = new LoadingHelper(
										NotificationsActivity.this);
								loadingHelper.showFragment();

								// Each unconfirmed notification becomes an entry holding its id
								// and true, so three unconfirmed notifications give three entries.
								// With none unconfirmed the list is empty and the update is still
								// sent.
								List<UpdateNotificationsInput.NotificationConfirm> notificationConfirms = new ArrayList<UpdateNotificationsInput.NotificationConfirm>();

								for (Notification n : DataAccess
										.getUncofirmedNotifications()) {
									notificationConfirms
											.add(new UpdateNotificationsInput.NotificationConfirm(n
													.getId(), true));
								}

								UpdateNotificationsInput.NotificationConfirmationList notificationConfirmationList = new UpdateNotificationsInput.NotificationConfirmationList(
										notificationConfirms);

								NotificationsDataProvider notificationsDataProvider = new NotificationsDataProvider();
								notificationsDataProvider
										.registerDataObserver(new DataObserver() {
											@Override
											public void onDataChanged() {
												loadingHelper.hideFragment();
												notificationsFragment.notifyDataSetChanged();
											}
										});
								// The request carries the stored user name along with the
								// confirmation list.
								notificationsDataProvider
										.update(NotificationsActivity.this,
												new UpdateNotificationsInput(
														notificationConfirmationList,
														UserHelper
																.getName(NotificationsActivity.this)));
							}
						}).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cancelled on every resume, because the notifications list is now on screen.
		PushNotificationManager.getInstance(this).cancelNotification();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		invalidateFragments();
	}

	protected void invalidateFragments() {
		if (isInResumedState()) {
			showFragment(notificationsFragment, false);
		}
	}

	@Override
	protected List<Fragment> getFragments() {
		return fragments;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_notifications;
	}

	@Override
	protected void createFragments() {
		FragmentManager fm = getSupportFragmentManager();
		notificationsFragment = (NotificationsFragment) fm
				.findFragmentById(R.id.fragmentNotifications);

		fragments = new ArrayList<Fragment>();
		fragments.add(notificationsFragment);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menuRefresh).setVisible(true);
		menu.findItem(R.id.menuHome).setVisible(true);
		menu.findItem(R.id.menuCheckAll).setVisible(true);
		return true;
	}

	@Override
	protected void menuHomeClicked() {
		HomeActivityHelper.backToHome(this);
	}
	
	@Override
	protected void menuRefreshClicked() {
		notificationsFragment.refresh();
	}
	
	@Override
	protected void menuCheckAllClicked() {
		// The menu item reuses the button's listener, so both go through the same confirmation
		// dialog.
		imageButtonCheckAll.performClick();
	}
}
