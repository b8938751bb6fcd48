package com.torbedor.iReader.ui.window;

import android.app.Activity;

import app.privacy.PrivacyPolicyHelper;

/**
 * Asks for the privacy consent again when a feature that needs it is used before the user agreed:
 * agreeing starts what waited for the consent, refusing only closes the dialog.
 */
public class AgreePrivateTipDialog extends OpenTipDialog {

    public AgreePrivateTipDialog(Activity context) {
        super(context);
        setCallBack(new Callback() {
            @Override
            public void ok() {
                PrivacyPolicyHelper.initAfterAgree();
                dismiss();
            }

            @Override
            public void cancel() {
                dismiss();
            }
        });
    }
}
