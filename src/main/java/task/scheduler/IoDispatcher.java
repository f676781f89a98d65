package task.scheduler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.SchedulerCoroutineDispatcher;
import kotlinx.coroutines.scheduling.TasksKt;

public final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        // Uses the default dispatcher's scheduler rather than one of its own, and tags every task
        // BLOCKING, so the scheduler adds threads for it instead of taking CPU workers.
        SchedulerCoroutineDispatcher defaultDispatcher = DefaultScheduler.INSTANCE;

        boolean blockingContext = TasksKt.BlockingContext;

        defaultDispatcher.dispatchWithContext$kotlinx_coroutines_core(block, blockingContext, false);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        SchedulerCoroutineDispatcher defaultDispatcher = DefaultScheduler.INSTANCE;

        boolean blockingContext = TasksKt.BlockingContext;

        // Only the boolean differs from dispatch: true here, false there.
        defaultDispatcher.dispatchWithContext$kotlinx_coroutines_core(block, blockingContext, true);
    }
}
