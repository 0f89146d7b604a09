package co.quaretro.nearbox.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that filters from the first character on, so an empty field offers its
 * suggestions as soon as it gets focus or is tapped. Filtering can be switched off, e.g. while the
 * text is set from code.
 */
public class InstantAutoComplete extends AutoCompleteTextView {

	private boolean filteringEnabled = true;

	public InstantAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		// Always true, so even empty text filters and any threshold set on the view is ignored.
		return true;
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		// While disabled, no filter runs, so text set from code requests no suggestions.
		if (filteringEnabled) {
			super.performFiltering(text, keyCode);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Runs the filter on gaining focus so suggestions appear without typing. It still goes
		// through the filteringEnabled check above.
		if (focused && getAdapter() != null) {
			performFiltering(getText(), 0);
		}
	}

	@Override
	public boolean performClick() {
		// A tap on the focused field brings the suggestions back after they were dismissed.
		if (hasFocus() && getAdapter() != null && !isPopupShowing()) {
			performFiltering(getText(), 0);
		}
		return super.performClick();
	}

	/**
	 * While false, text changes start no filtering.
	 */
	public void setFilteringEnabled(boolean filteringEnabled) {
		this.filteringEnabled = filteringEnabled;
	}

}
