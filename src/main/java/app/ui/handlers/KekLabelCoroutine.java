package app.ui.handlers;

import android.content.Context;

import app.ralletro.core.AppUtils;
import app.ralletro.security.KeyManager;
import app.ralletro.util.TransactionStore;
import com.velvara.ralletro.ui.SecurityActivity;

import java.util.List;

/**
 * Suspend block that yields two labels for the security screen. The first describes key protection
 * and the second the transaction chain hash.
 */
public final class KekLabelCoroutine extends t4.i implements A4.p_2 {
    public final Context app;
    public final SecurityActivity activity;

    public KekLabelCoroutine(Context context, SecurityActivity securityActivity, r4.d_2 continuation) {
        super(2, continuation);
        this.app = context;
        this.activity = securityActivity;
    }

    @Override
    public final r4.d_2 create(Object obj, r4.d_2 continuation) {
        return new KekLabelCoroutine(this.app, this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation runs on a fresh instance built by create.
        return ((KekLabelCoroutine) create((J4.D_2) obj, (r4.d_2) obj2)).invokeSuspend(n4.h.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        B2.b_2.I(obj);
        Context context = this.app;
        B4.i.d(context, "$app");
        // A failure while creating keys is swallowed so both labels still render. The stored
        // kek_level alone decides the first label.
        try {
            Context applicationContext = context.getApplicationContext();
            B4.i.d(applicationContext, "getApplicationContext(...)");
            KeyManager.ensureKeys(applicationContext);
        } catch (Exception ignored) {
        }
        Context context2 = this.app;
        B4.i.d(context2, "$app");
        Context applicationContext2 = context2.getApplicationContext();
        B4.i.d(applicationContext2, "getApplicationContext(...)");
        String string = applicationContext2.getSharedPreferences("ralletro_secure_meta", 0).getString("kek_level", "");
        // Any value other than "strongbox", including a missing or empty one, selects the TEE
        // label.
        String str = string == null ? "" : string;
        String string2 = this.activity.getString(str.equals("strongbox") ? com.velvara.ralletro.R.string.security_evidence_kek_strongbox : com.velvara.ralletro.R.string.security_evidence_kek_tee);
        B4.i.d(string2, "getString(...)");
        TransactionStore transactionStore = TransactionStore.instance;
        Context context3 = this.app;
        B4.i.d(context3, "$app");
        boolean unanchored;
        String chainHash;
        // The transactions, syncedCount and anchorId are read under the store's lock. This lets
        // the hash and the anchored flag reflect one state, provided writers hold the same lock.
        synchronized (transactionStore) {
            List transactions = transactionStore.loadTransactions(context3);
            // A syncedCount of -1 marks the chain as unanchored.
            unanchored = TransactionStore.syncedCount == -1;
            String anchor = TransactionStore.anchorId;
            if (anchor == null) {
                // Without an anchor id, the hash is seeded with the fixed value "pb-genesis".
                anchor = "pb-genesis";
            }
            chainHash = AppUtils.chainHash(anchor, transactions);
        }
        String string3 = this.activity.getString(unanchored ? com.velvara.ralletro.R.string.security_evidence_chain_unanchored : com.velvara.ralletro.R.string.security_evidence_chain_anchored, chainHash);
        return new n4.c_2(string2, string3);
    }
}
