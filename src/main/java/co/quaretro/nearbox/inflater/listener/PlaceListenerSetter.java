package co.quaretro.nearbox.inflater.listener;

import android.app.Activity;
import android.view.View;

import co.quaretro.library.util.ViewUtil;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.SubscribePlaceDataProvider;
import co.quaretro.nearbox.data.provider.UnsubscribePlaceDataProvider;
import co.quaretro.nearbox.model.Place;

/**
 * Tapping a place view subscribes the user to the place, or unsubscribes a subscribed one.
 */
public class PlaceListenerSetter {

	/**
	 * isSubscribed() is read on every tap, so once an answer has updated the place, the next tap
	 * takes the other branch.
	 */
	public static void setListeners(final Activity activity, View view, final Place place, final NotifyDataCallback notifyDataCallback) {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Disabled until the provider answers, so one tap sends at most one request.
				ViewUtil.setDisabled(v);

				if (place.isSubscribed()) {

					// A new provider on every tap, so each observer only hears the answer to its
					// own request.
					final UnsubscribePlaceDataProvider unsubscribePlaceDataProvider = new UnsubscribePlaceDataProvider(place.getId());

					// Registered before the request and removed after the first answer. The
					// answer has already updated the shared place object.
					unsubscribePlaceDataProvider.registerDataObserver(new DataObserver() {

						@Override
						public void onDataChanged() {
							unsubscribePlaceDataProvider.unregisterDataObserver(this);
							// The view stays disabled until this answer arrives.
							ViewUtil.setEnabled(v);
							notifyDataCallback.dataSetChanged();
						}

					});

					unsubscribePlaceDataProvider.unsubscribePlace(activity);

				} else {

					final SubscribePlaceDataProvider subscribePlaceDataProvider = new SubscribePlaceDataProvider(place.getId());

					// Same pattern as the unsubscribe branch: the observer goes on before the
					// request and comes off after the first answer.
					subscribePlaceDataProvider.registerDataObserver(new DataObserver() {

						@Override
						public void onDataChanged() {
							subscribePlaceDataProvider.unregisterDataObserver(this);
							ViewUtil.setEnabled(v);
							notifyDataCallback.dataSetChanged();
						}

					});

					subscribePlaceDataProvider.subscribePlace(activity);

				}

			}

		});

	}

}
