/*
 * Handles the app's main screen, an anonymous Firebase sign-in, and deep links that open a video.
 * On create it signs in anonymously and, on success, fetches a fresh ID token into mUserToken. If
 * the launch intent is an ACTION_VIEW URI with a path, it looks the media up by the first path
 * segment, logs the navigation on a background thread, sends a page visit, and starts
 * BaobabPlayerActivity with the media key. onNewIntent repeats the same path for links that arrive
 * while the activity is alive. Each resume may show a one-off rate dialog gated by an application
 * flag, and back presses go to the container first.
 */
package com.syrador.cardboard.lsactivity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.LsMedia;
import com.syrador.cardboard.R;
import com.syrador.cardboard.lager.LSLagerClient;
import com.syrador.cardboard.lager.LSNavigation;
import com.syrador.cardboard.lscontainer.BaobabContainer;
import com.syrador.cardboard.lscontainer.LsContainer;
import com.syrador.cardboard.lsutil.BaobabEventManager;
import com.syrador.cardboard.lsutil.LsAPI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/********************************************************************
|  BaobabActivity is the main activity of the app.
|
********************************************************************/


//BASE
public class BaobabActivity extends AppCompatActivity {

    /**
     * Found in onCreate and used by onBackPressed, so onBackPressed relies on onCreate having set
     * it; also exposed as an LsContainer through getContainer.
     */
    private BaobabContainer mContainer;
    /**
     * Stays null until both the anonymous sign-in and the token fetch succeed, and stays null if
     * either fails, so getUserToken callers must handle null.
     */
    private String mUserToken;
    private FirebaseAuth mAuth;


    //OVERRIDES
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baobab);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();
        // The token request is chained inside the sign-in callback, so it only runs after a
        // successful sign-in; passing the activity scopes each listener to this activity's
        // lifecycle.
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Passing true forces a refresh instead of returning a cached token.
                            mAuth.getCurrentUser().getToken(true)
                                    .addOnCompleteListener(BaobabActivity.this, new OnCompleteListener<GetTokenResult>() {
                                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                                            if (task.isSuccessful()) {
                                                mUserToken = task.getResult().getToken();
                                            }
                                        }
                                    });
                        }
                    }
                });


        // The cast requires the layout's container view to be a BaobabContainer, otherwise it
        // throws ClassCastException.
        mContainer = (BaobabContainer) findViewById(R.id.container);
        // Get intent from the deep link and handle accordingly
        final Intent intent = getIntent();
        String action = intent.getAction();
        String data = intent.getDataString();
        // Only VIEW intents carrying a URI with at least one path segment are handled; a normal
        // launcher start fails the action check and just shows the container. For a path of /abc
        // the segments are ["abc"], so firstSegment is "abc".
        if (Intent.ACTION_VIEW.equals(action) && data != null && intent.getData().getPathSegments().size() > 0) {
            String firstSegment = intent.getData().getPathSegments().get(0);
            final LsMedia media = LsAPI.getInstance().getMedia(firstSegment);
            final LSLagerClient lagerClient = LSLagerClient.getInstance();
            // Logging runs on its own thread so the player launch below does not wait for it; its
            // order relative to the page visit event is not fixed.
            new Thread(new Runnable() {
                public void run() {
                    // The player's back handler logs the same two views in reverse order, so the
                    // pair records entering the player here and leaving it there.
                    LSNavigation navigation = new LSNavigation(LSNavigation.View.PLAYER, LSNavigation.View.LIST);
                    navigation.setVideoId((int)media.getId());
                    navigation.setIsThirdParty(true);
                    navigation.setThirdPartyName("baobab");
                    lagerClient.log(navigation, true);
                }
            }).start();

            BaobabEventManager eventManager = ZenleriaApplication.getInstance().getEventManager();
            eventManager.sendPageVisit("player", media.getTitle());
            // The player's back handler logs this list id. onNewIntent sets it the same way.
            media.setListId(6);
            Intent playerIntent = new Intent(this, BaobabPlayerActivity.class);
            // BaobabPlayerActivity reads this "MediaId" extra and uses it as the key into LsAPI's
            // MEDIA_DB; the key is the id's string form followed by "v".
            playerIntent.putExtra("MediaId", media.getId() + "v");
            startActivity(playerIntent);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when a new deep link is delivered to an instance that is already running, and
        // applies the same handling as onCreate to the new intent rather than to getIntent().
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null && intent.getData().getPathSegments().size() > 0) {
            String firstSegment = intent.getData().getPathSegments().get(0);
            final LsMedia media = LsAPI.getInstance().getMedia(firstSegment);
            final LSLagerClient lagerClient = LSLagerClient.getInstance();
            new Thread(new Runnable() {
                public void run() {
                    LSNavigation navigation = new LSNavigation(LSNavigation.View.PLAYER, LSNavigation.View.LIST);
                    navigation.setVideoId((int)media.getId());
                    navigation.setIsThirdParty(true);
                    navigation.setThirdPartyName("baobab");
                    lagerClient.log(navigation, true);
                }
            }).start();

            BaobabEventManager eventManager = ZenleriaApplication.getInstance().getEventManager();
            eventManager.sendPageVisit("player", media.getTitle());
            media.setListId(6);
            Intent playerIntent = new Intent(this, BaobabPlayerActivity.class);
            playerIntent.putExtra("MediaId", media.getId() + "v");
            startActivity(playerIntent);

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including returning from the player, but showRateDialog only
        // acts while the application flag is set.
        showRateDialog();
    }

    @Override
    public void onBackPressed() {
        // The container returns true when it handled back itself; the activity finishes only when
        // it did not.
        boolean backSupported = mContainer.onBackPressed();
        if (!backSupported) {
            finish();
        }
    }
    
    
    //CLASS METHODS
    public LsContainer getContainer() { return mContainer; }

    public String getUserToken() {
        return mUserToken;
    }

    public void showRateDialog() {
        // The event manager is fetched before the check so the button listeners below can capture
        // it as a final local.
        boolean shouldShow = ZenleriaApplication.getInstance().shouldShowRateDialog();
        final BaobabEventManager eventManager = ZenleriaApplication.getInstance().getEventManager();
        if (shouldShow) {
            // Clearing the flag before building the dialog keeps later resumes from showing it
            // again.
            ZenleriaApplication.getInstance().setShowRateDialog(false);
            final SharedPreferences prefs = getSharedPreferences("rate", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            // Stores the current time in whole seconds since the epoch under "last_shown" in the
            // private "rate" preferences.
            editor.putLong("last_shown", System.currentTimeMillis() / 1000);
            editor.apply();

            // setCancelable(false) blocks dismissal by back or outside taps, so the user must pick
            // YES or LATER and each choice reports sendReviewPrompt.
            AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                    .setPositiveButton("YES, PLEASE!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The same editor is reused; "already_rated" is only written on the
                            // positive choice.
                            editor.putBoolean("already_rated", true);
                            editor.apply();
                            eventManager.sendReviewPrompt(true);
                            dialog.dismiss();
                            // The market: scheme asks the store app for this package's listing; if
                            // no app handles it, the ActivityNotFoundException is caught and a
                            // toast is shown.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());

                            Intent openPlayStore = new Intent(Intent.ACTION_VIEW, uri);

                            try {
                                startActivity(openPlayStore);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(BaobabActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            eventManager.sendReviewPrompt(false);
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    })
                    .setCancelable(false)

                    .setView(R.layout.rate_dialog);

            AlertDialog dialog = b.create();
            dialog.show();

            // getButton only returns the button after show(), which is why styling happens after
            // the dialog is displayed.
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(getResources().getColor(R.color.baobab_grey));

            // The cast assumes the button sits in a LinearLayout; the margin of 24 is in raw
            // pixels, not dp.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
            params.rightMargin = 24;
            negativeButton.setLayoutParams(params);
        }
    }
}
