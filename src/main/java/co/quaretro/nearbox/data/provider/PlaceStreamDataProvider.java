/*
 * Keeps a paged, newest-first list of the messages for one place, filled from the place stream
 * API. fetchNewMessages requests the newest page and rebuilds the list, while
 * fetchNextPageMessages requests the page older than the cursor left by the last response. Both
 * pass each response to setData, which stores every returned entity in the shared DataContainer.
 * setData then records the cursor and whether the stream is exhausted, and refills the sorted set
 * from DataAccess. Every callback ends in notifyDataObservers, so observers hear back after
 * failures as well as successes.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.library.util.TimeUtil;
import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.GetPlaceStreamInput;
import co.quaretro.nearbox.api.output.GetPlaceStreamResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Message;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class PlaceStreamDataProvider
    extends ObserverableDataProvider
{
    /**
     * Comments per message requested; 0 asks for none.
     */
    private final static int COMMENTS_COUNT = 0;
    /**
     * Page size sent with each request, and also the threshold setData uses to decide that no
     * older messages remain.
     */
    private final static int PAGE_COUNT = 10;

    private long placeId;
    /**
     * Built by the constructor's comparator; getMessages returns this same set, so callers see it
     * change after each response.
     */
    private SortedSet<Message> messages;
    /**
     * Cursor for the next older page, copied from the last response; it stays 0 until a response
     * arrives, and while it is 0 fetchNextPageMessages sends no request.
     */
    private long nextMaxTimestamp;
    /**
     * Recomputed by setData after every non-null response.
     */
    private boolean allDataHasBeenLoaded;


    public PlaceStreamDataProvider(long placeId)
    {
        this.placeId = placeId;

        // Newest messages first, ties broken by id
        messages = new TreeSet<Message>(new Comparator<Message>()
        {
            @Override
            public int compare(Message lhs, Message rhs)
            {
                // Newer messages sort first: with lhs created at 100 and rhs at 200 this returns
                // 1, so rhs (200) comes before lhs (100).
                if(rhs.getCreatedAt() > lhs.getCreatedAt())
                {
                    return 1;
                }
                else if (rhs.getCreatedAt() < lhs.getCreatedAt())
                {
                    return -1;
                }
                else
                {
                    // Equal createdAt falls back to the ids, so two different messages only
                    // compare equal when their ids match.
                    return rhs.getId() > lhs.getId() ? 1 : rhs.getId() < lhs.getId() ? -1 : 0;
                }
            }
        });
    }


    public long getPlaceId()
    {
        return placeId;
    }


    /**
     * Changing the id leaves the current messages in the set; they go only when fetchNewMessages
     * clears it.
     */
    public void setPlaceId(long placeId)
    {
        this.placeId = placeId;
    }


    public void fetchNextPageMessages(final Activity activity)
    {
        new AsyncExecutor<GetPlaceStreamResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                new ResponseExceptionParser().parseAndShow(activity, exception);

                notifyDataObservers();
            }


            @Override
            protected void onExecuted(GetPlaceStreamResponse response)
            {
                setData(response);

                notifyDataObservers();
            }


            @Override
            protected GetPlaceStreamResponse onExecution()
                throws Exception
            {
                GetPlaceStreamResponse resp = null;
                // With no cursor yet, resp stays null and onExecuted passes null to setData, which
                // leaves all state unchanged.
                if(nextMaxTimestamp > 0) {
                    resp = ApiProvider.getApiInterface(activity).invoke(
                        new GetPlaceStreamInput(
                            PAGE_COUNT, COMMENTS_COUNT,
                            (nextMaxTimestamp > 0 ? nextMaxTimestamp : TimeUtil.timeSeconds()),
                            placeId)
                    );
                }
                return resp;
            }
        }.execute();
    }


    public void fetchNewMessages(final Activity activity)
    {
        new AsyncExecutor<GetPlaceStreamResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                new ResponseExceptionParser().parseAndShow(activity, exception);

                notifyDataObservers();
            }


            @Override
            protected void onExecuted(GetPlaceStreamResponse response)
            {
                // Cleared only once a response arrives, so the old list stays visible while the
                // request runs; if setData is given null, the set stays empty.
                messages.clear();
                setData(response);

                notifyDataObservers();
            }


            @Override
            protected GetPlaceStreamResponse onExecution()
                throws Exception
            {
                // Always starts from the current time in seconds, so this fetches the newest page
                // and ignores the paging cursor.
                return ApiProvider.getApiInterface(activity).invoke(
                    new GetPlaceStreamInput(
                        PAGE_COUNT, COMMENTS_COUNT, TimeUtil.timeSeconds(),
                        placeId)
                );
            }
        }.execute();
    }


    private void setData(GetPlaceStreamResponse response)
    {
        DataContainer container = DataContainer.getInstance();

        // A null response changes neither the container, the cursor nor the loaded flag.
        if(response != null)
        {
            GetPlaceStreamResponse.Data data = response.getData();

            if(data.getUsers() != null)
            {
                container.updateUsers(data.getUsers());
            }

            if(data.getProfiles() != null)
            {
                container.updateProfiles(data.getProfiles());
            }

            if(data.getComments() != null)
            {
                container.updateComments(data.getComments());
            }

            if(data.getMessages() != null)
            {
                container.updateMessages(data.getMessages());
            }

            if(data.getPlaces() != null)
            {
                container.updatePlaces(data.getPlaces());
            }

            nextMaxTimestamp = response.getNextMaxTimestamp();
            // For example, a page of 7 messages (fewer than 10), a missing message list or a
            // cursor of 0 each mark the stream as fully loaded.
            allDataHasBeenLoaded
                = data.getMessages() == null ||
                  data.getMessages().size() < PAGE_COUNT ||
                  nextMaxTimestamp == 0;

            // Runs after the container updates, so it reads the cache with this page's messages
            // already stored.
            updateMessages();
        }
    }


    public SortedSet<Message> getMessages()
    {
        return messages;
    }


    private void updateMessages()
    {
        // Loads every cached message for the place, not only this page, so earlier pages stay in
        // the set.
        for(Message m : DataAccess.getMessagesForPlaceId(placeId)) {
            // TreeSet.add keeps an existing element that compares equal, so removing first makes
            // the set hold the instance just returned by DataAccess.
            messages.remove(m);
            messages.add(m);
        }
    }


    public boolean isAllDataHasBeenLoaded()
    {
        return allDataHasBeenLoaded;
    }
}
