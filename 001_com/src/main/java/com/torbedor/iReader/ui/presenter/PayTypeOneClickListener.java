/*
 * Click handler for the first pay-type row of the typeId 65 dialog. A click passes the row's text
 * view, icon, JSON item and the response apiUrl to the presenter's setRechargeUrl. It then gives
 * rows 2 and 3 the other icon, so only the clicked row shows the chosen look.
 */
package com.torbedor.iReader.ui.presenter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class PayTypeOneClickListener implements View.OnClickListener {
    public final Drawable selectedIcon;
    public final TextView text;
    public final JSONObject item;
    public final String apiUrl;
    public final ShowFeeDialogRunnable runnable;
    public final TextView otherText1;
    public final Drawable unselectedIcon;
    public final TextView otherText2;

    public PayTypeOneClickListener(ShowFeeDialogRunnable runnable, TextView text, Drawable selectedIcon, JSONObject item, String apiUrl, TextView otherText1, Drawable unselectedIcon, TextView otherText2) {
        this.runnable = runnable;
        this.text = text;
        this.selectedIcon = selectedIcon;
        this.item = item;
        this.apiUrl = apiUrl;
        this.otherText1 = otherText1;
        this.unselectedIcon = unselectedIcon;
        this.otherText2 = otherText2;
    }

    @Override
    public void onClick(View v) {
        runnable.listener.presenter.setRechargeUrl(text, selectedIcon, item, apiUrl);
        // setCompoundDrawables draws with the drawable's current bounds, so both icons must
        // already have setBounds called, as ShowFeeDialogRunnable does before building this
        // listener.
        otherText1.setCompoundDrawables(unselectedIcon, null, null, null);
        otherText2.setCompoundDrawables(unselectedIcon, null, null, null);
    }
}
