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
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Suspend block that yields two labels for the security screen. The first describes key protection
 * and the second the transaction chain hash.
 */
public final class KekLabelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context app;
    public final SecurityActivity activity;

    public KekLabelCoroutine(Context context, SecurityActivity securityActivity, Continuation continuation) {
        super(2, continuation);
        this.app = context;
        this.activity = securityActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new KekLabelCoroutine(this.app, this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation runs on a fresh instance built by create.
        return ((KekLabelCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Context context = this.app;
        Intrinsics.checkNotNullExpressionValue(context, "$app");
        // A failure while creating keys is swallowed so both labels still render. The stored
        // kek_level alone decides the first label.
        try {
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            KeyManager.ensureKeys(applicationContext);
        } catch (Exception ignored) {
        }
        Context context2 = this.app;
        Intrinsics.checkNotNullExpressionValue(context2, "$app");
        Context applicationContext2 = context2.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
        String string = applicationContext2.getSharedPreferences("ralletro_secure_meta", 0).getString("kek_level", "");
        // Any value other than "strongbox", including a missing or empty one, selects the TEE
        // label.
        String str = string == null ? "" : string;
        String string2 = this.activity.getString(str.equals("strongbox") ? com.velvara.ralletro.R.string.security_evidence_kek_strongbox : com.velvara.ralletro.R.string.security_evidence_kek_tee);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        TransactionStore transactionStore = TransactionStore.instance;
        Context context3 = this.app;
        Intrinsics.checkNotNullExpressionValue(context3, "$app");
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
        return new Pair(string2, string3);
    }
}
