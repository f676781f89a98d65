package task.scheduler;

import J4.a0_2;

/**
 * Both dispatch paths hand tasks to the single scheduler built here from the constructor
 * arguments.
 */
public abstract class SchedulerDispatcher extends a0_2 {
    public final BranchRef scheduler;

    public SchedulerDispatcher(int idleThreads, int numThreads, long permits, String group) {
        this.scheduler = new BranchRef(idleThreads, numThreads, permits, group);
    }

    @Override
    public final void h(r4.i ctx, Runnable run) {
        // Same scheduler as w, but dispatched with false instead of true.
        BranchRef.dispatchDefault(this.scheduler, run, false, 6);
    }

    @Override
    public final void w(r4.i ctx, Runnable run) {
        BranchRef.dispatchDefault(this.scheduler, run, true, 2);
    }
}
