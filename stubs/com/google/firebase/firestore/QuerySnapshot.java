/*
 * Stand-in for com.google.firebase.firestore.QuerySnapshot (Cloud Firestore): the documents a Query
 * of the Firestore stand-in matched, in the query's order.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QuerySnapshot && documents.equals(((QuerySnapshot) other).documents);
    }

    @Override
    public int hashCode() {
        return documents.hashCode();
    }
}
