package com.velvara.ralletro.ui;

import android.content.Context;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.api.AuthRepository;
import app.api.Owner;
import backend.AppsScriptServer;
import com.google.firebase.auth.FirebaseAuth;
import crypto.secure.SecurePrefs;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import static org.junit.Assert.assertTrue;

/** Test helper: an owner signed in through the backend stand-in (e-mail, one-time code). */
final class OwnerSession {
    private OwnerSession() {
    }

    /** Signs in a new owner with this e-mail and returns the owner's shop id. */
    static String signIn(Context context, String email) throws Exception {
        System.setProperty("ralletro.backend.url", AppsScriptServer.start(context));
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
        auth.createUserWithEmailAndPassword(email, "secret123");
        AuthRepository repo = new AuthRepository(new SecurePrefs(context));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.requestOtp(c));
        String otp = AppsScriptServer.lastOtp(auth.getCurrentUser().getUid());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.verifyOtp(otp, "test-device", c));
        Owner owner = (Owner) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.resolveRole(c));
        return owner.shopId;
    }

    /** WorkManager as its start-up would give it; Robolectric runs no start-up provider. */
    static void useTestWorkManager(Context context) {
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    /** Runs the main looper until done holds, for at most about 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
