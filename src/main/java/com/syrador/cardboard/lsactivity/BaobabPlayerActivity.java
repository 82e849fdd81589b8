/*
 * Plays one media item in a full-screen player built from two fragments. The media is looked up
 * from the "MediaId" extra, and 150 ms after creation the player and controls fragments are added,
 * linked, and fed the media by the PlayMedia task. That task creates the LSVideo in the background
 * and hands it to the player on the main thread. Back reports playback stats when the player
 * exists and has not finished, always logs leaving the player with the media's list id, then
 * finishes.
 */
package com.syrador.cardboard.lsactivity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.LsMedia;
import com.syrador.cardboard.R;
import com.syrador.cardboard.lager.LSLagerClient;
import com.syrador.cardboard.lager.LSNavigation;
import com.syrador.cardboard.lsfragment.LsPlayerControlsFragment;
import com.syrador.cardboard.lsfragment.LsPlayerFragment;
import com.syrador.cardboard.lsutil.BaobabEventManager;
import com.syrador.cardboard.lsutil.LsAPI;
import com.zenleria.android.sdk.LSMedia;
import com.zenleria.android.sdk.LSVideo;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/********************************************************************
|  BaobabPlayerActivity contains the video player fragments
|
********************************************************************/


//BASE
public class BaobabPlayerActivity extends AppCompatActivity {

    /**
     * Both fragments stay null until the delayed runnable in onCreate runs, which is why onResume
     * and onBackPressed check for null.
     */
    private LsPlayerFragment mPlayer;
    private LsPlayerControlsFragment mPlayerControls;
    private FragmentManager mFragmentManager;

    private LsMedia mLsMedia;
    /**
     * Written by PlayMedia.doInBackground and read in onPostExecute; AsyncTask runs the second
     * after the first returns.
     */
    private LSMedia mPlayerMedia;

    private String mLsMediaId;


    //OVERRIDES
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baobab_player);
        mLsMediaId = getIntent().getStringExtra("MediaId");
        // mLsMedia feeds the controls fragment, PlayMedia and the back handler, so each of them
        // depends on this lookup finding the key.
        mLsMedia = LsAPI.getInstance().MEDIA_DB.get(mLsMediaId);

        mFragmentManager = getFragmentManager();

        // The Handler belongs to the main thread, so after 150 ms the fragments are added, the
        // controls attached, and playback started there, in that order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addPlayerFragment();
                mPlayer.attachPlayerControls(mPlayerControls);
                new PlayMedia().execute();

            }
        }, 150);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // user can also re-enter the activity from recents, in which case onResume should
        // reattach things.
        if (mPlayer != null && mPlayer.isAdded() && mPlayerControls != null && mPlayerControls.isAdded()) {
            // On the first resume mPlayer is still null, so this only reattaches once the
            // fragments exist, for example when coming back from recents.
            mPlayer.attachPlayerControls(mPlayerControls);
        }

        // hide navbar and status bar
        int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Immersive sticky hides the status and navigation bars and lets them reappear briefly on
        // a swipe; the layout flags keep content laid out behind them.
        getWindow().getDecorView().setSystemUiVisibility(uiOption);
    }

    private void addPlayerFragment() {
        // Flushing pending transactions first makes isAdded reflect earlier commits, so the checks
        // below do not add a fragment twice.
        mFragmentManager.executePendingTransactions();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Each fragment is created only once, so later calls reuse the same instances.
        if (mPlayer == null) {
            mPlayer = LsPlayerFragment.newInstance();
        }
        if (mPlayerControls == null) {
            mPlayerControls = LsPlayerControlsFragment.newInstance(LsPlayerControlsFragment.ControlsType.VIDEO, mLsMedia);

        }
        // Only fragments not yet attached are added; if both are already added, an empty
        // transaction is committed.
        if (mPlayer != null && !mPlayer.isAdded()) {
            transaction.add(R.id.player_container, mPlayer);
        }
        if (mPlayerControls != null && !mPlayerControls.isAdded()) {
            transaction.add(R.id.player_controls_container, mPlayerControls);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Within the first 150 ms the player does not exist yet, and nothing has been played.
        if (mPlayer != null && !mPlayer.wasFinished()) {
            BaobabEventManager eventManager = ZenleriaApplication.getInstance().getEventManager();
            // The fourth argument is the percentage watched, so 30 seconds played of a 120
            // duration gives 30 / 120 * 100 = 25.0.
            double secondsPlayed = mPlayer.timePlayed();
            eventManager.sendChapterSkipped(mLsMedia.getTitle(), 0, mLsMedia.getDuration(), secondsPlayed / mLsMedia.getDuration() * 100, secondsPlayed, mPlayer.timePlayedVR());
            eventManager.sendPageVisit("details", mLsMedia.getTitle());
        }

        // This runs even if back is pressed before the player exists, and uses the list id
        // BaobabActivity set before launching.
        new Thread(new Runnable() {
            public void run() {
                LSNavigation navigation = new LSNavigation(LSNavigation.View.LIST, LSNavigation.View.PLAYER);
                navigation.setIsThirdParty(true);
                navigation.setListId(mLsMedia.getListId());
                navigation.setThirdPartyName("baobab");
                LSLagerClient lagerClient = LSLagerClient.getInstance();
                lagerClient.log(navigation, true);
            }
        }).start();

        super.onBackPressed();
        finish();
    }


    //CLASS METHODS
    private class PlayMedia extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Only builds the LSVideo and copies the media's video URL on the background thread;
            // nothing touches the fragments here.
            mPlayerMedia = new LSVideo();
            mPlayerMedia.localUrl = mLsMedia.getVideoUrl();
            return null;
        }

        @Override
        protected void onPostExecute(Void var) {

            // Runs on the main thread, and mPlayer was created before the task started, so the
            // player receives the current media and its source before looping is turned off.
            mPlayer.setCurrentMedia(mLsMedia);
            mPlayer.contentSetSource(mPlayerMedia);
            mPlayer.setCameraDFov(37.0f, 90.0f, 90.0f);
            mPlayer.contentSetLooping(false);

        }

    }
}
