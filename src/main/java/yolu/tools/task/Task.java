package yolu.tools.task;

import android.os.Handler;

/**
 * A piece of background work: the queue runs execute() on one of its threads, then hands the
 * result, or the TaskError it threw, to the listener on the main thread. A null listener hears
 * nothing.
 */
public abstract class Task {
    private final TaskListener<?> listener;

    public Task(TaskListener<?> listener) {
        this.listener = listener;
    }

    /**
     * Does the work on a queue thread; what it returns goes to the listener.
     */
    protected abstract Object execute() throws TaskError;

    /**
     * Runs the task on the calling thread and posts the outcome to handler. An unchecked exception
     * thrown by execute() reaches the listener wrapped in a TaskError.
     */
    final void run(Handler handler) {
        Object result = null;
        TaskError error = null;
        try {
            result = execute();
        } catch (TaskError e) {
            error = e;
        } catch (RuntimeException e) {
            error = new TaskError(e);
        }
        TaskLog.d("%s done%s", getClass().getSimpleName(), error == null ? "" : ": " + error);

        if (listener != null) {
            final Object finalResult = error == null ? result : null;
            final TaskError finalError = error;
            handler.post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    ((TaskListener<Object>) listener).onComplete(finalResult, finalError);
                }
            });
        }
    }
}
