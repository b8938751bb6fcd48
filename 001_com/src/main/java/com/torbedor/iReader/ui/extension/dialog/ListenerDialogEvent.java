package com.torbedor.iReader.ui.extension.dialog;

/**
 * Hears a dialog: which kind of event, two values that go with it (for a confirm dialog: which 1,
 * msg true for ok and false for cancel, then the dialog's object), and a tag.
 */
public interface ListenerDialogEvent {
    void onEvent(int which, Object msg, Object obj, int tag);
}
