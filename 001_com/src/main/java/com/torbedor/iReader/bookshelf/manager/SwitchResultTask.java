/*
 * Runs on the UI thread and turns the PushAB result into a choice of dialog.
 */
package com.torbedor.iReader.bookshelf.manager;

public class SwitchResultTask implements Runnable
{
    public final PushSwitchCallback owner;
    public final Object result;

    public SwitchResultTask(PushSwitchCallback pushActivityTaskAppCallback, Object result)
    {
        this.owner = pushActivityTaskAppCallback;
        this.result = result;
    }

    @Override
    public void run()
    {
        // Only a Boolean result has an effect: true shows the reward dialog, and false shows the
        // plain dialog only when showWhenDisabled is set; null or any other type does nothing.
        if (result != null && result instanceof Boolean)
        {
            if ((Boolean) result)
            {
                // 有礼品，展示弹框
                NotificationSwitch.openNotifyDialog(owner.activity, true);
            } else
            {
                if (owner.showWhenDisabled)
                {
                    // 无礼品，根据之前默认的弹框规则显示
                    NotificationSwitch.openNotifyDialog(owner.activity, false);
                }
            }
        }
    }
};
