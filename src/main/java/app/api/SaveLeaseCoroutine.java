/*
 * Coroutine body that writes a lease to storage through LeaseManager.saveLease, but only while
 * that lease is still the one held in LeaseManager.cachedLease. The check and the save run
 * together inside a lock on the LeaseManager instance, so a lease that has been replaced in the
 * cache by the time this runs is not saved.
 */
package app.api;

import android.content.Context;

import app.common.LeaseState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SaveLeaseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Lease lease;
    public final LeaseManager leaseManager;

    public SaveLeaseCoroutine(LeaseManager leaseManager, Lease lease, Context context, Continuation continuation) {
        super(2, continuation);
        this.leaseManager = leaseManager;
        this.lease = lease;
        this.context = context;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveLeaseCoroutine(this.leaseManager, this.lease, this.context, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh copy bound to the given continuation and runs its body straight through;
        // the body never suspends, so invoke always returns Unit.
        SaveLeaseCoroutine coroutine = (SaveLeaseCoroutine) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the coroutine is resumed with a failure, so no save is attempted.
        ResultKt.throwOnFailure(obj);
        LeaseManager leaseManager = this.leaseManager;
        Lease lease = this.lease;
        Context context = this.context;
        synchronized (leaseManager) {
            // Only persist the lease if it is still the one currently cached.
            if (Intrinsics.areEqual(LeaseManager.cachedLease, lease)) {
                Intrinsics.checkNotNull(context);
                LeaseManager.saveLease(context, lease);
            }
        }
        return Unit.INSTANCE;
    }
}
