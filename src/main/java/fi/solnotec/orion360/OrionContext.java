/*
 * Runs process-wide setup for a native 360 media engine: it loads the native library, feeds the
 * native state the app data directory, assets, display density and a verified license, and owns
 * one shared controller host with a default sensor fusion. Fragments register here, and the first
 * one to ask isActive while none is active becomes the active fragment. Contents and groups are
 * created here and declare source URIs; updateSources turns the active fragment's URIs into a map
 * of sources keyed by URI, creating new sources and releasing unused ones. On each frame,
 * onDrawFrame runs any requested native cleanup and, when flagged, resolves each source's play,
 * seek and looping state from the visible contents by priority. Source events reach every
 * registered content and group through one shared listener, and two monitors guard the state:
 * mFragments for fragment and EGL bookkeeping, mSources for sources, contents and most flags.
 */
package fi.solnotec.orion360;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.MimeTypeMap;

import fi.solnotec.licensing.LicenseVerifier;
import fi.solnotec.log.Logger;
import fi.solnotec.orion360.controller.OrionControllerHost;
import fi.solnotec.orion360.controller.SensorFusion;
import fi.solnotec.orion360.source.OrionCameraSource;
import fi.solnotec.orion360.source.OrionImageSource;
import fi.solnotec.orion360.source.OrionSource;
import fi.solnotec.orion360.source.OrionSourceListener;
import fi.solnotec.orion360.source.OrionVideoSource;
import fi.solnotec.util.FileUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Global Orion 360 context.
 * <p>
 * Holds the native library state, the license, the shared controllers and the
 * media sources used by all fragments and contents.
 * </p>
 *
 */
public final class OrionContext {

    static {
        // Load the native Orion 360 library
        Logger.logD("OrionContext", "Loading library 'Orion 360'...");
        // Runs once, when the class is first loaded, so the native methods declared below are
        // bound before any of them is called; System.loadLibrary throws UnsatisfiedLinkError if
        // the library cannot be found, which leaves the class unusable.
        System.loadLibrary("orion360");
        Logger.logD("OrionContext", "Library loaded.");
    }

    /**
     * Ready means init has stored a non-null Android context and destroy has not cleared it since.
     */
    public static synchronized boolean isReady() {
        return mAndroidContext != null;
    }

    /**
     * A null context is ignored, and a second call only logs a warning and keeps the first
     * context, so init is idempotent per process until destroy.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }

        if (mAndroidContext != null) {
            Log.w(TAG, "OrionContext already initialized");
            return;
        }

        Logger.logI(TAG, "Creating Orion 360 Context");

        // The context must be stored before verifyLicense, because that method reads assets and
        // the package name through mAndroidContext.
        mAndroidContext = context;

        // Create Orion library state
        OrionContext.nativeCreate();

        // Set location for file storage and cache
        nativeSetApplicationDataDir(context.getFilesDir().getAbsolutePath());

        // Check license
        verifyLicense();

        // Set asset manager
        nativeSetAssetManager(mAndroidContext.getAssets());

        // Set pixel density
        DisplayMetrics metrix = mAndroidContext.getResources().getDisplayMetrics();
        // Horizontal and vertical densities are passed separately, so non-square pixels keep their
        // own values.
        nativeSetDisplayDpi(metrix.xdpi, metrix.ydpi);

        // Create default global controllers
        mControllers = new OrionControllerHost(1);

        // Create and bind default SensorFusion
        mSensorFusion = new SensorFusion(mAndroidContext);
        // The default fusion runs with a floating reference; destroy switches this off again
        // before dropping it.
        mSensorFusion.setFloatingReference(true);
        // Binding it into the host is what makes the default fusion reachable through
        // getControllers.
        mControllers.bindController(mSensorFusion);
    }

    /**
     * Does nothing unless init ran; teardown order matters, as described at each step below.
     */
    public static synchronized void destroy() {
        if (mAndroidContext == null) {
            return;
        }

        Logger.logI(TAG, "Destroying Orion 360 Context");

        // Clearing the context first makes updateSources treat every stored source as unneeded, so
        // the next call releases all of them.
        mAndroidContext = null;

        // With a null fragment and null set, the required URIs are empty and the null context
        // marks all sources for release; sources exist only after the texture size is cached, so
        // the early return inside updateSources never leaves any behind.
        updateSources(null, null);

        // The host itself is kept, so getControllers still returns it after destroy.
        mControllers.clearControllers();

        // Stop default SensorFusion
        mSensorFusion.stopListening();
        mSensorFusion.setFloatingReference(false);
        mSensorFusion = null;

        // Native state is destroyed last, after every source that might use it has been released.
        nativeDestroy();
    }

    /**
     * Only sets a flag; the native cleanup itself runs on the next onDrawFrame, on the drawing
     * thread.
     */
    public static synchronized void cleanup() {
        mCleanupRequested = true;
    }

    /**
     * Only marks the sources dirty; the actual diff happens in the next updateSources(fragment,
     * set) call.
     */
    public static void updateSources() {
        synchronized (mSources) {
            mSourcesChanged = true;
        }
    }

    /**
     * The first fragment to call while no fragment is active claims the active slot, and both
     * flags are raised so its URIs get sources and its playback states get applied. Example: A
     * calls and becomes active; B then gets false on every call until A's EGL context is destroyed
     * and the slot is freed.
     */
    public static boolean isActive(OrionFragment fragment) {
        boolean isActive = false;

        if (fragment != null) {
            synchronized (mFragments) {
                if (mActiveFragment == fragment) {
                    isActive = true;
                } else if (mActiveFragment == null) {
                    Logger.logD(TAG, "OrionFragment " + fragment.getOrionObjectID() + ": Activating");
                    isActive = true;
                    mActiveFragment = fragment;
                    mSourcesChanged = true;
                    mSourcePlaybackStateChanged = true;
                }
            }
        }

        return isActive;
    }

    /**
     * IDs start at 10 and grow by one per call, so no two calls in a process return the same
     * value.
     */
    static synchronized int createObjectID() {
        int id = mNextOrionObjectID;
        mNextOrionObjectID++;
        return id;
    }

    /**
     * Values start at 1 and grow by one, so every value handed out exceeds the -1 starting
     * priority that updateSourceState uses when resolving states.
     */
    static synchronized int createContentStatePriority() {
        int priority = mNextPlaybackStatePriority;
        mNextPlaybackStatePriority++;
        return priority;
    }

    /**
     * Registration in mContents is what lets the shared source listener deliver events to the
     * content; it is taken under mSources because the listener iterates the set under that lock.
     */
    public static OrionContent createUnboundContent() {
        synchronized (mSources) {
            OrionContent content = new OrionContent();
            mContents.add(content);
            return content;
        }
    }

    public static OrionContent createUnboundContent(String fullSourceURI) {
        synchronized (mSources) {
            OrionContent content = new OrionContent(fullSourceURI);
            mContents.add(content);
            return content;
        }
    }

    /**
     * The two rectangles are passed to the constructor as given.
     */
    public static OrionContent createUnboundContent(String fullSourceURI, RectF imageRect, RectF sphereRect) {
        synchronized (mSources) {
            OrionContent content = new OrionContent(fullSourceURI, imageRect, sphereRect);
            mContents.add(content);
            return content;
        }
    }

    /**
     * Groups are kept in their own set and receive the same listener events as plain contents.
     */
    public static OrionContentGroup createUnboundContentGroup() {
        synchronized (mSources) {
            OrionContentGroup content = new OrionContentGroup();
            mContentGroups.add(content);
            return content;
        }
    }

    /**
     * Null until the first init.
     */
    public static OrionControllerHost getControllers() {
        return mControllers;
    }

    /**
     * Null before init and again after destroy.
     */
    public static SensorFusion getSensorFusion() {
        return mSensorFusion;
    }

    public static Context getContext() {
        return mAndroidContext;
    }

    /**
     * A registered fragment keeps all sources alive, because checkReleaseResources only releases
     * once the set is empty.
     */
    static void onFragmentCreated(OrionFragment fragment) {
        if (fragment != null) {
            synchronized (mFragments) {
                mFragments.add(fragment);
            }
        }
    }

    /**
     * Marks sources dirty and may release everything, but only if this was the last fragment and
     * no EGL context remains.
     */
    static void onFragmentDestroyed(OrionFragment fragment) {
        if (fragment != null) {
            synchronized (mFragments) {
                mSourcesChanged = true;
                mFragments.remove(fragment);
                checkReleaseResources();
            }
        }
    }

    /**
     * Start and stop only request a new playback resolution; they do not change the pause flag.
     */
    static void onFragmentStart(OrionFragment fragment) {
        synchronized (mSources) {
            mSourcePlaybackStateChanged = true;
        }
    }

    static void onFragmentResume(OrionFragment fragment) {
        synchronized (mSources) {
            // mIsPaused is one flag for all fragments, so whichever of resume or pause ran last
            // decides whether the active fragment's contents can play.
            mIsPaused = false;
            mSourcePlaybackStateChanged = true;
        }
    }

    static void onFragmentPause(OrionFragment fragment) {
        synchronized (mSources) {
            // Setting the pause flag makes the next resolution treat nothing as visible, so every
            // source is paused.
            mIsPaused = true;
            mSourcePlaybackStateChanged = true;
        }
    }

    static void onFragmentStop(OrionFragment fragment) {
        synchronized (mSources) {
            mSourcePlaybackStateChanged = true;
        }
    }

    /**
     * Counts live EGL contexts across all fragments; each call must be paired with
     * onEGLContextDestroyed.
     */
    static void onEGLContextCreated() {
        synchronized (mFragments) {
            mEGLContextCount++;
        }
    }

    /**
     * The count drops in both branches; only when the destroyed context belongs to the active
     * fragment is the active slot also freed for the next isActive caller.
     */
    static void onEGLContextDestroyed(OrionFragment fragment) {
        if (mActiveFragment == fragment) {
            Logger.logD(TAG, "OrionFragment " + mActiveFragment.getOrionObjectID() + ": Deactivating");
            synchronized (mFragments) {
                mEGLContextCount--;
                mActiveFragment = null;
            }
        } else {
            synchronized (mFragments) {
                mEGLContextCount--;
            }
        }
        // Losing the last EGL context after the last fragment is gone is the second path that
        // triggers a full release.
        checkReleaseResources();
    }

    /**
     * Release needs both conditions. Example: the last fragment is destroyed while its EGL context
     * still lives, so the count is 1 and nothing is released until onEGLContextDestroyed brings it
     * to 0. The decision is taken under mFragments and the release under mSources, one after the
     * other, so the two locks are never held together here.
     */
    private static void checkReleaseResources() {
        boolean release = false;
        synchronized (mFragments) {
            if (mFragments.size() == 0 && mEGLContextCount == 0) {
                release = true;
            }
        }

        if (release) {
            synchronized (mSources) {
                for (OrionSource source : mSources.values()) {
                    // Stop and release the source
                    source.releaseSource();
                    // Same release-then-destroy order as used for unneeded sources in
                    // updateSources.
                    source.destroy();
                }
                mSources.clear();
                // Dropping contents and groups stops listener events from reaching them; they must
                // be created again to receive events.
                mContents.clear();
                mContentGroups.clear();
            }
        }
    }

    /**
     * Must run on a thread with a current GL context, since it queries GLES20. Once a positive
     * value is cached it is never queried again, and updateSources creates no sources until this
     * has run.
     */
    static void updateMaxTextureSize() {
        if (mMaxTextureSize <= 0) {
            // Cache maximum texture size
            int[] max = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
            OrionContext.checkGlError("glGetIntegerv - GL_MAX_TEXTURE_SIZE");
            if (mMaxTextureSize != max[0]) {
                mMaxTextureSize = max[0];
            }
        }
    }

    /**
     * Recomputes only when the sources are flagged dirty or the caller passes a null set, such as
     * on its first call; otherwise the caller's set comes back unchanged without taking any lock.
     * A null fragment yields no required URIs, which releases every source.
     */
    static Set<OrionSource> updateSources(OrionFragment fragment, Set<OrionSource> currentSources) {
        if (mSourcesChanged || currentSources == null) {
            // Compile the set of required URIs
            Set<String> requiredUris = new HashSet<String>();
            if (fragment != null) {
                synchronized (mFragments) {
                    Set<OrionContentBase> contents = fragment.getRequiredContents();

                    for (OrionContentBase content : contents) {
                        // The required URIs are the union of every source URI over the fragment's
                        // required contents, so a URI shared by two contents yields one source.
                        requiredUris.addAll(content.getSourceURIs());
                    }
                }
            }
            // The result holds every source still in the map, not only those of this fragment.
            currentSources = updateSources(requiredUris);
        }
        return currentSources;
    }

    /**
     * Diffs the required URIs against the map keys: URIs not yet mapped get new sources, mapped
     * URIs no longer required are removed. Example: required {a.mp4, b.jpg}, map {b.jpg, c.mp4}
     * gives create a.mp4, release c.mp4, result {a.mp4, b.jpg} if a.mp4 could be created.
     */
    private static Set<OrionSource> updateSources(Set<String> requiredURIs) {
        Set<OrionSource> requiredSources = new HashSet<OrionSource>();
        List<OrionSource> notRequiredSources = new LinkedList<OrionSource>();
        synchronized (mSources) {
            if (mMaxTextureSize <= 0) {
                // Returns before clearing the dirty flag, so the next call retries once the
                // texture size is cached.
                return requiredSources;
            }

            // Cleared before the diff, so a change flagged after this point causes another
            // recompute on the next call.
            mSourcesChanged = false;

            // Compile the set of required new sources
            HashSet<String> newRequiredSources = new HashSet<String>();
            if (mAndroidContext != null) {
                for (String requiredURI : requiredURIs) {
                    // Empty URIs never get a source.
                    if (!mSources.containsKey(requiredURI) && requiredURI.length() > 0) {
                        newRequiredSources.add(requiredURI);
                    }
                }
            }

            // Compile a set of sources that are not in use anymore
            HashSet<String> notRequiredSourceURIs = new HashSet<String>();
            if (mAndroidContext != null) {
                for (String existingURI : mSources.keySet()) {
                    if (!requiredURIs.contains(existingURI) && existingURI.length() > 0) {
                        notRequiredSourceURIs.add(existingURI);
                    }
                }
            } else {
                // Without an Android context no sources are created and every stored one, empty
                // keys included, is released.
                notRequiredSourceURIs.addAll(mSources.keySet());
            }

            // Add the new sources
            if (newRequiredSources.size() > 0) {
                for (String sourceURI : newRequiredSources) {

                    // A URI whose type cannot be deduced yields null and is not stored, so it is
                    // tried again on every later recompute.
                    OrionSource newSource = createSourceFromURI(sourceURI);

                    // Store the source for later use
                    if (newSource != null) {
                        mSources.put(sourceURI, newSource);
                    }
                }
            }

            // Remove unused sources
            if (notRequiredSourceURIs.size() > 0) {
                for (String sourceURI : notRequiredSourceURIs) {
                    Logger.logD(TAG, "Releasing source, URI = " + sourceURI);

                    OrionSource source = mSources.get(sourceURI);
                    notRequiredSources.add(source);
                    mSources.remove(sourceURI);
                }
            }

            // Any added or removed source triggers a playback resolution, so new sources receive
            // their state on the next frame.
            if (newRequiredSources.size() > 0 || notRequiredSourceURIs.size() > 0) {
                // Inform state changes
                mSourcePlaybackStateChanged = true;
            }

            // Return the sources that remain in use
            requiredSources.addAll(mSources.values());
        }

        // Clean up the removed sources
        for (OrionSource source : notRequiredSources) {
            // Stop and release the source
            source.releaseSource();
            // Runs after the lock is released; the sources are already out of the map, so the
            // listener and updateSourceState no longer reach them through it.
            source.destroy();
        }
        return requiredSources;
    }

    /**
     * Content state changes are only flagged here and applied in the next onDrawFrame.
     */
    static void notifyContentPlaybackStateChanged() {
        synchronized (mSources) {
            mSourcePlaybackStateChanged = true;
        }
    }

    static void onDrawFrame() {
        // Each cleanup() request causes at most one native cleanup, however many frames follow.
        if (mCleanupRequested) {
            mCleanupRequested = false;
            OrionContext.nativeCleanup();
        }

        updateSourceState();
    }

    /**
     * Visible contents are empty when there is no active fragment, it is not visible or playback
     * is paused, so every source then keeps its default PAUSE. Each visible content referencing a
     * source competes per setting, and the strictly higher priority wins, so among equal
     * priorities the first one iterated wins. Example: A with priority 3 wants PLAY and B with
     * priority 5 wants PAUSE on the same video, so the video pauses.
     */
    private static void updateSourceState() {
        if (mSourcePlaybackStateChanged) {
            Set<OrionContentBase> visibleContents = new HashSet<OrionContentBase>();
            synchronized (mFragments) {
                if (mActiveFragment != null && mActiveFragment.isVisible() && !mIsPaused) {
                    visibleContents.addAll(mActiveFragment.getRequiredContents());
                }
            }

            // The local classes pair a winning value with its priority; -1 lets any content
            // priority of 0 or more win the first comparison.
            class PlaybackStateSetting {
                public int priority = -1;
                public OrionContentBase.VideoPlaybackState playbackState;
            }

            Map<String, PlaybackStateSetting> playStates = new HashMap<String, PlaybackStateSetting>();

            class SeekSetting {
                public int priority = -1;
                public int position;
            }

            Map<String, SeekSetting> seekStates = new HashMap<String, SeekSetting>();

            class LoopingSetting {
                public int priority = -1;
                public boolean looping;
            }

            Map<String, LoopingSetting> loopingStates = new HashMap<String, LoopingSetting>();

            //
            // Resolve the most probable state of each video
            //
            synchronized (mSources) {
                // Cleared before applying, so a state change flagged during the callbacks below
                // triggers another resolution.
                mSourcePlaybackStateChanged = false;

                // Set default state as PAUSE
                for (String source : mSources.keySet()) {
                    // Every mapped source starts as PAUSE, including sources no visible content
                    // references.
                    PlaybackStateSetting setting = new PlaybackStateSetting();
                    setting.playbackState = OrionContentBase.VideoPlaybackState.PAUSE;
                    playStates.put(source, setting);
                }

                // Set state according to the priority
                for (OrionContentBase content : visibleContents) {
                    List<String> sourceURIs = content.getSourceURIs();
                    for (String sourceURI : sourceURIs) {
                        // URIs without a source, such as empty ones or those whose type could not
                        // be deduced, are skipped.
                        if (mSources.containsKey(sourceURI)) {
                            // Update playback state
                            PlaybackStateSetting playbackSetting = playStates.get(sourceURI);
                            if (content.getPlaybackStatePriority() > playbackSetting.priority) {
                                playbackSetting.priority = content.getPlaybackStatePriority();
                                playbackSetting.playbackState = content.getVideoPlaybackState();
                            }

                            // Update looping setting
                            LoopingSetting loopingSetting = loopingStates.get(sourceURI);
                            // Unlike playback, looping and seek have no default entry, so they are
                            // applied only to sources a visible content references.
                            if (loopingSetting == null) {
                                loopingSetting = new LoopingSetting();
                                loopingStates.put(sourceURI, loopingSetting);
                            }
                            if (content.getLoopingPriority() > loopingSetting.priority) {
                                loopingSetting.priority = content.getLoopingPriority();
                                loopingSetting.looping = content.isLooping();
                            }

                            // Update seek position setting
                            SeekSetting seekSetting = seekStates.get(sourceURI);
                            if (seekSetting == null) {
                                seekSetting = new SeekSetting();
                                seekStates.put(sourceURI, seekSetting);
                            }
                            if (content.getSeekPriority() > seekSetting.priority) {
                                seekSetting.priority = content.getSeekPriority();
                                seekSetting.position = content.getSeekPosition();
                            }
                        }
                    }
                }

                //
                // Update the sources' state
                //
                for (Map.Entry<String, PlaybackStateSetting> setting : playStates.entrySet()) {
                    // The switch has no default, so any other state leaves the source as it is.
                    switch (setting.getValue().playbackState) {
                        case PAUSE:
                            mSources.get(setting.getKey()).pause();
                            break;
                        case STOP:
                            mSources.get(setting.getKey()).stop();
                            break;
                        case PLAY:
                            mSources.get(setting.getKey()).play();
                            break;
                    }
                }
                for (Map.Entry<String, SeekSetting> setting : seekStates.entrySet()) {
                    // Seeking is applied every time a resolution runs, even if the winning
                    // position has not changed.
                    mSources.get(setting.getKey()).seekTo(setting.getValue().position);
                }
                for (Map.Entry<String, LoopingSetting> setting : loopingStates.entrySet()) {
                    mSources.get(setting.getKey()).setLooping(setting.getValue().looping);
                }
            }
        }
    }

    /**
     * The type comes from the extension of the last path segment, or of the authority when there
     * is no path segment. A MIME type starting with video or image picks a video or image source;
     * with no known MIME type an extension starting with m3u8 gives a video source and one
     * starting with jpg gives an image source. Example: a URI ending in clip.mp4 maps to video/mp4
     * and so to a video source.
     */
    private static OrionSource createSourceFromURI(String sourceURI) {
        OrionSource source = null;
        if (sourceURI != null && sourceURI.length() != 0) {
            // Deduce the validity of the source from its MIME type
            Uri uri = Uri.parse(sourceURI);
            String resName = uri.getLastPathSegment();
            if (resName == null) {
                resName = uri.getAuthority();
            }
            String extension = FileUtils.getExtension(resName, false);
            if (extension.length() > 0) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String type = mime.getMimeTypeFromExtension(extension);

                if (type != null) {
                    if (type.startsWith("video")) {
                        // Video resource
                        Logger.logD(TAG, "Creating video source, URI = " + sourceURI);
                        source = new OrionVideoSource(mAndroidContext, sourceURI, mSourceListener);
                    } else if (type.startsWith("image")) {
                        // Image resource
                        Logger.logD(TAG, "Creating image source, URI = " + sourceURI);
                        source = new OrionImageSource(mAndroidContext, sourceURI, mSourceListener);
                    }
                } else {
                    if (extension.toLowerCase(Locale.US).startsWith("m3u8")) {
                        // HLS video
                        Logger.logD(TAG, "Creating HLS video source, URI = " + sourceURI);
                        source = new OrionVideoSource(mAndroidContext, sourceURI, mSourceListener);
                    } else if (extension.toLowerCase(Locale.US).startsWith("jpg")) {
                        // JPEG image
                        Logger.logD(TAG, "Creating JPG image source, URI = " + sourceURI);
                        source = new OrionImageSource(mAndroidContext, sourceURI, mSourceListener);
                    }
                }
            } else if (uri.getScheme() != null) {
                if (uri.getScheme().startsWith("android.resource")) {
                    // Video resource
                    Logger.logD(TAG, "Creating video source, URI = " + sourceURI);
                    source = new OrionVideoSource(mAndroidContext, sourceURI, mSourceListener);
                } else if (uri.getScheme().startsWith("camera")) {
                    // Camera resource
                    Logger.logD(TAG, "Creating camera source, URI = " + sourceURI);
                    source = new OrionCameraSource(mAndroidContext, sourceURI, mSourceListener);
                }
            }

            if (source != null) {
                // New sources get the cached limit; updateSources only calls this after the limit
                // is cached, so the value here is positive.
                if (mMaxTextureSize > 0) {
                    source.setMaxTextureSize(mMaxTextureSize);
                }
            } else {
                // Unable to deduce the type
                Logger.logE(TAG, "Could not create OrionSource: could not deduce MIME type from file extension. URI = " + sourceURI);
            }
        }

        return source;
    }

    /**
     * Returns the live list, which verifyLicense clears at its start.
     */
    public static ArrayList<String> getLicenseVerificationReports() {
        return mLicenseVerificationReports;
    }

    public static boolean isLicenseValid() {
        return mLicenseValid;
    }

    /**
     * Tries asset-root files ending in .lic in listing order, then, only if none was valid, raw
     * resources whose field names end in _lic. The first success stops the search and keeps its
     * license message; each failure appends a report of the form filename, colon, status message.
     */
    private static boolean verifyLicense() {
        mLicenseVerificationReports.clear();
        mLicenseValid = false;

        LicenseVerifier verifier = null;

        try {
            // Search for asset licenses
            String[] assetlist = mAndroidContext.getAssets().list("");
            for (String assetfilename : assetlist) {
                if (!assetfilename.endsWith(".lic")) {
                    continue;
                }

                Log.i(TAG, "Verifying license asset: " + assetfilename);
                verifier = new LicenseVerifier();
                // Each attempt overwrites mLicenseValid, so it holds the result of the last
                // attempt.
                mLicenseValid = verifier.verifyLicense(mAndroidContext, assetfilename);
                if (verifier.getLicenseMessage() != null) {
                    List<String> version = verifier.getLicenseMessage().get("version");
                    if (version != null && version.size() > 0) {
                        Log.i(TAG, "License version: " + version.get(0));
                    } else {
                        Log.i(TAG, "License version: default");
                    }
                }
                if (!mLicenseValid) {
                    mLicenseVerificationReports.add(verifier.getFilename() + ": " + verifier.getLicenseStatus().getMessage());
                } else {
                    Log.i(TAG, "License verified successfully");
                    mLicenseMessage = verifier.getLicenseMessage();
                    break;
                }
            }

            if (!mLicenseValid) {
                // Search for raw resource licenses
                String packagename = mAndroidContext.getPackageName();
                // R$raw is the binary name of the nested raw class in the generated R class; if it
                // cannot be loaded under the package name, the raw search is skipped with a
                // warning.
                String rawClassname = packagename + ".R$raw";
                try {
                    Class<?> rawResourceClass = Class.forName(rawClassname);
                    ArrayList<Integer> licenseIDs = new ArrayList<Integer>();
                    for (Field f : rawResourceClass.getFields()) {
                        String resIdentifier = packagename + ".R$raw." + f.getName();
                        if (f.getName().endsWith("_lic")) {
                            Log.i(TAG, "License resource found: " + resIdentifier);
                            // Resource ID fields are static, so no instance is needed to read
                            // them.
                            licenseIDs.add(f.getInt(null));
                        }
                    }

                    for (int rawresid : licenseIDs) {
                        verifier = new LicenseVerifier();
                        mLicenseValid = verifier.verifyLicense(mAndroidContext, rawresid);
                        if (mLicenseValid) {
                            Log.i(TAG, "License verified successfully");
                            mLicenseMessage = verifier.getLicenseMessage();
                            break;
                        } else {
                            mLicenseVerificationReports.add(verifier.getFilename() + ": " + verifier.getLicenseStatus().getMessage());
                        }
                    }
                } catch (ClassNotFoundException e) {
                    Logger.logW(TAG, "Could not look for license in raw resources: Class " + rawClassname + " could not be found");
                } catch (IllegalArgumentException e) {
                    Logger.logE(TAG, Log.getStackTraceString(e));
                } catch (IllegalAccessException e) {
                    Logger.logE(TAG, Log.getStackTraceString(e));
                }
            }
        } catch (IOException e) {
            // An IOException while listing assets ends the whole search, including the
            // raw-resource fallback.
            Logger.logE(TAG, "Encountered exception while validating license: " + e.getMessage());
            mLicenseValid = false;
        }

        if (mLicenseValid) {
            // verifier is non-null here, because the flag only becomes true right after a verifier
            // ran.
            nativeSetLicense(verifier.getLicenseBytes());
        } else {
            Logger.logW(TAG, "Could not find a valid license!");
        }

        return mLicenseValid;
    }

    /**
     * Returns a copy so callers cannot change the stored message; null when there is no license,
     * the key is missing or its list is empty.
     */
    public static List<String> getLicenseParameterValuesByKey(String key) {
        List<String> values = null;
        if (mLicenseMessage != null) {
            List<String> val = mLicenseMessage.get(key);
            if (val != null && val.size() > 0) {
                values = new ArrayList<String>(val);
            }
        }
        return values;
    }

    /**
     * Watermarks are cleared first, then set: a missing or empty logo list enables both defaults,
     * a list containing the none value enables nothing, and any other list enables each listed
     * logo. Example: a list of none and one other logo still shows no watermark.
     */
    private static void applyLicenseParams(HashMap<String, ArrayList<String>> params) {
        if (mLicenseMessage != null) {
            ArrayList<String> logos = mLicenseMessage.get(LICENSE_PARAM_LOGO_KEY);

            nativeClearWatermarks();

            if (logos == null || logos.size() == 0) {
                // By default enable both logos
                nativeEnableWatermark(LICENSE_PARAM_LOGO_VALUE_SOLNOTEC);
                nativeEnableWatermark(LICENSE_PARAM_LOGO_VALUE_KOLOR);
            } else {
                // Set watermarks to show the listed logos or to disable watermark("none")

                if (!logos.contains(LICENSE_PARAM_LOGO_VALUE_NONE)) {
                    // Add each listed logo
                    for (String logo : logos) {
                        nativeEnableWatermark(logo);
                    }
                }
            }
        }
    }


    /**
     * Loops until GL reports no error, logging every queued error with the operation label; needs
     * a current GL context.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.logE(TAG, op + ": glError " + error);
        }
    }


    private native static void nativeCreate();

    private native static void nativeDestroy();

    private native static void nativeSetApplicationDataDir(String dataDir);

    private native static void nativeSetAssetManager(AssetManager assets);

    private native static void nativeSetDisplayDpi(float xdpi, float ydpi);

    private native static void nativeSetLicense(byte[] licenseData);

    private native static void nativeEnableWatermark(String id);

    private native static void nativeClearWatermarks();

    protected native static void nativeLock();

    protected native static void nativeUnlock();

    private native static void nativeCleanup();

    private static final String TAG = "OrionContext";


    public static final String LICENSE_PARAM_LOGO_KEY = "logo";
    private static final String LICENSE_PARAM_LOGO_VALUE_SOLNOTEC = "solnotec";
    private static final String LICENSE_PARAM_LOGO_VALUE_KOLOR = "kolor";
    private static final String LICENSE_PARAM_LOGO_VALUE_NONE = "none";

    @SuppressLint("UseSparseArrays")
    private static OrionControllerHost mControllers;
    private static SensorFusion mSensorFusion;
    
    /**
     * Object IDs handed out by createObjectID start here.
     */
    private static int mNextOrionObjectID = 10;
    /**
     * Playback priorities start at 1, above the -1 starting priority of the resolution step.
     */
    private static int mNextPlaybackStatePriority = 1;

    private static HashMap<String, ArrayList<String>> mLicenseMessage = null;
    private static boolean mLicenseValid = false;
    private static ArrayList<String> mLicenseVerificationReports = new ArrayList<String>();

    /**
     * Non-null exactly between init and destroy; isReady reads this.
     */
    private static Context mAndroidContext = null;
    /**
     * Live EGL contexts across all fragments; resources are released only when this and the
     * fragment count are both zero.
     */
    private static int mEGLContextCount = 0;
    /**
     * At most one fragment is active; only its contents drive playback.
     */
    private static OrionFragment mActiveFragment = null;
    private static Set<OrionFragment> mFragments = new HashSet<OrionFragment>();
    /**
     * Sources keyed by their URI, so each URI has at most one source shared by all contents.
     */
    private static Map<String, OrionSource> mSources = new HashMap<String, OrionSource>();
    private static Set<OrionContent> mContents = new HashSet<OrionContent>();
    private static Set<OrionContentGroup> mContentGroups = new HashSet<OrionContentGroup>();
    private static boolean mSourcesChanged = false;
    private static boolean mSourcePlaybackStateChanged = false;
    /**
     * -1 means not yet queried; no source is created until it is positive.
     */
    private static int mMaxTextureSize = -1;
    /**
     * Starts paused, so nothing plays until a fragment resumes.
     */
    private static boolean mIsPaused = true;
    private static boolean mCleanupRequested = false;

    /**
     * One listener shared by every source. Each callback forwards the event to a copy of the
     * contents and then of the groups under the mSources lock; iterating copies lets a handler
     * register new contents, whose lock is reentrant on the same thread, without breaking the
     * loop.
     */
    static OrionSourceListener mSourceListener = new OrionSourceListener() {
        @Override
        public void onInvalidURI(OrionSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onInvalidURI(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onInvalidURI(source);
                }
            }
        }

        @Override
        public void onSourceURIChanged(OrionSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onSourceURIChanged(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onSourceURIChanged(source);
                }
            }
        }

        @Override
        public void onVideoPrepared(OrionVideoSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoPrepared(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoPrepared(source);
                }
            }
        }

        @Override
        public void onVideoSeekStarted(OrionVideoSource source, int positionMillisec) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoSeekStarted(source, positionMillisec);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoSeekStarted(source, positionMillisec);
                }
            }
        }

        @Override
        public void onVideoSeekCompleted(OrionVideoSource source, int positionMillisec) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoSeekCompleted(source, positionMillisec);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoSeekCompleted(source, positionMillisec);
                }
            }
        }

        @Override
        public void onVideoPositionChanged(OrionVideoSource source, int positionMillisec) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoPositionChanged(source, positionMillisec);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoPositionChanged(source, positionMillisec);
                }
            }
        }

        @Override
        public void onVideoDurationUpdate(OrionVideoSource source, int durationMilliSec) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoDurationUpdate(source, durationMilliSec);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoDurationUpdate(source, durationMilliSec);
                }
            }
        }

        @Override
        public void onVideoStarted(OrionVideoSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoStarted(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoStarted(source);
                }
            }
        }

        @Override
        public void onVideoCompleted(OrionVideoSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoCompleted(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoCompleted(source);
                }
            }
        }

        @Override
        public void onVideoPaused(OrionVideoSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoPaused(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoPaused(source);
                }
            }
        }

        @Override
        public void onVideoStopped(OrionVideoSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoStopped(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoStopped(source);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(OrionVideoSource source, int width, int height) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoSizeChanged(source, width, height);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoSizeChanged(source, width, height);
                }
            }
        }

        @Override
        public void onVideoBufferingStart(OrionVideoSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoBufferingStart(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoBufferingStart(source);
                }
            }
        }

        @Override
        public void onVideoBufferingEnd(OrionVideoSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoBufferingEnd(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoBufferingEnd(source);
                }
            }
        }

        @Override
        public void onVideoBufferingUpdate(OrionVideoSource source, int start, int end) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoBufferingUpdate(source, start, end);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoBufferingUpdate(source, start, end);
                }
            }
        }

        @Override
        public void onVideoRenderingStart(OrionVideoSource source) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoRenderingStart(source);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoRenderingStart(source);
                }
            }
        }

        @Override
        public void onVideoError(OrionVideoSource source, int what, int extra) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoError(source, what, extra);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoError(source, what, extra);
                }
            }
        }

        @Override
        public void onVideoInfo(OrionVideoSource source, int what, String extra) {
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    content.onVideoInfo(source, what, extra);
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    content.onVideoInfo(source, what, extra);
                }
            }
        }

        @Override
        public int onCameraPreviewFrame(OrionCameraSource source, int maxFps, int width, int height, byte[] data) {
            int frameStillProcessingRefCount = 0;
            synchronized (mSources) {
                for (OrionContent content : new HashSet<OrionContent>(mContents)) {
                    int ref = content.onCameraPreviewFrame(source, maxFps, width, height, data);
                    if (ref > 0) {
                        frameStillProcessingRefCount += ref;
                    }
                }
                for (OrionContentGroup content : new HashSet<OrionContentGroup>(mContentGroups)) {
                    int ref = content.onCameraPreviewFrame(source, maxFps, width, height, data);
                    if (ref > 0) {
                        frameStillProcessingRefCount += ref;
                    }
                }
            }
            return frameStillProcessingRefCount;
        }
    };
}
