package com.torbedor.iReader.batch.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbedor.iReader.batch.adapter.SelectionPagerAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.download2.DownloadAdapter;

/**
 * One page of the selections pager: the chapters SelectionPagerAdapter put in its arguments
 * ("chapterList"), each with its check box. The root is the ListView itself, which is what
 * SelectionPagerAdapter.notifyPageChanged refreshes.
 */
public class SelectionItemFragment<T extends DownloadData> extends BaseFragment {

    public ListView listView;

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        List<T> list = args == null ? null : (List<T>) args.getSerializable("chapterList");
        if (list == null) {
            list = new ArrayList<T>();
        }
        listView = new ListView(inflater.getContext());
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(new DownloadAdapter<T>(inflater.getContext(), list));

        // selectionPosition is the index in the whole list; a page after 0 starts at (index - 1) * PAGE_SIZE
        if (args != null) {
            int index = args.getInt("index");
            int pos = args.getInt("selectionPosition");
            if (index > 0) {
                pos -= (index - 1) * SelectionPagerAdapter.PAGE_SIZE;
            }
            if (pos > 0 && pos < list.size()) {
                listView.setSelection(pos);
            }
        }
        return listView;
    }
}
