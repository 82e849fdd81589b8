/*
 * Plays a video resource full screen as a splash, then opens BaobabActivity when the video ends
 * and finishes itself so back does not return to the splash.
 */
package com.syrador.cardboard.lsactivity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.syrador.cardboard.R;

/********************************************************************
|  BaobabSplashActivity plays the video splash screen
|  of the app before the BaobabActivity
|
********************************************************************/

public class BaobabSplashActivity extends AppCompatActivity {

    /**
     * Android creates activities through a public no-argument constructor.
     */
    public BaobabSplashActivity() {}

    //OVERRIDES
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        final VideoView simpleVideoView = (VideoView) findViewById(R.id.baobab_splash);
        simpleVideoView.bringToFront();
        // The android.resource URI is built from the package name and a numeric resource id.
        simpleVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131623937"));

        simpleVideoView.requestFocus();
        simpleVideoView.start();
        // The completion callback runs on the main thread after playback ends and starts the main
        // activity.
        simpleVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent(BaobabSplashActivity.this, BaobabActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
