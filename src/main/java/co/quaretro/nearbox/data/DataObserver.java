package co.quaretro.nearbox.data;

/**
 * Observer for observing data changes
 */
public interface DataObserver {

    /**
     * Called when data has been changed
     */
    void onDataChanged();
}
