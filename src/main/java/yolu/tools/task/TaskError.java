package yolu.tools.task;

/**
 * The failure of a task, handed to its listener in place of a result.
 */
public class TaskError extends Exception {
    private static final long serialVersionUID = 1L;

    public TaskError(Throwable cause) {
        super(cause);
    }
}
