/*
 * Runnable queued by MaterialDownloadTask that passes its AdError and the task's model to the
 * BaseAD failure callback.
 */
package com.vivo.adsdk.ads;

class MaterialErrorTask implements Runnable{

        final MaterialDownloadTask task;
        final AdError error;

        public MaterialErrorTask(MaterialDownloadTask task, AdError error) {
            this.task = task;
            this.error = error;
        }

        @Override
        public void run() {
            task.baseAD.fetchADMeterialFailure(task.model, error);
        }
    }
