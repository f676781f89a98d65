/*
 * Stand-in for com.google.firebase.firestore.FieldPath (Cloud Firestore): a field given by its
 * names, outermost first, for Query.orderBy in the Firestore stand-in.
 */
package com.google.firebase.firestore;

public final class FieldPath {
    final String[] segments;

    private FieldPath(String[] segments) {
        this.segments = segments;
    }

    public static FieldPath of(String... fieldNames) {
        return new FieldPath(fieldNames.clone());
    }
}
