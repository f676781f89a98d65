/*
 * Stand-in for com.google.firebase.appcheck.AppCheckProvider (Firebase App Check): what makes the
 * App Check tokens of the FirebaseAppCheck stand-in.
 */
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;

public interface AppCheckProvider {
    Task<AppCheckToken> getToken();
}
