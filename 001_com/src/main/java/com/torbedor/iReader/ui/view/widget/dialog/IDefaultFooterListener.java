package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Hears the buttons of an alert (AlertDialogController): what is BUTTON_YES, BUTTON_CANCEL or
 * BUTTON_Neutral, or EVENT_CANCEL when it is cancelled; data is the object given with the alert.
 */
public interface IDefaultFooterListener {
    int EVENT_CANCEL = 1;
    int BUTTON_YES = 11;
    int BUTTON_CANCEL = 12;
    int BUTTON_Neutral = 13;

    void onEvent(int what, Object data);
}
