/*
 * Sends one comment to the API and keeps the comment the server returns. writeComment runs the
 * call asynchronously. On success, setData merges the users, profiles, comment, messages and
 * places from the response into the shared DataContainer and stores the comment. Observers then
 * read it through getComment. One shared instance serves all callers.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.WriteCommentInput;
import co.quaretro.nearbox.api.output.WriteCommentResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Comment;

public class WriteCommentDataProvider extends ObserverableDataProvider {
	
	//==============================================================
	// STATIC FIELDS
	//==============================================================
	
	private static WriteCommentDataProvider instance;
	
	//==============================================================
	// CLASS FIELDS
	//==============================================================
	
	private Comment comment;
	
	/**
	 * Created on first call. Because comment lives on this one instance, it holds the result of
	 * the most recent finished write until the next write completes.
	 */
	public static WriteCommentDataProvider getInstance(){
		if(instance == null){
			instance = new WriteCommentDataProvider();
		}
		
		return instance;
	}
	
	public Comment getComment() {
		return comment;
	}
	
	/**
	 * Each call starts its own request; if several overlap, comment ends up as whichever one
	 * finishes last.
	 */
	public void writeComment(final Activity activity, final WriteCommentInput writeCommentInput) {
		new AsyncExecutor<WriteCommentResponse>() {

			@Override
			protected WriteCommentResponse onExecution() throws Exception {
				return ApiProvider.getApiInterface(activity).invoke(writeCommentInput);
			}

			@Override
			protected void onException(Exception e) {
				new ResponseExceptionParser().parseAndShow(activity, e);
				// Observers are notified on failure too, so any waiting UI can stop, with no
				// comment: a failed send is not taken for the last successful one.
				comment = null;
				notifyDataObservers();
			}

			@Override
			protected void onExecuted(WriteCommentResponse result) {
				setData(result);
				notifyDataObservers();
			}
		}.execute();
	}
	
	private void setData(WriteCommentResponse result) {
		DataContainer dc = DataContainer.getInstance();
		
		WriteCommentResponse.Data data = result.getData();
		
		if(data.getUsers() != null) dc.updateUsers(data.getUsers());
		if(data.getProfiles() != null) dc.updateProfiles(data.getProfiles());
		if(data.getComment() != null) dc.updateComment(data.getComment());
		if(data.getMessages() != null) dc.updateMessages(data.getMessages());
		if(data.getPlaces() != null) dc.updatePlaces(data.getPlaces());
		
		// Stored even when null, so a response with no comment clears the previous one.
		comment = data.getComment();
	}
	
}
