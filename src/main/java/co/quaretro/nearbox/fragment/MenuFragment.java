/*
 * Side menu showing the signed-in user's avatar and name from the persisted UserProfileInfo. Its
 * buttons invite friends through a Facebook request dialog, open notifications, confirm logout in
 * a dialog and send feedback by email. onViewCreated looks up the views before attaching listeners
 * and filling content, because both steps use the fields it sets. invalidateBadge is never called
 * within this class; callers use it to rebuild the notification-count badge on the notifications
 * button.
 */
package co.quaretro.nearbox.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.quaretro.library.util.DensityHelper;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.NotificationsActivity;
import co.quaretro.nearbox.api.input.GetUserInput;
import co.quaretro.nearbox.data.provider.UserDataProvider;
import co.quaretro.nearbox.dialog.LogoutDialog;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.fb.FBImageProvider;
import co.quaretro.nearbox.helper.FbHelper;
import co.quaretro.nearbox.helper.UserHelper;
import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.model.User;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;

import com.readystatesoftware.viewbadger.BadgeView;

public class MenuFragment extends Fragment {

	private Button buttonInvite;
	/**
	 * Rebuilt on every invalidateBadge call; null means no badge is shown.
	 */
	private BadgeView badgeMenuNotifications;
	private Button buttonNotifications;
	private Button buttonLogout;
	private Button buttonFeedback;
	private ImageView imageViewUserAvatar;
	private TextView textViewUserName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view; the container only
		// supplies layout parameters.
		return inflater.inflate(R.layout.fragment_menu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		initListeners();
		initContent();
	}

	private void initViews(View view) {
		buttonInvite = (Button) view.findViewById(R.id.buttonMenuInviteFriends);
        buttonNotifications = (Button) view.findViewById(R.id.buttonMenuNotifications);
		buttonLogout = (Button) view.findViewById(R.id.buttonMenuLogout);
		buttonFeedback = (Button) view.findViewById(R.id.buttonMenuFeedback);
		imageViewUserAvatar = (ImageView) view.findViewById(R.id.imageViewUserAvatar);
		textViewUserName = (TextView) view.findViewById(R.id.textViewUserName);
	}
	
	private void initContent() {
		try {
            UserProfileInfo userProfileInfo = Persister.getInstance(getActivity()).load(UserProfileInfo.class);
            // The first profile is used as the Facebook profile. An empty profile list would throw
            // here, because only NoInstancePersistedException is caught.
            Profile fbProfile = userProfileInfo.getProfiles().get(0);
			String url = FBImageProvider.getProfileAvatarUrl(fbProfile);
			ImageDisplayer.display(url, imageViewUserAvatar, ImageDisplayerOptions.getInstance().getRounded());
			textViewUserName.setText(userProfileInfo.getProfiles().get(0).getName());
		} catch (NoInstancePersistedException e) {
			// When nothing is persisted, the avatar and name keep whatever the layout shows.
			e.printStackTrace();
		}
	}

	private void initListeners() {
		buttonInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                // The Facebook apprequests dialog takes its invitation text from the "message"
                // parameter.
                params.putString("message", getString(R.string.i_invite_you_to_nearbox));
                FbHelper.showRequestDialog("apprequests", getActivity(), params);
            }
        });
		buttonLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog handles the logout itself; this only opens it.
				new LogoutDialog(getActivity()).show();
			}
		});
        buttonNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NotificationsActivity.class));
            }
        });
		buttonFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the targets to email apps, addressed to
                // the app's feedback address resource.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", getString(R.string.nearbox_email_address), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_for_nearbox));
                // The chooser lets the user pick an email app every time, with send_with as its
                // title.
                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_with)));
			}

		});
	}

	/**
	 * Reads the current user from a UserDataProvider built for the stored user name. Any old badge
	 * is hidden and dropped first, so a changed or zero count never leaves a stale badge behind. A
	 * new badge is built only when the user is non-null and the count is above zero. For example,
	 * a count of 3 shows "3" at the top left of the notifications button, offset 34 dp
	 * horizontally and 6 dp vertically.
	 */
	public void invalidateBadge() {
        User user = new UserDataProvider(getActivity(), new GetUserInput(UserHelper.getName(getActivity()))).getCurrent();
        if (badgeMenuNotifications != null) {
            badgeMenuNotifications.hide(true);
            badgeMenuNotifications = null;
        }
        if (user != null && user.getNotificationsCount() > 0) {
            badgeMenuNotifications = new BadgeView(getActivity(), buttonNotifications);
            badgeMenuNotifications.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeMenuNotifications.setBadgeMargin(DensityHelper.getPixels(getActivity(), 34), DensityHelper.getPixels(getActivity(), 6));
            badgeMenuNotifications.setText(String.valueOf(user.getNotificationsCount()));
            badgeMenuNotifications.show(true);
        }
	}

}
