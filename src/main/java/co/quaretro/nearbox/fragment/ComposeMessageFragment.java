/*
 * Drives a compose screen for a single message whose type (text, photo, emotion or checkin) comes
 * from the hosting activity's intent extras, falling back to text. onViewCreated binds the views,
 * installs listeners and sets which containers each type shows. After that, typed text, kind
 * buttons, back presses, resumes and the place or hint chosen through the listener handed to the
 * search fragment all lead into invalidateViews, which rebuilds the publish button state, the
 * summary and picker containers and the kind highlight from shared fields. Photos come from a
 * chooser of camera and gallery apps; onActivityResult decodes the image, corrects its EXIF
 * rotation and re-encodes it as a JPEG in the app's external storage folder. The activity reads
 * the finished input through buildComposeMessageInput, getPlaceId and isShareChecked.
 */
package co.quaretro.nearbox.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import co.quaretro.library.util.DensityHelper;
import co.quaretro.library.util.ImageHelper;
import co.quaretro.library.util.KeyboardUtil;
import co.quaretro.library.util.UriUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.ComposeActivity;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.analytics.AnalyticsParamValue;
import co.quaretro.nearbox.api.config.ApiConfig;
import co.quaretro.nearbox.api.input.ComposeMessageInput;
import co.quaretro.nearbox.config.DrawableLevel;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.exception.NoIdException;
import co.quaretro.nearbox.fb.FBImageProvider;
import co.quaretro.nearbox.helper.PlaceIdGetter;
import co.quaretro.nearbox.inflater.MessageInnerBodyInflater;
import co.quaretro.nearbox.model.Hint;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Message.Type;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComposeMessageFragment extends Fragment {

	/**
	 * Extra right padding in dp for the message box, used only for photo messages and converted to
	 * pixels with DensityHelper in initContent.
	 */
	private static final int EDIT_TEXT_PADDING_ON_PHOTO_DP = 86;
	/**
	 * Request code passed to startActivityForResult in selectImage; onActivityResult ignores
	 * results carrying any other code.
	 */
	private static final int SELECT_PHOTO_INTENT_ID = 1;
	/**
	 * Set or cleared by the search listener; getPlaceId falls back to its id only when no place is
	 * chosen.
	 */
	private Hint choosenHint;
	private Place choosenPlace;
	/**
	 * Holds the picked or captured source file at first, then the re-encoded JPEG once writing
	 * succeeds; for photo messages, a non-null value is what lets publishing be enabled.
	 */
	private File selectedImageFile;

	/**
	 * Stays null until setPublishButtonListener runs; until then invalidatePublishButton does
	 * nothing.
	 */
	private ComposeActivity.PublishButtonListener publishButtonListener;
	private SearchPlacesFragment.SearchPlacesListener searchPlacesListener;
	private ViewGroup viewGroupComposeTextAndPhotoContainer;
	private ViewGroup viewGroupComposePhotoContainer;
	private ViewGroup viewGroupComposeEmotionContainer;
	private ViewGroup viewGroupComposeCheckinContainer;
	private ViewGroup viewGroupComposeSummaryContainer;
	private ViewGroup viewGroupComposeSummaryContainerParent;
	private ImageView imageViewUserAvatar;
	private ImageView imageViewPhoto;
	private EditText editTextComposeMessage;
	private CheckBox checkBoxComposeMessagePublishOnFB;
	/**
	 * Never null once onViewCreated has run, because a missing extra becomes TEXT.
	 */
	private Message.Type messageType;
	/**
	 * Timestamp-based name shared by the camera output Uri and the re-encoded JPEG, so a camera
	 * shot is overwritten in place by its downscaled copy.
	 */
	private String photoFileName;
	/**
	 * Null until a photo is decoded; onResume finishes the activity if it is still null after
	 * returning from the picker.
	 */
	private Bitmap selectedImageBitmap;
	/**
	 * Maps every kind to its button; invalidateKindButtons looks up selectedKind here, so each
	 * selectable kind needs an entry.
	 */
	private HashMap<Message.Kind, ImageButton> kindImageButtons;
	private Uri outputFileUri;
	/**
	 * Always changed together with selectedKind through selectKind.
	 */
	private boolean isKindSelected;
	private Message.Kind selectedKind;
	/**
	 * Lets onResume skip the missing-photo check on the resume that follows the picker being
	 * opened from onViewCreated.
	 */
	private boolean isFirstResume;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; the fragment manager adds the view to the container.
		return inflater.inflate(R.layout.fragment_compose_message, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle extras = getActivity().getIntent().getExtras();
        // The extras key is the enum's class name, so the caller must store the type under that
        // same key.
        messageType = (Message.Type) extras.getSerializable(Message.Type.class.getName());
        
        if (messageType == null) {
        	messageType = Message.Type.TEXT;
        }
        
		// Views must be bound first, because initListeners and initContent use those fields;
		// initContent may also open the photo picker at once.
		initViews(view);
		initListeners();
		initContent();
		
		// Set after initContent so the resume that immediately follows a picker launch does not
		// find a null bitmap and close the screen.
		isFirstResume = true;
		
		analytics();
	}

	/**
	 * Records one page-view event tagged with the compose sub-view of the current message type;
	 * any other type records nothing.
	 */
	private void analytics() {
		switch (messageType) {
			case TEXT:
				Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW, AnalyticsParamValue.COMPOSE, AnalyticsParamKey.SUB_VIEW, AnalyticsParamValue.COMPOSE_TEXT);
				break;
			case PHOTO:
				Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW, AnalyticsParamValue.COMPOSE, AnalyticsParamKey.SUB_VIEW, AnalyticsParamValue.COMPOSE_PHOTO);
				break;
			case EMOTION:
				Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW, AnalyticsParamValue.COMPOSE, AnalyticsParamKey.SUB_VIEW, AnalyticsParamValue.COMPOSE_EMOTION);
				break;
			case CHECKIN:
				Analytics.track(AnalyticsEvent.PAGE_VIEW, AnalyticsParamKey.VIEW, AnalyticsParamValue.COMPOSE, AnalyticsParamKey.SUB_VIEW, AnalyticsParamValue.COMPOSE_CHECKIN);
				break;
			default:
				break;
		}
	}

	private void initViews(View view) {
		viewGroupComposeTextAndPhotoContainer = (ViewGroup) view.findViewById(R.id.viewGroupComposeTextAndPhotoContainer);
		viewGroupComposePhotoContainer = (ViewGroup) view.findViewById(R.id.viewGroupComposePhotoContainer);
		viewGroupComposeEmotionContainer = (ViewGroup) view.findViewById(R.id.viewGroupComposeEmotionContainer);
		viewGroupComposeCheckinContainer = (ViewGroup) view.findViewById(R.id.viewGroupComposeCheckinContainer);
		viewGroupComposeSummaryContainer = (ViewGroup) view.findViewById(R.id.viewGroupComposeSummaryContainer);
		viewGroupComposeSummaryContainerParent = (ViewGroup) view.findViewById(R.id.viewGroupComposeSummaryContainerParent);
		imageViewUserAvatar = (ImageView) view.findViewById(R.id.imageViewUserAvatar);
		imageViewPhoto = (ImageView) view.findViewById(R.id.imageViewComposeMessagePhoto);
		editTextComposeMessage = (EditText) view.findViewById(R.id.editTextComposeMessage);
		checkBoxComposeMessagePublishOnFB = (CheckBox) view.findViewById(R.id.checkBoxComposeMessagePublishOnFB);
		
		kindImageButtons = new HashMap<Message.Kind, ImageButton>();
		kindImageButtons.put(Message.Kind.GOOD, (ImageButton) view.findViewById(R.id.imageButtonComposeEmotionGood));
		kindImageButtons.put(Message.Kind.BORING, (ImageButton) view.findViewById(R.id.imageButtonComposeEmotionBoring));
		kindImageButtons.put(Message.Kind.BAD, (ImageButton) view.findViewById(R.id.imageButtonComposeEmotionBad));
		kindImageButtons.put(Message.Kind.AWESOME, (ImageButton) view.findViewById(R.id.imageButtonComposeEmotionAwesome));
		kindImageButtons.put(Message.Kind.CHECKIN, (ImageButton) view.findViewById(R.id.imageButtonComposeCheckin));
		kindImageButtons.put(Message.Kind.CHECKOUT, (ImageButton) view.findViewById(R.id.imageButtonComposeCheckout));
		
		// Every button gets the same listener, which works out the kind from the clicked view's
		// id; a new click replaces the previous selection, so only one kind is selected at a time.
		for (ImageButton kindButton : kindImageButtons.values()) {
			kindButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message.Kind clickedKind = null;
					
					if (v.getId() == R.id.imageButtonComposeEmotionGood) {
						clickedKind = Message.Kind.GOOD;
					}
					else if (v.getId() == R.id.imageButtonComposeEmotionBoring) {
						clickedKind = Message.Kind.BORING;
					}
					
					else if (v.getId() == R.id.imageButtonComposeEmotionBad) {
						clickedKind = Message.Kind.BAD;
					}
					else if (v.getId() == R.id.imageButtonComposeEmotionAwesome) {
						clickedKind = Message.Kind.AWESOME;
					}
					else if (v.getId() == R.id.imageButtonComposeCheckin) {
						clickedKind = Message.Kind.CHECKIN;
					}
					else if (v.getId() == R.id.imageButtonComposeCheckout) {
						clickedKind = Message.Kind.CHECKOUT;
					}
					
					selectKind(true, clickedKind);
					invalidateViews();
				}
			});
		}

	}

	/**
	 * Refreshes the button at once so the new listener reflects the current form state rather than
	 * waiting for the next edit.
	 */
	public void setPublishButtonListener(ComposeActivity.PublishButtonListener publishButtonListener) {
		this.publishButtonListener = publishButtonListener;
		invalidatePublishButton();
	}

	private void initListeners() {
		// Tapping the photo opens the picker again, with a new timestamp file name.
		imageViewPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage();
			}
		});
		
		editTextComposeMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-evaluates the publish button; for example, text made only of
				// spaces keeps it disabled because it is trimmed before the length check.
				invalidateViews();
			}
		});
		
		// The back handler is installed only when hosted by ComposeActivity.
		if (getActivity() instanceof ComposeActivity) {
			((ComposeActivity) getActivity()).setBackButtonListener(new ComposeActivity.BackButtonListener() {
				@Override
				public boolean onClick() {
					// Returning true consumes the back press: the first press clears a selected
					// kind and brings the pickers back, and a later press returns false so the
					// activity handles it as usual.
					boolean result = false;
					
					if (isKindSelected) {
						selectKind(false, null);
						invalidateViews();
						result = true;
					}
					
					return result;
				}
			});
		}
	}
	
	/**
	 * Refreshes the publish button, then the container visibility, then the kind highlights, all
	 * from the current field values.
	 */
	protected void invalidateViews() {
		invalidatePublishButton();
		invalidateEmotionCheckinContainers();
		invalidateKindButtons();
	}

	private void selectKind(boolean select, Message.Kind kind) {
		isKindSelected = select;
		selectedKind = kind;
	}

	/**
	 * Builds a preview message for the summary only. It throws NoIdException when neither a place
	 * nor a hint with a non-zero id is chosen, and NoInstancePersistedException when no user
	 * profile is stored.
	 */
	private Message createMessage() throws NoIdException, NoInstancePersistedException {
		Message message = new Message();
		message.setPlace(getPlaceId());
		message.setAuthor(Persister.getInstance(getActivity()).load(UserProfileInfo.class).getUser().getId());
		message.setType(messageType.getTypeName());
		
		// The kind is set only when one is chosen, as for emotion and checkin messages.
		if (selectedKind != null) {
			message.setKind(selectedKind.getKindName());
		}
		
		return message;
	}
	
	private void invalidateEmotionCheckinContainers() {
		// The summary replaces the pickers only when a kind is selected and a place is chosen; a
		// hint alone leaves the pickers showing even though it can enable publishing.
		if (isKindSelected && choosenPlace != null) {
			try {
				// Cleared first so repeated refreshes do not stack several summaries.
				viewGroupComposeSummaryContainer.removeAllViews();
				MessageInnerBodyInflater.inflate(viewGroupComposeSummaryContainer, getActivity(), createMessage(), true);
				viewGroupComposeEmotionContainer.setVisibility(View.GONE);
				viewGroupComposeCheckinContainer.setVisibility(View.GONE);
				viewGroupComposeSummaryContainerParent.setVisibility(View.VISIBLE);
			} catch (NoIdException e) {
				e.printStackTrace();
			} catch (NoInstancePersistedException e) {
				e.printStackTrace();
			}
			
			// Hides the keyboard only when an autocomplete field holds focus, once the summary is
			// shown.
			if (getActivity().getCurrentFocus() instanceof AutoCompleteTextView) {
				KeyboardUtil.hideKeyboard(getActivity(), (AutoCompleteTextView) getActivity().getCurrentFocus());
			}
		}
		else {
			// Text and photo messages change nothing else here; their containers keep the
			// visibility initContent gave them.
			viewGroupComposeSummaryContainerParent.setVisibility(View.GONE);
			
			if (messageType.equals(Type.EMOTION)) {
				viewGroupComposeEmotionContainer.setVisibility(View.VISIBLE);
			}
			else if (messageType.equals(Type.CHECKIN)) {
				viewGroupComposeCheckinContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Resets every button to OFF and then sets only the selected one to ON, so at most one is
	 * highlighted.
	 */
	private void invalidateKindButtons() {
		for (ImageButton button : kindImageButtons.values()) {
			button.getBackground().setLevel(DrawableLevel.OFF);
		}
		
		if (isKindSelected) {
			kindImageButtons.get(selectedKind).getBackground().setLevel(DrawableLevel.ON);
		}
	}

	/**
	 * Shows the avatar, sets up the containers for the message type, preselects a place and
	 * creates the search listener.
	 */
	private void initContent() {
		try {
			UserProfileInfo userProfileInfo = Persister.getInstance(getActivity()).load(UserProfileInfo.class);
			// The first stored profile is the Facebook Profile used for the avatar URL.
			// This assumes at least one profile exists.
			Profile fbProfile = userProfileInfo.getProfiles().get(0);
			String url = FBImageProvider.getProfileAvatarUrl(fbProfile);
			ImageDisplayer.display(url, imageViewUserAvatar, ImageDisplayerOptions.getInstance().getRounded());
		} catch (NoInstancePersistedException e) {
			e.printStackTrace();
		}
		
		// Each type shows only its own containers; photo messages show the text box plus the photo
		// area.
		if (messageType.equals(Type.TEXT)) {
			viewGroupComposeTextAndPhotoContainer.setVisibility(View.VISIBLE);
			viewGroupComposePhotoContainer.setVisibility(View.GONE);
			viewGroupComposeEmotionContainer.setVisibility(View.GONE);
			viewGroupComposeCheckinContainer.setVisibility(View.GONE);
		}
		else if (messageType.equals(Type.PHOTO)) {
			viewGroupComposeTextAndPhotoContainer.setVisibility(View.VISIBLE);
			viewGroupComposePhotoContainer.setVisibility(View.VISIBLE);
			viewGroupComposeEmotionContainer.setVisibility(View.GONE);
			viewGroupComposeCheckinContainer.setVisibility(View.GONE);
			// Only the right padding changes; the other sides keep their current values.
			editTextComposeMessage.setPadding(
					editTextComposeMessage.getPaddingLeft(), 
					editTextComposeMessage.getPaddingTop(), 
					DensityHelper.getPixels(getActivity(), EDIT_TEXT_PADDING_ON_PHOTO_DP), 
					editTextComposeMessage.getPaddingBottom());
			
			// Photo messages open the picker as soon as the screen is built.
			selectImage();
		}
		else if (messageType.equals(Type.EMOTION)) {
			viewGroupComposeTextAndPhotoContainer.setVisibility(View.GONE);
			viewGroupComposePhotoContainer.setVisibility(View.GONE);
			viewGroupComposeEmotionContainer.setVisibility(View.VISIBLE);
			viewGroupComposeCheckinContainer.setVisibility(View.GONE);
		}
		else if (messageType.equals(Type.CHECKIN)) {
			viewGroupComposeTextAndPhotoContainer.setVisibility(View.GONE);
			viewGroupComposePhotoContainer.setVisibility(View.GONE);
			viewGroupComposeEmotionContainer.setVisibility(View.GONE);
			viewGroupComposeCheckinContainer.setVisibility(View.VISIBLE);
		}
		
		// A host activity that supplies a place id preselects that place; an id of 0 means no
		// place is preselected.
		if (getActivity() instanceof PlaceIdGetter) {
			long placeId = ((PlaceIdGetter) getActivity()).getPlaceId();
			
			if (placeId != 0) {
				choosenPlace = DataAccess.getPlace(placeId);
			}
		}
		
		// Created here, so getSearchPlacesListener returns null before onViewCreated has run.
		searchPlacesListener = new SearchPlacesFragment.SearchPlacesListener() {
			
			@Override
			public void onReset() {
				choosenHint = null;
				choosenPlace = null;
				invalidateViews();
			}
			
			@Override
			public void onPlaceChoosen(Place place) {
				choosenPlace = place;
				invalidateViews();
				invalidateFocus();
			}
			
			@Override
			public void onHintChoosen(Hint hint) {
				choosenHint = hint;
				invalidateFocus();
				invalidateViews();
			}
		};
	}

	/**
	 * Moves focus to the message box only for types that show it.
	 */
	private void invalidateFocus() {
		if (messageType.equals(Type.TEXT)
				|| messageType.equals(Type.PHOTO)) {
			editTextComposeMessage.requestFocus();
		}
	}

	/**
	 * Enabling needs a chosen place, or a hint from the NATIVE provider, plus content for the
	 * type. For example, a text message with a chosen place and the text " hi " trims to length 2
	 * and is enabled; with only a hint from another provider and no place, it stays disabled
	 * whatever the content.
	 */
	private void invalidatePublishButton() {
		if (publishButtonListener != null) {
			boolean isEnabled = false;
			
			if ((choosenHint != null && choosenHint.getProvider().equals(Hint.Provider.NATIVE)) || choosenPlace != null) {

				if (messageType.equals(Type.TEXT)
						&& editTextComposeMessage.getText().toString().trim().length() > 0) {
					isEnabled = true;
				}
				
				if (messageType.equals(Type.PHOTO)
						&& selectedImageFile != null) {
					isEnabled = true;
				}
				
				// Emotion and checkin follow the same rule: a kind must be both present and marked
				// selected.
				if (messageType.equals(Type.EMOTION) 
						&& selectedKind != null && isKindSelected) {
					isEnabled = true;
				}
				
				if (messageType.equals(Type.CHECKIN)
						&& selectedKind != null && isKindSelected) {
					isEnabled = true;
				}
			}
			
			if (isEnabled) {
				publishButtonListener.enable();
			} else {
				publishButtonListener.disable();
			}
			
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		// Re-evaluates all views on every resume, including the return from the picker.
		invalidateViews();
		
		if (messageType.equals(Type.PHOTO)) {
			// A null bitmap clears the image view.
			imageViewPhoto.setImageBitmap(selectedImageBitmap);
			
			// Trace: opening a photo message sets isFirstResume, so the first resume passes; if
			// the user cancels the picker, the next resume sees a null bitmap and finishes the
			// activity.
			if (!isFirstResume) {
				if (selectedImageBitmap == null) {
					getActivity().finish();
				}
			}
		}
		
		isFirstResume = false;
	}
	
	/**
	 * Prepares a target file named from the current time in milliseconds plus .jpg, inside a
	 * folder named after the app on external storage, then offers the gallery together with every
	 * camera app.
	 */
	private void selectImage() {
        File root = new File(Environment.getExternalStorageDirectory()
                + File.separator + getResources().getString(R.string.app_name)
                + File.separator);
        root.mkdirs();
        photoFileName = System.currentTimeMillis() + ".jpg";
        File photoFile = new File(root, photoFileName);
        outputFileUri = Uri.fromFile(photoFile);

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        // Each camera app gets its own explicit intent copy telling it to write to outputFileUri
        // through EXTRA_OUTPUT.
        final Intent captureIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent,
                getString(R.string.use));

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                cameraIntents.toArray(new Parcelable[]{}));

        // The chosen app's result comes back in onActivityResult under SELECT_PHOTO_INTENT_ID.
        startActivityForResult(chooserIntent, SELECT_PHOTO_INTENT_ID);
    }
	
	/**
	 * getPlaceId runs first, so a missing id throws before any field is read. Text is sent as
	 * typed, without the trimming used by the enable check.
	 */
	public ComposeMessageInput buildComposeMessageInput() throws NoIdException {
		ComposeMessageInput composeMessageInput = new ComposeMessageInput(getPlaceId(), messageType);
		
		switch (messageType) {
			case TEXT:
				composeMessageInput.setText(editTextComposeMessage.getText().toString());
				break;
			case PHOTO:
				composeMessageInput.setText(editTextComposeMessage.getText().toString());
				composeMessageInput.setPhoto(selectedImageFile);
				break;
			case EMOTION:
				composeMessageInput.setKind(selectedKind);
				break;
			case CHECKIN:
				composeMessageInput.setKind(selectedKind);
				break;
		}
		
		return composeMessageInput;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case SELECT_PHOTO_INTENT_ID:
			if (resultCode == Activity.RESULT_OK) {

                // A result with no data or no data Uri counts as the camera, because it wrote to
                // outputFileUri; one with a Uri counts as the camera only if its action is
                // ACTION_IMAGE_CAPTURE. For example, a gallery result with a content Uri and no
                // action counts as the gallery.
                boolean isCamera = true;

                if (data == null || data.getData() == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    if (action == null) {
                        isCamera = false;
                    } else {
                        isCamera = action
                                .equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }

                Uri selectedImageUri;
                if (isCamera) {
                    selectedImageUri = outputFileUri;
                    try {
                        // The camera case turns the file Uri it handed out back into a File.
                        selectedImageFile = new File(new URI(selectedImageUri.toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    selectedImageUri = data == null ? null : data.getData();
                    // The gallery case turns the content Uri into a file path through UriUtil.
                    selectedImageFile = new File(UriUtil.getRealPathFromURI(getActivity(), selectedImageUri));
                }

                try {
                    // The decoded bitmap is downscaled using the MAX_IMAGE_SIZE bound. The rotation and
                    // re-encode below work on this smaller copy, not on the original file.
                    selectedImageBitmap = ImageHelper.decodeUriAndResize(getActivity(), selectedImageUri, ApiConfig.MAX_IMAGE_SIZE);
                    
                    try {
						// Orientation is read from the source file's EXIF, because the decoded
						// bitmap carries no metadata. For example, ORIENTATION_ROTATE_90 gives
						// rotate = 90 and a rotated copy of the bitmap; values other than the
						// three rotations leave rotate at 0.
						ExifInterface ei = new ExifInterface(selectedImageFile.getAbsolutePath());
						int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						int rotate = 0;
						
						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate += 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate += 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate += 270;
							break;
						}
						
						if (rotate != 0) {
							Matrix matrix = new Matrix();
					        matrix.postRotate(rotate);
							selectedImageBitmap = Bitmap.createBitmap(selectedImageBitmap, 0, 0, selectedImageBitmap.getWidth(), selectedImageBitmap.getHeight(), matrix, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                    
                    try {
                            File root = new File(Environment.getExternalStorageDirectory()
                                    + File.separator + getResources().getString(R.string.app_name)
                                    + File.separator);
                            root.mkdirs();
                            // With photoFileName set, this is the same path as outputFileUri;
                            // otherwise a fresh timestamp name is used.
                            File fileToWriteTo = new File(root, photoFileName == null ? System.currentTimeMillis() + ".jpg" : photoFileName);
                            FileOutputStream outputStream = new FileOutputStream(fileToWriteTo);
                            try {
                                // Re-encoded as JPEG at quality 80, and the stream is closed even
                                // when compress throws.
                                selectedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                            } finally {
                                outputStream.close();
                            }
                            // Reached only after a successful write; on failure selectedImageFile
                            // keeps pointing at the source file.
                            selectedImageFile = fileToWriteTo;
                            
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                        // When the chosen Uri cannot be opened, the picker is started again
                        // instead of leaving the screen without a photo; the resume that follows
                        // is skipped as on the first launch.
                        isFirstResume = true;
                        selectImage();
                    e.printStackTrace();
                }

			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * A chosen place takes precedence over a hint. For example, with no place and a hint of id 0,
	 * it throws NoIdException; with a hint of id 42, it returns 42.
	 */
	public long getPlaceId() throws NoIdException {
		long placeId;
		
		if (choosenPlace != null) {
			placeId = choosenPlace.getId();
		}
		else if (choosenHint != null && choosenHint.getId() != 0L) {
			placeId = choosenHint.getId();
		}
		else {
			throw new NoIdException();
		}
		
		return placeId;
	}
	
	/**
	 * Handed to the search fragment so that picking or resetting a place updates this form.
	 */
	public SearchPlacesFragment.SearchPlacesListener getSearchPlacesListener() {
		return searchPlacesListener;
	}
	
	/**
	 * Reports the state of the publish-on-FB checkbox for the caller to use when publishing.
	 */
	public boolean isShareChecked() {
		return checkBoxComposeMessagePublishOnFB.isChecked();
	}
}
