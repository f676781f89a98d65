/*
 * Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore): a collection of
 * the Firestore stand-in's in-memory store, a Query over all its documents.
 */
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, FirebaseFirestore.path(collectionPath + "/" + documentPath, true));
    }
}
