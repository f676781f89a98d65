/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): this
 * process's registration token, random and the same for the life of the process.
 *
 * One entry the real library has not, for the backend stand-in (backend.AppsScriptServer) to push:
 *   public static boolean deliver(Context context, String token, Map<String, String> data)
 * When token is this process's token, deliver finds the app's FirebaseMessagingService subclass:
 * the service whose intent filter has the action com.google.firebase.MESSAGING_EVENT in the
 * manifest, asked through the PackageManager, or, when that names none, the subclass whose
 * onCreate ran most recently. It creates an instance on the application context and posts to the
 * main looper: onCreate, onMessageReceived(a RemoteMessage holding data), onDestroy, as for a
 * service started for one message. It returns whether the message was handed over; false for
 * another token or when no service is found. (The real library runs onMessageReceived on a
 * background thread; here it runs on the main looper, so that Robolectric runs it when a test idles
 * the main looper.)
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private static final String TOKEN = newToken();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }

    public static boolean deliver(Context context, String token, Map<String, String> data) {
        if (!TOKEN.equals(token)) {
            return false;
        }
        Class<? extends FirebaseMessagingService> type = serviceClass(context);
        if (type == null) {
            return false;
        }
        FirebaseMessagingService service;
        try {
            service = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return false;
        }
        service.attach(context.getApplicationContext());
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        RemoteMessage message = new RemoteMessage(bundle);
        new Handler(Looper.getMainLooper()).post(() -> {
            service.onCreate();
            service.onMessageReceived(message);
            service.onDestroy();
        });
        return true;
    }

    private static Class<? extends FirebaseMessagingService> serviceClass(Context context) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                Class<?> type = Class.forName(info.serviceInfo.name, false, context.getClassLoader());
                if (type != FirebaseMessagingService.class && FirebaseMessagingService.class.isAssignableFrom(type)) {
                    return type.asSubclass(FirebaseMessagingService.class);
                }
            } catch (ClassNotFoundException e) {
                // not a class of this app; try the next
            }
        }
        return FirebaseMessagingService.lastCreated;
    }

    private static String newToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
