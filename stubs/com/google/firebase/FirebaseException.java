/*
 * Stand-in for com.google.firebase.FirebaseException (Firebase common): the base of the errors that
 * the Firebase stand-ins in stubs/ fail their Tasks with.
 */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String detailMessage) {
        super(detailMessage);
    }
}
