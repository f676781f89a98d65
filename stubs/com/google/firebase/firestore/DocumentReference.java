/*
 * Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore): one document of
 * the Firestore stand-in's in-memory store. set replaces the whole document; update changes the
 * given fields (dotted names reach into maps) and fails with NOT_FOUND when there is no document;
 * delete succeeds whether or not the document exists. Every call completes before it returns.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes finish before each call returns, and every Task comes back already complete,
 * while Firestore completes its Tasks later.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, FirebaseFirestore.path(path + "/" + collectionPath, false));
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        // Only a Map is accepted here and anything else throws IllegalArgumentException, while
        // Firestore's set also turns a custom object's properties into fields.
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a Map");
        }
        FirebaseFirestore.store(path, (Map<String, Object>) FirebaseFirestore.value(data, Timestamp.now()));
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // An unpaired last vararg is dropped silently here, while Firestore throws
        // IllegalArgumentException when the extra arguments do not alternate field and value.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> update(Map<String, Object> data) {
        Timestamp now = Timestamp.now();
        synchronized (FirebaseFirestore.LOCK) {
            Map<String, Object> old = FirebaseFirestore.load(path);
            if (old == null) {
                return Tasks.forException(new FirebaseFirestoreException(
                        "NOT_FOUND: No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
            }
            Map<String, Object> changed = (Map<String, Object>) FirebaseFirestore.value(old, null);
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                FirebaseFirestore.put(changed, FirebaseFirestore.fieldPath(entry.getKey()), FirebaseFirestore.value(entry.getValue(), now));
            }
            FirebaseFirestore.store(path, changed);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        FirebaseFirestore.store(path, null);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.listen(this::snapshot, listener);
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(this, FirebaseFirestore.load(path));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && path.equals(((DocumentReference) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
