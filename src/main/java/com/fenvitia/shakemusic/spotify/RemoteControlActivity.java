/*
 * Shows a short-lived screen that turns the volume keys into media-player commands sent as
 * broadcasts, while it loads a banner ad and logs sessions and commands to Flurry analytics.
 * Opening it also starts the shake service, so detection keeps running. A single handler runnable
 * closes the screen after ten seconds, and every volume key event reschedules it, so the screen
 * stays open while the user keeps pressing.
 */
package com.fenvitia.shakemusic.spotify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.Locale;

@EActivity(R.layout.activity_remote_control)
public class RemoteControlActivity extends Activity {

    /**
     * Command names are upper-cased and appended to this prefix, so "next" becomes the action
     * ending in "NEXT".
     */
    public static final String MEDIA_MESSAGE = "com.spotify.mobile.android.ui.widget.";
    @ViewById
    AdView adView;
    private int mCloseDelayMilliseconds = 10000;
    private Runnable mRunnable;
    private Handler mHandler;

    @AfterViews
    void initViews() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // These flags let the screen appear over the lock screen and wake the display when a shake
        // launches it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_remote_control);

        Intent intent = new Intent("com.fenvitia.shakemusic.intent.action.SHAKE");
        intent.setPackage(getPackageName());
        startService(intent);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        mHandler = new Handler();
        // The pending close is held in mRunnable so that key presses can cancel and re-post
        // exactly this callback.
        mHandler.postDelayed(mRunnable, mCloseDelayMilliseconds);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.setReportLocation(false);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume up sends "previous" on key release, while volume down below sends "next"
                // on key press. Both keys return true and are not passed to the default handling.
                if (action == KeyEvent.ACTION_UP) {
                    remoteControl("previous");
                }
                // Each volume event, press and release alike, restarts the countdown, so a press
                // at 4 s moves the close from 10 s to about 14 s.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, mCloseDelayMilliseconds);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    remoteControl("next");
                }
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, mCloseDelayMilliseconds);
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }


    private void remoteControl(String cmd) {
        Intent intent = new Intent(MEDIA_MESSAGE + cmd.toUpperCase(Locale.ROOT));
        getApplicationContext().sendBroadcast(intent);
        FlurryAgent.logEvent("command::" + cmd);

    }


}
