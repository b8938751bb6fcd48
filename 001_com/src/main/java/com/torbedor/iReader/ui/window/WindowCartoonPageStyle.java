/*
 * Builds a bottom panel from the cartoon_read_page_style layout with two tappable rows, each
 * paired with a checkbox, and keeps them in step with the reading orientation and mode flags.
 * Click listeners must be set through the two setters before build, because build hands them to
 * the rows once. setPageItemSelector and updateMenuPage need build to have run first, since they
 * touch the views that build looks up.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.read.R;

public class WindowCartoonPageStyle extends WindowBase {

    public CheckBox menuPageCheck;
    public CheckBox adjustScreenCheck;
    public View.OnClickListener pageStyleClickListener;
    public View.OnClickListener screenClickListener;
    public View menuPageView;
    public View adjustScreenView;

    public WindowCartoonPageStyle(Context context) {
        super(context);
    }

    public WindowCartoonPageStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowCartoonPageStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int id) {
        super.build(id);
        enableAnimation();
        ViewGroup pageStyle = (ViewGroup) mInflater.inflate(R.layout.cartoon_read_page_style, null);
        adjustScreenView = pageStyle.findViewById(R.id.adjust_screen_rl);
        adjustScreenCheck = (CheckBox) pageStyle.findViewById(R.id.adjust_screen_check);
        // screenClickListener is read at this moment, so a listener set after build never reaches
        // the row; the same holds for pageStyleClickListener below.
        adjustScreenView.setOnClickListener(screenClickListener);

        menuPageView = pageStyle.findViewById(R.id.cartoon_menu_page_h);
        menuPageCheck = (CheckBox) pageStyle.findViewById(R.id.cartoon_menu_page_check);
        menuPageView.setOnClickListener(pageStyleClickListener);
        addButtom(pageStyle);
    }

    public void setOnPageStyleClickListener(View.OnClickListener onClickListener) {
        this.pageStyleClickListener = onClickListener;
    }

    public void setOnScreenClickListener(View.OnClickListener onClickListener) {
        this.screenClickListener = onClickListener;
    }

    public void setPageItemSelector(boolean isSelect) {
        if (isSelect) {
            menuPageCheck.setChecked(true);
        } else {
            menuPageCheck.setChecked(false);
        }
    }

    /**
     * Shows the menu-page row only if the mode carries flag 1 when vertical or flag 4 when
     * horizontal, and ticks the screen check only when horizontal. The menu-page check is ticked
     * only when the mode with PORTRAIT_FLAG cleared equals exactly 1 or 4; a masked value of 5
     * matches neither, so the row can be visible yet unchecked.
     */
    public void updateMenuPage(boolean isVertical, int mode){
        if((isVertical && CartoonHelper.hasReadModeFlags(mode, 1))
                || (!isVertical && CartoonHelper.hasReadModeFlags(mode, 4))){
            menuPageView.setEnabled(true);
            menuPageView.setVisibility(View.VISIBLE);
        } else {
            menuPageView.setEnabled(false);
            menuPageView.setVisibility(View.GONE);
        }
        if (isVertical) {
            adjustScreenCheck.setChecked(false);
        } else {
            adjustScreenCheck.setChecked(true);
        }
        boolean isSelected = 1 == (mode & ~CartoonHelper.PORTRAIT_FLAG)
                || 4 == (mode & ~CartoonHelper.PORTRAIT_FLAG);
        setPageItemSelector(isSelected);
    }
}
