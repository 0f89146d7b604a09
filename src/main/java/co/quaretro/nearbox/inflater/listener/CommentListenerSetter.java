/*
 * Attaches interaction handlers to a rendered comment view. If the comment's author matches the
 * user in the persisted UserProfileInfo, a long press opens a delete confirmation. On confirm, the
 * comment is deleted through CommentDataProvider while a loading fragment shows, then it is marked
 * deleted and the owner is asked to refresh. Each comment's like icon toggles a like or unlike
 * through shared singleton providers, and the icon stays disabled until the provider reports back.
 * Results reach the list only through NotifyDataCallback.
 */
package co.quaretro.nearbox.inflater.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import co.quaretro.library.util.ToastUtil;
import co.quaretro.library.util.ViewUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.BaseFragmentActivity;
import co.quaretro.nearbox.api.input.LikeCommentInput;
import co.quaretro.nearbox.api.input.UnlikeCommentInput;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.CommentDataProvider;
import co.quaretro.nearbox.data.provider.LikeCommentDataProvider;
import co.quaretro.nearbox.data.provider.UnlikeCommentDataProvider;
import co.quaretro.nearbox.dialog.DeleteCommentConfirmationDialog;
import co.quaretro.nearbox.helper.LoadingHelper;
import co.quaretro.nearbox.model.Comment;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;

public class CommentListenerSetter {

	public static void setListeners(final Activity activity, View view, final Comment comment, final NotifyDataCallback notifyDataCallback) {
		
		try {
			
			// If no UserProfileInfo has been persisted, this load throws and the catch below skips
			// only the delete handler, so the like handler is still attached.
			if (comment.getAuthor() == 
					Persister.getInstance(activity).load(UserProfileInfo.class).getUser().getId()) {
				
				view.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						
						new DeleteCommentConfirmationDialog(activity, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Deletion needs a BaseFragmentActivity for the loading fragment
								// and the resumed-state check. From any other Activity, confirming
								// the dialog does nothing.
								if (activity instanceof BaseFragmentActivity) {
									
									final BaseFragmentActivity baseActivity = 
											(BaseFragmentActivity) activity;
									
									final CommentDataProvider commentDataProvider = new CommentDataProvider(baseActivity, comment.getId());
									
									final LoadingHelper loadingHelper = new LoadingHelper(baseActivity);
									
									loadingHelper.showFragment();
									
									commentDataProvider.registerDataObserver(new DataObserver() {
										
										@Override
										public void onDataChanged() {

											// A result that arrives after the activity has left
											// the resumed state is dropped and the observer
											// detaches, so no UI or toast is touched on a paused
											// screen.
											if (baseActivity.isInResumedState()) {
	
												loadingHelper.hideFragment();
												
												comment.setDeleted(true);
												
												notifyDataCallback.dataSetChanged();
												
												ToastUtil.display(baseActivity, R.string.comment_has_been_deleted);
												
											} else {
												
												commentDataProvider.unregisterDataObserver(this);
												
											}
											
										}
										
									});
									
									commentDataProvider.delete();
									
									loadingHelper.showFragment();
									
								}
								
							}
						}).show();
						
						// Returning false leaves the long click unconsumed by this listener.
						return false;
						
					}
					
				});
				
			}
			
		} catch (NoInstancePersistedException e) {
			e.printStackTrace();
		}
		
		View imageViewCommentLike = view.findViewById(R.id.imageViewCommentLike);
		
		if (imageViewCommentLike != null) {
			
			imageViewCommentLike.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					
					// Disabling the icon blocks repeat taps while a request is pending. It is
					// re-enabled only inside the observer, once the provider reports a change.
					ViewUtil.setDisabled(v);
					
					// The current isFavorite value picks the action: a favourite comment is
					// unliked, and any other comment is liked.
					if (comment.isFavorite()) {
						
						UnlikeCommentDataProvider.getInstance().unlike(activity, new UnlikeCommentInput(comment.getId()));
						
						UnlikeCommentDataProvider.getInstance().registerDataObserver(new DataObserver() {

							@Override
							public void onDataChanged() {
								
								ViewUtil.setEnabled(v);
								
								if (notifyDataCallback != null) {
									notifyDataCallback.dataSetChanged();
								}

								// The observer removes itself after its first notification. The
								// providers are singletons shared by every comment, so otherwise
								// it would keep firing on later changes.
								UnlikeCommentDataProvider.getInstance().unregisterDataObserver(this);
								
							}
							
						});
						
					} else {
						
						LikeCommentDataProvider.getInstance().like(activity, new LikeCommentInput(comment.getId()));
						
						LikeCommentDataProvider.getInstance().registerDataObserver(new DataObserver() {

							@Override
							public void onDataChanged() {
								
								ViewUtil.setEnabled(v);
								
								if (notifyDataCallback != null) {
									notifyDataCallback.dataSetChanged();
								}

								LikeCommentDataProvider.getInstance().unregisterDataObserver(this);
								
							}
							
						});
						
					}
					
				}
				
			});
			
		}
		
		
		
	}
	
}
