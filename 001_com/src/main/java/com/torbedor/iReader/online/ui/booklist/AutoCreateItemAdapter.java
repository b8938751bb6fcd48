/*
 * Shows one row per classification string held by the creating activity. Each row has a create
 * button whose label and prompt depend on any folder item recorded for that row's index. The
 * adapter keeps no list of its own: it reads the activity's classifies array and folder items on
 * every call, so changes there appear once the list is redrawn.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

public class AutoCreateItemAdapter extends BaseAdapter {

	private ActivityBookListCreater mCreater;
	
    public AutoCreateItemAdapter(ActivityBookListCreater creater) {
		super();
		mCreater = creater;
	}

	@Override
    public int getCount() {
    	// A null folder item list is replaced with an empty one so later reads can iterate it, but
    	// the row count comes only from the classifies array.
    	if(mCreater.getFolderItems()==null)
    		mCreater.setFolderItems(new ArrayList<ActivityBookListCreater.FolderItem>());
        return mCreater.getClassifies().length;
    }

    @Override
    public Object getItem(int position) {
		// A position past the end of the classifies array returns null instead of throwing.
		if (position < mCreater.getClassifies().length) {
			return mCreater.getClassifies()[position];
		} else {
			return null;
		}
    }

    @Override
    public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused as they are, so every field set below must be reset on
        // each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCreater).inflate(
                R.layout.book_list__create_book_list__auto_create_item_view,
                parent, false);
        }
        TextView titleText =  (TextView) convertView.findViewById(R.id.book_list__create_book_list__auto_create_item_title_text);
        titleText.setText(mCreater.getClassifies()[position]);
        
        TextView prompText = (TextView) convertView.findViewById(R.id.booklist_filter_prompt_create_booklist_folder);
        // The prompt is hidden by default because a recycled row may still show a prompt from
        // another position.
        prompText.setVisibility(View.GONE);
        // 点击事件
        TextView createButton = (TextView) convertView
                .findViewById(R.id.book_list__create_book_list__auto_create_item_create_button);
        // The default label and accent colour are reapplied for the same reason, and the loop
        // below may override them.
        createButton.setText(APP.getString(R.string.book_list__general__create_to_book_list));
        createButton.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        // The tag carries the classification text, while the listener gets this adapter and the
        // row position.
        createButton.setTag(mCreater.getClassifies()[position]);
        createButton.setOnClickListener(new FolderItemClickListener(this,position));
        //如果当前分类之前已经创建过此类别
        if(mCreater.getFolderItems()!=null) {
        	for(ActivityBookListCreater.FolderItem item: mCreater.getFolderItems()) {
        		// Items are matched by index, and the first item whose folderId equals the
        		// position decides the row. For example, at position 3 an item with folderId 3,
        		// sortOrder 3 and createdId 3 shows its folder name and the green update label.
        		if(item.folderId==position) {
        			if(item.sortOrder==position) {
        				prompText.setVisibility(View.VISIBLE);
        				prompText.setText(item.folderName);
        			}
        			if(item.createdId==position) {
        				//创建书单已创建，显示更新
        				 createButton.setText(APP.getString(R.string.booklist_create_booklist_update_title));
        				 createButton.setTextColor(Color.parseColor("#8BB900")); 
        			}
        			break;
        		}
        	}
        }
        return convertView;
    }
}
