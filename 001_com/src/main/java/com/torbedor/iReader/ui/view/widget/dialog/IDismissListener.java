package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.DialogInterface;

/**
 * Told when a dialog of AlertDialogController is dismissed, with the parameter the dialog was
 * shown with.
 */
public interface IDismissListener {

    void onDismiss(DialogInterface dialog, Object param);
}
