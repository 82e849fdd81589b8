/*
 * List of show banners whose adapter comes from a presenter created once the view is inflated from
 * XML. Scrolling pauses image loading only during flings. Tapping a row asks the presenter for
 * that row's id and hands it to the activity's container to display the show.
 */
package com.syrador.cardboard.lsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.lsactivity.BaobabActivity;
import com.syrador.cardboard.lscontainer.BaobabContainer;
import com.syrador.cardboard.lspresenter.BaobabShowListPresenter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class BaobabShowListView extends ListView implements AdapterView.OnItemClickListener {

    private BaobabShowListPresenter mPresenter;
    private BaobabShowListAdapter mAdapter;
    private Context mContext;

    private BaobabContainer mContainer;

    public BaobabShowListView(Context context) {
        super(context);
        mContext = context;
    }

    public BaobabShowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaobabShowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private void init() {
        mPresenter = new BaobabShowListPresenter(mContext);
    }

    /**
     * Cached after the first call; the cast requires the view's context to be a BaobabActivity.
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

        // The presenter is created only here, so this must run before its adapter is read on the
        // next lines.
        init();

        mAdapter = mPresenter.getAdapter();
        setAdapter(mAdapter);

        // The arguments false, true keep loading during normal scrolls and pause it during flings.
        setOnScrollListener(new PauseOnScrollListener(ZenleriaApplication.getInstance().getImageLoader(), false, true));
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String mediaId = mPresenter.getItemId(position);
        if (getContainer() != null) {
            getContainer().displayShow(mediaId);
        }
    }
}
