/*
 * Lets the user pick a place by typing into an autocomplete field and choosing a suggestion (a
 * Hint), then turns that hint into a full Place. The place is either created (FOURSQUARE hints) or
 * fetched by id, and the result arrives later through two observers that are registered only
 * between onResume and onPause. choosenHint and choosenPlace are the shared selection state. Any
 * text edit not made by setTextSeamlessly clears both fields and tells the listener to reset. The
 * provider fields are assigned in onViewCreated after initContent, so only code that runs after
 * that may use them.
 */
package co.quaretro.nearbox.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.ComposeActivity;
import co.quaretro.nearbox.adapter.PlacesAutoCompleteAdapter;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.api.input.CreatePlaceInput;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.CreatePlaceDataProvider;
import co.quaretro.nearbox.data.provider.PlaceDataProvider;
import co.quaretro.nearbox.displayer.ImageDisplayer;
import co.quaretro.nearbox.displayer.ImageDisplayerOptions;
import co.quaretro.nearbox.helper.PhotoUrlResolverHelper;
import co.quaretro.nearbox.helper.PlaceIdGetter;
import co.quaretro.nearbox.model.Hint;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.view.InstantAutoComplete;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

public class SearchPlacesFragment extends Fragment {

    /**
     * Focus target for moving focus off the text field after a choice. It starts hidden inside
     * ComposeActivity and is made visible by onHintChoosen.
     */
    private View viewGroupAutoCompleteStubToGainFocus;

    private PlacesAutoCompleteAdapter placesAutoCompleteAdapter;

    private PlaceDataProvider placeDataProvider;
    private DataObserver placeDataProviderObserver;

    private CreatePlaceDataProvider createPlaceDataProvider;
    private DataObserver createPlaceDataProviderObserver;

    private Hint choosenHint;
    private Place choosenPlace;

    private InstantAutoComplete instantAutoComplete;
    private ImageButton imageButtonDelete;

    private ImageView imageViewPlaceAvatar;
    private ImageView imageViewPin;
    private ImageView imageViewSpinner;
    private ViewGroup viewGroupSpinnerContainer;

    /**
     * True only while setTextSeamlessly writes the chosen hint's text, so the text watcher does
     * not treat that write as a user edit and wipe the selection it belongs to.
     */
    private boolean settingTextSeamlessly;

    /**
     * Callbacks to the host: a hint was picked, its place is known, or the selection was cleared
     * by an edit.
     */
    public static interface SearchPlacesListener {
        void onHintChoosen(Hint hint);
        void onPlaceChoosen(Place place);
        void onReset();
    }

    private SearchPlacesListener searchPlacesListener;

    public SearchPlacesFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks the location library for a fresh location each time the view is created.
        LocationLibrary.forceLocationUpdate(getActivity().getApplicationContext());

        View root = inflater.inflate(R.layout.fragment_search_places, container, false);

        viewGroupAutoCompleteStubToGainFocus = root.findViewById(R.id.viewGroupAutoCompleteStubToGainFocus);

        // In ComposeActivity the focus stub stays hidden until a hint is chosen. Elsewhere it is
        // visible from the start.
        if (getActivity() instanceof ComposeActivity) {
            viewGroupAutoCompleteStubToGainFocus.setVisibility(View.GONE);
        } else {
            viewGroupAutoCompleteStubToGainFocus.setVisibility(View.VISIBLE);
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initListeners();
        initContent();

        this.placeDataProvider = new PlaceDataProvider();
        this.createPlaceDataProvider = new CreatePlaceDataProvider();

        // Both observers funnel their result into choosenPlace and onPlaceChoosen, so a fetched
        // place and a created place are handled the same way. A result that comes after the user
        // cleared or edited the field is dropped, as the choice it was for is gone.
        this.placeDataProviderObserver = new DataObserver() {
            @Override
            public void onDataChanged() {
                if (choosenHint != null) {
                    choosenPlace = placeDataProvider.getPlace();
                    onPlaceChoosen();
                }
            }
        };

        this.createPlaceDataProviderObserver = new DataObserver() {
            @Override
            public void onDataChanged() {
                if (choosenHint != null) {
                    choosenPlace = createPlaceDataProvider.getPlace();
                    onPlaceChoosen();
                }
            }
        };
    }

    private void initViews(View root) {
        instantAutoComplete = (InstantAutoComplete) root.findViewById(R.id.autoCompleteTextViewSearchPlacesChoosePlace);
        imageButtonDelete = (ImageButton) root.findViewById(R.id.imageButtonSearchPlacesDelete);

        imageViewPlaceAvatar = (ImageView) root.findViewById(R.id.imageViewSearchPlacesPlaceAvatar);
        imageViewPin = (ImageView) root.findViewById(R.id.imageViewSearchPlacesPin);
        imageViewSpinner = (ImageView) root.findViewById(R.id.imageViewSearchPlacesSpinner);
        viewGroupSpinnerContainer = (ViewGroup) root.findViewById(R.id.viewGroupSearchPlacesSpinnerContainer);
    }

    private void initListeners() {
        instantAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit made by the user, including the delete button's clear, drops the
                // current selection. Since this runs on every keystroke, onReset reaches the
                // listener each time, even when nothing was chosen.
                if (!settingTextSeamlessly) {
                    clearChoosenElements();
                }
            }
        });

        imageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through the text watcher, which resets the selection and
                // hides this button again because the text is now empty.
                instantAutoComplete.setText("");
            }
        });
    }

    private void initContent() {
        placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(getActivity(), R.layout.item_autocomplete);

        placesAutoCompleteAdapter.setSearchListener(new PlacesAutoCompleteAdapter.SearchListener() {

            // A single animation instance is shared by both callbacks, so onFinished cancels the
            // same animation that onStarted began.
            private final Animation animation =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinitely);

            @Override
            public void onStarted() {
                // Spinner updates are posted to the UI thread and skipped entirely when the
                // fragment is not resumed.
                if (isResumed()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageViewPin.setVisibility(View.GONE);
                            viewGroupSpinnerContainer.setVisibility(View.VISIBLE);

                            imageViewSpinner.startAnimation(animation);
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                if (isResumed()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animation.cancel();

                            imageViewPin.setVisibility(View.VISIBLE);
                            viewGroupSpinnerContainer.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        instantAutoComplete.setAdapter(placesAutoCompleteAdapter);
        instantAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are Hint objects, so a click hands the chosen suggestion
                // straight to onHintChoosen.
                onHintChoosen((Hint) parent.getItemAtPosition(position));
            }
        });

        // When the host activity supplies a place id, that place is preselected. An id of 0 means
        // nothing is preselected.
        if (getActivity() instanceof PlaceIdGetter) {
            long placeId = ((PlaceIdGetter) getActivity()).getPlaceId();

            if (placeId != 0) {
                // choosenPlace is set before onHintChoosen runs, so that call takes its direct
                // onPlaceChoosen branch. That branch needs no data provider, which matters because
                // none exists yet at this point.
                choosenPlace = DataAccess.getPlace(placeId);
                choosenHint = new Hint(choosenPlace.getId(), choosenPlace.getName(), choosenPlace.getAddress(),
                        choosenPlace.getProvider(), choosenPlace.getUniqueKey(), null, false);

                if (searchPlacesListener != null) {
                    searchPlacesListener.onPlaceChoosen(choosenPlace);
                }
                onHintChoosen(choosenHint);
            }
        }

        // Brings the delete button, avatar and typeface into line with whatever state the steps
        // above left.
        invalidateDeleteButtonVisibility();
        invalidatePlaceAvatar();
        invalidateAutoCompleteTextView();
    }

    /**
     * Resets the selection and redraws the three dependent views. The delete button hides only if
     * the text is actually empty.
     */
    private void clearChoosenElements() {
        choosenHint = null;
        choosenPlace = null;

        if (searchPlacesListener != null) {
            searchPlacesListener.onReset();
        }

        invalidateDeleteButtonVisibility();
        invalidatePlaceAvatar();
        invalidateAutoCompleteTextView();
    }

    /**
     * Records the hint. If no place is known yet, it starts resolving one asynchronously:
     * FOURSQUARE hints are created from their provider string and unique key, and all others are
     * fetched by id. The observers later fill choosenPlace. If a place is already known, it is
     * used immediately. Afterwards the field shows the hint, focus moves to the stub, the listener
     * hears of the hint, the button and typeface are refreshed, and the search is tracked.
     */
    private void onHintChoosen(Hint hint) {
        choosenHint = hint;

        if (choosenPlace == null) {
            switch (hint.getProvider()) {
                case FOURSQUARE:
                    createPlaceDataProvider.createPlace(getActivity(),
                            new CreatePlaceInput(hint.getProviderString(), hint.getUniqueKey()));
                    break;
                default:
                    placeDataProvider.fetchPlace(getActivity(), choosenHint.getId());
            }
        } else {
            onPlaceChoosen();
        }

        setTextSeamlessly(hint);

        // The stub can be GONE only in the ComposeActivity case. It must be visible for
        // requestFocus to take focus away from the text field.
        if (viewGroupAutoCompleteStubToGainFocus.getVisibility() == View.GONE) {
            viewGroupAutoCompleteStubToGainFocus.setVisibility(View.VISIBLE);
        }
        viewGroupAutoCompleteStubToGainFocus.requestFocus();

        if (searchPlacesListener != null) {
            searchPlacesListener.onHintChoosen(choosenHint);
        }

        invalidateDeleteButtonVisibility();
        invalidateAutoCompleteTextView();
        analytics(hint);
    }

    private void analytics(Hint hint) {
        Analytics.track(AnalyticsEvent.SEARCHED_PLACE, AnalyticsParamKey.PROVIDER, hint.getProviderString());
    }

    /**
     * Writes "name, address" into the field without side effects. For a hint named "Cafe" at "Main
     * St", the text becomes "Cafe, Main St". Filtering is switched off around the write so no new
     * suggestion search starts, and the flag keeps the text watcher from clearing the choice.
     */
    private void setTextSeamlessly(Hint hint) {
        settingTextSeamlessly = true;

        instantAutoComplete.setFilteringEnabled(false);
        instantAutoComplete.setText(hint.getName() + ", " + hint.getAddress());
        instantAutoComplete.setFilteringEnabled(true);

        settingTextSeamlessly = false;

        // Looks the focus stub up again by id from the root view. This is the same view as
        // viewGroupAutoCompleteStubToGainFocus.
        getView().findViewById(R.id.viewGroupAutoCompleteStubToGainFocus).requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observers listen only while the fragment is resumed, so a fetch or create result
        // that lands while paused is not applied here.
        placeDataProvider.registerDataObserver(placeDataProviderObserver);
        createPlaceDataProvider.registerDataObserver(createPlaceDataProviderObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        placeDataProvider.unregisterDataObserver(placeDataProviderObserver);
        createPlaceDataProvider.unregisterDataObserver(createPlaceDataProviderObserver);
    }

    /**
     * Redraws the avatar from choosenPlace. The listener is told only when a place is present, so
     * a null provider result just clears the avatar.
     */
    private void onPlaceChoosen() {
        invalidatePlaceAvatar();

        if (choosenPlace != null && searchPlacesListener != null) {
            searchPlacesListener.onPlaceChoosen(choosenPlace);
        }
    }

    private void invalidatePlaceAvatar() {
        if (choosenPlace != null) {
            // The photo is resolved to a URL with the flag set to true and drawn as a circle with
            // no background.
            String photo = PhotoUrlResolverHelper.getUrl(getActivity(), choosenPlace.getPhoto(), true);
            ImageDisplayer.display(photo, imageViewPlaceAvatar,
                    ImageDisplayerOptions.getInstance().getCircleNoBg());
        } else {
            imageViewPlaceAvatar.setImageDrawable(null);
        }
    }

    private void invalidateDeleteButtonVisibility() {
        // The delete button is shown only when there is text to clear.
        if (instantAutoComplete.getText().length() > 0) {
            imageButtonDelete.setVisibility(View.VISIBLE);
        } else {
            imageButtonDelete.setVisibility(View.GONE);
        }
    }

    private void invalidateAutoCompleteTextView() {
        // Bold text marks a chosen hint. Normal text means the user is still typing.
        if (choosenHint != null) {
            instantAutoComplete.setTypeface(null, Typeface.BOLD);
        } else {
            instantAutoComplete.setTypeface(null, Typeface.NORMAL);
        }
    }

    public SearchPlacesListener getSearchPlacesListener() {
        return searchPlacesListener;
    }

    public void setSearchPlacesListener(SearchPlacesListener searchPlacesListener) {
        this.searchPlacesListener = searchPlacesListener;
    }

}
