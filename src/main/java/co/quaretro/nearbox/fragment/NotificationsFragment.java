/*
 * Notifications list built on ItemListFragment. The provider is created in initDataProvider, and
 * its getCurrent result backs the adapter. On each resume the fragment registers and requests
 * notifications for the stored user name, and the base class's onDataChanged redraws the list when
 * they arrive.
 */
package co.quaretro.nearbox.fragment;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import co.quaretro.nearbox.adapter.NotificationsSetAdapter;
import co.quaretro.nearbox.api.input.GetNotificationsInput;
import co.quaretro.nearbox.data.provider.NotificationsDataProvider;
import co.quaretro.nearbox.helper.UserHelper;

public class NotificationsFragment extends ItemListFragment {

	private NotificationsDataProvider notificationsDataProvider;

	@Override
	public void onResume() {
		super.onResume();
		// Registers before requesting, so an immediate reply is not missed.
		notificationsDataProvider.registerDataObserver(this);
        notificationsDataProvider.get(getActivity(), new GetNotificationsInput(UserHelper.getName(getActivity())));
	}

	@Override
	public void onPause() {
		super.onPause();
		notificationsDataProvider.unregisterDataObserver(this);
	}

	@Override
	protected void initDataProvider() {
		notificationsDataProvider = new NotificationsDataProvider();
	}

	@Override
	protected ListAdapter createListAdapter() {
		return new NotificationsSetAdapter(getActivity(), notificationsDataProvider.getCurrent());
	}
	
	/**
	 * Lets callers redraw from current data without fetching again.
	 */
	public void notifyDataSetChanged() {
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

    /**
     * Does not register; a reply is shown only while the fragment is resumed and observing.
     */
    public void refresh() {
        notificationsDataProvider.get(getActivity(), new GetNotificationsInput(UserHelper.getName(getActivity())));
    }

}
