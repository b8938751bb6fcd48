package com.torbedor.iReader.View.box;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

/** A radio button that a second click turns off again, unlike the platform one. */
public class ToogleAbleRadioButton extends AppCompatRadioButton {
    public ToogleAbleRadioButton(Context context) {
        super(context);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
