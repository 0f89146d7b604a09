/*
 * Sends a share request to the API and notifies observers when it finishes. The two enums name
 * what can be shared and the service to share it to, each through a string name. create shows any
 * failure on the activity and notifies observers whether the call failed or succeeded.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.CreateShareInput;
import co.quaretro.nearbox.api.output.CreateShareResponse;
import co.quaretro.nearbox.async.AsyncExecutor;

public class ShareDataProvider
    extends ObserverableDataProvider
{
    /**
     * Each constant carries the string name it is identified by.
     */
    public enum ShareEntity
    {
        MESSAGE("message");

        private String name;


        public String getName()
        {
            return name;
        }


        public void setName(String name)
        {
            this.name = name;
        }


        private ShareEntity(String name)
        {
            this.name = name;
        }
    }

    /**
     * Each constant carries the string name of the service it stands for.
     */
    public enum ShareService
    {
        FACEBOOK("facebook");

        private final String name;


        public String getName()
        {
            return name;
        }


        private ShareService(String name)
        {
            this.name = name;
        }
    }

    public void create(final Activity activity, final CreateShareInput input)
    {
        new AsyncExecutor<CreateShareResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                new ResponseExceptionParser().parseAndShow(activity, exception);

                notifyDataObservers();
            }


            @Override
            protected void onExecuted(CreateShareResponse response)
            {
                // The response is not read; observers learn only that the share request finished.
                notifyDataObservers();
            }


            @Override
            protected CreateShareResponse onExecution()
                throws Exception
            {
                return ApiProvider.getApiInterface(activity).invoke(input);
            }
        }.execute();
    }
}
