/*
 * Keeps the local transaction list as a hash chain. Each entry's link is AppUtils.chainHash of the
 * previous entry's link and the entry; the first entry hashes from anchorId, which is read as
 * "pb-genesis" when null. loadTransactions reads the list once from SecurePrefs into a static
 * cache, rebuilds links if any is empty, and records in brokenLinkIndex where verification first
 * fails. appendLinked, sort and trimPreviousMonth keep the links consistent as the list changes.
 * persistAsync writes a snapshot on a single background thread.
 */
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

public final class TransactionStore {
    /**
     * getSortedTransactions and loadTransactions synchronize on this one instance.
     */
    public static final TransactionStore instance = new TransactionStore();
    public static final ExecutorService executor;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();
    /**
     * -1 means the loaded chain verified fully or was empty; otherwise it is the index of the
     * first entry whose link did not match. sort and trimPreviousMonth relink only when it is -1.
     */
    public static volatile int brokenLinkIndex = -1;
    /**
     * Null until the first load; after that loadTransactions returns this same list object, so a
     * change to the returned list is a change to the cache.
     */
    public static ArrayList cachedTransactions;
    /**
     * The value the first entry's link hashes from; each read of it falls back to "pb-genesis"
     * when it is null.
     */
    public static String anchorId;

    static {
        // One thread runs the saves and the flush marker one at a time in submission order, so an
        // earlier save cannot finish after a later one.
        ExecutorService service = Executors.newSingleThreadExecutor(new RalleTroThreadFactory(1));
        executor = service;
    }

    public static void appendLinked(List list, LocalTxn local) {
        LocalTxn parent = (LocalTxn) (list.isEmpty() ? null : list.get(list.size() - 1));
        String linkHash;
        // With an empty list, or a last entry whose link is null, the new entry hashes from the
        // anchor; with anchorId null as well, that is "pb-genesis".
        if (parent == null || (linkHash = parent.link) == null) {
            linkHash = anchorId;
            if (linkHash == null) {
                linkHash = "pb-genesis";
            }
        }
        // A copy built with the computed hash is appended, not the passed entry, so the next
        // append chains from this link.
        list.add(LocalTxn.copy(local, null, null, AppUtils.chainHash(linkHash, local), 511));
    }

    public static void flush() {
        try {
            // The marker task runs only after every task queued before it, so waiting on it waits
            // for those saves; a timeout after 10 s or any other failure is swallowed, and the
            // method may return before they finish.
            executor.submit(new CleanupRunnable(0)).get(10L, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
    }

    public static void trimPreviousMonth(List list) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The day is set to 1 before the month is moved back, so the subtraction cannot overflow a
        // short month. Run on 31 March, the cutoff is 1 February 00:00:00.000 local time.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        long cutoff = cal.getTimeInMillis();
        if (list.isEmpty()) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Nothing happens unless some entry is older than the cutoff, and the method returns
            // after handling the first one it finds, so the trimming runs at most once.
            if (((LocalTxn) it.next()).time < cutoff) {
                int idx = -1;
                Iterator scan = list.iterator();
                for (int i = 0; scan.hasNext(); i++) {
                    if (((LocalTxn) scan.next()).time >= cutoff) {
                        idx = i;
                        break;
                    }
                }
                String newAnchor = anchorId;
                if (newAnchor == null) {
                    newAnchor = "pb-genesis";
                }
                // The new anchor becomes the link of the entry just before the first kept one, so
                // the kept entries still verify. For entries dated 10 Jan, 20 Jan and 5 Feb with a
                // 1 Feb cutoff, idx is 2 and the 20 Jan link becomes the anchor.
                if (idx > 0) {
                    String parentLink = ((LocalTxn) list.get(idx - 1)).link;
                    newAnchor = parentLink.length() != 0 ? parentLink : newAnchor;
                } else if (idx < 0) {
                    String lastLink = ((LocalTxn) CollectionsKt.last(list)).link;
                    newAnchor = lastLink.length() != 0 ? lastLink : newAnchor;
                }
                // Removes every entry older than the cutoff wherever it sits, including entries
                // after the first kept one.
                CollectionsKt.removeAll(list, new BeforeCutoffPredicate(cutoff));
                anchorId = newAnchor;
                String expected = newAnchor;
                int chainIdx = -1;
                int position = 0;
                Iterator chainIt = list.iterator();
                // Index of the first entry whose link no longer matches the chain, or -1.
                while (true) {
                    if (chainIt.hasNext()) {
                        Object item = chainIt.next();
                        if (position < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        LocalTxn txn = (LocalTxn) item;
                        String expectedLink = AppUtils.chainHash(expected, txn);
                        if (!Intrinsics.areEqual(txn.link, expectedLink)) {
                            chainIdx = position;
                            break;
                        }
                        expected = txn.link;
                        position++;
                    } else {
                        chainIdx = -1;
                        break;
                    }
                }
                // Links are recomputed from the new anchor only when the loaded chain fully
                // verified (brokenLinkIndex -1); a chain that was already broken is left as it is.
                if (chainIdx != -1) {
                    int synced = brokenLinkIndex;
                    if (synced == -1) {
                        ArrayList rebuilt = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                        for (Object entry : list) {
                            LocalTxn relinked = LocalTxn.copy((LocalTxn) entry, null, null, AppUtils.chainHash(newAnchor, (LocalTxn) entry), 511);
                            rebuilt.add(relinked);
                            newAnchor = relinked.link;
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
     * The list and the anchor are copied now, on the calling thread, so changes made after this
     * call do not reach the queued save.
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

    public final synchronized List getSortedTransactions(Context context) {
        List list;
        Intrinsics.checkNotNullParameter(context, "context");
        list = loadTransactions(context);
        // sortedWith returns a new list, so the cached list keeps its order.
        return CollectionsKt.sortedWith(list, new KeyComparator(6));
    }

    public final synchronized List loadTransactions(Context context) {
        ArrayList list;
        ArrayList cached = cachedTransactions;
        if (cached != null) {
            list = cached;
        } else {
            ArrayList loaded = new ArrayList();
            try {
                SecurePrefs prefs = new SecurePrefs(context);
                String json = prefs.readString("txns");
                // A missing or empty stored string leaves the loaded list empty.
                if (json != null && json.length() != 0) {
                    JSONArray jsonArr = new JSONArray(json);
                    int i = 0;
                    int length = jsonArr.length();
                    while (i < length) {
                        JSONObject row = jsonArr.getJSONObject(i);
                        String id = row.getString("id");
                        String dir = row.getString("dir");
                        // optString gives "" for a missing key, so a row without a link gets ""
                        // and triggers the rebuild below; a missing id, dir, amountFils or time
                        // throws from the get calls instead.
                        String name = row.optString("name");
                        String iban4 = row.optString("iban4");
                        long amountFils = row.getLong("amountFils");
                        long time = row.getLong("time");
                        String ref = row.optString("ref");
                        String confirmedBy = row.optString("confirmedBy");
                        String branch = row.optString("branch");
                        String link = row.optString("link");
                        loaded.add(new LocalTxn(id, dir, name, iban4, amountFils, time, ref, confirmedBy, branch, link));
                        i++;
                    }
                }
                String storedAnchor = new SecurePrefs(context).readString("txns_anchor");
                anchorId = storedAnchor == null ? "pb-genesis" : storedAnchor;
            } catch (Exception e) {
            }
            String legacyAnchor = anchorId;
            String startAnchor = legacyAnchor == null ? "pb-genesis" : legacyAnchor;
            if (legacyAnchor == null) {
                anchorId = "pb-genesis";
            }
            if (!loaded.isEmpty()) {
                Iterator it = loaded.iterator();
                while (it.hasNext()) {
                    // Any entry without a link means the whole chain is rebuilt and saved.
                    if (((LocalTxn) it.next()).link.length() == 0) {
                        String anchor = startAnchor;
                        ArrayList rebuilt = new ArrayList(CollectionsKt.collectionSizeOrDefault(loaded, 10));
                        for (Object entry : loaded) {
                            // Links are recomputed in list order from the start anchor, each from
                            // the one before it; the rebuilt list is cached and queued for saving,
                            // and the verification below then finds no mismatch.
                            LocalTxn relinked = LocalTxn.copy((LocalTxn) entry, null, null, AppUtils.chainHash(anchor, (LocalTxn) entry), 511);
                            rebuilt.add(relinked);
                            anchor = relinked.link;
                        }
                        loaded.clear();
                        loaded.addAll(rebuilt);
                        cachedTransactions = loaded;
                        persistAsync(context, loaded);
                        break;
                    }
                }
            }
            // Checks the chain from the anchor; valid links on entries 0 and 1 with a mismatch on
            // entry 2 give brokenLinkIndex 2. An empty list gives -1.
            String expected = startAnchor;
            int idx = 0;
            int chainLength = -1;
            Iterator chainIt = loaded.iterator();
            while (true) {
                if (chainIt.hasNext()) {
                    Object item = chainIt.next();
                    if (idx < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    LocalTxn txn = (LocalTxn) item;
                    String expectedLink = AppUtils.chainHash(expected, txn);
                    if (!Intrinsics.areEqual(txn.link, expectedLink)) {
                        chainLength = idx;
                        break;
                    }
                    expected = txn.link;
                    idx++;
                } else {
                    break;
                }
            }
            // Set on every fresh load, so it always describes the list now held in
            // cachedTransactions.
            brokenLinkIndex = chainLength;
            cachedTransactions = loaded;
            list = loaded;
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
     * Oldest first. When the loaded chain verified (brokenLinkIndex -1) the links are rebuilt from the
     * anchor in the new order, as trimPreviousMonth does; a broken chain is left as it is.
     */
    public static void sort(List list) {
        // Collections.sort is stable, so entries with equal times keep their relative order before
        // the relinking.
        Collections.sort(list, (a, b) -> Long.compare(((LocalTxn) a).time, ((LocalTxn) b).time));
        if (brokenLinkIndex == -1) {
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
        // The generation moves on before the flush, so each save queued ahead of the marker
        // already sees the new value when it runs.
        saveGeneration++;
        flush();
    }
}
