/*
 * Base class that keeps a list of observers and calls each one's onDataChanged when a subclass
 * signals that its request has finished.
 */
package co.quaretro.nearbox.data.provider;

import co.quaretro.nearbox.data.DataObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ObserverableDataProvider {

    /**
     * The copy-on-write list lets an observer register or unregister during a notification without
     * disturbing the loop in progress.
     */
    private final List<DataObserver> dataObservers = new CopyOnWriteArrayList<>();

    protected ObserverableDataProvider() {
    }

    protected void notifyDataObservers() {
        for (DataObserver dataObserver : dataObservers) {
            if (dataObserver != null) {
                dataObserver.onDataChanged();
            }
        }
    }

    public void registerDataObserver(DataObserver dataObserver) {
        dataObservers.add(dataObserver);
    }

    public void unregisterDataObserver(DataObserver dataObserver) {
        dataObservers.remove(dataObserver);
    }

}
