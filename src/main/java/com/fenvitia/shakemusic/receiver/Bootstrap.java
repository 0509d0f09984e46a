package com.fenvitia.shakemusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Bootstrap extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast this receiver gets starts the shake service through its implicit action.
        Intent shakeIntent = new Intent("com.fenvitia.shakemusic.intent.action.SHAKE");
        context.startService(shakeIntent);
    }

}
