/*
 * Fetches a user and their profiles from the API and stores them in the shared DataContainer. get
 * runs the request asynchronously and notifies observers when it ends. getCurrent reads the user
 * back from the cache through DataAccess, by the user name in the input, rather than from the
 * response.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;
import android.content.Context;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.GetUserInput;
import co.quaretro.nearbox.api.output.GetUserResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.User;

public class UserDataProvider
    extends ObserverableDataProvider
{
    private final Context context;
    private final GetUserInput getUserInput;


    public UserDataProvider(Context context, GetUserInput getUserInput)
    {
        this.getUserInput = getUserInput;
        this.context = context;
    }


    public void get()
    {
        new AsyncExecutor<GetUserResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                // The context may be any Context; errors are shown only when it is an Activity,
                // and are otherwise dropped with only the notification.
                if(context instanceof Activity) {
                    new ResponseExceptionParser().parseAndShow((Activity) context, exception);
                }

                notifyDataObservers();
            }


            @Override
            protected void onExecuted(GetUserResponse response)
            {
                setData(response);

                notifyDataObservers();
            }


            @Override
            protected GetUserResponse onExecution()
                throws Exception
            {
                return ApiProvider.getApiInterface(context).invoke(getUserInput);
            }
        }.execute();
    }


    private void setData(GetUserResponse response)
    {
        DataContainer container = DataContainer.getInstance();

        // The response is not checked for null before its data is read.
        GetUserResponse.Data data = response.getData();

        if(data.getProfiles() != null)
        {
            container.updateProfiles(data.getProfiles());
        }

        if(data.getUser() != null)
        {
            // Profiles are stored before the user, and updateUser is the only container call here
            // that needs the context.
            container.updateUser(context, data.getUser());
        }
    }


    public User getCurrent()
    {
        // Reads from the cache, so this returns whatever is stored under that name, which may be a
        // value from before get completes.
        return DataAccess.getUserForUserName(context, getUserInput.getUserName());
    }
}
