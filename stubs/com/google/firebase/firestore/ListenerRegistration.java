/*
 * Stand-in for com.google.firebase.firestore.ListenerRegistration (Cloud Firestore): the handle of a
 * snapshot listener in the Firestore stand-in; remove() stops its events.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
