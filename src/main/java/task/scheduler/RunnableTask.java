/*
 * Wraps a plain Runnable as a scheduler task, carrying the submission time and TaskContext held by
 * ScheduledTask; run delegates to it, and toString builds a debug label.
 */
package task.scheduler;

import kotlinx.coroutines.DebugStringsKt;

public final class RunnableTask extends ScheduledTask {
    public final Runnable runnable;

    public RunnableTask(Runnable runnable, long submissionTime, TaskContext context) {
        super(submissionTime, context);
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        try {
            // If context is null, the NullPointerException from the finally block replaces any
            // exception the runnable threw.
            this.runnable.run();
        } finally {
            // null check on the context
            context.getClass();
        }
    }

    @Override
    public final String toString() {
        // For example Task[Foo@1b6d3586, 1000, ctx]: simple class name, hex identity address,
        // submission time, then the context's toString.
        StringBuilder sb = new StringBuilder("Task[");
        sb.append(this.runnable.getClass().getSimpleName());
        sb.append("@");
        sb.append(DebugStringsKt.getHexAddress(this.runnable));
        sb.append(", ");
        sb.append(this.submissionTime);
        sb.append(", ");
        sb.append(this.context);
        sb.append("]");
        return sb.toString();
    }
}
