/*
 * Holds the lock object for LockOwner, either one passed in or a new Object. The no-argument
 * constructor also creates a main-looper Handler whose callback returns false and which is not
 * kept.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

public final class MainLooperLock implements LockOwner {

    public static MainLooperLock instance;

    public final Object lock;

    public MainLooperLock(Object lock) {
        this.lock = lock;
    }

    public MainLooperLock() {
        this.lock = new Object();
        new Handler(Looper.getMainLooper(), message -> false);
    }
}
