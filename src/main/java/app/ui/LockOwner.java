package app.ui;

/** What MainLooperLock is: the owner of a lock object on the main looper. */
public interface LockOwner {
}
