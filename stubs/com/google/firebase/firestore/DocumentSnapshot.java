/*
 * Stand-in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore): a document of the
 * Firestore stand-in's store as it was when read. Field names may be dotted to reach into maps.
 * Whole numbers come back as Long, as Firestore stores them; a typed getter throws when the field
 * holds another type.
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.util.Map;
import java.util.Objects;

/**
 * Reads only the data it was built with; get with a class converts numbers and otherwise just
 * checks the stored type, so no custom class is ever built from a stored map as Firestore's mapper
 * does.
 */
public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) FirebaseFirestore.value(data, null);
    }

    public Object get(String field) {
        return FirebaseFirestore.value(field(FirebaseFirestore.fieldPath(field)), null);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String field, Class<T> valueType) {
        Object value = get(field);
        if (value instanceof Number) {
            Number number = (Number) value;
            // A Long outside int range wraps silently through intValue here, while Firestore's
            // mapper throws for it.
            if (valueType == Integer.class || valueType == int.class) return (T) Integer.valueOf(number.intValue());
            if (valueType == Long.class || valueType == long.class) return (T) Long.valueOf(number.longValue());
            if (valueType == Double.class || valueType == double.class) return (T) Double.valueOf(number.doubleValue());
        }
        if (value == null || valueType.isInstance(value)) {
            return (T) value;
        }
        throw new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + value.getClass().getName() + " to " + valueType.getName() + " (found in field '" + field + "')");
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Long getLong(String field) {
        Number number = typed(field, Number.class);
        return number == null ? null : number.longValue();
    }

    public Boolean getBoolean(String field) {
        return typed(field, Boolean.class);
    }

    public Timestamp getTimestamp(String field) {
        return typed(field, Timestamp.class);
    }

    /** The stored value at a field path, not copied. */
    Object field(String[] path) {
        return data == null ? null : FirebaseFirestore.field(data, path);
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = field(FirebaseFirestore.fieldPath(field));
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentSnapshot
                && reference.equals(((DocumentSnapshot) other).reference)
                && Objects.equals(data, ((DocumentSnapshot) other).data);
    }

    @Override
    public int hashCode() {
        return reference.hashCode() * 31 + Objects.hashCode(data);
    }
}
