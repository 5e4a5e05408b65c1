/*
 * Implements the executor contract on Android. Main-thread work is posted to a Handler bound to
 * the main Looper. Background work goes through one SerialExecutor, built in the constructor
 * around the executor passed in; getSerialExecutor returns that same instance.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import app.core.tasks.util.SerialExecutor;

import java.util.concurrent.Executor;

public class DefaultAppExecutors implements AppExecutors {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts rather than running inline, so a task queued from the main thread still runs later,
     * after the current message.
     */
    public final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            DefaultAppExecutors.this.postToMainThread(runnable);
        }
    };
    public final SerialExecutor serialExecutor;

    public DefaultAppExecutors(Executor executor) {
        this.serialExecutor = new SerialExecutor(executor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return this.mainThreadExecutor;
    }

    @Override
    public void executeBackground(Runnable runnable) {
        this.serialExecutor.execute(runnable);
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return this.serialExecutor;
    }

    public void postToMainThread(Runnable runnable) {
        this.mainHandler.post(runnable);
    }
}
