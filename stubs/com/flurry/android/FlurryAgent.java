// Stand-in for the Flurry analytics SDK: its server can't be had, so each call only logs a line.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    public static void setReportLocation(boolean reportLocation) {
        Log.i("FlurryAgent", "setReportLocation " + reportLocation);
    }

    public static void onStartSession(Context context, String apiKey) {
        // The context and key are ignored and no session starts, unlike Flurry, which reports to
        // its servers.
        Log.i("FlurryAgent", "onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "onEndSession");
    }

    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", "logEvent " + eventId);
    }
}
