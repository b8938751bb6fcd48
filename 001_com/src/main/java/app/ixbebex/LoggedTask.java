/*
 * Adds a key and an integer type to Task2 and logs each lifecycle step under the SERIALIZEDEPUB
 * tag: running, pausing, resuming, cancelling and the final result, each with the task's class
 * name, identity hash and key.
 */
package app.ixbebex;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import app.task2.Task2;

public abstract class LoggedTask extends Task2 {
    /**
     * TaskManager.cancelBackgroundTasksByType cancels every queued task whose value here equals
     * the requested type.
     */
    public abstract int getType();

    /**
     * TaskManager keys its front slot and both maps by this value; tasks with equal keys are
     * treated as the same task.
     */
    public abstract String getKey();

    @Override
    public void notifyResult(boolean success, Object result) {
        // The parent's notification runs before the log line.
        super.notifyResult(success, result);
        if (success) {
            LOG.D("SERIALIZEDEPUB", "finish task " + toString() + " success ,taskKey=" + getKey());
        } else {
            LOG.E("SERIALIZEDEPUB", "finish task " + toString() + " fail ,taskKey=" + getKey());
        }
    }

    @Override
    public void cancelState() {
        super.cancelState();
        LOG.E("SERIALIZEDEPUB", "cancel task " + toString() + ", taskKey=" + getKey());
    }

    @Override
    public void markRunning() {
        super.markRunning();
        LOG.D("SERIALIZEDEPUB", "execute task " + toString() + ", taskKey=" + getKey());
    }

    @Override
    public void markFinished() {
        super.markFinished();
        LOG.E("SERIALIZEDEPUB", "pause task " + toString() + " ,taskKey=" + getKey());
    }

    @Override
    public void resume() {
        super.resume();
        LOG.D("SERIALIZEDEPUB", "resume task " + toString() + " ,taskKey=" + getKey());
    }

    /**
     * Fails with a JSON object holding task, taskKey and reason; if building it throws, the error
     * is logged and the partly filled object is still sent.
     */
    public void failWithReason(Object reason) {
        lock();
        JSONObject obj = new JSONObject();
        try {
            obj.put("task", this.toString());
            obj.put("taskKey", getKey());
            obj.put("reason", reason);
        } catch (JSONException e) {
            LOG.e(e);
        }
        notifyResult(false, obj);
    }


    @Override
    public String toString() {
        // Gives, for example, "FeeTask@1a2b3c" from the simple class name and the hash code in
        // hex.
        return this.getClass().getSimpleName() + '@' + Integer.toHexString(hashCode());
    }

    @Override
    public LoggedTask clone() throws CloneNotSupportedException {
        return (LoggedTask) super.clone();
    }
}
