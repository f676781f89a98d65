/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging):
 * the base of the app's messaging service. FirebaseMessaging.deliver (stand-in) creates the app's
 * subclass and calls onMessageReceived with a data message. onCreate records the subclass, so
 * deliver can still find it when the PackageManager does not name it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** The class of the messaging service whose onCreate ran most recently. */
    static volatile Class<? extends FirebaseMessagingService> lastCreated;

    @Override
    public void onCreate() {
        super.onCreate();
        lastCreated = getClass();
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /** Gives a service that deliver created the app's context. */
    void attach(Context base) {
        attachBaseContext(base);
    }
}
