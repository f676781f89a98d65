/*
 * Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication): the result of a
 * sign-in of the FirebaseAuth stand-in, holding the signed-in user.
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
