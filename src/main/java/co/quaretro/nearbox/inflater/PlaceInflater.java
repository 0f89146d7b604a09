/*
 * Inflates a place item in one of two layouts chosen by Type. It then fills whichever of the name,
 * address, subscriber count, avatar and subscribed tick the chosen layout contains. Each view is
 * looked up by id and skipped when missing, so the same filling code serves both layouts.
 */
package co.quaretro.nearbox.inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.helper.PhotoUrlResolverHelper;
import co.quaretro.nearbox.model.Place;

public class PlaceInflater {
	
	/**
	 * Selects the layout to inflate: WIDE uses item_place_wide and CIRCLE uses item_place_circle.
	 */
	public enum Type {
		WIDE,
		CIRCLE
	}
	
	public static View inflate(Context context, Place place, Type type) {
		
		ViewGroup viewGroup;
		
		switch (type) {
		
			case WIDE:
				viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_place_wide, null);
			break;
		
			case CIRCLE:
				viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_place_circle, null);
			break;
			
			// Falls back to the wide layout. A null type never reaches this branch, because
			// switching on a null enum throws NullPointerException.
			default:
				viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_place_wide, null);
				break;
		
		}
		
		TextView textViewPlaceName = (TextView) viewGroup.findViewById(R.id.textViewPlaceName);
		TextView textViewPlaceAddress = (TextView) viewGroup.findViewById(R.id.textViewPlaceAddress);
		
		TextView textViewPlaceSubscribersCount = (TextView) viewGroup.findViewById(R.id.textViewPlaceSubscribersCount);
		
		ImageView imageViewPlaceAvatar = (ImageView) viewGroup.findViewById(R.id.imageViewPlaceAvatar);
		ImageView imageViewPlaceTick = (ImageView) viewGroup.findViewById(R.id.imageViewPlaceTick);
		
		if (textViewPlaceName != null) {
			textViewPlaceName.setText(place.getName());
		}
		
		if (textViewPlaceAddress != null) {
			textViewPlaceAddress.setText(place.getAddress());
		}
		
		if (textViewPlaceSubscribersCount != null) {
			textViewPlaceSubscribersCount.setText(String.valueOf(place.getSubscribersCount()));
		}
		
		if (imageViewPlaceAvatar != null) {
			String url = PhotoUrlResolverHelper.getUrl(context, place.getPhoto(), true);
			ImageDisplayer.display(url, imageViewPlaceAvatar, ImageDisplayerOptions.getInstance().getCircle());
		}
		
		if (imageViewPlaceTick != null) {
			// GONE rather than INVISIBLE, so an unsubscribed place's tick takes up no room in the
			// layout.
			imageViewPlaceTick.setVisibility(place.isSubscribed() ? View.VISIBLE : View.GONE);
		}
		
		return viewGroup;
		
	}

}
