/*
 * Wires the tap targets of a rendered message view: opening the message, liking or unliking,
 * sharing to Facebook after confirmation, composing a comment, viewing comments and opening the
 * message's place. Each target is looked up by id and skipped when the layout lacks it, so one
 * method serves every message layout. Like and unlike go through singleton providers whose
 * observers re-enable the button, ask the owner to refresh, detach themselves and record an
 * analytics event. Navigation uses Intents that carry the message or place id under keys from
 * Extras.
 */
package co.quaretro.nearbox.inflater.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import co.quaretro.library.util.KeyboardUtil;
import co.quaretro.library.util.ViewUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.MessageActivity;
import co.quaretro.nearbox.activity.PlaceActivity;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.LikeMessageDataProvider;
import co.quaretro.nearbox.data.provider.UnlikeMessageDataProvider;
import co.quaretro.nearbox.dialog.ShareConfirmationDialog;
import co.quaretro.nearbox.helper.Extras;
import co.quaretro.nearbox.helper.FbHelper;
import co.quaretro.nearbox.inflater.MessageInflater;
import co.quaretro.nearbox.model.Message;

public class MessageListenerSetter {
	
	/**
	 * The type only decides how the message container reacts to touches; every other handler is
	 * set the same way for all types.
	 */
	public void setListenersForUserStream(final Activity activity, View view, final Message message, final NotifyDataCallback notifyDataCallback, MessageInflater.Type type) {

		View viewGroupMessageContainer = view.findViewById(R.id.viewGroupMessage);
		
		if (viewGroupMessageContainer != null) {				
			
			// In SINGLE_MESSAGE mode the message is already open, so no click listener is set to
			// reopen it. Instead, a touch listener returning true consumes touches that reach the
			// container itself, so it never acts as a click target.
			if (!type.equals(MessageInflater.Type.SINGLE_MESSAGE)) {
			
				viewGroupMessageContainer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, MessageActivity.class);
						intent.putExtra(Extras.MESSAGE_ID, message.getId());
						activity.startActivity(intent);
					}
					
				});
				
			} else {
				
				viewGroupMessageContainer.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
					
				});
				
			}
			
		}
		
		View viewGroupMessageLike = view.findViewById(R.id.viewGroupMessageLike);
		
		if (viewGroupMessageLike != null) {
		
			viewGroupMessageLike.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					
					// The button stays disabled until a provider observer fires, so a second tap
					// cannot send a second request meanwhile.
					ViewUtil.setDisabled(v);
					
					// Analytics records LIKED with option "No" after an unlike and "Yes" after a
					// like, once the refresh has been requested.
					if (message.isFavorite()) {
						
						UnlikeMessageDataProvider.getInstance().unlike(activity, message.getId());
						
						UnlikeMessageDataProvider.getInstance().registerDataObserver(new DataObserver() {
							
							@Override
							public void onDataChanged() {
								
								ViewUtil.setEnabled(v);
								
								if (notifyDataCallback != null) {
									notifyDataCallback.dataSetChanged();
								}
								
								// Detaching after the first notification stops this observer from
								// reacting to later changes on the shared singleton provider.
								UnlikeMessageDataProvider.getInstance().unregisterDataObserver(this);
								
								Analytics.track(
										AnalyticsEvent.LIKED, 
										AnalyticsParamKey.OPTION, 
										"No");
								
							}
							
						});
						
					} else {
						
						LikeMessageDataProvider.getInstance().like(activity, message.getId());
						
						LikeMessageDataProvider.getInstance().registerDataObserver(new DataObserver() {
							
							@Override
							public void onDataChanged() {
								
								ViewUtil.setEnabled(v);
								
								if (notifyDataCallback != null) {
									notifyDataCallback.dataSetChanged();
								}
								
								LikeMessageDataProvider.getInstance().unregisterDataObserver(this);
								
								Analytics.track(
										AnalyticsEvent.LIKED, 
										AnalyticsParamKey.OPTION, 
										"Yes");
								
							}
							
						});
						
					}
					
				}
				
			});
		
		}
		
		View viewGroupMessageShare = view.findViewById(R.id.viewGroupMessageShare);
		
		if (viewGroupMessageShare != null) {
		
			viewGroupMessageShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					
					new ShareConfirmationDialog(activity, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							FbHelper.shareOnFB(activity, message, v, notifyDataCallback);
							
						}
					}).show();
					
				}
				
			});
		
		}
		
		View viewGroupMessageComment = view.findViewById(R.id.viewGroupMessageComment);
		
		if (viewGroupMessageComment != null) {
		
			viewGroupMessageComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The compose field is looked up in the whole activity, not in the item view.
					// If the current screen has one, the tap focuses it and opens the keyboard.
					// Otherwise the tap opens MessageActivity with EXTRAS_FROM_COMPOSE set to
					// true.
					EditText commentEditText = (EditText) activity.findViewById(R.id.editTextMessageCommentCompose);
					
					if (commentEditText != null) {
						
						commentEditText.requestFocus();
						KeyboardUtil.showKeyboard(activity, commentEditText);
						
					} else {
					
						Intent intent = new Intent(activity, MessageActivity.class);
						intent.putExtra(Extras.MESSAGE_ID, message.getId());
						intent.putExtra(MessageActivity.EXTRAS_FROM_COMPOSE, true);
						activity.startActivity(intent);

					}
					
				}
				
			});
		
		}
		
		View textViewCommentsCount = view.findViewById(R.id.textViewCommentsCount);
		
		if (textViewCommentsCount != null) {
			
			textViewCommentsCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(activity, MessageActivity.class);
					intent.putExtra(Extras.MESSAGE_ID, message.getId());
					// Opens the same screen as the comment button, but with EXTRAS_FROM_COMPOSE
					// set to false.
					intent.putExtra(MessageActivity.EXTRAS_FROM_COMPOSE, false);
					activity.startActivity(intent);
					
				}
			});
			
		}
		
		View viewGroupPlaceHeaderAboveMessage = view.findViewById(R.id.viewGroupPlaceHeaderAboveMessage);

		if (viewGroupPlaceHeaderAboveMessage != null) {

			viewGroupPlaceHeaderAboveMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(activity, PlaceActivity.class);
					intent.putExtra(Extras.PLACE_ID, message.getPlace());

					activity.startActivity(intent);

				}
			});

		}
		
	}
	
}
