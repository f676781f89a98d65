/*
 * Stand-in for com.google.firebase.firestore.FieldValue (Cloud Firestore): the server-timestamp
 * marker, which the Firestore stand-in replaces with the time of the write.
 */
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
