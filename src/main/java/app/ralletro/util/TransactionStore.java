package app.ralletro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import crypto.secure.SecurePrefs;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps transactions as a hash chain: each entry's link is chainHash(previous link, entry), and
 * the first entry hashes from anchorId, or from "pb-genesis" when that is unset.
 */
public final class TransactionStore {
    public static final TransactionStore instance = new TransactionStore();
    public static final ExecutorService executor;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();
    /**
     * -1 when every loaded link verifies; otherwise the index of the first entry whose link does
     * not match.
     */
    public static volatile int syncedCount = -1;
    public static ArrayList cachedTransactions;
    /**
     * Starting link for the first entry; moves forward when older entries are trimmed.
     */
    public static String anchorId;

    static {
        // A single thread runs persist writes in submission order, and flush waits behind them.
        ExecutorService service = Executors.newSingleThreadExecutor(new RalleTroThreadFactory(1));
        Intrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor(...)");
        executor = service;
    }

    /**
     * Links the new entry to the last entry's link, or to the anchor when the list is empty or
     * that link is null.
     */
    public static void appendLinked(List list, LocalTxn local) {
        LocalTxn parent = (LocalTxn) (list.isEmpty() ? null : list.get(list.size() - 1));
        String linkHash;
        if (parent == null || (linkHash = parent.link) == null) {
            linkHash = anchorId;
            if (linkHash == null) {
                linkHash = "pb-genesis";
            }
        }
        list.add(LocalTxn.copy(local, null, null, AppUtils.chainHash(linkHash, local), 511));
    }

    public static void flush() {
        try {
            // Waits at most 10 seconds for queued work; a timeout or failure is ignored.
            executor.submit(new CleanupRunnable(0)).get(10L, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
    }

    /**
     * Drops entries older than midnight on the first day of the previous month; on 15 March the
     * cutoff is 1 February 00:00:00.000 local time.
     */
    public static void trimPreviousMonth(List list) {
        Calendar cal = Calendar.getInstance();
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);
        cal.set(5, 1);
        cal.add(2, -1);
        long cutoff = cal.getTimeInMillis();
        if (list.isEmpty()) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Nothing changes unless some entry is older than the cutoff, and the method returns
            // after handling the first such entry.
            if (((LocalTxn) it.next()).time < cutoff) {
                int idx = -1;
                Iterator it2 = list.iterator();
                for (int i = 0; it2.hasNext(); i++) {
                    if (((LocalTxn) it2.next()).time >= cutoff) {
                        idx = i;
                        break;
                    }
                }
                String new_anchor = anchorId;
                if (new_anchor == null) {
                    new_anchor = "pb-genesis";
                }
                // The new anchor is the link of the last dropped entry: the entry just before the
                // first kept one, or the final entry when none are kept. An empty link, or idx ==
                // 0, keeps the current anchor.
                if (idx > 0) {
                    String parentLink = ((LocalTxn) list.get(idx - 1)).link;
                    new_anchor = parentLink.length() != 0 ? parentLink : new_anchor;
                } else if (idx < 0) {
                    String lastLink = ((LocalTxn) CollectionsKt.last(list)).link;
                    new_anchor = lastLink.length() != 0 ? lastLink : new_anchor;
                }
                CollectionsKt.removeAll(list, new BeforeCutoffPredicate(cutoff));
                // The anchor must change together with the removal, or the remaining first entry
                // would hash from the wrong parent.
                anchorId = new_anchor;
                String expected = new_anchor;
                int chainIdx = -1;
                int i2 = 0;
                Iterator it3 = list.iterator();
                // Index of the first entry whose link no longer matches the chain, or -1.
                while (true) {
                    if (it3.hasNext()) {
                        Object item = it3.next();
                        if (i2 < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        LocalTxn txn = (LocalTxn) item;
                        String expectedLink = AppUtils.chainHash(expected, txn);
                        if (!Intrinsics.areEqual(txn.link, expectedLink)) {
                            chainIdx = i2;
                            break;
                        }
                        expected = txn.link;
                        i2++;
                    } else {
                        chainIdx = -1;
                        break;
                    }
                }
                // Links are recomputed from the new anchor only when the loaded chain fully
                // verified (syncedCount -1); a chain that was already broken is left as it is.
                if (chainIdx != -1) {
                    int rebuildIdx = syncedCount;
                    if (rebuildIdx == -1) {
                        ArrayList rebuilt = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                        for (Object obj : list) {
                            LocalTxn l2 = LocalTxn.copy((LocalTxn) obj, null, null, AppUtils.chainHash(new_anchor, (LocalTxn) obj), 511);
                            rebuilt.add(l2);
                            new_anchor = l2.link;
                        }
                        list.clear();
                        list.addAll(rebuilt);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * The anchor is captured at call time; the write runs later on the executor thread with the
     * application context, so no activity is held.
     */
    public static void persistAsync(Context context, List list) {
        Context applicationContext = context.getApplicationContext();
        List copy = CollectionsKt.toList(list);
        String startAnchor = anchorId;
        if (startAnchor == null) {
            startAnchor = "pb-genesis";
        }
        Runnable task = new TransactionSaveTask(applicationContext, copy, startAnchor);
        executor.execute(task);
    }

    /**
     * Uses the cached list when one exists; sorting happens on every call.
     */
    public final synchronized List getSortedTransactions(Context context) {
        List list;
        Intrinsics.checkNotNullParameter(context, "context");
        list = loadTransactions(context);
        return CollectionsKt.sortedWith(list, new KeyComparator(6));
    }

    /**
     * Only the first call reads storage; later calls return the same cached list. Missing optional
     * fields become "", while a missing id, dir, amountFils or time throws and ends parsing with
     * the entries read so far.
     */
    public final synchronized List loadTransactions(Context context) {
        ArrayList list;
        ArrayList arrayList = cachedTransactions;
        if (arrayList != null) {
            list = arrayList;
        } else {
            ArrayList arrayList2 = new ArrayList();
            try {
                SecurePrefs async = new SecurePrefs(context);
                String json = async.readString("txns");
                if (json != null && json.length() != 0) {
                    JSONArray jsonArr = new JSONArray(json);
                    int i = 0;
                    int length = jsonArr.length();
                    while (i < length) {
                        JSONObject obj = jsonArr.getJSONObject(i);
                        String string = obj.getString("id");
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        String string2 = obj.getString("dir");
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                        String optString = obj.optString("name");
                        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                        String optString2 = obj.optString("iban4");
                        Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                        long j = obj.getLong("amountFils");
                        long j2 = obj.getLong("time");
                        String optString3 = obj.optString("ref");
                        Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                        String optString4 = obj.optString("confirmedBy");
                        Intrinsics.checkNotNullExpressionValue(optString4, "optString(...)");
                        String optString5 = obj.optString("branch");
                        Intrinsics.checkNotNullExpressionValue(optString5, "optString(...)");
                        String optString6 = obj.optString("link");
                        Intrinsics.checkNotNullExpressionValue(optString6, "optString(...)");
                        arrayList2.add(new LocalTxn(string, string2, optString, optString2, j, j2, optString3, optString4, optString5, optString6));
                        i++;
                    }
                }
                String readString = new SecurePrefs(context).readString("txns_anchor");
                anchorId = readString == null ? "pb-genesis" : readString;
            } catch (Exception e) {
            }
            // Parsing may throw before the anchor is read, so it still defaults to "pb-genesis"
            // here.
            String legacyAnchor = anchorId;
            String anchorId2 = legacyAnchor == null ? "pb-genesis" : legacyAnchor;
            if (legacyAnchor == null) {
                anchorId = "pb-genesis";
            }
            if (!arrayList2.isEmpty()) {
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    // Any entry without a link means the whole chain is rebuilt and saved.
                    if (((LocalTxn) it.next()).link.length() == 0) {
                        String anchor = anchorId2;
                        ArrayList rebuilt = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
                        for (Object obj2 : arrayList2) {
                            LocalTxn l2 = LocalTxn.copy((LocalTxn) obj2, null, null, AppUtils.chainHash(anchor, (LocalTxn) obj2), 511);
                            rebuilt.add(l2);
                            anchor = l2.link;
                        }
                        arrayList2.clear();
                        arrayList2.addAll(rebuilt);
                        cachedTransactions = arrayList2;
                        // The rebuilt chain is saved in the background; verification below then
                        // passes against it.
                        persistAsync(context, arrayList2);
                        break;
                    }
                }
            }
            // Checks the chain from the anchor; valid links on entries 0 and 1 with a mismatch on
            // entry 2 give syncedCount 2. An empty list gives -1.
            String anchor2 = anchorId2;
            int idx = 0;
            int chainLength = -1;
            Iterator it2 = arrayList2.iterator();
            while (true) {
                if (it2.hasNext()) {
                    Object item = it2.next();
                    if (idx < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    LocalTxn txn = (LocalTxn) item;
                    String expectedLink = AppUtils.chainHash(anchor2, txn);
                    if (!Intrinsics.areEqual(txn.link, expectedLink)) {
                        chainLength = idx;
                        break;
                    }
                    anchor2 = txn.link;
                    idx++;
                } else {
                    break;
                }
            }
            syncedCount = chainLength;
            cachedTransactions = arrayList2;
            list = arrayList2;
        }
        return list;
    }

    /** Moved on by cancelPending; a TransactionSaveTask made under an older value writes nothing. */
    public static volatile int saveGeneration;

    /** The cached list, loaded on first use; callers change it while holding the store's lock. */
    public static List<LocalTxn> load(Context context) {
        return instance.loadTransactions(context);
    }

    public static void save(Context context, List list) {
        persistAsync(context, list);
    }

    public static void insert(List list, LocalTxn txn) {
        appendLinked(list, txn);
    }

    /**
     * Oldest first. When the loaded chain verified (syncedCount -1) the links are rebuilt from the
     * anchor in the new order, as trimPreviousMonth does; a broken chain is left as it is.
     */
    public static void sort(List list) {
        Collections.sort(list, (a, b) -> Long.compare(((LocalTxn) a).time, ((LocalTxn) b).time));
        if (syncedCount == -1) {
            String link = anchorId == null ? "pb-genesis" : anchorId;
            for (int i = 0; i < list.size(); i++) {
                LocalTxn txn = (LocalTxn) list.get(i);
                txn = LocalTxn.copy(txn, null, null, AppUtils.chainHash(link, txn), 511);
                list.set(i, txn);
                link = txn.link;
            }
        }
    }

    /** Runs the observers on the calling thread. */
    public static void notifyChanged() {
        new CleanupRunnable(1).run();
    }

    /** Drops the saves still queued and waits for one that is running, so a wipe that follows stays. */
    public static void cancelPending() {
        saveGeneration++;
        flush();
    }
}
