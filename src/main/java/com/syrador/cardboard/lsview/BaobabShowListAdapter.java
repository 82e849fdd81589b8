/*
 * Binds each show id in the list to a banner row. The id is looked up in the shared show table,
 * and its banner URL is loaded through Universal Image Loader into an ImageView sized from the
 * screen width. A gray placeholder fills the banner while the image loads or when the URL is
 * empty. Any failure during lookup or loading falls back to bundled banner drawables chosen by row
 * position. Row views are recycled through a holder that keeps the banner lookup.
 */
package com.syrador.cardboard.lsview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.LsBaobabShow;
import com.syrador.cardboard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaobabShowListAdapter extends LargeCardListAdapter {

    private ImageLoader mImageLoader;
    private int mMargin;

    public BaobabShowListAdapter(List<String> mediaList, Context context) {
        super(mediaList, context);
        mImageLoader = ZenleriaApplication.getInstance().getImageLoader();
        // Shrinks the base width by a margin of one twenty-fifth of it on each side and recomputes
        // a 9:16 height; e.g. a 1080 px screen gives margin 43, width 994 and height (int) 559.125
        // = 559.
        mMargin = DETAIL_THUMB_WIDTH/25;
        DETAIL_THUMB_WIDTH -= mMargin*2;
        DETAIL_THUMB_HEIGHT = (int) (DETAIL_THUMB_WIDTH*.5625);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.baobab_show_list_item, parent, false);
            holder = new ViewHolder();
            holder.banner = (ImageView) convertView.findViewById(R.id.show_banner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // BACKGROUND PLACEHOLDER
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setSize(DETAIL_THUMB_WIDTH, DETAIL_THUMB_HEIGHT);
        placeholder.setColor(mContext.getResources().getColor(R.color.black_overlay));

        // BANNER
        ImageView banner = holder.banner;
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(DETAIL_THUMB_WIDTH, DETAIL_THUMB_HEIGHT);
        bannerLayoutParams.setMargins(mMargin, mMargin/2, mMargin, mMargin/2);
        // Rows get a full margin at the sides and half a margin above and below, so neighbouring
        // rows add up to a full gap; the first row's top and the last row's bottom are widened.
        // With only one row, just the top branch runs.
        if (position == 0) {
            bannerLayoutParams.topMargin = mMargin;
        } else if (position == mMediaList.size()-1) {
            bannerLayoutParams.bottomMargin = mMargin;
        }
        banner.setLayoutParams(bannerLayoutParams);
        LsBaobabShow show;
        // If the show id has no entry, show is null and getBannerUrl throws, which lands in the
        // catch below.
        try {
            show = mLsAPI.BAOBABSHOW_DB.get(mMediaList.get(position));

            // configure how image will be loaded
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .cacheInMemory(true)
                    .build();

            // Use Universal Image Loader to download / cache background image
            mImageLoader.displayImage(show.getBannerUrl(), banner, options);
        } catch (Exception e) {
            // Fallback by position: rows 0 and 1 get their own bundled banners, and every later
            // row gets the default one.
            switch (position) {
                case 0:
                    banner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.banner_invasion));
                    break;
                case 1:
                    banner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.banner_asteroids));
                    break;
                case 2:
                    banner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.banner_baobab_default));
                    break;
                default:
                    banner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.banner_baobab_default));
            }
        }
        return convertView;
    }


    public class ViewHolder {
        public ImageView banner;
    }
}
