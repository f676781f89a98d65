/*
 * A single test checks that IoDispatcher runs more blocking tasks at once than there are
 * processors. Each of availableProcessors()+2 tasks counts down a start latch and then blocks on a
 * release latch. All of them must start within 5 seconds.
 */
package task.scheduler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import kotlin.coroutines.EmptyCoroutineContext;

import static org.junit.Assert.assertTrue;

public class IoDispatcherTest {
    /** More blocked tasks than CPU workers all run at once, as the scheduler adds threads for blocking work. */
    @Test
    public void blockingTasksBeyondTheCpuCountRunTogether() throws InterruptedException {
        int count = Runtime.getRuntime().availableProcessors() + 2;
        CountDownLatch started = new CountDownLatch(count);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < count; i++) {
            IoDispatcher.INSTANCE.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared when it threw.
                    Thread.currentThread().interrupt();
                }
            });
        }
        boolean allRunning = started.await(5, TimeUnit.SECONDS);
        // The release comes before the assert, so the blocked tasks end even when the assert
        // fails.
        release.countDown();
        assertTrue(allRunning);
    }
}
