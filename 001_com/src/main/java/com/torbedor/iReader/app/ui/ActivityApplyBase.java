/*
 * Base activity that adds a launcher for the local image picker. The picker's result returns
 * through onActivityResult, which only passes it to the base class.
 */
package com.torbedor.iReader.app.ui;

import android.content.Intent;

import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public abstract class ActivityApplyBase extends ActivityBase {


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }




    /**
     * 打开本地图片文件选择页
     */
    public void openLocalImagePicker(String path) {
        Intent intent = new Intent(ActivityApplyBase.this, ActivityLocalImage.class);
        intent.putExtra("BookPath", path);
        // The book path travels in the "BookPath" extra. Request code 9 lets an overriding
        // onActivityResult pick out this result.
        startActivityForResult(intent, 9);
        Util.overridePendingTransition(ActivityApplyBase.this,
                R.anim.push_left_in, R.anim.push_left_out);
    }





}
