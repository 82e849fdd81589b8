/*
 * Shows the videos of one list and launches playback. Nothing is bound until setCurrId runs: it
 * builds a presenter for that id, registers this view on the presenter's adapter, takes the
 * container as its app-bar callback, and installs the scroll listener before the adapter. A play
 * click, when online and when the item is in the media table, logs navigation on a worker thread,
 * records a page visit, tags the media with the list id and opens the player; otherwise it shows a
 * toast. Scrolling back to the top expands a collapsed app bar.
 */
package com.syrador.cardboard.lsview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.lager.LSLagerClient;
import com.syrador.cardboard.lager.LSNavigation;
import com.syrador.cardboard.lsactivity.BaobabActivity;
import com.syrador.cardboard.lsactivity.BaobabPlayerActivity;
import com.syrador.cardboard.lscontainer.BaobabContainer;
import com.syrador.cardboard.lspresenter.BaobabVideoListPresenter;
import com.syrador.cardboard.lsutil.BaobabEventManager;
import com.syrador.cardboard.lsutil.LsAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class BaobabVideoListView extends ListView implements LargeCardListAdapter.LargeCardListListener {

    private BaobabVideoListAdapter mAdapter;
    private BaobabVideoListPresenter mPresenter;
    private String mCurrId;
    /**
     * The container, cast in attachCallbacks; the scroll listener skips its check while this is
     * null.
     */
    private AppBarListener mListener;

    private BaobabContainer mContainer;
    private Context mContext;

    public BaobabVideoListView(Context context) {
        super(context);
        mContext = context;
    }

    public BaobabVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaobabVideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Cached after first use; the context must be a BaobabActivity for the cast to succeed.
     */
    private BaobabContainer getContainer() {
        if (mContainer == null) {
            mContainer = (BaobabContainer) (((BaobabActivity) mContext).getContainer());
        }
        return mContainer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Rethrows a failed cast with the container's description added to the message.
     */
    private void attachCallbacks(BaobabContainer container) {
        try {
            mListener = (AppBarListener) container;
        } catch (ClassCastException e) {
            throw new ClassCastException(container.toString()
                    + " must implement ScrollFeedbackRecyclerView.Callbacks");
        }
    }

    /**
     * mCurrId must be an integer string, since a play click parses it. Each call creates a new
     * presenter and adapter, and this view is added as a listener on the adapter just created.
     */
    public void setCurrId(String id) {
        mCurrId = id;
        mPresenter = new BaobabVideoListPresenter(mContext, mCurrId);

        mAdapter = mPresenter.getAdapter();
        mAdapter.addListener(this);
        attachCallbacks(getContainer());

        setOnScrollListener(new CustomPauseScrollListener(ZenleriaApplication.getInstance().getImageLoader(), false, true));
        setAdapter(mAdapter);
    }

    @Override
    public void onPlayMediaClicked(final int position) {
        // Both conditions are checked before anything is logged; the play path below reads the
        // same table entry again several times.
        if (ZenleriaApplication.getInstance().isOnline()
                && LsAPI.getInstance().MEDIA_DB.get(mPresenter.getItemId(position)) != null) {
            final LSLagerClient lagerClient = LSLagerClient.getInstance();
            // The logging call runs off the UI thread; the client singleton is fetched first on
            // the calling thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LSNavigation navigation = new LSNavigation(LSNavigation.View.PLAYER, LSNavigation.View.LIST);
                    // Requires a MEDIA_DB entry for this item, which the check above ensures. The
                    // adapter's built-in fallback media are never stored in MEDIA_DB.
                    navigation.setVideoId((int) LsAPI.getInstance().MEDIA_DB.get(mPresenter.getItemId(position)).getId());
                    navigation.setIsThirdParty(true);
                    navigation.setThirdPartyName("baobab");
                    lagerClient.log(navigation, true);
                }
            }).start();

            BaobabEventManager eventManager = ZenleriaApplication.getInstance().getEventManager();
            eventManager.sendPageVisit("player", LsAPI.getInstance().MEDIA_DB.get(mPresenter.getItemId(position)).getTitle());
            // Stores the numeric list id on the media object before the player starts; a
            // non-numeric mCurrId throws NumberFormatException here.
            LsAPI.getInstance().MEDIA_DB.get(mPresenter.getItemId(position)).setListId(Integer.parseInt(mCurrId));
            Intent intent = new Intent(mContext, BaobabPlayerActivity.class);
            // The player receives the row's id as a string under the "MediaId" key.
            intent.putExtra("MediaId", mPresenter.getItemId(position));
            mContext.startActivity(intent);
        } else {
            // Offline, or on a built-in fallback card whose media could not be loaded, nothing is
            // logged or launched; only a toast is shown.
            if (mContext != null) {
                Toast.makeText(mContext, "Video playback not available offline", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUserClicked() {
        // NO OP
    }

    @Override
    public void onFollowClicked() {
        // NO OP
    }

    @Override
    public void onStarClicked() {
        // NO OP
    }

    private class CustomPauseScrollListener extends PauseOnScrollListener {
        public CustomPauseScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll, pauseOnFling);
        }

        /**
         * Overriding this without calling super discards the base class's scroll-state handling,
         * including its pausing and resuming of the image loader.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // getChildAt takes a child index, which equals the adapter position only when
            // firstVisibleItem is 0. The null check runs before getTop, and a top of 0 or more
            // means the first row sits fully at the top.
            if (mListener != null
                    && view.getChildAt(firstVisibleItem) != null
                    && firstVisibleItem == 0
                    && mListener.isAppBarCollapsed()
                    && view.getChildAt(firstVisibleItem).getTop() >= 0) {
                mListener.setExpanded(true);
            }
        }
    }

    /**
     * Implemented by the container passed to attachCallbacks; lets the list read and change the
     * app bar's collapsed state.
     */
    public interface AppBarListener {
        boolean isAppBarCollapsed();
        void setExpanded(boolean expanded);
    }
}
