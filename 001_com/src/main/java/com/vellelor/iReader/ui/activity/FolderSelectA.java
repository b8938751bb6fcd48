package com.vellelor.iReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileBrowserFilter;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsFileBrowser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FolderSelectA extends AbsFileBrowser {

    public FolderSelectA() {
        super();
        final Matcher matchChkValue = Pattern.compile("\\.(ttf|ttc)$", Pattern.CASE_INSENSITIVE).matcher("");
        mFilter = new FileBrowserFilter(matchChkValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsSupportFullScreen = getIntent().getBooleanExtra("FullScreen", false);

        buildView();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int pos, long id) {
                onFileItemClick(pos, id);
            }
        });

        this.mCurrentDir = mData.mGeneralSettings.mFontPath;
        while (!readDirectory()) {
            if (mCurrentDir.equals("/"))
                break;

            if (mCurrentDir.equalsIgnoreCase("/sdcard"))
                mCurrentDir = "/";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mData.mGeneralSettings.setFontPath(mData, this.mCurrentDir);
    }

    @Override
    protected boolean showOptionMenu() {
        if (mOptionMenuD == null) {
            mOptionMenuD = new OptionMenuD(this, this);

            mOptionMenuD.addMenu(65, mData.mSDCardId, getString(R.string.sdcard_menu));
            mOptionMenuD.addMenu(79, mData.mApplyId, getString(R.string.ok_button));
        }

        mOptionMenuD.show();

        return true;
    }

    @Override
    public boolean onOptionMenuSelected(int menuID) {
        boolean bHandled = true;

        switch(menuID) {
            case 65:
                onSDCard();
                break;
            case 79:
                finish();
                break;
            default:
                bHandled = false;
                break;
        }

        return bHandled;
    }
}
