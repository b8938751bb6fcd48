/*
 * Lets the user edit the remark of one highlight and hands the highlight back to the activity that
 * opened it. The highlight arrives as a serialized BookHighLight under "HighLight" and is sent
 * back the same way from finish(). Every exit goes through finish(), so the caller always gets a
 * result. Pressing the save item first copies the text into the remark. The back icon and the back
 * key clear the highlight first, so those exits return null instead of the edited object.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import app.util2.StringUtil;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public class ActivityEditNote extends ActivityBase {

    public EditText noteEditText;
    public GroupButtonUnSelected colorButtonGroup;
    public BookHighLight highLight;
    public ZYTitleBar titleBar;

    /**
     * Must run after onCreate has looked up the views, because it fills noteEditText and titleBar
     * straight away.
     */
    private void init() {
        Intent intent = getIntent();
        // With no intent or no highlight, finish() still sends result 5, but with a null
        // "HighLight" extra.
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            highLight = (BookHighLight) bundle.getSerializable("HighLight");
        }
        if (highLight == null) {
            finish();
            return;
        }

        // Puts the cursor after the existing remark, so a remark of "abc" gives a selection at 3.
        // A null or empty remark gives 0 and skips setSelection.
        int cursor = StringUtil.isEmpty(highLight.remark) ? 0 : highLight.remark.length();
        noteEditText.setText(highLight.remark);
        if (cursor > 0) {
            noteEditText.setSelection(cursor);
        }

        titleBar.setTitleRes(R.string.cloud_my_notebook_item);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

        colorButtonGroup = findViewById(R.id.buttom_unselected);
        colorButtonGroup.setColor(R.color.public_white);
        colorButtonGroup.setItemBackgrounds(R.drawable.select_btn_selector, R.drawable.select_btn_selector, R.drawable.select_btn_selector);
        colorButtonGroup.setItemTexts(R.array.cloudSave);
        // The only item carries value 1, which is the value the change listener below checks
        // before saving.
        final Integer[] vaules = new Integer[]{1};
        colorButtonGroup.setItemValue(vaules);
        // Clearing the highlight before finish() makes the result carry null, so the caller gets
        // no edited copy.
        titleBar.setIconOnClickListener(view -> {
            highLight = null;
            finish();
        });
        colorButtonGroup.setCompoundChangeListener((view, text, position, value) -> {
            if (((Integer) value).intValue() == 1) {
                if (noteEditText.getText() != null) {
                    highLight.remark = noteEditText.getText().toString();
                }
                finish();
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("HighLight", highLight);
        intent.putExtras(bundle);
        setResult(5, intent);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cloud_note_book_edit);

        noteEditText = findViewById(R.id.editNoteUpdate);
        colorButtonGroup = findViewById(R.id.buttom_unselected);
        titleBar = findViewById(R.id.cloud_titleBar);

        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            highLight = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityEditNote");
    }
}
