/*
 * Coroutine dispatcher that creates and owns its own CoroutineScheduler, passing the four
 * constructor arguments through unchanged and in order. Both dispatch paths hand the block
 * straight to that scheduler and pass false as its second flag.
 */
package task.scheduler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;

public abstract class SchedulerDispatcher extends ExecutorCoroutineDispatcher {
    public final CoroutineScheduler scheduler;

    public SchedulerDispatcher(int idleThreads, int numThreads, long permits, String group) {
        this.scheduler = new CoroutineScheduler(idleThreads, numThreads, permits, group);
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        // Same scheduler as dispatchYield, but dispatched with false instead of true.
        this.scheduler.dispatch(block, false, false);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        this.scheduler.dispatch(block, false, true);
    }
}
