package com.torbedor.iReader.eva.bean;

/**
 * The welfare state behind the retention pop-ups: whether the newcomer reward was taken and
 * withdrawn, and the amounts shown. Read from the server's JSON by property name.
 */
public class EvaRetentionPopInfo {

    private boolean rewarded;
    private boolean withdraw;
    private float newUserMeetMoney;
    private float newUserTotalMoney;

    public boolean getRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(boolean withdraw) {
        this.withdraw = withdraw;
    }

    public float getNewUserMeetMoney() {
        return newUserMeetMoney;
    }

    public void setNewUserMeetMoney(float newUserMeetMoney) {
        this.newUserMeetMoney = newUserMeetMoney;
    }

    public float getNewUserTotalMoney() {
        return newUserTotalMoney;
    }

    public void setNewUserTotalMoney(float newUserTotalMoney) {
        this.newUserTotalMoney = newUserTotalMoney;
    }
}
