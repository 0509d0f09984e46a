/*
 * Runs a background service that listens for shakes through the seismic ShakeDetector and, on a
 * shake while the screen is on and no call is active, opens the remote-control screen. The
 * detector lives from onCreate to onDestroy, so repeated startService calls reuse one running
 * detector.
 */
package com.fenvitia.shakemusic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.squareup.seismic.ShakeDetector;

public class Launcher extends Service implements ShakeDetector.Listener {
    private ShakeDetector shakeDetector;

    @Override
    public void onCreate() {
        super.onCreate();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // start registers the detector with the sensor manager; onDestroy unregisters it.
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);
    }

    @Override
    public void onDestroy() {
        shakeDetector.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void hearShake() {
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Both conditions must hold, so a shake with the screen off or during a ringing or active
        // call does nothing.
        if (pm.isScreenOn() && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            Intent intent = new Intent();
            String packageName = this.getPackageName();
            intent.setClassName(packageName, packageName + ".RemoteControlActivity_");
            // A service has no activity task of its own, so starting an activity from it needs
            // this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
    }
}
