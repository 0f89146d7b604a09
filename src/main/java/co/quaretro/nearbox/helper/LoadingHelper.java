package co.quaretro.nearbox.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import co.quaretro.nearbox.R;

/**
 * Shows a full-screen loading spinner over the activity's content and removes it again. The
 * spinner swallows touches, so the screen below cannot be used while it shows.
 */
public class LoadingHelper {

	/**
	 * The class name serves as the tag, so a new helper for the same activity can still find a
	 * spinner an earlier helper added.
	 */
	private static final String FRAGMENT_TAG = LoadingFragment.class.getName();

	private final FragmentActivity activity;
	private Fragment loadingFragment;

	public LoadingHelper(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Does nothing when a loading fragment is already shown or about to be.
	 */
	public void showFragment() {
		FragmentManager fm = activity.getSupportFragmentManager();
		// The field covers a commit that has not run yet, which findFragmentByTag cannot see. The
		// tag lookup covers a spinner this helper did not add.
		if (loadingFragment == null && fm.findFragmentByTag(FRAGMENT_TAG) == null) {
			loadingFragment = new LoadingFragment();
			// Results often arrive after the activity saved its state, hence allowing state loss.
			fm.beginTransaction().add(android.R.id.content, loadingFragment, FRAGMENT_TAG)
					.commitAllowingStateLoss();
		}
	}

	public void hideFragment() {
		FragmentManager fm = activity.getSupportFragmentManager();
		// Falls back to the tag, so this can hide a spinner that another helper showed.
		Fragment fragment = loadingFragment != null ? loadingFragment : fm.findFragmentByTag(FRAGMENT_TAG);
		if (fragment != null) {
			fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		// Cleared even when nothing was found, so the next showFragment adds a fresh spinner.
		loadingFragment = null;
	}

	public static class LoadingFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = inflater.inflate(R.layout.fragment_loading, container, false);
			root.findViewById(R.id.imageViewLoadingSpinner).startAnimation(
					AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinitely));
			return root;
		}
	}
}
