/*
 * Stand-in for com.google.firebase.appcheck.FirebaseAppCheck (Firebase App Check), the component
 * that FirebaseApp.get(FirebaseAppCheck.class) gives. getAppCheckToken asks the installed provider
 * for a token and fails, as Firebase does, while none is installed. Tokens are made on request, so
 * automatic refresh has nothing to do.
 */
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

public class FirebaseAppCheck {
    private final FirebaseApp app;
    private AppCheckProvider provider;

    /** Made by the FirebaseApp stand-in, one per app. */
    public FirebaseAppCheck(FirebaseApp app) {
        this.app = app;
    }

    public synchronized void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        provider = factory.create(app);
    }

    public void setTokenAutoRefreshEnabled(boolean isTokenAutoRefreshEnabled) {
        // nothing is cached, so there is nothing to refresh ahead of time
    }

    public synchronized Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        if (provider == null) {
            return Tasks.forException(new FirebaseException("No AppCheckProvider installed."));
        }
        return provider.getToken();
    }
}
