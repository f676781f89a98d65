/*
 * Stand-in for com.google.firebase.FirebaseApp (Firebase common): the default app of the process,
 * holding the application context, and its one component that the code asks for, App Check
 * (com.google.firebase.appcheck.FirebaseAppCheck stand-in).
 */
package com.google.firebase;

import android.content.Context;
import com.google.firebase.appcheck.FirebaseAppCheck;

/**
 * One default app per process: initializeApp makes it once from the application context and then
 * returns it. getInstance throws until that has happened, and get serves only the App Check
 * component.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    private final FirebaseAppCheck appCheck;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.appCheck = new FirebaseAppCheck(this);
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public <T> T get(Class<T> anInterface) {
        if (anInterface == FirebaseAppCheck.class) {
            return anInterface.cast(appCheck);
        }
        throw new IllegalArgumentException("No component for " + anInterface.getName());
    }
}
