/*
 * Owns a process-wide singleton background thread that runs an Android Looper, and posts runnables
 * to it either now or after a delay. A one-permit semaphore guards the Handler. The constructor
 * and invalidate take the permit, and the new looper thread hands it back only from its first
 * processed message. Dispatch calls therefore block until a working Handler exists. All work
 * posted here runs one task at a time on that single thread, in posting order for tasks that are
 * due.
 */
package de.quavirel.react_native_background_updater.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Semaphore;

public class UpdateQueue{

    private class LooperThread extends Thread{
        @Override
        public void run() {
            // prepare must come first: a Handler built with no arguments binds to the current
            // thread's Looper and throws if that thread has none.
            Looper.prepare();
            updater_queue = new Handler();

            // the monitor is released once the looper is actually processing messages
            updater_queue.post(new Runnable() {
                @Override
                public void run() {
                    monitor.release();
                    Log.d(TAG, "Looper up and running");
                }
            });

            Looper.loop();
        }
    }

    /**
     * Lazy holder: the queue and its thread are created on the first call to shared(), and class
     * initialization makes that creation happen once.
     */
    private static final class InstanceContainer{
        static final UpdateQueue INSTANCE = new UpdateQueue();
    }

    private final String TAG = "UpdateQueue";

    private final Semaphore monitor = new Semaphore(1);
    private LooperThread looperthread;
    private Handler updater_queue;

    private UpdateQueue() {
        monitor.acquireUninterruptibly();
        looperthread = new LooperThread();
        looperthread.start();
    }

    public static UpdateQueue shared(){
        return InstanceContainer.INSTANCE;
    }

    /**
     * quitSafely lets messages that are already due run, then drops delayed ones that are not yet
     * due. The permit stays held until the new thread's looper releases it. If a runtime exception
     * occurs, the permit is returned before rethrowing so that later dispatches do not block
     * forever.
     */
    public void invalidate(){
        monitor.acquireUninterruptibly();
        try {
            updater_queue.getLooper().quitSafely();
            updater_queue = null;

            looperthread = new LooperThread();
            looperthread.start();
        }
        catch (RuntimeException ex) {
            monitor.release();
            throw ex;
        }
    }

    /**
     * Blocks while a looper is starting, then releases the permit at once so concurrent posters
     * proceed one after another.
     */
    public void dispatch(Runnable runnable){
        monitor.acquireUninterruptibly();
        try {
            updater_queue.post(runnable);
        }
        finally {
            monitor.release();
        }
    }

    public void dispatchAfter(Runnable runnable, long millis){
        monitor.acquireUninterruptibly();
        try {
            updater_queue.postDelayed(runnable, millis);
        }
        finally {
            monitor.release();
        }
    }
}
