/*
 * Stand-in for com.google.firebase.firestore.EventListener (Cloud Firestore): the callback of a
 * snapshot listener in the Firestore stand-in.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
