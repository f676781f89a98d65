/*
 * Coroutine body that builds two texts for the security screen: a label for where the
 * key-encryption key is kept, and a label describing the transaction chain together with its hash.
 * It first makes sure the keys exist, then reads the stored key level. It then hashes the stored
 * transactions from the chain anchor and returns both strings as a Pair. create and invoke let a
 * coroutine launcher start a fresh copy that carries the same context and activity.
 */
package app.ui.handlers;

import android.content.Context;

import app.util.AppUtils;
import app.ralletro.security.KeyManager;
import app.ralletro.util.TransactionStore;
import com.velvara.ralletro.ui.SecurityActivity;

import java.util.List;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class KekLabelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context app;
    public final SecurityActivity activity;

    public KekLabelCoroutine(Context app, SecurityActivity activity, Continuation completion) {
        super(2, completion);
        this.app = app;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new KekLabelCoroutine(this.app, this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The body has no suspension points, so invokeSuspend runs to the end and returns the Pair
        // directly.
        return ((KekLabelCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the coroutine is resumed with a failure instead of a value.
        ResultKt.throwOnFailure(result);
        Context context = this.app;
        try {
            Context applicationContext = context.getApplicationContext();
            // Failures from key creation are dropped, so the labels are still produced from
            // whatever level was stored before.
            KeyManager.ensureKeys(applicationContext);
        } catch (Exception ignored) {
        }
        String kekLevel = this.app.getApplicationContext().getSharedPreferences("ralletro_secure_meta", Context.MODE_PRIVATE).getString("kek_level", "");
        String level = kekLevel == null ? "" : kekLevel;
        // Only the exact value "strongbox" picks the strongbox label; a missing, empty or any
        // other level shows the TEE label.
        String kekLabel = this.activity.getString(level.equals("strongbox") ? com.velvara.ralletro.R.string.security_evidence_kek_strongbox : com.velvara.ralletro.R.string.security_evidence_kek_tee);
        TransactionStore transactionStore = TransactionStore.instance;
        boolean unanchored;
        String chainHash;
        // The transactions, brokenLinkIndex and anchorId are read under the store's lock. This lets
        // the hash and the anchored flag reflect one state, provided writers hold the same lock.
        synchronized (transactionStore) {
            List transactions = transactionStore.loadTransactions(this.app);
            // A brokenLinkIndex of -1 marks the chain as unanchored.
            unanchored = TransactionStore.brokenLinkIndex == -1;
            String anchor = TransactionStore.anchorId;
            if (anchor == null) {
                // With no stored anchor, the hash starts from this fixed genesis value.
                anchor = "pb-genesis";
            }
            chainHash = AppUtils.chainHash(anchor, transactions);
        }
        // The chain hash is passed as the format argument of whichever string is chosen.
        String chainLabel = this.activity.getString(unanchored ? com.velvara.ralletro.R.string.security_evidence_chain_unanchored : com.velvara.ralletro.R.string.security_evidence_chain_anchored, chainHash);
        return new Pair(kekLabel, chainLabel);
    }
}
