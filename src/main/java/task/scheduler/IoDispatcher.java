package task.scheduler;

import J4.B_2;

public final class IoDispatcher extends B_2 {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final void h(r4.i context, Runnable block) {
        // Uses the default dispatcher's scheduler rather than one of its own, and tags every task
        // NON_BLOCKING.
        SchedulerDispatcher defaultDispatcher = DefaultDispatcher.DEFAULT;

        TaskContext nonBlockingContext = TaskContexts.NON_BLOCKING;

        defaultDispatcher.scheduler.dispatch(block, nonBlockingContext, false);
    }

    @Override
    public final void w(r4.i context, Runnable block) {
        SchedulerDispatcher defaultDispatcher = DefaultDispatcher.DEFAULT;

        TaskContext nonBlockingContext = TaskContexts.NON_BLOCKING;

        // Only the boolean differs from h: true here, false there.
        defaultDispatcher.scheduler.dispatch(block, nonBlockingContext, true);
    }
}
