/*
 * Declares access to a main-thread executor, background execution and a shared serial executor.
 */
package app.executor;

import app.core.tasks.util.SerialExecutor;

import java.util.concurrent.Executor;

public interface AppExecutors {
    Executor getMainThreadExecutor();

    void executeBackground(Runnable runnable);

    SerialExecutor getSerialExecutor();
}
