/*
 * Abstract base for full-width card lists. It keeps the id list as given, the listeners to notify,
 * the shared API instance and an inflater. Card dimensions are derived from the screen width in
 * pixels. The row count is the list size, and subclasses bind rows in getView.
 */
package com.syrador.cardboard.lsview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.syrador.cardboard.lsutil.LsAPI;

import java.util.ArrayList;
import java.util.List;

public abstract class LargeCardListAdapter extends BaseAdapter {
    protected LsAPI.ListType type;
    protected List<String> mMediaList = new ArrayList<>();
    protected List<LargeCardListListener> mListeners = new ArrayList<>();
    protected LsAPI mLsAPI;
    protected Context mContext;
    protected LayoutInflater mInflater;

    // DIMENS
    protected int DETAIL_THUMB_WIDTH;
    protected int ICON_SIZE;
    protected int DETAIL_THUMB_HEIGHT;

    public LargeCardListAdapter(List<String> mediaList, Context context) {
        mMediaList = mediaList;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLsAPI = LsAPI.getInstance();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        DETAIL_THUMB_WIDTH = metrics.widthPixels;
        // Six percent of the width rounded up, e.g. 1080 px gives ceil(64.8) = 65.
        ICON_SIZE = (int) Math.ceil(DETAIL_THUMB_WIDTH * .06);
        DETAIL_THUMB_HEIGHT = (int) (DETAIL_THUMB_WIDTH * .5625);
    }

    @Override
    public int getCount() {
        return mMediaList.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so neither can tell rows apart.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public interface LargeCardListListener {
        void onPlayMediaClicked(int position);
        void onUserClicked();
        void onFollowClicked();
        void onStarClicked();
    }

    public void addListener(LargeCardListListener listener) {
        mListeners.add(listener);
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public List<String> getList() {
        return mMediaList;
    }
}
