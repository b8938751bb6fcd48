package com.torbedor.iReader.sign;

/**
 * Starts the daily check-in from the app's entry points; the state itself is kept by
 * SignController.
 */
public class SignManager {
    public static final SignManager instance = new SignManager();

    public static SignManager getInstance() {
        return instance;
    }

    /** Requests today's check-in state unless today is already checked in. */
    public void startSign() {
        SignController.getInstance().refreshSignIfNeeded();
    }

    /** Same as startSign, when the welfare tab is the one on screen. */
    public void startSignInTab() {
        SignController.getInstance().refreshSignIfNeeded();
    }

    public SignData getSignInfo() {
        return SignController.getInstance().getSignData();
    }

    /** Asking for a new request drops the pending state and requests again. */
    public void setNeedRequest(boolean need) {
        if (need) {
            SignController.getInstance().resetSignState();
        }
    }
}
