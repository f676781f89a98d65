/*
 * Stand-in for com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
 * (Firebase App Check, Play Integrity provider). There is no Play Integrity service here: the
 * provider vouches for the app running in this process, with a token in the backend.Tokens format
 * holding {"appCheck": package name, "exp": expiry in ms}, valid for one hour.
 */
package com.google.firebase.appcheck.playintegrity;

import backend.Tokens;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckProvider;
import com.google.firebase.appcheck.AppCheckProviderFactory;
import com.google.firebase.appcheck.AppCheckToken;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayIntegrityAppCheckProviderFactory implements AppCheckProviderFactory {
    private static final PlayIntegrityAppCheckProviderFactory INSTANCE = new PlayIntegrityAppCheckProviderFactory();

    public static PlayIntegrityAppCheckProviderFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AppCheckProvider create(FirebaseApp firebaseApp) {
        String packageName = firebaseApp.getApplicationContext().getPackageName();
        return () -> {
            long expires = System.currentTimeMillis() + 60 * 60 * 1000L;
            String token;
            try {
                token = Tokens.sign(new JSONObject().put("appCheck", packageName).put("exp", expires));
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(new AppCheckToken() {
                @Override
                public String getToken() {
                    return token;
                }

                @Override
                public long getExpireTimeMillis() {
                    return expires;
                }
            });
        };
    }
}
