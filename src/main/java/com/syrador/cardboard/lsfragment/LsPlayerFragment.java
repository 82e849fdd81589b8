/*
 * Plays one media item in a player fragment, turning touch and control-bar input into playback
 * calls and sending playback events back to the controls. Callbacks in LsContentListener track the
 * position in whole seconds and split watched time between VR and mono. They log start, quartile
 * and finish actions through the lager client on short-lived background threads, and also report
 * to the event manager. The quartile flags are shared by the position callback and those threads,
 * cleared by contentSetSource and reported again in onStop. setCurrentMedia must run before
 * playback starts, since the event callbacks read mCurrMedia and mDuration.
 */
package com.syrador.cardboard.lsfragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.LsMedia;
import com.syrador.cardboard.lager.LSLagerClient;
import com.syrador.cardboard.lager.LSPlayStart;
import com.syrador.cardboard.lager.LSVideoAction;
import com.syrador.cardboard.lsutil.BaobabEventManager;
import com.zenleria.android.sdk.LSMedia;
import com.zenleria.android.sdk.LSPlayerFragment;

import fi.solnotec.math.Vec2F;
import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.controller.TouchClickListener;

public class LsPlayerFragment extends LSPlayerFragment implements LsPlayerControlsFragment.PlayerControllerListener {
    private final double ASPECT_RATIO = 0.5625;
    private LSLagerClient mLagerClient;
    private LsPlayerControlsFragment mPlayerControls;
    private TouchClickListener mTouchClickListener;
    private BaobabEventManager mEventManager;
    private LsMedia mCurrMedia;
    /**
     * Copied from the media in setCurrentMedia; the quartile checks divide it by 4 with integer
     * division and compare the result against whole-second positions.
     */
    private int mDuration;
    /**
     * Last whole second a quartile log was started for, so repeated position callbacks within that
     * second don't start another thread.
     */
    private int mCurrTimeQuartile;
    private boolean passedHalf, passed3Quartile, passedQuartile;
    private boolean finished;
    /**
     * Position at the last callback, in whole seconds; the baseline for the next delta.
     */
    private double mCurrTime;
    /**
     * Watched seconds accumulate here while mIsVR is false, and in mTimePlayedVR while it is true.
     */
    private double mTimePlayed;
    private double mTimePlayedVR;
    private int WIDTH, HEIGHT;
    private boolean mIsVR;
    /**
     * Set by onSeek so the next position callback is not counted as watched time.
     */
    private boolean mSeeked;

    public static LsPlayerFragment newInstance() {
        LsPlayerFragment fragment = new LsPlayerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LsPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touch controller for the video player
        mTouchClickListener = new TouchClickListener();
        // The listener is bound both ways: it controls this fragment, and the fragment passes its
        // input to it.
        mTouchClickListener.bindControllable(this);
        bindController(mTouchClickListener);
        // From here on, playback events go to LsContentListener below.
        contentSetListener(new LsContentListener());
        mLagerClient = LSLagerClient.getInstance();
        mEventManager = ZenleriaApplication.getInstance().getEventManager();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        // Keep WIDTH as the shorter side of the display
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WIDTH = metrics.widthPixels;
        HEIGHT = metrics.heightPixels;
        if (WIDTH > HEIGHT) {
            // Swap width & height
            int temp = WIDTH;
            WIDTH = HEIGHT;
            HEIGHT = temp;
        }
        // The view fills its FrameLayout parent in both directions.
        v.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Controller callbacks after stop skip the controls, since they check for null.
        mPlayerControls = null;
        // Reports which quartiles this playback reached when the fragment leaves the screen.
        mEventManager.sendQuartile(passedQuartile, passedHalf, passed3Quartile);
    }

    public void setCurrentMedia(LsMedia media) {
        // Must be called before playback starts: the content callbacks read mCurrMedia, and the
        // quartile checks use the duration cached here.
        mCurrMedia = media;
        mDuration = media.getDuration();
    }

    /**
     * When Video Media is set, certain flags (mostly quartiles related)
     * are reset here.
     */
    @Override
    public void contentSetSource(LSMedia media) {
        super.contentSetSource(media);
        // Clearing the flags lets each quartile be logged once per source.
        passedQuartile = false;
        passedHalf = false;
        passed3Quartile = false;
    }

    /***************************************************************/
    /****************** user interface interactions ****************/
    /***************************************************************/
    @Override
    public void onDisplayClick(Vec2F displayCoords) {
        if (mPlayerControls != null)
            mPlayerControls.onDisplayClick();
    }

    @Override
    public void onPlayPausePressed(boolean isPlaying) {
        // isPlaying is the state before the press, so a playing video pauses and a paused one
        // plays.
        if(isPlaying) {
            contentPause();
        } else {
            contentPlay();
        }
    }

    @Override
    public void onFullScreenPressed() {
    }

    @Override
    public void onVRModePressed(boolean isVR) {
        // isVR is the mode before the press and the new mode is its inverse, so mIsVR decides
        // where later watched time is counted; the gyro stays on in both modes.
        mIsVR = !isVR;
        if (isVR) {
            mEventManager.sendWatchModeToggle("MONO");
            setVRModeEnabled(false);
            setGyroEnabled(true);
        } else {
            mEventManager.sendWatchModeToggle("VR");
            setVRModeEnabled(true);
            setGyroEnabled(true);
        }
    }

    @Override
    public void onSeek(int progress) {
        // The flag makes the next position callback skip the jump instead of counting it as
        // watched time.
        mSeeked = true;
        contentSeekTo(progress);
    }

    @Override
    public void onStarPressed() {

    }

    @Override
    public void onSharePressed(boolean open) {
        // Playback pauses while the share view is open and resumes when it closes.
        if (open)
            contentPause();
        else
            contentPlay();
    }

    public void attachPlayerControls(LsPlayerControlsFragment fragment) {
        // Until onStop clears this reference, player events go to these controls, and their
        // presses come back through the listener methods above.
        mPlayerControls = fragment;
        mPlayerControls.setListener(this);
    }
    
    public boolean wasFinished(){
        return finished;
    }

    public double timePlayed() {
        return mTimePlayed;
    }

    public double timePlayedVR() {
        return mTimePlayedVR;
    }

    /***************************************************************/
    /*********************** Player Event Callbacks ****************/
    /***************************************************************/
    protected class LsContentListener extends LSContentListener {
        protected LsContentListener(){
            super();
        }

        @Override
        public void onVideoStarted(OrionContentBase content, String url) {
            // Cleared on each start, so wasFinished only reports a completion after the most
            // recent start.
            finished = false;
            // Both lager logs run on their own thread so the callback does not wait on them; the
            // play start is logged before the start action.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LSPlayStart lsPlayStart = new LSPlayStart();
                    // The media id is narrowed to int for the log records.
                    lsPlayStart.setVideoId((int) mCurrMedia.getId());
                    lsPlayStart.setIsThirdParty(true);
                    lsPlayStart.setThirdPartyName("baobab");
                    mLagerClient.log(lsPlayStart, true);

                    LSVideoAction lsVideoAction = new LSVideoAction(LSVideoAction.Action.START_VIDEO);
                    lsVideoAction.setVideoId((int) mCurrMedia.getId());
                    lsVideoAction.setIsThirdParty(true);
                    lsVideoAction.setThirdPartyName("baobab");
                    mLagerClient.log(lsVideoAction, true);
                }
            }).start();

            mEventManager.sendMovieStarted(mCurrMedia.getTitle());
            // The start is reported as chapter 0.
            mEventManager.sendChapterStarted(mCurrMedia.getTitle(), 0);
            // Playback is registered as starting in mono
            mEventManager.sendWatchModeToggle("MONO");

            if (mPlayerControls != null)
                mPlayerControls.onVideoStarted();
        }

        @Override
        public void onVideoPaused(OrionContentBase content, String url) {
            if (mPlayerControls != null)
                mPlayerControls.onVideoPaused();
        }

        @Override
        public void onVideoStopped(OrionContentBase content, String url) {
        }

        @Override
        public void onVideoCompleted(OrionContentBase content, String url) {
            // Read through wasFinished; it stays true until the next start.
            finished = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LSVideoAction lsVideoAction = new LSVideoAction(LSVideoAction.Action.FINISH_VIDEO);
                    lsVideoAction.setVideoId((int)mCurrMedia.getId());
                    lsVideoAction.setIsThirdParty(true);
                    lsVideoAction.setThirdPartyName("baobab");
                    mLagerClient.log(lsVideoAction, true);
                }
            }).start();
            // The percentage counts only mono time: with mTimePlayed 45 and mDuration 90 it is
            // (45/90)*100 = 50, and VR seconds are passed separately.
            mEventManager.sendChapterFinished(mCurrMedia.getTitle(), 0, mDuration, (mTimePlayed/mDuration) * 100,
                    mTimePlayed, mTimePlayedVR);

            if (mPlayerControls != null)
                mPlayerControls.onVideoCompleted();
            /**
             * Video has completed!
             * We want to close the Activity!
             */
            getActivity().finish();
        }

        @Override
        public void onVideoBufferingStart(OrionContentBase content, String url) {
            if (mPlayerControls != null)
                mPlayerControls.onVideoBufferingStart();
        }

        @Override
        public void onVideoBufferingEnd(OrionContentBase content, String url) {
            if (mPlayerControls != null)
                mPlayerControls.onVideoBufferingEnd();
        }

        private boolean passedQuartile(double trueTime) {
            // Only an exact match counts: with mDuration 101, mDuration / 4 is 25, so only a
            // position of exactly 25 seconds qualifies, and never once the flag is set.
            return (trueTime == mDuration / 4 && !passedQuartile);
        }

        private boolean passedHalf(double trueTime) {
            return (trueTime == mDuration / 2 && !passedHalf);
        }

        private boolean passed3Quartile(double trueTime) {
            // Divides before multiplying: mDuration 101 gives 101 / 4 * 3 = 75, not 75.75.
            return (trueTime == (mDuration / 4 * 3) && !passed3Quartile);
        }

        @Override
        public void onVideoPositionChanged(OrionContentBase content, String url, int millis) {
            // millis / 1000 is integer division, so positions are whole seconds: 2999 ms becomes
            // 2.0.
            double newTime = millis / 1000;
            double deltaTime;
            // Accumulate watched time, skipping jumps caused by seeking
            if (newTime > mCurrTime && !mSeeked) {
                // Example: moving from 10 to 11 seconds in mono adds 1 to mTimePlayed.
                deltaTime = newTime - mCurrTime;
                if (mIsVR) {
                    mTimePlayedVR += deltaTime;
                } else {
                    mTimePlayed += deltaTime;
                }
            } else {
                // Reached after a seek or when the second has not advanced, and in both cases the
                // seek flag is cleared so the next tick counts again; a seek from 10 to 60 s adds
                // nothing, and 60 becomes the new baseline.
                mSeeked = false;
            }
            mCurrTime = newTime;
            // Captured as a final local so the logging thread below can use it.
            final LSLagerClient thisClient = LSLagerClient.getInstance();
            // The flags are only set inside the thread, so the mCurrTimeQuartile check keeps
            // further callbacks in the same second from starting duplicate threads.
            if ((passedQuartile(mCurrTime) || passedHalf(mCurrTime)
                    || passed3Quartile(mCurrTime)) && mCurrTimeQuartile != mCurrTime) {
                mCurrTimeQuartile = (int) mCurrTime;
                final double quartileTime = mCurrTime;
                // Log the reached quartile on a background thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread evaluates the quartile at the time that reached it, even if
                        // mCurrTime has moved on, and sets the matching flag there.
                        LSVideoAction lsVideoAction = new LSVideoAction();
                        // If an earlier thread has already set the matching flag, no branch
                        // matches and the default-built action is logged.
                        if (passedQuartile(quartileTime)) {
                            lsVideoAction = new LSVideoAction(LSVideoAction.Action.COMPLETE_VIDEO_1QUARTER);
                            passedQuartile = true;
                        } else if (passedHalf(quartileTime)) {
                            lsVideoAction = new LSVideoAction(LSVideoAction.Action.COMPLETE_VIDEO_HALF);
                            passedHalf = true;
                        } else if (passed3Quartile(quartileTime)) {
                            lsVideoAction = new LSVideoAction(LSVideoAction.Action.COMPLETE_VIDEO_3QUARTER);
                            passed3Quartile = true;
                        }
                        lsVideoAction.setVideoId((int) mCurrMedia.getId());
                        lsVideoAction.setIsThirdParty(true);
                        lsVideoAction.setThirdPartyName("baobab");
                        thisClient.log(lsVideoAction, true);
                    }
                }).start();
            }
            // Rate Dialog should open once three quarters have been reached
            if (mCurrTime >= (mDuration / 4 * 3)) {
                // Set on every position callback at or past that point, not only the first.
                ZenleriaApplication.getInstance().setShowRateDialog(true);
            }
            // The controls get the raw millisecond position, not the rounded seconds.
            if (mPlayerControls != null)
                mPlayerControls.onVideoPositionChanged(millis);
        }
    }
}
