/*
 * Builds a SwitchCallback of kind 26 around the job and turns it into a CallbackFuture through
 * TaskConversions.fromCallback.
 */
package app.runtime;

import async.PendingJob;
import callbacks.SwitchCallback;
import futures.CallbackFuture;

public abstract class TaskAdapters {
    public static CallbackFuture wrapAsTask(PendingJob job) {
        return TaskConversions.fromCallback(new SwitchCallback(26, job));
    }
}
