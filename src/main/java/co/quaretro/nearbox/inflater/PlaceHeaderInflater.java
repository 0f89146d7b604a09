/*
 * Builds the header view for a single place. It inflates one layout, then fills in the name,
 * address, subscriber count and message count. It styles the subscribe button from the place's
 * subscription state and starts loading the circular avatar. Every value is read from the passed
 * Place at call time, so the returned view does not follow later changes to that place; callers
 * build a new header instead.
 */
package co.quaretro.nearbox.inflater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.helper.PhotoUrlResolverHelper;
import co.quaretro.nearbox.model.Place;

public class PlaceHeaderInflater {
	
	public static ViewGroup inflate(Context context, Place place) {
		
		// Inflating with a null parent leaves the caller to attach the returned view. Unlike
		// PlaceInflater, none of the lookups below are null-checked, so this layout must define
		// every id used here.
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_place_header, null);
		
		TextView textViewPlaceSubscribersCount = (TextView) viewGroup.findViewById(R.id.textViewPlaceSubscribersCount);
		TextView textViewPlaceMessagesCount = (TextView) viewGroup.findViewById(R.id.textViewPlaceMessagesCount);
		
		TextView textViewPlaceName = (TextView) viewGroup.findViewById(R.id.textViewPlaceName);
		TextView textViewPlaceAddress = (TextView) viewGroup.findViewById(R.id.textViewPlaceAddress);
		
		ImageView imageViewPlaceAvatar = (ImageView) viewGroup.findViewById(R.id.imageViewPlaceAvatar);
		
		Button buttonPlaceSubscribe = (Button) viewGroup.findViewById(R.id.buttonPlaceSubscribe);
		
		textViewPlaceName.setText(place.getName());
		textViewPlaceAddress.setText(place.getAddress());
		textViewPlaceSubscribersCount.setText(String.valueOf(place.getSubscribersCount()));
		textViewPlaceMessagesCount.setText(String.valueOf(place.getMessagesCount()));
		
		// The background, text colour, shadow and label below all branch on isSubscribed, so a
		// change to one state's look should be mirrored in all four places.
		buttonPlaceSubscribe.setBackgroundResource(place.isSubscribed() ? 
        		R.drawable.btn_place_subscribe_on 
        		: R.drawable.btn_place_subscribe_off);
        
		buttonPlaceSubscribe.setTextColor(context.getResources().getColorStateList(
        		place.isSubscribed() ? R.color.font_black_white_white_white
        		: R.color.font_white_gray_gray_transwhite));
        
        // A one-pixel shadow offset one pixel downward, white for the subscribed style and black
        // otherwise.
        if (place.isSubscribed()) {
        	buttonPlaceSubscribe.setShadowLayer(1, 0, 1, Color.WHITE);
        } else {
        	buttonPlaceSubscribe.setShadowLayer(1, 0, 1, Color.BLACK);
        }

        buttonPlaceSubscribe.setText(context.getString(place.isSubscribed() ?
        		R.string.subscribed : R.string.subscribe));
		
		// Uses the same URL resolution and circle display options as PlaceInflater, so avatars
		// match across both views.
		String url = PhotoUrlResolverHelper.getUrl(context, place.getPhoto(), true);
		ImageDisplayer.display(url, imageViewPlaceAvatar, ImageDisplayerOptions.getInstance().getCircle());
		
		return viewGroup;
		
	}

}
