/*
 * Displays one message identified by the hosting activity and sends comments on it. The message is
 * read from DataContainer's message map and re-inflated into its container on each
 * invalidateViews. That happens on resume, on every provider notification and after a comment
 * reply. MessageDataProvider fetches the message while a spinner shows until the first
 * notification. Sending disables the button and compose field, starts the write and installs a
 * one-shot observer that re-enables both and clears the draft when a comment comes back. When the
 * screen is opened from compose, the field gets focus and the keyboard after a 200 ms delay.
 */
package co.quaretro.nearbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import co.quaretro.library.util.KeyboardUtil;
import co.quaretro.library.util.ViewUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.MessageActivity;
import co.quaretro.nearbox.api.input.WriteCommentInput;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.LikeMessageDataProvider;
import co.quaretro.nearbox.data.provider.MessageDataProvider;
import co.quaretro.nearbox.data.provider.UnlikeMessageDataProvider;
import co.quaretro.nearbox.data.provider.WriteCommentDataProvider;
import co.quaretro.nearbox.inflater.MessageInPlaceInflater;
import co.quaretro.nearbox.inflater.MessageInflater;
import co.quaretro.nearbox.inflater.listener.MessageListenerSetter;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a single message from the hosting MessageActivity and lets the user comment on it.
 * Observers are registered in onResume and the callbacks that start a request, and are removed in
 * onPause, but for the write-comment observer, which is removed in onDestroyView.
 */
public class MessageFragment extends Fragment implements DataObserver {

	private Button buttonMessageCommentSend;
	private EditText editTextMessageCommentCompose;
	
	/**
	 * Used as the key into DataContainer and for the provider; it is set, together with
	 * messageDataProvider, only when the host is a MessageActivity.
	 */
	private long messageId;
	/**
	 * Read on each onResume; setFromCompose can change it after creation.
	 */
	private boolean isFromCompose;
	
	private MessageDataProvider messageDataProvider;
    private ScrollView scrollViewMessageContainer;
	private ViewGroup viewGroupMessageContainer;
	private ViewGroup viewGroupSpinnerContainer;
    private ImageView imageViewSpinner;
	
	/**
	 * One-shot observer, replaced on each send and removed by itself once it fires.
	 */
	private DataObserver writeCommentDataObserver;
	private DataObserver unlikeMessageDataObserver;
	private DataObserver likeMessageDataObserver;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_message, container, false);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setUpMessageId();
		initViews(view);
		initListeners();
	}

    private void setUpMessageId() {
        if (getActivity() instanceof MessageActivity) {
            messageId = ((MessageActivity) getActivity()).getMessageId();
            isFromCompose = ((MessageActivity) getActivity()).isFromCompose();
            messageDataProvider = new MessageDataProvider(getActivity(), messageId);
        }
    }
	
	private void initViews(View view) {
		viewGroupMessageContainer = (ViewGroup) view.findViewById(R.id.viewGroupMessageContainer);
		viewGroupSpinnerContainer = (ViewGroup) view.findViewById(R.id.viewGroupMessageSpinnerContainer);
		editTextMessageCommentCompose = (EditText) view.findViewById(R.id.editTextMessageCommentCompose);
        scrollViewMessageContainer = (ScrollView) view.findViewById(R.id.scrollViewMessageContainer);
        imageViewSpinner = (ImageView) view.findViewById(R.id.imageViewMessageSpinner);
        buttonMessageCommentSend = (Button) view.findViewById(R.id.buttonMessageCommentSend);
	}
	
	private void initListeners() {
		buttonMessageCommentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling both controls blocks a second send while one is pending;
				// invalidateSendButton also keeps the button disabled while the field is disabled.
				KeyboardUtil.hideKeyboard(getActivity(), editTextMessageCommentCompose);
                ViewUtil.setDisabled(buttonMessageCommentSend);
                ViewUtil.setDisabled(editTextMessageCommentCompose);
				// The text is trimmed before sending, so "  hi " is sent as "hi".
				WriteCommentDataProvider.getInstance().writeComment(getActivity(), new  WriteCommentInput(messageId, editTextMessageCommentCompose.getText().toString().trim()));
				// An earlier observer normally removes itself when it fires; this drops one that
				// never got a reply, so only the newest observer stays registered.
				if (writeCommentDataObserver != null) {
					WriteCommentDataProvider.getInstance().unregisterDataObserver(writeCommentDataObserver);
				}
				writeCommentDataObserver = new DataObserver() {
					@Override
					public void onDataChanged() {
						// A non-null comment is treated as success and clears the draft; otherwise
						// the text stays so the user can send it again.
						if (WriteCommentDataProvider.getInstance().getComment() != null) {
							editTextMessageCommentCompose.setText(""); 
						}
                        ViewUtil.setEnabled(buttonMessageCommentSend);
                        ViewUtil.setEnabled(editTextMessageCommentCompose);
						// Unregisters itself so that later writes do not run this callback again.
						WriteCommentDataProvider.getInstance().unregisterDataObserver(this);
						// Redraws so the new comment shows, and re-evaluates the send button now
						// that the field is enabled again.
						invalidateViews();
					}
				};
				WriteCommentDataProvider.getInstance().registerDataObserver(writeCommentDataObserver);
			}
		});	
		
		editTextMessageCommentCompose.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the button follows the text as it is typed.
				invalidateSendButton();
			}
		});
	}

    public void setFromCompose(boolean isFromCompose) {
        this.isFromCompose = isFromCompose;
    }

	private void invalidateViews() {
        // A missing entry leaves the previously inflated view in place.
        Message message = DataContainer.getInstance().getMessages().get(messageId);
		// getActivity() is null once the fragment is detached, and callbacks can still arrive
		// then.
		if (message != null && getActivity() != null) {
            viewGroupMessageContainer.removeAllViews();
            // Changes made from the inflated message view call back into onDataChanged, which
            // redraws it and hides the spinner.
            viewGroupMessageContainer.addView(MessageInPlaceInflater.inflate(getActivity(), message, MessageInflater.Type.SINGLE_MESSAGE, new NotifyDataCallback() {
                @Override
                public void dataSetChanged() {
                    onDataChanged();
                }

            }, new MessageListenerSetter()));
		}
		// Runs even when no message could be drawn, so the button state always matches the field.
		invalidateSendButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Draws any cached copy at once; the spinner then shows until the fetch notifies this
		// observer.
		invalidateViews();
        showSpinner();
        if (isFromCompose) {
            // The task runs on a Timer thread after 200 ms, so it checks for an attached activity
            // and posts the view work to the UI thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setFocusOnEditText();
                            }
                        });
                    }
                }
            }, 200);
        }
        messageDataProvider.fetchMessage();
        messageDataProvider.registerDataObserver(this);
	}

    private void setFocusOnEditText() {
        editTextMessageCommentCompose.requestFocus();
        KeyboardUtil.showKeyboard(getActivity(), editTextMessageCommentCompose);
        // Scrolls to the bottom so the compose field stays in view above the keyboard.
        scrollViewMessageContainer.fullScroll(View.FOCUS_DOWN);
    }

	@Override
	public void onPause() {
		super.onPause();
		// Balances the registration in onResume.
		messageDataProvider.unregisterDataObserver(this);
		if (unlikeMessageDataObserver != null) {
			UnlikeMessageDataProvider.getInstance().unregisterDataObserver(unlikeMessageDataObserver);
		}
		if (likeMessageDataObserver != null) {
			LikeMessageDataProvider.getInstance().unregisterDataObserver(likeMessageDataObserver);
		}
	}
	
	/**
	 * The write-comment observer outlives a pause, so that an answer arriving meanwhile still
	 * clears the draft and enables the compose field; it is released with the views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (writeCommentDataObserver != null) {
			WriteCommentDataProvider.getInstance().unregisterDataObserver(writeCommentDataObserver);
		}
	}
	
	private void invalidateSendButton() {
		// Whitespace-only input counts as empty, matching the trimmed text that is sent. While a
		// send is pending the compose field is disabled, and the button stays disabled with it.
		if (editTextMessageCommentCompose.isEnabled() && editTextMessageCommentCompose.getText().toString().trim().length() > 0) {
            ViewUtil.setEnabled(buttonMessageCommentSend);
		} else {
            ViewUtil.setDisabled(buttonMessageCommentSend);
		}
	}

	@Override
	public void onDataChanged() {
		invalidateViews();
		hideSpinner();
        // Keeps the compose field in view while the user is typing and the message grows.
        if (editTextMessageCommentCompose.hasFocus()) {
            scrollViewMessageContainer.fullScroll(View.FOCUS_DOWN);
        }
	}

	private void hideSpinner() {
		viewGroupSpinnerContainer.setVisibility(View.GONE);
	}
	
	private void showSpinner() {
		viewGroupSpinnerContainer.setVisibility(View.VISIBLE);
        // The spinner image gets its rotation animation again on every show.
        imageViewSpinner.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinitely));
	}

	/**
	 * Public entry point that refetches without changing any registration. Guarded for a detached
	 * fragment and for a host that is not a MessageActivity, in which case the provider was never
	 * created.
	 */
	public void refresh() {
        if (this.getActivity() != null && messageDataProvider != null) {
            messageDataProvider.fetchMessage();
        }
	}

}
