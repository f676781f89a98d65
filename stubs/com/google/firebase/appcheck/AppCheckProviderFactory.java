/*
 * Stand-in for com.google.firebase.appcheck.AppCheckProviderFactory (Firebase App Check): makes the
 * provider that FirebaseAppCheck.installAppCheckProviderFactory installs.
 */
package com.google.firebase.appcheck;

import com.google.firebase.FirebaseApp;

public interface AppCheckProviderFactory {
    AppCheckProvider create(FirebaseApp firebaseApp);
}
