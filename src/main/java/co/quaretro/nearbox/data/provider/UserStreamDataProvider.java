/*
 * Keeps a newest-first set of stream messages for the user, loaded page by page from the API.
 * fetchNewMessages wipes the shared DataContainer and the local set before storing its response.
 * fetchNextPageMessages then asks for the page older than the stored nextMaxTimestamp. setData
 * merges each response into DataContainer, records the cursor and the end-of-data flag, and
 * rebuilds the set from every message the container holds. Observers are notified after each
 * request, whether it succeeded or failed.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.GetUserStreamInput;
import co.quaretro.nearbox.api.output.GetUserStreamResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Message;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class UserStreamDataProvider extends ObserverableDataProvider {
	
	//==============================================================
	// STATIC FIELDS
	//==============================================================
	
	private static final int PAGE_COUNT = 10;
	/**
	 * Sent with PAGE_COUNT in each GetUserStreamInput. PAGE_COUNT also marks the end of data,
	 * since a page with fewer messages than it is taken as the last.
	 */
	private static final int COMMENTS_COUNT = 0;
	
	/**
	 * Created on the first getInstance call and then shared, so the message set and paging cursor
	 * outlive any one activity.
	 */
	private static UserStreamDataProvider instance;
	
	//==============================================================
	// CLASS FIELDS
	//==============================================================
	
	private long nextMaxTimestamp;
	
	/**
	 * Set only when a response carries a messages list; a response without one keeps the previous
	 * value.
	 */
	private boolean allDataHasBeenLoaded;
	
	/**
	 * The set is ordered by the comparator alone, so two entries count as the same only when both
	 * creation time and id match; Message.equals plays no part.
	 */
	private SortedSet<Message> messages = new TreeSet<Message>(new Comparator<Message>() {

		@Override
		public int compare(Message lhs, Message rhs) {
			// Newest first by creation time, ties broken by id descending. A return of 0 makes
			// the set treat two messages as the same element.
			return rhs.getCreatedAt() > lhs.getCreatedAt() ? 1 : rhs.getCreatedAt() < lhs.getCreatedAt() ? -1 : rhs.getId() > lhs.getId() ? 1 : rhs.getId() < lhs.getId() ? -1 : 0;
		}
	});
	
	//==============================================================
	// CONSTRUCTORS
	//==============================================================
	
	private UserStreamDataProvider() {
	}
	
	public static UserStreamDataProvider getInstance(){
		if(instance == null){
			instance = new UserStreamDataProvider();
		}
		return instance;
	}
	
	/**
	 * Loads the page older than nextMaxTimestamp. Until a response has set a positive cursor, no
	 * request is made: onExecution yields null, setData ignores it and observers are still
	 * notified. Callers must therefore run fetchNewMessages first.
	 */
	public void fetchNextPageMessages(final Activity activity) {
		new AsyncExecutor<GetUserStreamResponse>() {

			@Override
			protected GetUserStreamResponse onExecution() throws Exception {
				return nextMaxTimestamp > 0 ? ApiProvider.getApiInterface(activity).invoke(new GetUserStreamInput(PAGE_COUNT, COMMENTS_COUNT, nextMaxTimestamp)) : null;
			}

			@Override
			protected void onException(Exception e) {
				new ResponseExceptionParser().parseAndShow(activity, e);
				notifyDataObservers();
			}

			@Override
			protected void onExecuted(GetUserStreamResponse result) {
				setData(result);
				notifyDataObservers();
			}
		}.execute();
	}
	
	/**
	 * Reloads from the newest message, with no timestamp cursor.
	 */
	public void fetchNewMessages(final Activity activity) {
		new AsyncExecutor<GetUserStreamResponse>() {

			@Override
			protected GetUserStreamResponse onExecution() throws Exception {
				return ApiProvider.getApiInterface(activity).invoke(new GetUserStreamInput(PAGE_COUNT, COMMENTS_COUNT));
			}

			@Override
			protected void onException(Exception e) {
				new ResponseExceptionParser().parseAndShow(activity, e);
				notifyDataObservers();
			}

			@Override
			protected void onExecuted(GetUserStreamResponse result) {
				
				// Both stores are cleared because updateMessages copies every container message
				// into the set; without this, items from earlier pages would reappear. Clearing
				// happens only on success, so a failed refresh keeps the old list.
				DataContainer.getInstance().clear();
				messages.clear();
				setData(result);
				
				notifyDataObservers();
			}
		}.execute();
	}
	
	private void setData(GetUserStreamResponse result) {
		DataContainer dc = DataContainer.getInstance();
		if(result != null){			
			GetUserStreamResponse.Data data = result.getData();
			
			if(data.getUsers() != null) dc.updateUsers(data.getUsers());
			if(data.getProfiles() != null) dc.updateProfiles(data.getProfiles());
			if(data.getComments() != null) dc.updateComments(data.getComments());
			if(data.getMessages() != null) dc.updateMessages(data.getMessages());
			if(data.getPlaces() != null) dc.updatePlaces(data.getPlaces());
			
			// Cursor for the next fetchNextPageMessages call; a value of 0 also ends paging below.
			nextMaxTimestamp = result.getNextMaxTimestamp();
			
			// Example: a page of 7 messages gives 7 < 10, so loading is complete. A full page of
			// 10 with a nonzero cursor leaves more to load.
			if(data.getMessages() != null) allDataHasBeenLoaded = data.getMessages().size() < PAGE_COUNT || nextMaxTimestamp == 0;
			
			updateMessages();
		}
	}
	
	/**
	 * Returns the live set, not a copy, so later fetches and clear change what callers hold.
	 */
	public SortedSet<Message> getMessages() {
		return messages;
	}
	
	/**
	 * Re-adds each message the container holds. Removing first matters because TreeSet.add keeps
	 * an existing element that compares equal, so the fresh object from the response would
	 * otherwise be dropped.
	 */
	private void updateMessages(){
		DataContainer dc = DataContainer.getInstance();
		for(Message m : dc.getMessages().values()){
			messages.remove(m);
			messages.add(m);
		}
	}
	
	public boolean isAllDataHasBeenLoaded() {
		return allDataHasBeenLoaded;
	}
	
	/**
	 * Empties only the local set. DataContainer, the cursor and the end flag stay as they are, so
	 * the next setData refills the set from the container.
	 */
	public void clear(){
		messages.clear();
	}
}
