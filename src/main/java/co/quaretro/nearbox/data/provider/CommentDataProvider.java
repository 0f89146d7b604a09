/*
 * Deletes one comment on the server through the shared API and notifies registered observers when
 * the call finishes, whether it succeeded or failed. The comment id and context are fixed at
 * construction, so each instance serves a single comment.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;
import android.content.Context;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.DeleteCommentInput;
import co.quaretro.nearbox.api.output.DeleteCommentResponse;
import co.quaretro.nearbox.async.AsyncExecutor;

public class CommentDataProvider extends ObserverableDataProvider {

    private final Context context;
    private final long commentId;

    public CommentDataProvider(Context context, long commentId) {
        this.commentId = commentId;
        this.context = context;
    }

    /**
     * Success leaves no local state behind, so observers only learn that the call ended.
     */
    public void delete() {
        new AsyncExecutor<DeleteCommentResponse>() {

            @Override
            protected DeleteCommentResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(context).invoke(
                        new DeleteCommentInput(commentId));
            }

            @Override
            protected void onExecuted(DeleteCommentResponse output) {
                notifyDataObservers();
            }

            @Override
            protected void onException(final Exception e) {
                // Errors are shown only when the context is an Activity; with any other context
                // the failure reaches callers only through the observer callback.
                if (context instanceof Activity) {
                    new ResponseExceptionParser().parseAndShow((Activity) context, e);
                }
                notifyDataObservers();
            }

        }.execute();
    }

}
