/*
 * Sends a like for a comment and merges the comment returned by the server into the shared
 * DataContainer. One lazily created instance is shared across callers; it keeps no result of its
 * own, so observers reread the comment from DataContainer after being notified.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.LikeCommentInput;
import co.quaretro.nearbox.api.output.LikeCommentResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;

public class LikeCommentDataProvider extends ObserverableDataProvider {

    private static LikeCommentDataProvider instance;

    /**
     * The first call creates the instance and every later call returns it, so observers registered
     * once receive notifications for all likes.
     */
    public static LikeCommentDataProvider getInstance() {
        if (instance == null) {
            instance = new LikeCommentDataProvider();
        }
        return instance;
    }

    public void like(final Activity activity, final LikeCommentInput likeCommentInput) {
        new AsyncExecutor<LikeCommentResponse>() {

            @Override
            protected LikeCommentResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(activity).invoke(likeCommentInput);
            }

            @Override
            protected void onExecuted(LikeCommentResponse output) {
                setData(output);
                notifyDataObservers();
            }

            @Override
            protected void onException(final Exception e) {
                new ResponseExceptionParser().parseAndShow(activity, e);
                notifyDataObservers();
            }

        }.execute();
    }

    private void setData(LikeCommentResponse response) {
        DataContainer dataContainer = DataContainer.getInstance();

        LikeCommentResponse.Data data = response.getData();
        // Only a non-null comment is written, leaving the container unchanged when the response
        // carries none.
        if (data.getComment() != null) {
            dataContainer.updateComment(data.getComment());
        }
    }

}
