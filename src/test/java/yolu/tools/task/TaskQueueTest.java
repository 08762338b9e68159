/*
 * Checks that a TaskQueue, built on the application with a second argument of 1 and started before
 * each test, runs queued tasks off the main thread in enqueue order. Each task's listener must be
 * called on the main looper with either its result or a TaskError. Tasks record into shared lists
 * and flags from both threads, and the tests idle the main looper until the expected number of
 * callbacks has arrived.
 */
package yolu.tools.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskQueueTest {
    private TaskQueue queue;
    /**
     * Synchronized because execute() appends to it on the worker thread while the test thread
     * reads it.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
    /**
     * heard and errors are written only by listener callbacks, which allOnMainThread requires to
     * run on the main looper.
     */
    private final List<String> heard = new ArrayList<String>();
    private final List<TaskError> errors = new ArrayList<TaskError>();
    private boolean allOnMainThread = true;
    /**
     * Volatile because the worker thread sets it and the test thread reads it.
     */
    private volatile boolean ranOnMainThread;

    @Before
    public void setUp() {
        queue = new TaskQueue(RuntimeEnvironment.getApplication(), 1);
        queue.start();
    }

    @Test
    public void runsTasksInOrderOffTheMainThreadAndCallsBackOnIt() {
        for (int i = 0; i < 5; i++) {
            queue.enqueue(new NamedTask("t" + i, null));
        }
        awaitCallbacks(5);

        // Run order must equal enqueue order. heard equal to ran shows the callbacks came in the
        // same order, each with its task's name as result.
        assertEquals(List.of("t0", "t1", "t2", "t3", "t4"), ran);
        assertEquals(ran, heard);
        assertFalse(ranOnMainThread);
        assertTrue(allOnMainThread);
        // Each successful task reports a null error.
        assertEquals(Collections.nCopies(5, null), errors);
    }

    @Test
    public void deliversTheTaskErrorThrownAndWrapsOtherFailures() {
        TaskError thrown = new TaskError(new IOException("disk full"));
        queue.enqueue(new NamedTask("fails", thrown));
        queue.enqueue(new NamedTask("crashes", new IllegalStateException("bad state")));
        queue.enqueue(new NamedTask("after", null));
        awaitCallbacks(3);

        // A TaskError thrown by execute() reaches the listener as the same instance. An
        // IllegalStateException arrives as the cause of a new TaskError.
        assertSame(thrown, errors.get(0));
        assertTrue(errors.get(1).getCause() instanceof IllegalStateException);
        assertNull(errors.get(2));
        // a failed task hands over no result
        assertEquals(List.of("fails", "crashes", "after"), ran);
        assertEquals(3, heard.size());
        assertNull(heard.get(0));
        assertNull(heard.get(1));
        assertEquals("after", heard.get(2));
    }

    /**
     * Polls for up to five seconds. Each pass idles the main looper so posted callbacks run, then
     * sleeps 5 ms to let the worker progress. The final assertion fails if fewer than count
     * callbacks arrived.
     */
    private void awaitCallbacks(int count) {
        long deadline = System.currentTimeMillis() + 5000;
        while (heard.size() < count && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(count, heard.size());
    }

    private class NamedTask extends Task {
        private final String name;
        private final Exception failure;

        NamedTask(final String name, Exception failure) {
            super(new TaskListener<String>() {
                @Override
                public void onComplete(String result, TaskError error) {
                    allOnMainThread &= Looper.myLooper() == Looper.getMainLooper();
                    heard.add(result);
                    errors.add(error);
                }
            });
            this.name = name;
            this.failure = failure;
        }

        @Override
        protected Object execute() throws TaskError {
            ranOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
            ran.add(name);
            // A TaskError is thrown unchanged. Any other non-null failure is cast to
            // RuntimeException, so callers pass only those two kinds.
            if (failure instanceof TaskError) {
                throw (TaskError) failure;
            }
            if (failure != null) {
                throw (RuntimeException) failure;
            }
            return name;
        }
    }
}
