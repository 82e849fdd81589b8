/*
 * Binds each video id to an expandable card with a banner, play icon, title, runtime and
 * description. The id is looked up in the shared media table. Two ids have hard-coded media that
 * are used when the table lacks them, and rows with other unknown ids are returned without
 * binding. The banner and the play icon both tell every registered LargeCardListListener the row
 * position. All sizes and margins derive from the screen-width fields set by the base constructor,
 * which this constructor shrinks once.
 */
package com.syrador.cardboard.lsview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.LsMedia;
import com.syrador.cardboard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaobabVideoListAdapter extends LargeCardListAdapter {

    /**
     * Prepended to the formatted duration, e.g. "Runtime 6:08".
     */
    private final String RUNTIME_PREFIX = "Runtime ";

    private ImageLoader mImageLoader;
    private int mMargin;

    public BaobabVideoListAdapter(List<String> mediaList, Context context) {
        super(mediaList, context);
        mImageLoader = ZenleriaApplication.getInstance().getImageLoader();
        // Same sizing as the show adapter: a 1080 px screen gives margin 43, banner width 994 and
        // height 559.
        mMargin = DETAIL_THUMB_WIDTH / 25;
        DETAIL_THUMB_WIDTH -= mMargin*2;
        DETAIL_THUMB_HEIGHT = (int) (DETAIL_THUMB_WIDTH * .5625);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate the view, or use a recycled view
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.baobab_video_list_item, parent, false);
            holder = new ViewHolder();
            holder.banner = (ImageView) convertView.findViewById(R.id.show_banner);
            holder.play = (ImageView) convertView.findViewById(R.id.details_play_icon);
            holder.expandBar = (RelativeLayout) convertView.findViewById(R.id.expand);
            holder.expandedDetailBar = (LinearLayout) convertView.findViewById(R.id.top);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.runtime = (TextView) convertView.findViewById(R.id.runtime);
            holder.details = (TextView) convertView.findViewById(R.id.details);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Look up the media, falling back to built-in data for known titles
        LsMedia media = mLsAPI.MEDIA_DB.get(mMediaList.get(position));
        if (media == null) {
            // The fallback objects are built fresh on each bind and are not stored back into the
            // table, so the list view's play check, which reads the table, finds nothing for them.
            // Ids that neither match nor exist return the view as it stands, which for a recycled
            // view still holds the previous row's content.
            if (mMediaList.get(position).equals("14446")) {
                media = new LsMedia();
                media.setId(14446);
                media.setTitle("INVASION!");
                media.setDescription("From the director of Madagascar and narrated by Ethan Hawke, INVASION! is an award-winning VR animation about a duo of aliens with grand ambitions to take over our world. Instead, they are greeted by two adorable, white bunnies….and YOU are one of them! Official selection of Cannes Le Marché du Film, Toronto International Film Festival, and Tribeca Film Festival.");
                media.setDuration(368);
            } else if (mMediaList.get(position).equals("18513")) {
                media = new LsMedia();
                media.setId(18513);
                media.setTitle("ASTEROIDS Sneak Peak");
                media.setDescription("**SNEAK PEEK** From the director of Madagascar, featuring the voice of Elizabeth Banks, experience the follow-up to the award-winning VR INVASION! Join Mac, Cheez, and Peas in a space adventure filled with teeth-gnashing space bugs and careening asteroids! Official selection of Sundance 2017.");
                media.setDuration(248);
            } else return convertView;
        }

        // Gray block the size of the banner, shown while the image loads or when its URL is empty.
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setSize(DETAIL_THUMB_WIDTH, DETAIL_THUMB_HEIGHT);
        placeholder.setColor(mContext.getResources().getColor(R.color.black_overlay));

        // configure how image will be loaded
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .cacheInMemory(true)
                .build();

        // BANNER
        ImageView banner = holder.banner;
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(DETAIL_THUMB_WIDTH, DETAIL_THUMB_HEIGHT);
        bannerLayoutParams.setMargins(mMargin, mMargin/2, mMargin, mMargin/2);
        // Only the first card's top margin is widened; every other card keeps half a margin above
        // the banner.
        if (position == 0) {
            bannerLayoutParams.topMargin = mMargin;
        }
        banner.setLayoutParams(bannerLayoutParams);
        // A non-empty background URL is loaded remotely. Otherwise the two known ids get bundled
        // banners, and any other id keeps whatever image the view already shows.
        if (media.getBackgroundImageUrl() != null && !media.getBackgroundImageUrl().isEmpty() ) {
            mImageLoader.displayImage(media.getBackgroundImageUrl(), banner, options);
        } else {
            if (media.getId() == 14446) {
                banner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.banner_invasion_0));
            } else if (media.getId() == 18513) {
                banner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.banner_asteroids_0));
            }
        }
        // Clicks on the banner and on the play icon both report the row position to every
        // listener.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (LargeCardListListener listener : mListeners) {
                    listener.onPlayMediaClicked(position);
                }
            }
        });

        // Expand bar
        RelativeLayout expandBar = holder.expandBar;
        // These casts depend on the parent types in the row layout. The layout params are edited
        // in place and set back so the change takes effect.
        LinearLayout.LayoutParams expandBarLayoutParams = (LinearLayout.LayoutParams) expandBar.getLayoutParams();
        expandBarLayoutParams.setMargins(mMargin, mMargin/2, mMargin, mMargin/2);
        expandBar.setLayoutParams(expandBarLayoutParams);

        final ImageView play = holder.play;
        RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams) play.getLayoutParams();
        // The play icon is square, one sixth of the banner width, e.g. 994 / 6 = 165 px.
        int iconDimens = DETAIL_THUMB_WIDTH/6;
        playLayoutParams.width = iconDimens;
        playLayoutParams.height = iconDimens;
        play.setLayoutParams(playLayoutParams);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (LargeCardListListener listener : mListeners) {
                    listener.onPlayMediaClicked(position);
                }
            }
        });
        play.setColorFilter(mContext.getResources().getColor(R.color.white_opaque));

        // Expanded detail bar
        LinearLayout expandedDetailBar = holder.expandedDetailBar;
        RelativeLayout.LayoutParams expandedDetailBarLayoutParams = (RelativeLayout.LayoutParams) expandedDetailBar.getLayoutParams();
        // Keeps the detail bar a full margin above the card's bottom edge.
        expandedDetailBarLayoutParams.bottomMargin = mMargin;
        expandedDetailBar.setLayoutParams(expandedDetailBarLayoutParams);

        // TITLE
        TextView title = holder.title;
        title.setText(media.getTitle());
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        // Quarter-margin gap under the title, e.g. 43 / 4 = 10 px.
        titleLayoutParams.bottomMargin = mMargin/4;
        title.setLayoutParams(titleLayoutParams);

        // RUNTIME
        TextView runtime = holder.runtime;
        // A duration of 368 seconds shows as "Runtime 6:08".
        runtime.setText(RUNTIME_PREFIX + secondsToString(media.getDuration()));

        // DETAILS
        TextView details = holder.details;
        // Requires a non-null description; surrounding whitespace is trimmed.
        details.setText(media.getDescription().trim());

        View divider = holder.divider;
        LinearLayout.LayoutParams dividerLayoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
        dividerLayoutParams.setMargins(mMargin, mMargin/2, mMargin, mMargin/2);
        divider.setLayoutParams(dividerLayoutParams);
        // The last row hides its divider. Setting VISIBLE on the other rows is needed because a
        // recycled view may arrive with its divider hidden.
        if (position == mMediaList.size()-1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Splits seconds into whole minutes and a remainder padded to two digits; minutes are not
     * capped, so 3725 gives "62:05".
     */
    private String secondsToString(int pTime) {
        int min = pTime / 60;
        int sec = pTime - (min * 60);
        String strSec = placeZeroIfNeeded(sec);
        return String.format("%s:%s", min, strSec);
    }

    /**
     * Values from 0 to 9 gain a leading zero, e.g. 7 becomes "07"; 10 and above are printed as
     * they are.
     */
    private String placeZeroIfNeeded(int number) {
        return (number >= 10) ? Integer.toString(number) : String.format("0%s", Integer.toString(number));
    }


    public class ViewHolder {
        public ImageView banner;
        public ImageView play;
        public RelativeLayout expandBar;
        public LinearLayout expandedDetailBar;
        public TextView title;
        public TextView runtime;
        public TextView details;
        public View divider;
    }
}
