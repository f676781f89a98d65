package app.ralletro.util;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import crypto.secure.SecurePrefs;

/**
 * Writes a copy of the transaction list to SecurePrefs "txns", in the JSON shape that
 * TransactionStore.loadTransactions reads, and its anchor to "txns_anchor". Runs on
 * TransactionStore.executor; a save queued before TransactionStore.cancelPending writes nothing.
 */
public final class TransactionSaveTask implements Runnable {
    public final Context context;
    public final List list;
    public final String anchor;
    public final int generation;

    public TransactionSaveTask(Context context, List list, String anchor) {
        this.context = context;
        this.list = list;
        this.anchor = anchor;
        this.generation = TransactionStore.saveGeneration;
    }

    @Override
    public final void run() {
        if (this.generation != TransactionStore.saveGeneration) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (Object item : this.list) {
                LocalTxn txn = (LocalTxn) item;
                array.put(new JSONObject().put("id", txn.id).put("dir", txn.dir).put("name", txn.name).put("iban4", txn.iban4)
                        .put("amountFils", txn.amountFils).put("time", txn.time).put("ref", txn.ref)
                        .put("confirmedBy", txn.confirmedBy).put("branch", txn.branch).put("link", txn.link));
            }
            SecurePrefs prefs = new SecurePrefs(this.context);
            prefs.writeString("txns", array.toString());
            prefs.writeString("txns_anchor", this.anchor);
        } catch (Exception e) {
            // A failed write keeps the previous stored list; the cached list still holds the entries.
        }
    }
}
