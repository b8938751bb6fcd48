package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;

/* 提示用户账号改变 */
public class DialogListener implements ListenerDialogEvent {
    public final AccountChangeConfirmer confirmer;
    public DialogListener(AccountChangeConfirmer confirmer) {
      this.confirmer = confirmer;
    }

    @Override
    public void onEvent(int which, Object confirmed, Object obj, int what) {

        // A null confirmed counts as a refusal. Anything else must be a Boolean, or the cast will
        // throw.
        Boolean isForward = confirmed == null ? false : (boolean) confirmed;

        // confirmed has to be set before notifyAll. Otherwise the waiting thread would wake up and
        // read the old value.
        AccountChangeConfirmer.setConfirmed(this.confirmer, isForward.booleanValue());

        synchronized (AccountChangeConfirmer.getLock(this.confirmer)) {
            AccountChangeConfirmer.getLock(this.confirmer).notifyAll();
        }
    }
}
