package com.vellelor.iReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileBrowserFilter;
import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsFileBrowser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Browses for a picture to use as a book's cover; choosing one answers 8 with its path under
 * "CoverPath".
 */
public class BookCoverSelectorA extends AbsFileBrowser {

    public BookCoverSelectorA() {
        super();
        final Matcher images = Pattern.compile("\\.(jpg|jpeg|png|gif|bmp)$", Pattern.CASE_INSENSITIVE).matcher("");
        mFilter = new FileBrowserFilter(images);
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
        mCurrentDir = mData.mGeneralSettings.mLastBrowseDir;
        while (!readDirectory()) {
            if (mCurrentDir.equals("/"))
                break;
            mCurrentDir = "/";
        }
    }

    @Override
    protected void openFile(FileItem file) {
        Intent intent = new Intent();
        intent.putExtra("CoverPath", file.getFullPath());
        setResult(8, intent);
        finish();
    }

    @Override
    protected boolean showOptionMenu() {
        if (mOptionMenuD == null) {
            mOptionMenuD = new OptionMenuD(this, this);
            mOptionMenuD.addMenu(65, mData.mSDCardId, getString(R.string.sdcard_menu));
            mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
        }
        mOptionMenuD.show();
        return true;
    }

    @Override
    public boolean onOptionMenuSelected(int menuID) {
        switch (menuID) {
            case 65:
                onSDCard();
                return true;
            case 10:
                finish();
                return true;
            default:
                return false;
        }
    }
}
