/*
 * Runnable queued when the material request returns a nonzero code; it reports error 16 with an
 * empty message to BaseAD.
 */
package com.vivo.adsdk.ads;

class MaterialTimeoutTask implements Runnable{

        final MaterialDownloadTask task;

        @Override
        public void run() {
            AdError error = new AdError(16);
            task.baseAD.fetchADMeterialFailure(task.model, error);
        }

        public MaterialTimeoutTask(MaterialDownloadTask task) {
            this.task = task;
        }
    }
