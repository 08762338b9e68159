package yolu.tools.task;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs tasks in the order they were enqueued on its own threads; listeners hear the outcome on
 * the main thread. With one thread each task ends before the next begins.
 */
public class TaskQueue {
    private final BlockingQueue<Task> tasks = new LinkedBlockingQueue<Task>();
    private final Handler mainHandler;
    private final Thread[] threads;

    public TaskQueue(Context context, int threadCount) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.threads = new Thread[threadCount];
    }

    /**
     * Starts the queue's threads; tasks enqueued before wait until then.
     */
    public synchronized void start() {
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] == null) {
                threads[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            Task task;
                            try {
                                task = tasks.take();
                            } catch (InterruptedException e) {
                                return;
                            }
                            TaskLog.d("%s start", task.getClass().getSimpleName());
                            task.run(mainHandler);
                        }
                    }
                }, "TaskQueue-" + i);
                threads[i].setDaemon(true);
                threads[i].start();
            }
        }
    }

    /**
     * Adds a task at the end of the queue.
     *
     * @return the task
     */
    public Task enqueue(Task task) {
        tasks.add(task);
        return task;
    }
}
