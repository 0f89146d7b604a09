package co.quaretro.nearbox.adapter;

import android.widget.AbsListView;

/**
 * Calls onScrolledToEnd once when the last item of a list that has items becomes visible (an empty
 * list's footer is not an end to load after). Further calls wait
 * until the list's item count changes (the requested page arrived) or resetLoadingState is
 * called, e.g. after a refresh.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private boolean loading;
    private int itemCountWhenLoading;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading && totalItemCount != itemCountWhenLoading) {
            loading = false;
        }

        if (!loading && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !view.getAdapter().isEmpty()) {
            loading = true;
            itemCountWhenLoading = totalItemCount;
            onScrolledToEnd();
        }
    }

    public void resetLoadingState() {
        loading = false;
    }

    public abstract void onScrolledToEnd();
}
