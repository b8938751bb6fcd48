/*
 * One-way cancel flag: dispose sets it, isDispose reports it, and nothing resets it.
 */
package com.torbedor.iReader.business.rewardVideo;

public class RewardVideoDisposable {
    private boolean dispose = false;

    public void dispose() {
        dispose = true;
    }

    public boolean isDispose() {
        return dispose;
    }

}
