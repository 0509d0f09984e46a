/*
 * Robolectric tests drive the app through its Android entry points (a boot broadcast,
 * accelerometer samples fed to the Launcher service, the launcher intent, and key events on the
 * opened screen) and check what the shadow Application recorded: started services, started
 * activities and sent broadcasts. The helper move shares the time field across calls, so several
 * calls in one test continue one timeline. It also does its sensor and service setup only on the
 * first call. JUnit makes a new instance for each test, so each test starts again at zero.
 */
package com.fenvitia.shakemusic.spotify;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.fenvitia.shakemusic.service.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeMusicTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * Nanosecond timestamp of the last sample sent; zero means move has not run yet in this test.
     */
    private long time;
    private Launcher service;

    private String startedService() {
        // getNextStartedService consumes the recorded intent, so a second call checks the next one
        // started.
        return app.getPackageManager().resolveService(shadowOf(app).getNextStartedService(), 0).serviceInfo.name;
    }

    /** Half a second of samples to the shake service; returns the activity that it started. */
    private Intent move(float acceleration) {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The sensor is added before the service is created, so it already exists when the
        // service's onCreate runs.
        if (time == 0) {
            shadowOf(sensors).addSensor(accelerometer);
            service = Robolectric.buildService(Launcher.class).create().get();
        }
        // Ten samples 50 ms apart span half a second: the first call stamps 50 ms to 500 ms, the
        // second 550 ms to 1000 ms. Only x is set, so the vector's magnitude equals acceleration.
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {acceleration, 0, 0}).setTimestamp(time += 50_000_000L).build());
        }
        // Null when nothing was started, which is what the negative tests assert.
        return shadowOf(app).getNextStartedActivity();
    }

    private RemoteControlActivity open() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry resolves to RemoteControlActivity_ before
        // building it.
        assertEquals(RemoteControlActivity_.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(RemoteControlActivity_.class, launch).setup().get();
    }

    private static void key(RemoteControlActivity activity, int action, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    @Test
    public void bootCompletedStartsTheShakeService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the boot receiver run before the started service is read.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(Launcher.class.getName(), startedService());
    }

    @Test
    public void shakeOpensTheScreenInANewTask() {
        Intent intent = move(20);
        // Exact equality means NEW_TASK is the only flag. Android requires it when an activity is
        // started from a service context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertEquals(RemoteControlActivity_.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // After onDestroy the same shake must start nothing.
        service.onDestroy();
        assertNull(move(20));
    }

    @Test
    public void stillOrRingingOrScreenOffOpensNothing() {
        // Gravity alone (about 9.81) is a phone lying still and must not count, while 20 does.
        assertNull(move(SensorManager.GRAVITY_EARTH));
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(move(20));
        // Reset to idle so the screen-off case is tested on its own.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
        assertNull(move(20));
    }

    @Test
    public void launcherIntentOpensScreenWithAdAndStartsShakeService() {
        assertNotNull(open().adView);
        assertEquals(Launcher.class.getName(), startedService());
    }

    @Test
    @Config(qualifiers = "tr")
    public void volumeDownPressSendsNextVolumeUpReleaseSendsPreviousOtherKeysGoToDefault() {
        RemoteControlActivity activity = open();
        // Only the volume-down press and the volume-up release should broadcast, in that order.
        // The back press and release go to default handling, which finishes the activity.
        key(activity, ACTION_UP, KEYCODE_VOLUME_DOWN);
        key(activity, ACTION_DOWN, KEYCODE_VOLUME_UP);
        key(activity, ACTION_DOWN, KEYCODE_VOLUME_DOWN);
        key(activity, ACTION_UP, KEYCODE_VOLUME_UP);
        key(activity, ACTION_DOWN, KEYCODE_BACK);
        key(activity, ACTION_UP, KEYCODE_BACK);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly two broadcasts proves that the other four events sent none.
        assertEquals(2, sent.size());
        assertEquals(RemoteControlActivity.MEDIA_MESSAGE + "NEXT", sent.get(0).getAction());
        assertEquals(RemoteControlActivity.MEDIA_MESSAGE + "PREVIOUS", sent.get(1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesAfterTenIdleSecondsAndAVolumeKeyRestartsTheCount() {
        RemoteControlActivity activity = open();
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(9));
        key(activity, ACTION_DOWN, KEYCODE_VOLUME_UP);
        // At 18 s after opening, the screen is still open because the key at 9 s restarted the 10
        // s count. One more second makes 10 s since the key.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.isFinishing());
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
