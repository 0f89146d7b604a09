/*
 * Lets listener setters ask their owner to refresh after changes.
 */
package co.quaretro.nearbox.inflater.listener;

public interface NotifyDataCallback {
	
	public void dataSetChanged();
	
}
