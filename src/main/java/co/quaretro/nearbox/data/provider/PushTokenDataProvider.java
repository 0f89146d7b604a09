/*
 * Registers the device for push messages and reports the push token to the server. initPush sends
 * the registration intent. create and update each send their input to the API, and on success mark
 * the persisted PushToken as stored on the server. Errors are not shown to the user, since only a
 * Context is available; observers are notified after success and after failure.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.input.CreatePushTokenInput;
import co.quaretro.nearbox.api.input.UpdatePushTokenInput;
import co.quaretro.nearbox.api.output.CreatePushTokenResponse;
import co.quaretro.nearbox.api.output.UpdatePushTokenResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.config.IGCMConfig;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.push.PushToken;

public class PushTokenDataProvider
    extends ObserverableDataProvider
{
    public void initPush(Activity activity)
        throws NoInstancePersistedException
    {
        // Builds the C2DM registration request, addressed to the com.google.android.gsf package.
        // The "app" extra carries a PendingIntent that identifies this app, and "sender" carries
        // IGCMConfig.SENDER_ID.
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.setPackage("com.google.android.gsf");
        registrationIntent.putExtra(
            "app", PendingIntent.getBroadcast(activity, 0, new Intent(), 0));
        registrationIntent.putExtra("sender", IGCMConfig.SENDER_ID);

        // Only starts registration; the token comes back later through a broadcast that this class
        // does not handle.
        activity.startService(registrationIntent);
    }


    public void create(final Context context, final CreatePushTokenInput input)
    {
        new AsyncExecutor<CreatePushTokenResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                // Failures are silent here; observers are told only that the call finished.
                notifyDataObservers();
            }


            @Override
            protected void onExecuted(CreatePushTokenResponse response)
            {
                try
                {
                    // Reads the locally persisted token, sets its server flag and writes it back,
                    // so the next read of the token sees it as stored on the server.
                    PushToken pushToken = Persister.getInstance(context).load(PushToken.class);
                    pushToken.setPersistedOnServer(true);
                    Persister.getInstance(context).persist(pushToken);
                }
                catch(NoInstancePersistedException e)
                {
                    // When no token has been persisted, the flag is not set, but observers are
                    // still notified below.
                    e.printStackTrace();
                }

                notifyDataObservers();
            }


            @Override
            protected CreatePushTokenResponse onExecution()
                throws Exception
            {
                // Sends the caller's input unchanged.
                return ApiProvider.getApiInterface(context).invoke(input);
            }
        }.execute();
    }


    public void update(final Context context, final UpdatePushTokenInput input)
    {
        new AsyncExecutor<UpdatePushTokenResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                notifyDataObservers();
            }


            @Override
            protected void onExecuted(UpdatePushTokenResponse response)
            {
                try
                {
                    PushToken pushToken = Persister.getInstance(context).load(PushToken.class);
                    pushToken.setPersistedOnServer(true);
                    Persister.getInstance(context).persist(pushToken);
                }
                catch(NoInstancePersistedException e)
                {
                    e.printStackTrace();
                }

                notifyDataObservers();
            }


            @Override
            protected UpdatePushTokenResponse onExecution()
                throws Exception
            {
                return ApiProvider.getApiInterface(context).invoke(input);
            }
        }.execute();
    }
}
