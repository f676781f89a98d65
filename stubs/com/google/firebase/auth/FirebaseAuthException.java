/*
 * Stand-in for com.google.firebase.auth.FirebaseAuthException (Firebase Authentication): a refused
 * sign-in or registration of the FirebaseAuth stand-in, with Firebase's error code
 * (ERROR_INVALID_CREDENTIAL, ERROR_EMAIL_ALREADY_IN_USE, ERROR_INVALID_EMAIL, ERROR_WEAK_PASSWORD,
 * ERROR_INVALID_CUSTOM_TOKEN).
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
