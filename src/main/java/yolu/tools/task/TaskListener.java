package yolu.tools.task;

/**
 * Hears the end of a task on the main thread.
 */
public interface TaskListener<T> {
    /**
     * @param result what the task returned; null when it failed
     * @param error null when the task succeeded
     */
    void onComplete(T result, TaskError error);
}
