/*
 * Shows the user's message stream in a pull-to-refresh list backed by the shared
 * UserStreamDataProvider singleton. onViewCreated styles the list, then adds a loading footer, the
 * adapter and an endless-scroll listener. Pulling down fetches new messages, and scrolling to the
 * end fetches the next page. The fragment observes the provider only between onResume and onPause.
 * Each onDataChanged redraws the list, ends the pull indicator and hides the footer once the
 * provider reports that all data is loaded. Every resume also registers the push token or re-sends
 * it to the server.
 */
package co.quaretro.nearbox.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import co.quaretro.nearbox.R;
import co.quaretro.nearbox.adapter.EndlessScrollListener;
import co.quaretro.nearbox.adapter.UserStreamSortedSetAdapter;
import co.quaretro.nearbox.api.input.CreatePushTokenInput;
import co.quaretro.nearbox.api.input.UpdatePushTokenInput;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.PushTokenDataProvider;
import co.quaretro.nearbox.data.provider.UserStreamDataProvider;
import co.quaretro.nearbox.inflater.FooterLoadingViewInflater;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.push.PushToken;
import co.quaretro.nearbox.session.UserProfileInfo;

import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HomeStreamFragment extends PullToRefreshListFragment implements PullToRefreshBase.OnRefreshListener<ListView>, DataObserver {

    /**
     * Compared with the first visible position. At 0 the top row is on screen, so a resume
     * triggers a refresh. At 1 or more the user has scrolled into the list, so a resume keeps the
     * current data and position.
     */
    private static final int FIRST_ITEM_INDEX_TO_NOT_TO_REFRESH_LIST = 1;

    private UserStreamSortedSetAdapter adapter;
    private View footerView;
    private PullToRefreshListView pullRefreshListView;
    private ListView actualListView;
    private EndlessScrollListener endlessScrollListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Styling comes first; initListFragment then attaches the footer, adapter and listeners to
        // the refreshable list.
        initListView(view);
        initListFragment();
    }

    private void initListView(View view) {
        getListView().setFadingEdgeLength(0);
        getListView().setSelector(R.color.transparent);
        getListView().setCacheColorHint(getActivity().getResources().getColor(R.color.main_background));
        getListView().setBackgroundResource(R.color.main_background);
        getListView().setDividerHeight(0);
        // Rows slide in with show_slow, each one starting half an animation duration after the
        // previous one (the 0.5f delay).
        getListView().setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(getActivity(), R.anim.show_slow), 0.5f));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pull indicator is ended only in onDataChanged, so it stays visible until the
        // provider notifies its observers.
        UserStreamDataProvider.getInstance().fetchNewMessages(getActivity());
        // Guarded because refresh() is public and can run before initListFragment has created the
        // listener.
        if (endlessScrollListener != null) {
            // Clears the scroll listener's loading state so that a later scroll to the end can
            // request a page again.
            endlessScrollListener.resetLoadingState();
        }
    }

    private void initListFragment() {
        pullRefreshListView = getPullToRefreshListView();
        pullRefreshListView.setOnRefreshListener(this);
        actualListView = pullRefreshListView.getRefreshableView();
        footerView = FooterLoadingViewInflater.inflate(getActivity().getApplicationContext());
        // Added before setAdapter, which older ListView versions require for footers; the false
        // flag makes the footer unselectable.
        actualListView.addFooterView(footerView, null, false);
        // The adapter receives the provider's getMessages() result once; later changes reach the
        // screen only through notifyDataSetChanged in onDataChanged.
        adapter = new UserStreamSortedSetAdapter(getActivity(), UserStreamDataProvider.getInstance().getMessages());
        actualListView.setAdapter(adapter);
        endlessScrollListener = new EndlessScrollListener() {
            @Override
            public void onScrolledToEnd() {
                UserStreamDataProvider.getInstance().fetchNextPageMessages(getActivity());
                // Updates the footer from the provider's all-loaded flag right after the page
                // request.
                invalidateFooterView();
            }
        };
        actualListView.setOnScrollListener(endlessScrollListener);
        // Shows the list at once instead of the fragment's progress state.
        setListShown(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterDataObserver in onPause, so provider updates reach this fragment
        // only while it is resumed.
        UserStreamDataProvider.getInstance().registerDataObserver(this);

        if (!isSeenMiddleOfList()) {
            onRefresh(pullRefreshListView);
        }

        initPush();
    }

    private boolean isSeenMiddleOfList() {
        return getListView().getFirstVisiblePosition() >= FIRST_ITEM_INDEX_TO_NOT_TO_REFRESH_LIST;
    }

    /**
     * Chooses by the persisted PushToken. With no token, initPush starts a new registration. With
     * a token not yet on the server, it sends an update if an old token exists and a create
     * otherwise. A token already on the server needs nothing. If either load throws
     * NoInstancePersistedException, for example when no UserProfileInfo is stored, the trace is
     * printed and nothing is sent.
     */
    private void initPush() {
        try {
            PushToken pushToken = Persister.getInstance(getActivity()).load(PushToken.class, null);
            if (pushToken == null) {
                new PushTokenDataProvider().initPush(getActivity());
            } else if (!pushToken.isPersistedOnServer()) {
                PushTokenDataProvider pushTokenDataProvider = new PushTokenDataProvider();
                String username = Persister.getInstance(getActivity()).load(UserProfileInfo.class).getUser().getUsername();
                if (pushToken.getOldToken() != null) {
                    pushTokenDataProvider.update(getActivity(), new UpdatePushTokenInput(pushToken, username));
                } else {
                    pushTokenDataProvider.create(getActivity(), new CreatePushTokenInput(pushToken, username));
                }
            }
        } catch (NoInstancePersistedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UserStreamDataProvider.getInstance().unregisterDataObserver(this);
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh indicator started by onRefresh; the adapter is notified first
        // so the list is current when the indicator closes.
        pullRefreshListView.onRefreshComplete();
        invalidateFooterView();
    }

    private void invalidateFooterView() {
        // footerView is null until initListFragment has run.
        if (footerView != null) {
            footerView.setVisibility(UserStreamDataProvider.getInstance().isAllDataHasBeenLoaded() ? View.GONE : View.VISIBLE);
        }
    }

    public void refresh() {
        onRefresh(pullRefreshListView);
    }
}
