/*
 * Runs one splash ad load for a RealTimeSplashAD owner and ends in one of three calls:
 * prepareAndShow, finishLoad, or handleLoadResult posted to the UI thread. On a fresh run it
 * submits a CachedAdPicker and an AdRequestCallable to the executor. It stores both futures on the
 * owner and then blocks on the request future for whatever is left of the owner's max load time.
 * If a material future is already stored, it skips submission and waits on that future instead.
 * When the request gives no usable result and cacheFirst is false, pickAd is tried with the spare
 * and cache futures before failure codes are written to reportParams.
 */
package com.vivo.adsdk.ads.splash;

import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class AdLoadTask implements Runnable {
    /**
     * Futures, timing, load state and reportParams are all read and written through this owner, so
     * the tasks submitted below share state with this one.
     */
    final RealTimeSplashAD owner;
    /**
     * When true, every fallback branch below is skipped, so only a -1 result leads to a call on
     * the owner and every other outcome returns silently.
     */
    final boolean cacheFirst;

    public AdLoadTask(RealTimeSplashAD owner, boolean cacheFirst) {
        this.owner = owner;
        this.cacheFirst = cacheFirst;
    }

    @Override
    public void run() {
        Integer result;
        // A stored material future means the request was already submitted, so it is reused
        // instead of starting a second request and a second cache pick.
        if (null != RealTimeSplashAD.getMaterialFuture(owner)) {
            try {
                // This path waits the full max load time and does not subtract time already spent,
                // unlike the fresh-request path below.
                long remainTime = RealTimeSplashAD.getMaxLoadTime(owner);
                Future future = RealTimeSplashAD.getMaterialFuture(owner);
                result = (Integer) future.get(remainTime, TimeUnit.MILLISECONDS);
                if (null != result) {
                    // -1 is the only value that goes straight to showing, and pick_type 1 is
                    // recorded before prepareAndShow.
                    if (result.equals(-1)) {
                        if (owner.reportParams != null) {
                            owner.reportParams.put("pick_type", String.valueOf(1));
                        }
                        owner.prepareAndShow(cacheFirst);
                    } else {
                        if (!cacheFirst) {
                            if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                                owner.prepareAndShow(cacheFirst);
                            } else {
                                // Unlike the fresh-request path, which calls finishLoad directly,
                                // this path hands the request's own code to handleLoadResult on
                                // the UI thread.
                                ThreadUtils.uiExecute(new ReturnAdRunnable(this, result));
                            }
                        }
                    }
                } else {
                    // A null result is tried against the fallback first, then reported as
                    // code_reason 3, reason 11 and finished with 15.
                    if (!cacheFirst) {
                        if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                            owner.prepareAndShow(cacheFirst);
                        } else {
                            if (owner.reportParams != null) {
                                owner.reportParams.put("code_reason", String.valueOf(3));
                                owner.reportParams.put("reason", String.valueOf(11));
                            }
                            owner.finishLoad(15);
                        }
                    }
                }
            } catch (TimeoutException e1) {
                if (!cacheFirst) {
                    if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                        owner.prepareAndShow(cacheFirst);
                    } else {
                        if (owner.reportParams != null) {
                            // code_reason depends on the load state: state 1, set by
                            // AdRequestCallable right after it submits the network request, gives
                            // 4/11; state 2 gives 7/13; anything else gives 1/11.
                            if (RealTimeSplashAD.getLoadState(owner) == 1) {
                                owner.reportParams.put("code_reason", String.valueOf(4));
                                owner.reportParams.put("reason", String.valueOf(11));
                            } else if (RealTimeSplashAD.getLoadState(owner) == 2) {
                                owner.reportParams.put("code_reason", String.valueOf(7));
                                owner.reportParams.put("reason", String.valueOf(13));
                            } else {
                                owner.reportParams.put("code_reason", String.valueOf(1));
                                owner.reportParams.put("reason", String.valueOf(11));
                            }
                        }
                        owner.finishLoad(15);
                    }
                }
            } catch (ExecutionException e2) {
                if (!cacheFirst) {
                    if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                        owner.prepareAndShow(cacheFirst);
                    } else {
                        if (owner.reportParams != null) {
                            owner.reportParams.put("code_reason", String.valueOf(2));
                            owner.reportParams.put("reason", String.valueOf(11));
                        }
                        owner.finishLoad(15);
                    }
                }
            } catch (Exception e3) {
                if (!cacheFirst) {
                    if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                        owner.prepareAndShow(cacheFirst);
                    } else {
                        if (owner.reportParams != null) {
                            owner.reportParams.put("code_reason", String.valueOf(3));
                            owner.reportParams.put("reason", String.valueOf(11));
                        }
                        owner.finishLoad(15);
                    }
                }
            }
            // Returning here keeps the reuse path from falling through and submitting new futures.
            return;
        }

        // The cache picker is submitted and stored before the request, so its future is on the
        // owner when any fallback below calls pickAd.
        Future cacheFuture = ThreadUtils.submitOnExecutor(new CachedAdPicker(this));
        RealTimeSplashAD.setCacheAdsFuture(owner, cacheFuture);
        Future requestFuture = ThreadUtils.submitOnExecutor(new AdRequestCallable(this));
        RealTimeSplashAD.setMaterialFuture(owner, requestFuture);

        try {
            long remainTime = RealTimeSplashAD.getMaxLoadTime(owner);
            // A zero start time gives the full budget; otherwise the elapsed time is subtracted,
            // e.g. a 3000 ms max started 1200 ms ago leaves a 1800 ms wait.
            if (RealTimeSplashAD.getStartTime(owner) != 0) {
                remainTime = RealTimeSplashAD.getMaxLoadTime(owner) -
                        (System.currentTimeMillis() - RealTimeSplashAD.getStartTime(owner));
            }
            result = (Integer) requestFuture.get(remainTime, TimeUnit.MILLISECONDS);
            if (null != result) {
                if (result.equals(-1)) {
                    if (owner.reportParams != null) {
                        owner.reportParams.put("pick_type", String.valueOf(1));
                    }
                    owner.prepareAndShow(cacheFirst);
                } else {
                    if (!cacheFirst) {
                        if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                            owner.prepareAndShow(cacheFirst);
                        } else {
                            // When no fallback ad is available, the request's own code goes to
                            // finishLoad on this worker thread.
                            owner.finishLoad(result);
                        }
                    }
                }
            } else {
                if (!cacheFirst) {
                    if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                        owner.prepareAndShow(cacheFirst);
                    } else {
                        // A null result with no fallback posts TimeoutReturnRunnable, which
                        // reports 15 through handleLoadResult.
                        ThreadUtils.uiExecute(new TimeoutReturnRunnable(this));
                    }
                }
            }
        } catch (TimeoutException e1) {
            if (!cacheFirst) {
                if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                    owner.prepareAndShow(cacheFirst);
                } else {
                    if (owner.reportParams != null) {
                        if (RealTimeSplashAD.getLoadState(owner) == 1) {
                            owner.reportParams.put("code_reason", String.valueOf(4));
                            owner.reportParams.put("reason", String.valueOf(11));
                        } else if (RealTimeSplashAD.getLoadState(owner) == 2) {
                            owner.reportParams.put("code_reason", String.valueOf(7));
                            owner.reportParams.put("reason", String.valueOf(13));
                        } else {
                            owner.reportParams.put("code_reason", String.valueOf(1));
                            owner.reportParams.put("reason", String.valueOf(11));
                        }
                    }
                    owner.finishLoad(15);
                }
            }
        } catch (ExecutionException e2) {
            if (!cacheFirst) {
                if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                    owner.prepareAndShow(cacheFirst);
                } else {
                    if (owner.reportParams != null) {
                        owner.reportParams.put("code_reason", String.valueOf(2));
                        owner.reportParams.put("reason", String.valueOf(11));
                    }
                    owner.finishLoad(15);
                }
            }
        } catch (Exception e) {
            if (!cacheFirst) {
                if (RealTimeSplashAD.pickAd(owner, RealTimeSplashAD.getSpareAdFuture(owner), RealTimeSplashAD.getCacheAdsFuture(owner))) {
                    owner.prepareAndShow(cacheFirst);
                } else {
                    if (owner.reportParams != null) {
                        owner.reportParams.put("code_reason", String.valueOf(3));
                        owner.reportParams.put("reason", String.valueOf(11));
                    }
                    owner.finishLoad(15);
                }
            }
        }
    }
}
