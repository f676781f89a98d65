/*
 * Stand-in for com.google.firebase.firestore.Query (Cloud Firestore): a query over one collection
 * of the Firestore stand-in's store. whereLessThan keeps the documents whose field holds a value of
 * the same kind (number, timestamp, string ...) that sorts below the given one; orderBy sorts by a
 * field (documents without it drop out) and then by document id; without orderBy an inequality
 * field orders the result, as in Firestore; limit keeps the first n.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

/**
 * get and every listener check run the filters, sort and limit in memory over the whole collection
 * on each call, and get's Task is already complete, where Firestore answers later from its server
 * or cache.
 */
public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> lessThan;
    private final List<Order> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), -1L);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> lessThan, List<Order> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.lessThan = lessThan;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereLessThan(String field, Object value) {
        List<Filter> filters = new ArrayList<>(lessThan);
        // A null bound is kept here and then matches no document, since each kept value must be
        // non-null and of the bound's rank, while Firestore throws IllegalArgumentException for
        // whereLessThan with null.
        filters.add(new Filter(FirebaseFirestore.fieldPath(field), FirebaseFirestore.value(value, null)));
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    public Query orderBy(String field, Direction direction) {
        return orderBy(FirebaseFirestore.fieldPath(field), direction);
    }

    public Query orderBy(FieldPath fieldPath, Direction direction) {
        return orderBy(fieldPath.segments, direction);
    }

    private Query orderBy(String[] path, Direction direction) {
        List<Order> sort = new ArrayList<>(orders);
        sort.add(new Order(path, direction));
        return new Query(firestore, collectionPath, lessThan, sort, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, lessThan, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.listen(this::run, listener);
    }

    private QuerySnapshot run() {
        List<Order> sort = new ArrayList<>(orders);
        if (sort.isEmpty() && !lessThan.isEmpty()) {
            sort.add(new Order(lessThan.get(0).path, Direction.ASCENDING));
        }
        List<DocumentSnapshot> matched = new ArrayList<>();
        for (DocumentSnapshot document : FirebaseFirestore.list(firestore, collectionPath)) {
            boolean keep = true;
            for (Filter filter : lessThan) {
                Object value = document.field(filter.path);
                keep &= value != null && FirebaseFirestore.rank(value) == FirebaseFirestore.rank(filter.bound)
                        && FirebaseFirestore.compare(value, filter.bound) < 0;
            }
            for (Order order : sort) {
                keep &= document.field(order.path) != null;
            }
            if (keep) {
                matched.add(document);
            }
        }
        boolean lastDescending = !sort.isEmpty() && sort.get(sort.size() - 1).direction == Direction.DESCENDING;
        matched.sort((a, b) -> {
            for (Order order : sort) {
                int byField = FirebaseFirestore.compare(a.field(order.path), b.field(order.path));
                if (byField != 0) {
                    return order.direction == Direction.DESCENDING ? -byField : byField;
                }
            }
            int byId = a.getId().compareTo(b.getId());
            return lastDescending ? -byId : byId;
        });
        if (limit >= 0 && matched.size() > limit) {
            matched = new ArrayList<>(matched.subList(0, (int) limit));
        }
        return new QuerySnapshot(matched);
    }

    /** A field that must hold a value below bound. */
    private static final class Filter {
        final String[] path;
        final Object bound;

        Filter(String[] path, Object bound) {
            this.path = path;
            this.bound = bound;
        }
    }

    private static final class Order {
        final String[] path;
        final Direction direction;

        Order(String[] path, Direction direction) {
            this.path = path;
            this.direction = direction;
        }
    }
}
