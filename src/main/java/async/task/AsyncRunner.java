/*
 * Declares a runner that takes a Task and returns a value of its type; it is marked for use on
 * worker threads.
 */
package async.task;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface AsyncRunner {
    <T> T execute(Task<T> task);

    interface Task<T> {
        T call();
    }
}
