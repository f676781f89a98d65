// Stand-in for com.google.firebase.firestore.util.Assert (Firestore, not served here): the one check
// that task.scheduler.TaskContext, a copy of Firestore's target-id generator, calls.
package com.google.firebase.firestore.util;

public final class Assert {
    private Assert() {
    }

    /** Throws an AssertionError with the formatted message when the condition is false. */
    public static void hardAssert(boolean condition, String message, Object... args) {
        if (!condition) {
            throw new AssertionError("INTERNAL ASSERTION FAILED: " + String.format(message, args));
        }
    }
}
