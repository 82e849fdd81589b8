/*
 * Runs once per process, registers itself as a static singleton, and sets up fonts, the SDK
 * content manager, Firebase analytics with its event manager, and the SDK player. Other classes
 * reach shared state through getInstance; for example, LsMedia asks it for the logged-in user. For
 * this reason getInstance returns null until onCreate has run. The class also offers device
 * helpers, a persisted random identifier, a lazily built image loader and the rate-dialog
 * decision.
 */
package com.syrador.cardboard;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.syrador.cardboard.lsutil.BaobabEventManager;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenleria.android.sdk.LSContentManager;
import com.zenleria.android.sdk.LSPlayerFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.UUID;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ZenleriaApplication extends Application {
	
	private static ZenleriaApplication mSingleton;
	private Context mApplicationContext;
	private LsUser mCurrentUser = null;
    private ImageLoader imageLoader = null;
	private BaobabEventManager mEventManager;
	private static Tracker mTracker;
	private boolean mShowRateDialog;
	private FirebaseAnalytics mFirebaseAnalytics;

	private String sessionId;

    //Category Id the user is currently viewing
    private int currentCategoryId;

    //List of categories the user has set settings for
    private HashMap<Integer, Boolean> categorySettings = new HashMap<>();

    //Audio mode global variable, if set by user the user input will override the default
    private Integer audioMode = null;

	private LSContentManager mLSContentManager;


    public static ZenleriaApplication getInstance() {
		return mSingleton;
	}

	@Override
    public void onCreate() {
        super.onCreate();
        mApplicationContext = getApplicationContext();
        mSingleton = this;

		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("Baobab Fonts/Century Gothic.ttf")
				.setFontAttrId(R.attr.fontPath)
				.build()
		);
        this.mLSContentManager = new LSContentManager(this.mApplicationContext);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mEventManager = new BaobabEventManager(mFirebaseAnalytics);

		LSPlayerFragment.init(this);
	}


	public LsUser getLoggedInUser() {
		return this.mCurrentUser;
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when no network is active, and that case counts as
	    // offline.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnected();
	}


	/**
	 * The identifier is created once and stored in the uuid preferences under session_id, so it
	 * stays the same across launches. An empty stored value is also replaced.
	 */
	public String getUuid() {
		SharedPreferences sp = getSharedPreferences("uuid", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		if(sp.contains("session_id")){
			sessionId = sp.getString("session_id", null);
		}

		if(sessionId == null || sessionId.isEmpty()){
			sessionId = UUID.randomUUID().toString();
			ed.putString("session_id", sessionId);
			// commit writes synchronously, so the new value is on disk before it is returned.
			ed.commit();
		}

		return sessionId;
	}



	public boolean checkIsTablet(){

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Dividing pixels by dots per inch gives physical inches. For example, 1080 by 1920 pixels
		// at 440 dpi gives about 2.45 by 4.36 inches, a diagonal near 5.0, so the device is not a
		// tablet.
		float x = dm.widthPixels / dm.xdpi;
		float y = dm.heightPixels / dm.ydpi;
		double diagonal = Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0));
		if (diagonal >= 7.0) {
			return true;
		}
		else
			return false;
	}

    public ImageLoader getImageLoader() {
        // Built on the first call with a three-thread pool. Later calls return the same global
        // ImageLoader without initializing it again.
        if (imageLoader == null) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPoolSize(3).build();
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }

  public  String getDeviceIp(){
	  WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
	  // formatIpAddress turns the packed int from WifiInfo into dotted IPv4 text.
	  String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
	  return ip;
  }


	public BaobabEventManager getEventManager() {
    	return mEventManager;
    }

	/**
	 * A stored already_rated key always overrides the request to false. With neither key stored,
	 * the requested value is kept as is.
	 */
	public void setShowRateDialog(boolean showRateDialog) {
		mShowRateDialog = showRateDialog;
		SharedPreferences sp = getSharedPreferences("rate", Context.MODE_PRIVATE);
		if (sp.contains("already_rated")) {
			mShowRateDialog = false;
		} 		
		else if(sp.contains("last_shown")) {
			// last_shown is compared in seconds. For example, a dialog shown 700000 seconds ago
			// exceeds 604800 and keeps the request, while one shown 86400 seconds ago turns it
			// off.
			long total_seconds_last_shown = sp.getLong("last_shown", -1);
			long total_seconds_now = System.currentTimeMillis() / 1000;
			// Show again only after a week has passed since it was last shown
			mShowRateDialog = ((total_seconds_now - total_seconds_last_shown) > (24*60*60*7)) & mShowRateDialog;
		}
	}
	
	public boolean shouldShowRateDialog() {
		return mShowRateDialog;
	}
}
