/*
 * Shows a popup menu of MenuItem entries in a list next to an anchor view, fading in on show and
 * out on dismiss. Every constructor runs initContent, which replaces the content with a ListView
 * backed by the inner MenuAdapter; callers then supply the items through setItems, and the adapter
 * reads them directly. showAt works out the position from the requested offset, the popup width,
 * the anchor width and the number of items, and marks the anchor selected while the menu is up.
 * Picking an item forwards the click to the caller's listener and then dismisses the menu.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

public class ZYMenuPopWindow extends PopupWindow {

    public ListView         listView;
    public BaseAdapter        adapter;
    public RelativeLayout     contentLayout;
    public Context          context;
    public ArrayList<MenuItem> items;
    public int              selectedIndex               = -1;
    public int              disabledIndex               = -1;
    /**
     * 30dp in pixels, computed once at class load from the application context.
     */
    public static final int   ANCHOR_OFFSET = Util.dipToPixel2(APP.getAppContext(), 30);
    
    public View anchorView;//弹出popupwindow的view

    public ZYMenuPopWindow(Context context) {
        super(context);
        initContent();
    }

    public ZYMenuPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContent();
    }

    public ZYMenuPopWindow(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initContent();
    }

    public ZYMenuPopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        initContent();
    }

    public ZYMenuPopWindow(View contentView) {
        super(contentView);
        initContent();
    }

    public ZYMenuPopWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        initContent();
    }

    public ZYMenuPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
         initContent();
    }

    public void initContent() {
        // A background drawable is set so that the outside-touch setting below can dismiss the
        // popup.
        setBackgroundDrawable(new BitmapDrawable());
        listView = new ListView(APP.getAppContext());
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(APP.getResources().getDrawable(R.drawable.dialog_list_item_line));
        listView.setSelector(R.color.transparent);
		// The day or night shadow is chosen once, at construction; a later theme change does not
		// update it.
		listView.setBackgroundResource(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.drawable.pop_list_shadow_neight : R.drawable.pop_list_shadow);
        listView.setVerticalScrollBarEnabled(false);
        setContentView(listView);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);

    }
    
    public ListView getListView(){
    	return listView;
    }

    public void setListBackgroundColor(int color) {
        if (listView != null) {
            listView.setBackgroundColor(APP.getAppContext().getResources().getColor(color));
        }
    }
    
    public void setListWidth (int width){
    	if (listView != null) {
    		ViewGroup.LayoutParams param = listView.getLayoutParams();
    		if (param == null) {
    			param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		}
			// The width argument is in dp and is converted to pixels; a list without layout params
			// first gets match-parent width and wrap-content height.
			param.width = Util.dipToPixel(APP.getAppContext(), width);
			listView.setLayoutParams(param);
        }
    }

  
    public class MenuAdapter extends BaseAdapter {

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {

            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        public long getItemId(int position) {
            // Uses the item's mId when the entry exists and falls back to the position for a null
            // entry.
            if (items != null && items.get(position) != null) {
                return items.get(position).mId;
            }
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater factory = LayoutInflater.from(APP.getAppContext());
            // A fresh row is inflated on every call; convertView is not reused.
            convertView = factory.inflate(R.layout.pop_menu_list_item, parent, false);
            TextView title = (TextView) convertView.findViewById(R.ViewId.tv_content);
           // The disabled row is light grey, the selected row uses the accent color, and the rest
           // use the secondary color.
           boolean isEnable  = disabledIndex != position;

            title.setText(items.get(position).mName);
            if (isEnable) {
                if (selectedIndex == position){
                    title.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
                }
                else{
                    title.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
                }
            } else {
                title.setTextColor(APP.getResources().getColor(R.color.color_ffcbcbcb));
            }
            // The disabled row is made clickable so it takes its own touches, and the ListView
            // item click does not fire for it.
            convertView.setClickable(!isEnable);
            return convertView;
        }

    }

    /**
     * The adapter reads this list directly and no notify call is made here, so the items should be
     * set before the menu is shown.
     */
    public void setItems(ArrayList<MenuItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parrent, View view, int position, long id) {
                // The caller's listener runs first, then the menu starts its fade-out dismissal.
                listener.onItemClick(parrent, view, position, id);
                dismiss();
            }
        });
    }

    public void showAtDefault(View anchor) {
        // The default horizontal offset is 14 pixels with no vertical offset.
        showAt(anchor, Gravity.TOP | Gravity.LEFT, 14, 0);
    }

    public void showAtGravity(View anchor, int gravity) {
        showAt(anchor, gravity, 14, 0);
    }
    
    public void showAtOffset(View anchor, int x, int y) {
        showAt(anchor, Gravity.TOP | Gravity.LEFT, x, y);
    }

    public void showAt(final View anchor, final int gravity, final int x, final int y) {
	   
	    anchorView = anchor;
	    
	    Rect rect = new Rect();
	    anchor.getGlobalVisibleRect(rect);
	    
	   int tmpx = x;
	   // If the popup would reach within ANCHOR_OFFSET of the anchor's width, it is shifted left
	   // by its own width.
	   if(x + this.getWidth() >= (anchor.getWidth()-ANCHOR_OFFSET)){
		   tmpx = x - this.getWidth();
	   }
	   
	   // The menu is raised above y by its full list height plus ANCHOR_OFFSET; if that reaches
	   // the top, it drops to y + ANCHOR_OFFSET/2 instead. E.g. y 100, three 40-pixel items and an
	   // offset of 60 give 100 − 120 − 60 = −80, so ty becomes 130.
	   int ty = y - adapter.getCount() * APP.getResources().getDimensionPixelSize(R.dimen.pop_list_item_height) - ANCHOR_OFFSET;
	   if(ty <= 0){
		   ty = y + ANCHOR_OFFSET/2;
	   }
	   
        // Any Throwable from showing or animating is logged rather than thrown; if it happens
        // before setSelected, the anchor is left unselected.
        try {
            super.showAtLocation(anchor, gravity, tmpx, ty);
            
            Animation ani = new AlphaAnimation(0, 1);
            ani.setDuration(200);
            getContentView().startAnimation(ani);  
            
            anchorView.setSelected(true);
            
        } catch (Throwable e) {
            LOG.e(e);
        }
    }
    
    @Override
    public void dismiss(){
    	// The fade-out plays for 200 ms and the real dismissal is posted on the application
    	// handler after the same delay, so the window stays until the animation ends; the anchor
    	// is deselected at once.
    	getContentView().clearAnimation();
    	AlphaAnimation ani = new AlphaAnimation(1, 0);
        ani.setDuration(200);
        getContentView().startAnimation(ani);  
        
        if(anchorView != null){
        	anchorView.setSelected(false);
    	}
        
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            public void run() {
                ZYMenuPopWindow.super.dismiss();
            }
        }, 200);
    }




}
