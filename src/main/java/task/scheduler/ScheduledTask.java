/*
 * Base for scheduler work items: a Runnable with a mutable submission time and TaskContext, both
 * set by the constructor.
 */
package task.scheduler;

public abstract class ScheduledTask implements Runnable {
    public long submissionTime;
    public TaskContext context;

    public ScheduledTask(long submissionTime, TaskContext context) {
        this.submissionTime = submissionTime;
        this.context = context;
    }
}
