/*
 * Builds a pop-up panel of reading options: an auto-read entry, a screen-adjust entry with an icon
 * and label, and four page-turn effect icons. build inflates the layout, tags each entry so click
 * handlers can tell them apart, and attaches the two listeners held in fields, so both listeners
 * must be set before build runs. After that, setScreenInfo updates the screen entry, and
 * setPageItemSelector highlights the effect icon matching a page mode by swapping drawables.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.read.R;

public class WindowReadType extends WindowBase {
    /**
     * Shared handler for the auto-read and screen entries, which it can tell apart by the string
     * tags "AUTO" and "SCREEN" set in build.
     */
    public OnClickListener clickListener;
    /**
     * Handler for the four effect icons. Each icon's tag is the Integer page mode it stands for.
     */
    public OnClickListener readTypeClickListener;
    public ImageView screenIcon;
    public ImageView effectPageView;
    public ImageView effectFullView;
    public ImageView effectScrollView;
    public ConfigChanger config_changer;
    public TextView screenText;
    public ImageView effectNullView;

    public WindowReadType(Context context) {
        super(context);
    }

    public WindowReadType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Does nothing until build has found the icon and label views, so calls made earlier are
     * dropped.
     */
    public void setScreenInfo(int resId, String info) {
    	if (screenIcon != null && screenText != null) {
    		screenIcon.setImageResource(resId);
    		screenText.setText(info);
    	}
    }

    @Override
    public void build(int style) {
        super.build(style);
        enableAnimation();
        ViewGroup group = (ViewGroup) mInflater.inflate(R.layout.pop_read_type, null);

        View view = group.findViewById(R.id.auto_read_ll);
        view.setTag("AUTO");
        
        View viewScreen = group.findViewById(R.id.adjust_screen_ll);
        screenIcon = (ImageView) group.findViewById(R.id.adjust_screen_iv);
        screenText = (TextView) group.findViewById(R.id.adjust_screen_tv);
        viewScreen.setTag("SCREEN");
        
        effectPageView = (ImageView) group.findViewById(R.id.pageturn_effect_page_id);
        effectFullView = (ImageView) group.findViewById(R.id.pageturn_effect_full_id);
        effectScrollView = (ImageView) group.findViewById(R.id.pageturn_effect_scroll_id);
        effectNullView = (ImageView) group.findViewById(R.id.pageturn_effect_null_id);
        
        // Tags are parsed from string resources with Integer.parseInt, so each of these strings
        // must hold a plain integer or build throws NumberFormatException. The same values are
        // compared in setPageItemSelector and updateEffectIcons.
        effectPageView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value)));
        effectFullView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value)));
        effectScrollView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value)));
        effectNullView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value)));

        
        // The listener fields are read only here, so assigning clickListener or
        // readTypeClickListener after build does not reach these views.
        view.setOnClickListener(clickListener);
        viewScreen.setOnClickListener(clickListener);
        effectPageView.setOnClickListener(readTypeClickListener);
        effectFullView.setOnClickListener(readTypeClickListener);
        effectScrollView.setOnClickListener(readTypeClickListener);
        effectNullView.setOnClickListener(readTypeClickListener);
        
        
        
        addButtom(group);
    }

    /**
     * Stores the listener instead of attaching it to this view; build hands it to the auto-read
     * and screen entries.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnReadTypeClickListener(OnClickListener listener) {
        readTypeClickListener = listener;
    }

    /**
     * Maps a page mode to its icon. A mode equal to the scroll value highlights only the scroll
     * icon, while a mode matching none of the four values leaves every icon unchanged. The icon
     * fields are dereferenced, so build must have run.
     */
    public void setPageItemSelector(int pageMode) {
        if (pageMode == Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value))) {
        	updateEffectIcons(effectPageView,pageMode);
        } else if (pageMode == Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value))) {
        	updateEffectIcons(effectFullView,pageMode);
        } else if (pageMode == Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value))) {
        	updateEffectIcons(effectScrollView,pageMode);
        } else if (pageMode == Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value))) {
        	updateEffectIcons(effectNullView,pageMode);
        }
    }
    
    /**
     * Resets all four icons to their unselected drawable first, then gives the one matching
     * pageMode its selected drawable, so exactly one icon is highlighted when the mode matches.
     */
    public void updateEffectIcons(View v,int pageMode) {
    	effectPageView.setImageResource(R.drawable.icon_pageturn_effect_page1);
    	effectFullView.setImageResource(R.drawable.icon_pageturn_effect_full1);
    	effectScrollView.setImageResource(R.drawable.icon_pageturn_effect_scroll1);
    	effectNullView.setImageResource(R.drawable.icon_pageturn_effect_null1);
    	
    	if (pageMode == Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value))) {
    		effectPageView.setImageResource(R.drawable.icon_pageturn_effect_page2);
    	} else if (pageMode == Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value))) {
    		
    		effectFullView.setImageResource(R.drawable.icon_pageturn_effect_full2);
    	} else if (pageMode == Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value))) {
    		
    		effectScrollView.setImageResource(R.drawable.icon_pageturn_effect_scroll2);
    	} else if (pageMode == Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value))) {
    		effectNullView.setImageResource(R.drawable.icon_pageturn_effect_null2);
    	}
    }

}
