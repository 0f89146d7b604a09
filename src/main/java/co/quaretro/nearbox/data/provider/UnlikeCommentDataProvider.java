/*
 * Removes a like from a comment through the API and stores the comment returned by the server in
 * the shared DataContainer. One lazily created instance is shared through getInstance, so all its
 * observers hear about every unlike call. Errors are shown on the activity passed to unlike, and
 * observers are notified after success and after failure.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.UnlikeCommentInput;
import co.quaretro.nearbox.api.output.UnlikeCommentResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;

public class UnlikeCommentDataProvider
    extends ObserverableDataProvider
{
    private static UnlikeCommentDataProvider instance;


    /**
     * Creates the instance on first use; later calls return the same object with its observers.
     */
    public static UnlikeCommentDataProvider getInstance()
    {
        if(instance == null)
        {
            instance = new UnlikeCommentDataProvider();
        }

        return instance;
    }


    public void unlike(final Activity activity, final UnlikeCommentInput unlikeCommentInput)
    {
        new AsyncExecutor<UnlikeCommentResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                new ResponseExceptionParser().parseAndShow(activity, exception);

                notifyDataObservers();
            }


            @Override
            protected void onExecuted(UnlikeCommentResponse response)
            {
                setData(response);

                notifyDataObservers();
            }


            @Override
            protected UnlikeCommentResponse onExecution()
                throws Exception
            {
                return ApiProvider.getApiInterface(activity).invoke(unlikeCommentInput);
            }
        }.execute();
    }


    private void setData(UnlikeCommentResponse response)
    {
        DataContainer container = DataContainer.getInstance();

        UnlikeCommentResponse.Data data = response.getData();

        // When the response carries no comment, the container is left unchanged, but observers are
        // still notified.
        if(data.getComment() != null)
        {
            container.updateComment(data.getComment());
        }
    }
}
