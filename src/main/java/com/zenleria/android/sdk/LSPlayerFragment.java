/*
 * Shows panoramic photos and videos on a sphere with the Orion360 library, as a normal single view
 * or as a split stereo VR view. onCreate builds two panoramas, each with its own content group and
 * presentation config, and binds one camera to sensor fusion, a rotation aligner and touch pinch
 * and rotate controllers before building the viewports. contentSetSource picks a URI, texture
 * layout, field of view and yaw from an LSMedia object, and the playback methods go through a
 * control panel when one is set or else straight to the left content. Paired flags (VR
 * enabled/active, gyro enabled/active) let the update methods act only when the wanted state
 * differs from the current one, and onDestroy undoes the bindings.
 */
package com.zenleria.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.math.QuatF;
import fi.solnotec.math.Vec2F;
import fi.solnotec.math.Vec3F;
import fi.solnotec.orion360.OrionContent;
import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.OrionContentGroup;
import fi.solnotec.orion360.OrionContentListener;
import fi.solnotec.orion360.OrionContext;
import fi.solnotec.orion360.OrionFragment;
import fi.solnotec.orion360.OrionPresentationConfig;
import fi.solnotec.orion360.OrionViewport;
import fi.solnotec.orion360.OrionViewportConfig;
import fi.solnotec.orion360.controllable.DisplayClickable;
import fi.solnotec.orion360.controller.RotationAligner;
import fi.solnotec.orion360.controller.TouchPincher;
import fi.solnotec.orion360.controller.TouchRotater;
import fi.solnotec.orion360.extension.ControlPanel;
import fi.solnotec.orion360.item.OrionCamera;
import fi.solnotec.orion360.item.OrionPanorama;

/**
 * A fragment for playing panoramic videos and photos.
 */
public class LSPlayerFragment extends OrionFragment implements DisplayClickable.Listener {

    /**
     * How one source frame is shared between the two eyes; contentSetLayout gives both eyes the
     * whole frame for IMAGE_2D, left and right halves for IMAGE_3D_SBS, and top and bottom halves
     * for IMAGE_3D_OU.
     */
    public enum SourceLayout {
        IMAGE_2D,
        IMAGE_3D_SBS,
        IMAGE_3D_OU,
    }

    /**
     * The anonymous Object subclass is declared inside this class, so getEnclosingClass returns
     * LSPlayerFragment and TAG becomes "LSPlayerFragment".
     */
    public static final String TAG = new Object(){}.getClass().getEnclosingClass().getSimpleName();
    /**
     * Holds the same string as TAG.
     */
    public static final String FRAGMENT_TAG = TAG;



    /**
     * Sets up the process-wide OrionContext that the rest of this class reaches through static
     * calls; synchronized on the class, so calls from different threads run one at a time.
     */
    public static synchronized void init(Context context) {
        // Initialize Orion
        OrionContext.init(context);
    }

    /**
     * Creates a {@link LSPlayerFragment}.
     * @return A new instance of this fragment.
     */
    public static LSPlayerFragment newInstance() {
        LSPlayerFragment fragment = new LSPlayerFragment();
        // An empty bundle is attached; nothing in this class reads fragment arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Orion objects
    private boolean mVRModeEnabled = false;
    /**
     * Records the layout that updateViewports last built; it rebuilds only when this differs from
     * mVRModeEnabled.
     */
    private boolean mVRModeActive = false;
    /**
     * Wanted gyro state; it starts true while mGyroActive starts false, so the first updateGyro
     * call tries to bind the camera.
     */
    private boolean mGyroEnabled = true;
    /**
     * True while updateGyro holds the default camera bound to sensor fusion.
     */
    private boolean mGyroActive = false;

    /**
     * Viewports with an even index show the left panorama and odd ones the right panorama.
     */
    private OrionPanorama mPanoramaLeft;
    private OrionPanorama mPanoramaRight;
    private OrionCamera mDefaultCamera;

    /**
     * Protected, so subclasses can reach both eye configs; the left one is bound to even viewports
     * and the right one to odd viewports.
     */
    protected OrionPresentationConfig mPresConfLeft;
    protected OrionPresentationConfig mPresConfRight;
    
    private RotationAligner mRotationAligner;
    private OrionContentGroup mContentGroupLeft;
    private OrionContentGroup mContentGroupRight;
    private TouchPincher mTouchPincher;
    private TouchRotater mTouchRotater;

    /**
     * Yaw in radians; updateCamera applies it negated as the camera's yaw.
     */
    private float mCameraYawOffset;
    /**
     * Set and cleared by the PlayerCamera callbacks, under the fragment's monitor.
     */
    private boolean mIsCameraBoundToSensors = false;
    /**
     * Set once the yaw offset has been applied and cleared by setCameraYawOffset, so each new
     * offset is applied exactly once.
     */
    private boolean mIsCameraDefaultDirectionSet = false;

    /**
     * When non-null, play, stop, pause and looping go through this panel instead of the left
     * content.
     */
    protected ControlPanel mControlPanel;
    /**
     * Registered only on the left content group.
     */
    private OrionContentListener mContentListener;

    /**
     * Orientation the activity requested at onCreate, restored when VR mode is switched off.
     */
    private int mDefaultOrientation;

    /**
     * Creates every object but binds none to the fragment; updateOrionObjectBindings and
     * updateViewports wire them up afterwards. It calls getActivity, so it needs the fragment
     * attached.
     */
    private void createOrionObjects() {
        // Create panoramas
        mPanoramaLeft = new OrionPanorama();
        mPanoramaRight = new OrionPanorama();

        // Every object marked floating here is unmarked again in destroyOrionObjects.
        mPanoramaLeft.setFloatingReference(true);
        mPanoramaRight.setFloatingReference(true);

        //Content
        mContentGroupLeft = OrionContext.createUnboundContentGroup();
        // Starts with a null source and a texture rect spanning 0..1 on both axes, mapped to a
        // full sphere; contentSetSource and contentSetLayout change both later.
        mContentGroupLeft.bindContent(OrionContext.createUnboundContent(null,
                new RectF(0, 1, 1, 0),
                OrionContent.SPHERE_FULL));
        mContentGroupLeft.setFloatingReference(true);
        mPanoramaLeft.bindContentGroup(mContentGroupLeft);

        // The right eye gets its own content object so contentSetLayout can give it a different
        // texture rect from the left eye.
        mContentGroupRight = OrionContext.createUnboundContentGroup();
        mContentGroupRight.bindContent(OrionContext.createUnboundContent(null,
                new RectF(0, 1, 1, 0),
                OrionContent.SPHERE_FULL));
        mContentGroupRight.setFloatingReference(true);
        mPanoramaRight.bindContentGroup(mContentGroupRight);

        // Create a camera
        mDefaultCamera = new PlayerCamera();
        // Zoom limit until setCameraDFov replaces it with maxDeg / minDeg.
        mDefaultCamera.setZoomMax(3);
        mDefaultCamera.setVRCameraDistance(0.035f);
        mDefaultCamera.setVRCameraFocalDistance(1.5f);

        //
        // Create left properties
        //
        mPresConfLeft = new OrionPresentationConfig();
        // Distortion starts off; setVRModeEnabled turns it on or off in both configs together, and
        // both configs use the same coefficients.
        mPresConfLeft.setBarrelDistortionEnabled(false);
        mPresConfLeft.setBarrelDistortionCoeffs(2.6f, 0.3f, 0.6f, 0.3f);
        mPresConfLeft.setBarrelFillScale(2.8f);
        mPresConfLeft.setBarrelLensCenterOffset(0, 0);
        // The two configs differ only in VR mode, NEGATIVE for the left eye and POSITIVE for the
        // right.
        mPresConfLeft.setVRMode(OrionPresentationConfig.VRMode.NEGATIVE);
        mPresConfLeft.setFloatingReference(true);

        //
        // Create right properties
        //
        mPresConfRight = new OrionPresentationConfig();
        mPresConfRight.setBarrelDistortionEnabled(false);
        mPresConfRight.setBarrelDistortionCoeffs(2.6f, 0.3f, 0.6f, 0.3f);
        mPresConfRight.setBarrelFillScale(2.8f);
        mPresConfRight.setBarrelLensCenterOffset(0, 0);
        mPresConfRight.setVRMode(OrionPresentationConfig.VRMode.POSITIVE);
        mPresConfRight.setFloatingReference(true);

        //
        // Create rotation aligner
        //
        mRotationAligner = new RotationAligner();

        // The align vector is turned about Z by the negative display rotation: at 0 degrees it
        // stays (0, -1, 0), at 90 degrees it is turned by -π/2 radians. It is computed once, when
        // the objects are created.
        Vec3F alignVect = new Vec3F(0f, -1f, 0f);
        int disp = getDisplayRotationDegreesFromNatural();
        alignVect = alignVect.rotateZ((float) Math.toRadians(-disp));     // Align with current rotation
        mRotationAligner.setDeviceAlignVector(alignVect);

        //
        // Create touch pincher
        //
        mTouchPincher = new TouchPincher();

        // Uses the activity to turn 20 dp into pixels.
        mTouchPincher.setMinimumDistanceDp(getActivity(), 20f);

        //
        // Touch rotator
        //
        mTouchRotater = new TouchRotater();
    }

    /** "(Re)Connect" these objects according to current state */
    private void updateOrionObjectBindings()
    {
        // The camera is bound first because the following calls reach it through getCamera(). It
        // then receives sensor input both directly and through the rotation aligner, which is
        // itself bound to sensor fusion.
        bindDefaultCamera(mDefaultCamera);

        OrionContext.getSensorFusion().setMagnetometerEnabled(false);       // Use gyro only

        OrionContext.getSensorFusion().bindControllable(getCamera());

        mRotationAligner.bindControllable(getCamera());
        OrionContext.getSensorFusion().bindControllable(mRotationAligner);
        bindDefaultRotationAligner(mRotationAligner);

        // The pincher and the rotater both drive the same default camera.
        mTouchPincher.bindControllable(getCamera(), 10);   // bind pincher
        bindController(mTouchPincher);

        mTouchRotater.bindControllable(getCamera());        // bind rotater
        bindController(mTouchRotater);
    }

    private void destroyOrionObjects() {
        // The sensor fusion is shared by the whole process, so it lets go of this fragment's
        // camera and aligner here.
        OrionContext.getSensorFusion().releaseControllable(mDefaultCamera);
        OrionContext.getSensorFusion().releaseControllable(mRotationAligner);
        // The camera and viewports are released before the panoramas they show are dropped.
        releaseDefaultCamera();
        clearViewports();

        // contentSetListener does nothing once mContentGroupLeft is null, so the listener must be
        // unregistered before the field is cleared.
        if (mContentGroupLeft != null) {
            contentSetListener(null);
            mContentGroupLeft = null;
        }

        if (mContentGroupRight != null) {
            contentSetListener(null);
            mContentGroupRight = null;
        }

        if (mPanoramaLeft != null) {
            mPanoramaLeft.setFloatingReference(false);
            mPanoramaLeft = null;
        }

        if (mPanoramaRight != null) {
            mPanoramaRight.setFloatingReference(false);
            mPanoramaRight = null;
        }

        mPresConfLeft.setFloatingReference(false);
        mPresConfRight.setFloatingReference(false);
    }

    
    /**
     * Rebuilds only when no viewports exist or the VR flag has changed, so repeated calls with no
     * change do nothing.
     */
    private void updateViewports() {
        if (mViewports.size() <= 0 || mVRModeEnabled != mVRModeActive) {
            clearViewports();

            // Currently, two cases: normal or VR mode.
            final RectF[] viewportConfig;
            if (mVRModeEnabled) {
                // Enable VR mode
                viewportConfig = OrionViewportConfig.VIEWPORT_CONFIG_SPLIT_HORIZONTAL;
                // The activity can be null if VR mode is toggled while the fragment is detached;
                // then only the orientation request is skipped.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
            else {
                // Disable VR mode, restore original viewport
                viewportConfig = OrionViewportConfig.VIEWPORT_CONFIG_FULL;
                Activity a = getActivity();
                if (a != null) {
                    a.setRequestedOrientation(mDefaultOrientation);
                }
            }

            // Index 0 always shows the left panorama with the left config; in the split layout,
            // index 1 shows the right panorama with the right config.
            for (int i = 0; i < viewportConfig.length; i++) {
                OrionViewport viewport = new OrionViewport(viewportConfig[i],
                        OrionViewportConfig.CoordinateType.UNFIXED_LANDSCAPE);

                if (i % 2 == 0) {
                    viewport.bindViewportItem(mPanoramaLeft);
                    viewport.bindPresentationConfig(mPresConfLeft);
                }
                else {
                    viewport.bindViewportItem(mPanoramaRight);
                    viewport.bindPresentationConfig(mPresConfRight);

                }

                bindViewport(viewport);
            }

            // Recorded only after the new viewports are bound, so the next call does nothing until
            // mVRModeEnabled changes again.
            mVRModeActive = mVRModeEnabled;
        }
    }

    /**
     * Binds or releases the default camera to match mGyroEnabled. If the camera is still null,
     * mGyroActive is left unchanged, so the two flags still differ and a later call tries again.
     */
    private void updateGyro() {
        // If not already active, enable gyro
        if (mGyroEnabled != mGyroActive) {
            if (mGyroEnabled) {
                if (!mGyroActive) {
                    if (mDefaultCamera != null) {
                        OrionContext.getSensorFusion().bindControllable(mDefaultCamera);
                        mGyroActive = true;
                    }
                }
            }
            else {
                // Otherwise disable
                if (mGyroActive) {
                    if (mDefaultCamera != null) {
                        OrionContext.getSensorFusion().releaseControllable(mDefaultCamera);
                        mGyroActive = false;
                    }
                }
            }
        }
    }

    /**
     * Camera that tracks whether sensor fusion drives it. On binding it also calls updateCamera so
     * a pending yaw offset is applied once sensors take over; it locks the same monitor that
     * updateCamera uses.
     */
    private class PlayerCamera extends OrionCamera {
        @Override
        public void onRotationBaseControllerBound(QuatF rotation_base) {
            super.onRotationBaseControllerBound(rotation_base);
            synchronized (LSPlayerFragment.this) {
                mIsCameraBoundToSensors = true;
            }
            updateCamera();
        }

        @Override
        public void onRotationBaseControllerReleased(QuatF rotation_base) {
            synchronized (LSPlayerFragment.this) {
                mIsCameraBoundToSensors = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured before updateViewports requests any orientation, so it holds the activity's own
        // setting.
        mDefaultOrientation = getActivity().getRequestedOrientation();
        createOrionObjects();
        updateOrionObjectBindings();
        updateViewports();
        updateGyro();
        OrionContext.updateSources();

        // The click handlers below are empty, so clicks are received and ignored unless a subclass
        // overrides them.
        initializeDisplayClickableListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logF();

        OrionContext.updateSources();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.logF();

        // Bindings are undone before the superclass tears down the fragment.
        destroyOrionObjects();
        super.onDestroy();
    }

    public OrionCamera getCamera() {
        return mDefaultCamera;
    }

    /**
     * Clamps the angles so that 1 <= min <= def <= max, then uses max as the field of view and
     * expresses min and def as zoom factors. Example: 30, 60, 90 gives FOV 90, zoom max 3 and zoom
     * 1.5; 0, 200, 100 becomes 1, 100, 100, giving zoom max 100 and zoom 1. Does nothing before
     * the camera exists.
     */
    public void setCameraDFov(float minDeg, float defDeg, float maxDeg)
    {
        if (this.mDefaultCamera != null) {
            if (minDeg < 1) minDeg = 1;
            if (maxDeg < minDeg) maxDeg = minDeg;
            if (defDeg < minDeg) defDeg = minDeg;
            if (defDeg > maxDeg) defDeg = maxDeg;
            this.mDefaultCamera.setPerspectiveDFOVDeg(maxDeg);
            this.mDefaultCamera.setZoomMax(maxDeg/minDeg);
            this.mDefaultCamera.setZoom(maxDeg/defDeg);
        }
    }

    /**
     * Stores the offset and marks it unapplied. updateCamera applies it at once only if sensors
     * are unavailable or already drive the camera; otherwise the PlayerCamera bind callback
     * applies it later. Example: π/2 becomes a camera yaw of -π/2.
     */
    public void setCameraYawOffset(float radians) {
        mCameraYawOffset = radians;
        mIsCameraDefaultDirectionSet = false;
        updateCamera();
    }

    /**
     * Synchronized with the PlayerCamera callbacks, so the bound flag and the applied flag are
     * read and changed together.
     */
    private void updateCamera() {
        synchronized (this) {
            if (!mIsCameraDefaultDirectionSet) {
                if (!OrionContext.getSensorFusion().isAvailable()
                        || mIsCameraBoundToSensors) {
                    mDefaultCamera.setRotationYaw(-mCameraYawOffset);
                    mIsCameraDefaultDirectionSet = true;
                }
            }
        }
    }


    /**
     * Returns only the left eye's config, so changes made through it reach the even viewports
     * only.
     */
    public OrionPresentationConfig getPresentationConfig() {
        return mPresConfLeft;
    }

    /**
     * Barrel distortion follows VR mode in both eyes; updateViewports then rebuilds the layout
     * only if the flag actually changed.
     */
    public void setVRModeEnabled(boolean enabled) {
        mVRModeEnabled = enabled;
        mPresConfLeft.setBarrelDistortionEnabled(enabled);
        mPresConfRight.setBarrelDistortionEnabled(enabled);
        updateViewports();
    }

    public boolean isVRModeEnabled() {
        return mVRModeEnabled;
    }

    /**
     * Takes effect at once through updateGyro, or on a later call if the camera does not exist
     * yet.
     */
    public void setGyroEnabled(boolean enabled) {
        mGyroEnabled = enabled;
        updateGyro();
    }

    public boolean isGyroEnabled() {
        return mGyroEnabled;
    }




    /**
     * Works on content 0 of each group and skips a null group or content. Example: IMAGE_3D_SBS
     * gives the left eye x 0..0.5 and the right eye x 0.5..1; IMAGE_3D_OU gives the left eye the
     * 1..0.5 band and the right eye the 0.5..0 band.
     */
    public void contentSetLayout(SourceLayout sourceLayout)
    {
        RectF texrectLeft;
        RectF texrectRight;

        switch (sourceLayout) {
            case IMAGE_3D_SBS:
                texrectLeft = new RectF(0, 1, 0.5f, 0);
                texrectRight = new RectF(0.5f, 1, 1, 0);
                break;
            case IMAGE_3D_OU:
                texrectLeft = new RectF(0, 1, 1, 0.5f);
                texrectRight = new RectF(0, 0.5f, 1, 0);
                break;
            default:
                texrectLeft = new RectF(0, 1, 1, 0);
                texrectRight = new RectF(0, 1, 1, 0);
                break;
        }
        if (mContentGroupLeft != null) {
            OrionContent content = mContentGroupLeft.getContent(0);
            if (content != null) {
                content.setTextureRect(texrectLeft);
            }
        }
        if (mContentGroupRight != null) {
            OrionContent content = mContentGroupRight.getContent(0);
            if (content != null) {
                content.setTextureRect(texrectRight);
            }
        }
    }

    /**
     * Requires the left content group, otherwise it does nothing at all. A null media clears both
     * sources; otherwise a URI is picked, the call returns early if it matches the current one,
     * and else both eyes get the new URI along with layout, field of view and yaw.
     */
    public void contentSetSource(LSMedia lsMedia) {
        if (mContentGroupLeft != null) {
            if (null != lsMedia) {

                String mediaUri = "";
                LSContent.LSContentType lsMediaType = lsMedia.mContentType;

                if (lsMediaType == LSContent.LSContentType.CONTENT_VIDEO) {
                    // localUrl, hls or mobileUrl
                    LSVideo video = (LSVideo) lsMedia;

                    // A non-empty localUrl wins. Otherwise a live video uses hls and a non-live
                    // one uses mobileUrl, and if the matching one is null or empty the URI becomes
                    // null. Example: live, empty localUrl, hls "x" gives "x".
                    if ((video.localUrl != null) && (true != video.localUrl.isEmpty())) {
                        mediaUri = video.localUrl;
                    } else {
                        if (video.live
                            && video.versions.hls != null
                            && video.versions.hls.length() > 0) {
                            mediaUri = video.versions.hls;
                        }
                        else
                        if (!video.live
                              && video.versions.mobileUrl != null
                              && video.versions.mobileUrl.length() > 0) {
                            mediaUri = video.versions.mobileUrl;
                        }
                        else {
                            mediaUri = null;
                        }
                    }
                }
                else
                if (lsMediaType == LSContent.LSContentType.CONTENT_PHOTO) {
                    // localUrl
                    LSPhoto photo = (LSPhoto) lsMedia;
                    // The photo's localUrl is used as is, with no null or empty check.
                    mediaUri = photo.localUrl;
                } else {
                    // For any other type the URI stays the empty string.
                    Logger.logE(TAG, "Surprising content type: "+lsMediaType);
                }

                // Only the left content is checked, since both eyes always get the same URI.
                String currentUri = mContentGroupLeft.getContent(0).getSourceURI();

                // don't set the same URI again

                // compare ref first to cover the null case too
                if (mediaUri == currentUri)
                    return;
                // Returns before updateSources, layout, field of view and yaw, so resending the
                // same media changes nothing.
                if (mediaUri != null && currentUri != null && currentUri.equals(mediaUri))
                    return;

                // both content groups get the same source
                mContentGroupLeft.getContent(0).setSourceURI(mediaUri);
                mContentGroupRight.getContent(0).setSourceURI(mediaUri);

                // sbs3d is checked first, so media with both flags set is shown side by side.
                LSPlayerFragment.SourceLayout sourceLayout =
                    lsMedia.sbs3d
                      ? SourceLayout.IMAGE_3D_SBS
                      : lsMedia.ou3d
                          ? SourceLayout.IMAGE_3D_OU
                          : SourceLayout.IMAGE_2D;

                this.contentSetLayout(sourceLayout);
                this.setCameraDFov(lsMedia.fovMin, lsMedia.fovDefault, lsMedia.fovMax);
                // yawDefault is passed on as radians.
                this.setCameraYawOffset(lsMedia.yawDefault);

            }
            else {
                mContentGroupLeft.getContent(0).setSourceURI(null);
                mContentGroupRight.getContent(0).setSourceURI(null);
            }
            OrionContext.updateSources();
        }
    }

    /**
     * Returns true only when a different listener was set and the left group exists; the old
     * listener is unregistered before the new one is registered. Passing the current listener
     * again returns false.
     */
    public final boolean contentSetListener(OrionContentListener listener) {
        boolean changed = false;
        if (mContentListener != listener && this.mContentGroupLeft != null) {
            if (mContentListener != null) {
                this.mContentGroupLeft.unregisterUpdateListener(mContentListener);
            }

            mContentListener = listener;
            if (mContentListener != null) {
                this.mContentGroupLeft.registerUpdateListener(listener);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * The control panel takes priority; without one, only content 0 of the left group is played.
     */
    public final void contentPlay() {
        if (mControlPanel != null) {
            mControlPanel.play();
        } else if (mContentGroupLeft != null) {
            mContentGroupLeft.getContent(0).play();
        }
    }

    public final void contentStop() {
        if (mControlPanel != null) {
            mControlPanel.stop();
        }
        else
        if (mContentGroupLeft != null) {
            mContentGroupLeft.getContent(0).stop();
        }
    }

    public final void contentPause() {
        if (mControlPanel != null) {
            mControlPanel.pause();
        }
        else
        if (mContentGroupLeft != null) {
            mContentGroupLeft.getContent(0).pause();
        }
    }

    public final void contentSetLooping(boolean looping) {
        if (this.mControlPanel != null) {
            this.mControlPanel.setLooping(looping);
        }
        else
        if (this.mContentGroupLeft != null) {
            this.mContentGroupLeft.getContent(0).setLooping(looping);
        }
    }

    /**
     * Seeks through the left group directly, even when a control panel is set.
     */
    public final void contentSeekTo(int positionMs) {
        if (mContentGroupLeft != null) {
            this.mContentGroupLeft.seekTo(positionMs);
        }
    }


    /**
     * The previous panel is cut from content and camera before the new one is attached to the left
     * group and the default camera; passing null just detaches. LSPlayerControls must be a
     * ControlPanel, since it is stored in mControlPanel.
     */
    public final void contentSetControlPanel(final LSPlayerControls controlPanel) {
        if (mControlPanel != controlPanel) {

            if (mControlPanel != null) {
                mControlPanel.setControlledContent(null);
                mControlPanel.setControlledCamera(null);
            }

            mControlPanel = controlPanel;

            if (mControlPanel != null) {
                mControlPanel.setControlledContent(mContentGroupLeft);
                mControlPanel.setControlledCamera(mDefaultCamera);
            }
        }
    }


    /**
     * Gives every callback an empty body, so subclasses override only the events they need.
     */
    protected class OrionContentListenerBase implements OrionContentListener {
        @Override
        public void onSourceURIChanged(OrionContentBase content, String uri) {
        }

        @Override
        public void onVideoStarted(OrionContentBase content, String uri) {
        }

        @Override
        public void onVideoPaused(OrionContentBase content, String uri) {
        }

        @Override
        public void onVideoStopped(OrionContentBase content, String uri) {
        }

        @Override
        public void onVideoCompleted(OrionContentBase content, String uri) {
        }

        @Override
        public void onVideoBufferingStart(OrionContentBase content, String uri) {
        }

        @Override
        public void onVideoBufferingEnd(OrionContentBase content, String uri) {
        }

        @Override
        public void onVideoBufferingUpdate(OrionContentBase content, String uri,
                                           int startPercent, int endPercent) {
        }

        @Override
        public void onVideoError(OrionContentBase content, String uri,
                                 int what, int extra) {
        }

        @Override
        public void onVideoSizeChanged(OrionContentBase content, String uri, int width, int height) {

        }

        @Override
        public void onVideoSeekStarted(OrionContentBase content, String uri, int positionMs) {
        }

        @Override
        public void onVideoSeekCompleted(OrionContentBase content, String uri, int positionMs) {
        }

        @Override
        public void onVideoPositionChanged(OrionContentBase content, String uri, int positionMs) {
        }

        @Override
        public void onVideoDurationUpdate(OrionContentBase content, String uri, int durationMs) {
        }

        @Override
        public void onVideoInfo(OrionContentBase content, String uri, int what, String info) {
        }

        @Override
        public void onVideoRenderingStart(OrionContentBase content, String uri) {
        }

        @Override
        public void onVideoPrepared(OrionContentBase content, String uri) {
        }

        @Override
        public void onInvalidURI(OrionContentBase content, String uri) {
        }

        @Override
        public boolean onCameraPreviewFrame(OrionContentBase content,
                                            String uri,
                                            int width,
                                            int height,
                                            int format,
                              byte[] data) {
            // Returns false without reading the frame data.
            return false;
        }
    }

    /**
     * Adds nothing to the base. Being an inner class, it needs an enclosing fragment instance, for
     * example fragment.new LSContentListener().
     */
    public class LSContentListener extends OrionContentListenerBase {

    }


    // DisplayClickable listener

    public final void initializeDisplayClickableListener() {
        // Called from onCreate; registers this fragment for the display click callbacks below.
        setDisplayClickableListener(this);
    }

    /**
     * The handlers are empty and not final, so a subclass can override them to react to clicks.
     */
    @Override
    public void onDisplayClick(Vec2F coordinate) {
    }

    @Override
    public void onDisplayLongClick(Vec2F coordinate) {
    }

    @Override
    public void onDisplayDoubleClick(Vec2F coordinate) {
    }




}
