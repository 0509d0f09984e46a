package com.fenvitia.shakemusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Bootstrap extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast this receiver gets starts the shake service by its action, within this app.
        Intent shakeIntent = new Intent("com.fenvitia.shakemusic.intent.action.SHAKE");
        shakeIntent.setPackage(context.getPackageName());
        context.startService(shakeIntent);
    }

}
