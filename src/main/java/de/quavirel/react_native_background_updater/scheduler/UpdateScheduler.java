/*
 * Keeps a name-keyed set of UpdaterJob objects and runs a repeating check cycle for them on the
 * shared UpdateQueue thread. Registration, removal, pause, resume and error marking are posted to
 * that queue rather than applied at once, and all shared flags and collections are touched under
 * this object's monitor. A cycle posts one performer task per job, then a post-processing step
 * that schedules the next check while jobs remain. isRunning marks a live cycle, skipNext blocks a
 * duplicate check within one cycle, and stopProcessing ends the cycle at its next step.
 */
package de.quavirel.react_native_background_updater.scheduler;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateScheduler {

    /**
     * Pause between the end of a cycle and the next check, in seconds; it is multiplied by 1000
     * for dispatchAfter.
     */
    private static final long RERUN_WAIT_SECS = 1;
    private final String TAG = "UpdateScheduler";

    private List<UpdaterJob> jobs;
    private Map<String, UpdaterJob> joblookup;
    private UpdateQueue queue;

    /**
     * Set once a check has posted its performers and cleared by post-processing, so a second check
     * arriving in between does nothing.
     */
    private boolean skipNext;
    private boolean isRunning;
    private boolean stopProcessing;

    public UpdateScheduler(){
        jobs = new ArrayList<>();
        joblookup = new HashMap<>();
        skipNext = false;
        isRunning = false;
        stopProcessing = false;
        queue = UpdateQueue.shared();
    }

    public void Pause(){

        queue.dispatch(new Runnable() {
            @Override
            public void run() {
                synchronized (UpdateScheduler.this){
                    stopProcessing = true;
                }
            }
        });
    }

    public void Resume(){
        queue.dispatch(new Runnable() {
            @Override
            public void run() {
                synchronized (UpdateScheduler.this) {
                    stopProcessing = false;
                    if (!isRunning && !jobs.isEmpty()) {
                        // Restarts the cycle after 100 ms if jobs exist and no cycle is still
                        // waiting for its rerun.
                        isRunning = true;
                        queue.dispatchAfter(checkUpdatesRunnable, 100);
                    }
                }
            }
        });
    }

    /**
     * Starts a cycle only when none is live and at least one job exists. checkUpdates posts the
     * check instead of running it inline, so it runs after tasks that are already queued.
     */
    private final Runnable checkAndActivateRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (UpdateScheduler.this) {
                Log.i(TAG, "CheckAndActivate");

                if(stopProcessing)
                    return;

                if(!isRunning && !jobs.isEmpty()){
                    isRunning = true;

                    checkUpdates();
                }
            }
        }
    };

    private void checkAndActivate(){
        queue.dispatch(checkAndActivateRunnable);
    }

    /**
     * This step runs after every performer of the cycle, because the performers were posted
     * earlier to the same serial queue.
     */
    private final Runnable postProcessingRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (UpdateScheduler.this) {
                Log.i(TAG, "PostProcessing");

                if(stopProcessing) {
                    skipNext = false;
                    isRunning = false;
                    return;
                }

                skipNext = false;

                if(jobs.isEmpty()){
                    isRunning = false;
                }
                else {
                    // Example: with RERUN_WAIT_SECS = 1, the next check runs about 1000 ms after
                    // this step, measured from the end of the cycle.
                    queue.dispatchAfter(checkUpdatesRunnable, RERUN_WAIT_SECS * 1000);
                }
            }
        }
    };

    private final Runnable checkUpdatesRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (UpdateScheduler.this){
                Log.i(TAG, "CheckUpdates");

                // The cycle ends here while paused, so a later Resume starts it again.
                if(stopProcessing) {
                    isRunning = false;
                    return;
                }

                // A duplicate check returns here without posting performers or another
                // post-processing step, so only one rerun chain exists at a time.
                if(skipNext)
                    return;

                skipNext = true;

                // Each job gets its own task. The stop flag is read under the lock, but
                // checkNeedsUpdate and performUpdate run outside it, so a slow download does not
                // hold the scheduler's monitor.
                for(final UpdaterJob job : jobs){
                    queue.dispatch(new Runnable() {
                        @Override
                        public void run() {
                                synchronized (UpdateScheduler.this){
                                    Log.i(TAG, "Performer Running");

                                    if(stopProcessing)
                                        return;
                                }

                                if(job.checkNeedsUpdate())
                                    job.performUpdate();
                                }
                    });
                }
            }

            queue.dispatch(postProcessingRunnable);
        }
    };

    /**
     * A job with the same name replaces the old entry, and the new job goes to the end of the
     * list. checkAndActivate is posted outside the lock, so a cycle can start after the first
     * registration.
     */
    public void registerUpdater(final UpdaterJob job){
        queue.dispatch(new Runnable() {
            @Override
            public void run() {
                synchronized (UpdateScheduler.this) {
                    Log.i(TAG, "Job Register");

                    String name = job.getName();
                    UpdaterJob entry = joblookup.get(name);

                    if (entry != null) {
                        joblookup.remove(name);
                        jobs.remove(entry);
                    }

                    joblookup.put(name, job);
                    jobs.add(job);
                }
                checkAndActivate();
            }
        });
    }

    public void unregisterUpdater(final UpdaterJob job){
        queue.dispatch(new Runnable() {
            @Override
            public void run() {
                synchronized (UpdateScheduler.this) {
                    Log.i(TAG, "Job Unregister");

                    String name = job.getName();
                    UpdaterJob entry = joblookup.get(name);

                    // The identity check means a stale job object cannot remove a newer job
                    // registered under the same name.
                    if (entry != null && job == entry) {
                        joblookup.remove(name);
                        jobs.remove(entry);
                    }
                }
            }
        });
    }

    public void unregisterUpdaterByName(final String jobname){
        queue.dispatch(new Runnable() {
            @Override
            public void run() {
                synchronized (UpdateScheduler.this) {
                    Log.i(TAG, "Job Unregister");

                    UpdaterJob entry = joblookup.get(jobname);

                    if (entry != null) {
                        joblookup.remove(jobname);
                        jobs.remove(entry);
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, not through the queue. Tasks that are already
     * queued see stopProcessing and end the cycle. stopProcessing stays true until Resume, so jobs
     * registered afterwards do not start a cycle on their own. The callback runs while the monitor
     * is still held.
     */
    public void invalidate(Runnable callback){
        synchronized (UpdateScheduler.this) {
            Log.i(TAG, "Job Scheduler Invalidation");

            stopProcessing = true;

            jobs.clear();
            joblookup.clear();

            callback.run();
        }
    }

    /**
     * Marks the registered job's remote error, so its next check uses remoteErrorUpdateInterval.
     * The job's next performUpdate clears the mark again.
     */
    public void setErrorForJob(final String name){
        queue.dispatch(new Runnable() {
            @Override
            public void run() {
                synchronized (UpdateScheduler.this) {
                    Log.i(TAG, "Job Unregister");

                    UpdaterJob entry = joblookup.get(name);

                    if(entry != null){
                        entry.setHasRemoteError();
                    }
                }
            }
        });
    }

    private void checkUpdates() {
        queue.dispatch(checkUpdatesRunnable);
    }
}
