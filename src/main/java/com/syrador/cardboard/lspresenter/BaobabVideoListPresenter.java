/*
 * Gives a show's screen its video ids from LsAPI, keyed by the show id, along with a lazily built
 * adapter and a lookup from list position to id.
 */
package com.syrador.cardboard.lspresenter;

import android.content.Context;

import com.syrador.cardboard.lsutil.LsAPI;
import com.syrador.cardboard.lsview.BaobabVideoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaobabVideoListPresenter {
    private Context mContext;
    private LsAPI mAPI;
    private BaobabVideoListAdapter mAdapter;
    private List<String> mMediaList;
    private String mCurrId;

    public BaobabVideoListPresenter(Context context, String id) {
        mContext = context;
        mAPI = LsAPI.getInstance();
        mCurrId = id;
        mMediaList = mAPI.getList(id);
        // Fall back to a default video id for known shows
        if (mMediaList == null || mMediaList.isEmpty()) {
            mMediaList = new ArrayList<>();
            // Only shows 6 and 7 have a fallback, and any other id leaves an empty list; a null id
            // throws here when the API list is empty.
            if (id.equals("6"))
                mMediaList.add("14446");
            else if (id.equals("7"))
                mMediaList.add("18513");
        }
    }

    public BaobabVideoListAdapter getAdapter(){
        // Created once and reused, over the same list that getItemId indexes.
        if (mAdapter == null)
            mAdapter = new BaobabVideoListAdapter(mMediaList, mContext);
        return mAdapter;
    }

    public String getItemId(int position) {
        // position must be within the list, or List.get throws IndexOutOfBoundsException.
        return mMediaList.get(position);
    }
}
