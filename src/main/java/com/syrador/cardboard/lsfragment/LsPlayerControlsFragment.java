/*
 * Draws an overlay of playback controls for one media item: a title bar, centre play/pause and VR
 * buttons, and a bottom bar with times, a seekbar and a share button, and hides them
 * automatically. newInstance stores the controls type and media in the arguments, onCreate reads
 * them back, onCreateView works out sizes from the screen's shorter side, and onViewCreated finds
 * the views, lays them out by type and arms a five-second fade timer. The hosting player reports
 * its state through the onVideo* callbacks, which start and stop a one-second ticker that moves
 * the seekbar. User actions go out through PlayerControllerListener. mHandler carries the fade
 * timers and mHandlerProgress carries the ticker, while mControlsShowing and mOverrideTouch let
 * taps on the display and button presses share one show/hide toggle.
 */
package com.syrador.cardboard.lsfragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrador.cardboard.LsMedia;
import com.syrador.cardboard.R;
import com.syrador.cardboard.lager.LSLagerClient;
import com.syrador.cardboard.lager.LSShareAction;
import com.syrador.cardboard.lager.LSVideoAction;
import com.syrador.cardboard.lsview.ArrayAdapterWithIcon;

import java.util.ArrayList;
import java.util.List;

public class LsPlayerControlsFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * WIDTH ends up as the screen's shorter side and HEIGHT as the longer one, so ICON_SIZE and
     * MARGIN, both derived from WIDTH, come out the same in either orientation.
     */
    private int WIDTH, HEIGHT, ICON_SIZE, MARGIN;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String CONTROLS_TYPE = "ControlsType";
    private static final String PLAYER_MEDIA = "PlayerMedia";

    private ControlsType mControlsType;

    private RelativeLayout mMainActions, mPlaybackControls, mTitleBar;
    private TextView mTitle, mCurrTime, mTotalTime, mBack, mShareDivider, mShareLabel;
    private ImageView mPlayPause, mVR, mFullScreen, mShare, mLogo, mLook, mStar, mPrevious;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;

    private Drawable mPause, mPlay;

    /**
     * When mOverrideTouch is false, the next onDisplayClick skips showing or hiding the controls
     * once. mProgressAnimating records whether the ticker is scheduled, so onResume can post it
     * again.
     */
    private boolean mIsPlaying, mIsVRMode, mControlsShowing, mOverrideTouch, mTitleMarquee, mProgressAnimating;
    /**
     * Set by the first VR toggle, so the VR-on action is logged at most once per fragment
     * instance.
     */
    private boolean mHasBeenCardboard;
    private View mRootView;

    private Animation fadeIn, fadeOut;

    /**
     * Seek position in seconds from the user's last drag; onStopTrackingTouch converts it to
     * milliseconds.
     */
    private int mProgress;
    private PlayerControllerListener mListener;
    private LsMedia mLsMedia;
    private LSLagerClient mLagerClient;
    private Handler mHandler, mHandlerProgress;
    private Runnable mRunnable, mRunnableProgress;

    public enum ControlsType {
        PHOTO, VIDEO
    }

    /**
     * The type and media go into the fragment arguments through putSerializable, so LsMedia has to
     * be Serializable, and onCreate reads both back.
     */
    public static LsPlayerControlsFragment newInstance(ControlsType controlsType, LsMedia lsMedia) {
        LsPlayerControlsFragment fragment = new LsPlayerControlsFragment();
        Bundle args = new Bundle();
        args.putSerializable(CONTROLS_TYPE, controlsType);
        args.putSerializable(PLAYER_MEDIA, lsMedia);
        fragment.setArguments(args);
        return fragment;
    }

    public LsPlayerControlsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mControlsType = (ControlsType) getArguments().getSerializable(CONTROLS_TYPE);
            mLsMedia = (LsMedia) getArguments().getSerializable(PLAYER_MEDIA);
            mLagerClient = LSLagerClient.getInstance();

            mHandler = new Handler();
            mHandlerProgress = new Handler();
            // The two animations are shared by all three control containers; their 125 ms duration
            // matches the delay fadeControls waits before setting views to GONE.
            fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            fadeIn.setDuration(125);
            fadeOut.setDuration(125);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //setup globals
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WIDTH  = metrics.widthPixels;
        HEIGHT = metrics.heightPixels;
        // Swapping puts the shorter side in WIDTH. For example, 1920x1080 gives WIDTH 1080, so
        // ICON_SIZE = ceil(72.36) = 73 and MARGIN = 1080/25 = 43 by integer division.
        if (WIDTH > HEIGHT) { int temp = WIDTH; WIDTH = HEIGHT; HEIGHT = temp; }
        ICON_SIZE = (int) Math.ceil(WIDTH * 0.067);
        MARGIN = WIDTH / 25;

        // Icons that togglePlayPause swaps on the centre button.
        mPlay  = getResources().getDrawable(R.drawable.play);
        mPause = getResources().getDrawable(R.drawable.pause);

        mRootView = inflater.inflate(R.layout.fragment_ls_player_controls, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mRootView is the view returned by onCreateView, so these lookups search the same tree as
        // view.
        mPlayPause      = (ImageView)   mRootView.findViewById(R.id.play_pause);
        mVR             = (ImageView)   mRootView.findViewById(R.id.cardboard);
        mShare          = (ImageView)   mRootView.findViewById(R.id.share);
        mTitle          = (TextView)    mRootView.findViewById(R.id.player_title);
        mSeekBar        = (SeekBar)     mRootView.findViewById(R.id.seekbar);
        mCurrTime       = (TextView)    mRootView.findViewById(R.id.curr_time);
        mTotalTime      = (TextView)    mRootView.findViewById(R.id.total_time);
        mProgressBar    = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mLogo           = (ImageView)   mRootView.findViewById(R.id.logo);
        mShareDivider   = (TextView)    mRootView.findViewById(R.id.share_divider);
        mShareLabel     = (TextView)    mRootView.findViewById(R.id.share_label);
        mLook           = (ImageView)   mRootView.findViewById(R.id.look);

        //general
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLook.getLayoutParams();
        // The ratio is read before the width is overwritten, so the XML aspect ratio is kept. For
        // example, a 100x50 layout gives a ratio of 0.5, and with ICON_SIZE 73 the result is
        // 292x146.
        double ratio = (double) params.height / params.width;
        params.width = ICON_SIZE * 4;
        params.height = (int) (params.width * ratio);
        params.bottomMargin = MARGIN;
        mLook.setLayoutParams(params);

        mTitleBar = (RelativeLayout) mRootView.findViewById(R.id.player_titlebar);
        mMainActions = (RelativeLayout) mRootView.findViewById(R.id.main_actions);
        mPlaybackControls = (RelativeLayout) mRootView.findViewById(R.id.playback_controls);
        mBack           = (TextView) mRootView.findViewById(R.id.back);

        // Without a type or media nothing is laid out and no fade timer is armed; the default
        // branch does nothing.
        if (mControlsType != null && mLsMedia != null) {
            switch (mControlsType) {
                case PHOTO:
                    initPhotoControls();
                    break;

                case VIDEO:
                    initVideoControls();
                    break;

                default:
            }

            //set handler for fading ui
            mRunnable = new Runnable() { @Override public void run() { fadeControls(); } };
            mHandler.postDelayed(mRunnable, 5000);
            mControlsShowing = true;
            mOverrideTouch = true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The ticker's setProgress calls arrive with fromUser false, so only real drags record a
        // seek position and restart the fade timeout.
        if (fromUser) {
            mProgress = progress;
            mCurrTime.setText(secondsToString(progress));
            resetControlsTimeout();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seekbar units are seconds, because the max is the media duration and the ticker adds one
        // per second, so 95 becomes 95000 ms.
        if (mListener != null) { mListener.onSeek(mProgress * 1000); }
    }

    public void setListener(PlayerControllerListener listener) {
        mListener = listener;
    }

    /**
     * The photo type lays out nothing, so its views keep the settings from the layout XML.
     */
    public void initPhotoControls() {
        return ;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts back the fade timer that onPause cleared. The ticker is posted again only if it was
        // running, reusing the runnable built by startProgressAnimation.
        mRunnable = new Runnable() { @Override public void run() { fadeControls(); } };
        mHandler.postDelayed(mRunnable, 5000);
        if (mProgressAnimating) mHandlerProgress.postDelayed(mRunnableProgress, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending callback on both handlers, including the progress ticker and the
        // fade timers. onResume re-arms the fade timer and a ticker that was running.
        mHandlerProgress.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    public void initVideoControls() {
        //top navbar
        TypedValue tv = new TypedValue();
        // The title bar is sized from the theme's action bar height. If that attribute doesn't
        // resolve, the logo, title and back views keep their XML layout and get no click
        // listeners.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            int height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

            //top left - logo
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLogo.getLayoutParams();
            // For example, a 168 px action bar gives a logo height of 110 (168 * 0.66 = 110.88,
            // truncated).
            params.height = (int) (height * 0.66);
            params.setMargins(0, 0, MARGIN, 0);
            mLogo.setLayoutParams(params);
            mLogo.setAdjustViewBounds(true);
            mLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { getActivity().onBackPressed();
                }
            });

            //top left - title
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, params.height);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params1.setMargins(MARGIN, MARGIN, 0, 0);
            mTitleBar.setLayoutParams(params1);
            mTitleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
            params2.addRule(RelativeLayout.RIGHT_OF, mLogo.getId());
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mTitle.setText(mLsMedia.getTitle());
            mTitle.setLayoutParams(params2);
            mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            //top right- back
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mBack.getLayoutParams();
            mBack.setLayoutParams(params3);
            mBack.setPadding(0,0,MARGIN,0);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { getActivity().onBackPressed(); }
            });
        }

        //center buttons - play/pause button
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMainActions.setLayoutParams(params);
        // The pause icon is shown from the start even though mIsPlaying stays false until
        // onVideoStarted sets it.
        mPlayPause.setImageDrawable(mPause);
        params = (RelativeLayout.LayoutParams) mPlayPause.getLayoutParams();
        params.width = (int) (ICON_SIZE * 1.5);
        params.height = (int) (ICON_SIZE * 1.5);
        mPlayPause.setLayoutParams(params);
        mPlayPause.setAdjustViewBounds(true);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the five-second timer first, then clears mOverrideTouch so the
                // onDisplayClick inside togglePlayPause neither shows nor hides the controls. The
                // flag is set back afterwards.
                resetControlsTimeout();
                mOverrideTouch = false;
                togglePlayPause();
                mOverrideTouch = true;
            }
        });

        //center buttons - vr button
        params = (RelativeLayout.LayoutParams) mVR.getLayoutParams();
        params.width = (int) (ICON_SIZE * 1.5);
        params.height = (int) (ICON_SIZE * 1.5);
        params.leftMargin = MARGIN * 3;
        mVR.setLayoutParams(params);
        mVR.setAdjustViewBounds(true);
        // An alpha of 0.25 marks VR as off; toggleVRMode switches it to 1 when VR is turned on.
        mVR.setAlpha(.25f);
        mVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetControlsTimeout();
                mOverrideTouch = false;
                toggleVRMode();
                mOverrideTouch = true;
            }
        });

        //bottom control bar - curr time
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mCurrTime.getLayoutParams();
        params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        mCurrTime.setText(secondsToString(0));
        mCurrTime.setLayoutParams(params3);

        //bottom control bar - share
        params = (RelativeLayout.LayoutParams) mShare.getLayoutParams();
        params.width = ICON_SIZE;
        params.height = ICON_SIZE;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mShare.setLayoutParams(params);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        params = (RelativeLayout.LayoutParams) mShareLabel.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, mShare.getId());
        params.rightMargin = MARGIN / 2;
        mShareLabel.setLayoutParams(params);
        mShareLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { showShareDialog(); }
        });

        params = (RelativeLayout.LayoutParams) mShareDivider.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, mShareLabel.getId());
        params.rightMargin = MARGIN / 2;
        mShareDivider.setLayoutParams(params);

        //bottom control bar - total time
        params = (RelativeLayout.LayoutParams) mTotalTime.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, mShareDivider.getId());
        params.rightMargin = MARGIN / 2;
        mTotalTime.setText(secondsToString(mLsMedia.getDuration()));
        mTotalTime.setLayoutParams(params);

        //bottom control bar - seekbar
        params = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The seekbar stretches between the current time on the left and the total time on the
        // right.
        params.addRule(RelativeLayout.RIGHT_OF, mCurrTime.getId());
        params.addRule(RelativeLayout.LEFT_OF, mTotalTime.getId());
        params.leftMargin = MARGIN / 4;
        params.rightMargin = MARGIN / 4;
        mSeekBar.setLayoutParams(params);
        // The range in seconds is the media duration, which bounds both user drags and the ticker.
        mSeekBar.setMax(mLsMedia.getDuration());
        mSeekBar.setOnSeekBarChangeListener(this);

        //bottom control bar - general
        mPlaybackControls.setPadding(MARGIN/2,MARGIN/2,MARGIN/2,MARGIN/2);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mPlaybackControls.setLayoutParams(params);
    }

    /**
     * Runs the work through runOnUiThread, so it can be called from any thread, and does nothing
     * once the fragment is detached. Each child is set VISIBLE too, because fadeControls sets
     * every child to GONE.
     */
    public void showControls() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mTitleBar.getChildCount(); i++) {
                        mTitleBar.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    mMainActions.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mMainActions.getChildCount(); i++) {
                        mMainActions.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    mPlaybackControls.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mPlaybackControls.getChildCount(); i++) {
                        mPlaybackControls.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    mTitleBar.startAnimation(fadeIn);
                    mMainActions.startAnimation(fadeIn);
                    mPlaybackControls.startAnimation(fadeIn);
                    mControlsShowing = true;
                }
            });
        }
    }

    /**
     * The fade-out starts at once and mControlsShowing turns false right away, while GONE is
     * applied 125 ms later. The last statement drops the pending auto-fade runnable so it won't
     * fire again after a manual fade.
     */
    public void fadeControls() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.startAnimation(fadeOut);
                    mMainActions.startAnimation(fadeOut);
                    mPlaybackControls.startAnimation(fadeOut);
                    mControlsShowing = false;
                    // The 125 ms delay equals the fade duration. Posting on mHandler means that
                    // onPause, onDisplayClick and resetControlsTimeout, which clear all of
                    // mHandler's callbacks, also cancel this hide.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTitleBar.setVisibility(View.GONE);
                            for (int i = 0; i < mTitleBar.getChildCount(); i++) {
                                mTitleBar.getChildAt(i).setVisibility(View.GONE);
                            }
                            mMainActions.setVisibility(View.GONE);
                            for (int i = 0; i < mMainActions.getChildCount(); i++) {
                                mMainActions.getChildAt(i).setVisibility(View.GONE);
                            }
                            mPlaybackControls.setVisibility(View.GONE);
                            for (int i = 0; i < mPlaybackControls.getChildCount(); i++) {
                                mPlaybackControls.getChildAt(i).setVisibility(View.GONE);
                            }
                        }
                    }, 125);
                }
            });
        }
        if (mHandler != null && mRunnable != null) mHandler.removeCallbacks(mRunnable);
    }

    /**
     * The listener receives the state before the toggle, so true means playback was running when
     * the button was pressed. After a press while playing, the play icon is shown and mIsPlaying
     * becomes false.
     */
    public void togglePlayPause() {
        onDisplayClick();

        if (mListener != null) {
            mListener.onPlayPausePressed(mIsPlaying);
        }

        if (mIsPlaying) {
            mPlayPause.setImageDrawable(mPlay);
            mIsPlaying = false;
        } else {
            mPlayPause.setImageDrawable(mPause);
            mIsPlaying = true;
        }
    }

    public void toggleFullScreen() {
        onDisplayClick();

        if (mListener != null) mListener.onFullScreenPressed();
    }

    public void toggleVRMode() {
        if(!mHasBeenCardboard) {
            // The log call runs on a new thread so the UI thread doesn't wait on it, and the flag
            // set after start() stops any later toggle from logging again.
            final LSVideoAction cardboard = new LSVideoAction(LSVideoAction.Action.CARDBOARD_ON);
            new Thread(new Runnable() { public void run() {
                cardboard.setVideoId((int) mLsMedia.getId());
                cardboard.setIsThirdParty(true);
                cardboard.setThirdPartyName("baobab");
                mLagerClient.log(cardboard, true);
            } }).start();
            mHasBeenCardboard = true;
        }

        // The alpha shows the new state: leaving VR dims the button to 0.25 and entering VR makes
        // it fully opaque.
        if (mIsVRMode) mVR.setAlpha(.25f);
        else mVR.setAlpha(1f);

        onDisplayClick();
        // As with play/pause, the listener gets the state before the toggle, because the flag only
        // flips on the next line.
        if (mListener != null) mListener.onVRModePressed(mIsVRMode);

        mIsVRMode = mIsVRMode ? false : true;
    }

    /**
     * Every 1000 ms on mHandlerProgress the ticker adds one second to the seekbar. It keeps
     * rescheduling itself even at the max and stops only through stopProgressAnimation or onPause.
     */
    private void startProgressAnimation() {
        mProgressAnimating = true;
        mRunnableProgress = new Runnable() {
            @Override
            public void run() {
                if (mSeekBar != null) {
                    // For example, with a max of 90 and progress at 89, the bar moves to 90. On
                    // the next tick 91 > 90, so nothing changes but the tick is still scheduled.
                    int time = mSeekBar.getProgress() + 1;
                    if (time <= mSeekBar.getMax()) {
                        mSeekBar.setProgress(time);
                        mCurrTime.setText(secondsToString(time));
                    }
                    mHandlerProgress.postDelayed(this, 1000);
                }
            }
        };
        mHandlerProgress.postDelayed(mRunnableProgress, 1000);
    }

    private void stopProgressAnimation() {
        mProgressAnimating = false;
        if (mHandlerProgress != null && mRunnableProgress != null) mHandlerProgress.removeCallbacks(mRunnableProgress);
    }

    /***** Player callbacks *****/
    public void onVideoBufferingStart() {
        // Buffering stops the ticker, shows the spinner and hides the centre buttons;
        // onVideoBufferingEnd reverses all three.
        if (mProgressAnimating) stopProgressAnimation();
        mProgressBar.setVisibility(View.VISIBLE);
        mMainActions.setVisibility(View.GONE);
    }

    public void onVideoPaused() {
        if (mProgressAnimating) stopProgressAnimation();
    }

    public void onVideoBufferingEnd() {
        if (!mProgressAnimating) startProgressAnimation();
        mProgressBar.setVisibility(View.GONE);
        mMainActions.setVisibility(View.VISIBLE);
    }

    public void onVideoStarted() {
        mIsPlaying = true;
        if (!mProgressAnimating) startProgressAnimation();
        mProgressBar.setVisibility(View.GONE);
        mMainActions.setVisibility(View.VISIBLE);
        // Uses a new Handler rather than mHandler, so the callback clearing in onPause and
        // onDisplayClick doesn't cancel this three-second hide of mLook.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLook.setVisibility(View.GONE);
            }
        },3000);

        // A TextView marquee scrolls only while the view is selected, and the flag makes sure it
        // is selected just once.
        if (!mTitleMarquee) {
            mTitle.setSelected(true);
            mTitleMarquee = true;
        }
    }

    public void onVideoCompleted() {

    }

    public void onVideoPositionChanged(int positionMs) {
    }

    /**
     * Handles taps on the display and the toggles. When mOverrideTouch is false it only resets the
     * flag to true. Otherwise hidden controls are shown with a fresh five-second fade timer, and
     * showing controls are faded.
     */
    public void onDisplayClick() {
        if (mOverrideTouch) {
            if (!mControlsShowing) {
                // Drops a pending hide from fadeControls, so it can't hide the controls shown here.
                mHandler.removeCallbacksAndMessages(null);
                showControls();

                mRunnable = new Runnable() { @Override public void run() { fadeControls(); } };
                mHandler.postDelayed(mRunnable, 5000);
            }
            else {
                fadeControls();
            }
        }
        mOverrideTouch = true;
    }

    public void resetControlsTimeout() {

        // Clears every pending message on mHandler, including a pending GONE from fadeControls,
        // not only mRunnable.
        if (mHandler != null && mRunnable != null) mHandler.removeCallbacksAndMessages(null);
        mRunnable = new Runnable() { @Override public void run() { fadeControls(); } };
        mHandler.postDelayed(mRunnable, 5000);
    }

    private String secondsToString(final int pTime) {
        // For example, 125 gives min 2 and sec 5, so "2:05". Minutes are not padded or wrapped
        // into hours, so 3600 gives "60:00".
        int min = pTime / 60;
        int sec = pTime - (min * 60);
        String curSec = placeZeroIfNeeded(sec);
        return String.format("%s:%s", min, curSec);
    }

    private String placeZeroIfNeeded(final int number) {
        return (number >= 10) ? Integer.toString(number) : String.format("0%s", Integer.toString(number));
    }

    /**
     * Tells the listener a share has started, builds a plain-text send intent, lists the apps that
     * can handle it and shows them in a dialog. Picking an app logs the share and opens that app;
     * dismissing the dialog restores fullscreen and tells the listener sharing ended.
     */
    private void showShareDialog() {
        final List<ResolveInfo> activities;
        android.support.v7.app.AlertDialog.Builder builder;

        if (mListener != null) mListener.onSharePressed(true);

        //general share metadata
        final android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        // The subject and title both join check_out_1 and check_out_2 with a space; the body puts
        // a link between the two strings.
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.check_out_1) + " " + getResources().getString(R.string.check_out_2));
        i.putExtra(android.content.Intent.EXTRA_TITLE, getResources().getString(R.string.check_out_1) + " " + getResources().getString(R.string.check_out_2));
        i.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.check_out_1) +
                " [https://play.google.com/store/apps/details?id=com.syrador.cardboardvr] " +
                getResources().getString(R.string.check_out_2));

        //get all activities that handle the share intent
        activities = getActivity().getPackageManager().queryIntentActivities(i, 0);
        // Names and icons are added in the same order as activities, so the dialog's item index
        // maps straight back to activities.get(item).
        List<String> appNames = new ArrayList<>();
        final List<Drawable> appIcons = new ArrayList<>();

        for(ResolveInfo info : activities) {
            appNames.add(info.loadLabel(getActivity().getPackageManager()).toString());
            appIcons.add(info.loadIcon(getActivity().getPackageManager()));
        }

        ListAdapter adapter = new ArrayAdapterWithIcon(getActivity(), appNames, appIcons);

        builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Share via...");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                final ResolveInfo info = activities.get(item);
                final String destination = info.activityInfo.packageName;

                new Thread(new Runnable() {
                    public void run() {
                        final LSShareAction share;
                        // The share action is marked as video or photo from the media's isPhoto
                        // flag, and the media id is cast to int for either case.
                        if (!mLsMedia.isPhoto()) {
                            share = new LSShareAction(LSShareAction.Action.SHARE_VIDEO);
                            share.setVideoId((int) mLsMedia.getId());
                        } else {
                            share = new LSShareAction(LSShareAction.Action.SHARE_PHOTO);
                            share.setPhotoId((int) mLsMedia.getId());
                        }
                        share.setSharedTo(destination);
                        share.setSharedFrom("player");
                        share.setIsThirdParty(true);
                        share.setThirdPartyName("baobab");
                        mLagerClient.log(share, true);
                    }
                }).start();

                // setPackage limits the intent to the chosen app, so startActivity opens that app
                // directly instead of asking again.
                i.setPackage(destination);
                startActivity(i);
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Applies sticky immersive fullscreen with hidden navigation whenever the dialog
                // closes, whether after a choice or a cancel.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
                if (mListener != null) mListener.onSharePressed(false);
            }
        });

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Implemented by the host to receive control actions. Play/pause and VR get the state before
     * the toggle, onSeek gets milliseconds, and onSharePressed gets true when the dialog opens and
     * false when it is dismissed.
     */
    public interface PlayerControllerListener {
        void onPlayPausePressed(boolean isPlaying);
        void onFullScreenPressed();
        void onVRModePressed(boolean isVRMode);
        void onSharePressed(boolean isSharing);
        void onStarPressed();
        void onSeek(int time);
    }
}
