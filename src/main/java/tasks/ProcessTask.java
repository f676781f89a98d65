package tasks;

import android.content.Context;

import app.ralletro.util.CleanupRunnable;
import app.ralletro.util.LocalTxn;
import app.ralletro.util.TransactionStore;
import app.staff.alerts.FirestoreUploader;
import app.staff.alerts.PendingUploadJob;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Runs on RalleTroListener.executor for every new transfer: links the record into
 * TransactionStore's chain, drops what is older than last month, saves, and tells the observers on
 * the main thread. Recording goes on whatever the lease says; the push to the staff feeds
 * (PendingUploadJob) needs the lease gate open (featureActive).
 */
public final class ProcessTask implements Runnable {
    public final Context context;
    public final LocalTxn record;
    public final boolean featureActive;

    public ProcessTask(Context context, LocalTxn record, boolean featureActive) {
        this.context = context;
        this.record = record;
        this.featureActive = featureActive;
    }

    @Override
    public final void run() {
        TransactionStore store = TransactionStore.instance;
        synchronized (store) {
            List list = store.loadTransactions(this.context);
            TransactionStore.appendLinked(list, this.record);
            TransactionStore.trimPreviousMonth(list);
            TransactionStore.persistAsync(this.context, list);
        }
        TransactionStore.mainHandler.post(new CleanupRunnable(1));
        if (this.featureActive) {
            BuildersKt.launch(FirestoreUploader.INSTANCE.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, c) -> new PendingUploadJob(this.context, this.record).run(c));
        }
    }
}
