/*
 * Runnable queued by MaterialDownloadTask that tells its BaseAD the task's model finished
 * downloading.
 */
package com.vivo.adsdk.ads;

class MaterialSuccessTask implements Runnable{
        final MaterialDownloadTask task;
        public MaterialSuccessTask(MaterialDownloadTask task) {
            this.task = task;
        }
        @Override
        public void run() {
            task.baseAD.fetchADMaterialSuccess(task.model);
        }
    }
