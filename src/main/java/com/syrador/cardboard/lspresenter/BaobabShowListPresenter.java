/*
 * Gives the show list screen its show ids from LsAPI, falls back to a fixed list of three ids when
 * the API returns null or empty, and maps list positions back to ids.
 */
package com.syrador.cardboard.lspresenter;

import android.content.Context;

import com.syrador.cardboard.lsutil.LsAPI;
import com.syrador.cardboard.lsview.BaobabShowListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaobabShowListPresenter {
    private Context mContext;
    private LsAPI mAPI;
    private BaobabShowListAdapter mAdapter;
    private List<String> mShowList;

    public BaobabShowListPresenter(Context context) {
        mContext = context;
        mAPI = LsAPI.getInstance();
        mShowList = mAPI.getList(LsAPI.ListType.BAOBABSHOWLIST);
        if (mShowList == null || mShowList.isEmpty()) {
            mShowList = new ArrayList<>();
            // Fall back to default show ids
            mShowList.add("6"); mShowList.add("7"); mShowList.add("-1");
        }
    }

    public BaobabShowListAdapter getAdapter(){
        // Built on the first call and reused, backed by the same list that getItemId reads.
        if (mAdapter == null)
            mAdapter = new BaobabShowListAdapter(mShowList, mContext);
        return mAdapter;
    }

    public String getItemId(int position) {
        // position must be within the list, or List.get throws IndexOutOfBoundsException.
        return mShowList.get(position);
    }
}
