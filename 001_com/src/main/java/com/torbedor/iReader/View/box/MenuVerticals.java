/*
 * Builds a vertical list of single-choice rows from Aliquot items and keeps at most one row
 * checked. addAliquots wraps each item's radio button in a FrameLayout row that carries the list
 * selector background and the left padding. It also sets the button's starting checked state and
 * accessibility description, and attaches a change listener. When a radio becomes checked,
 * bindListener walks every row and unchecks the others with their listeners detached, and then the
 * optional slideListener is told which button changed. paddingSpace is read only while rows are
 * built, so it has to be set before addAliquots.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

/**
 * 集合多个Alquots
 *
 * @see #addAliquots(ArrayList, int)
 */
public class MenuVerticals extends LinearLayout
{
    /**
     * Receives the button whose checked state changed. Unchecks done inside bindListener are not
     * reported, because listeners are detached during them. May be null.
     */
    public ListenerSlideText slideListener;
    /**
     * Left padding in pixels for each row's FrameLayout. Changing it after addAliquots does not
     * affect rows already added.
     */
    public int               paddingSpace;
    public int               drawablePadding = 0;

    public MenuVerticals(Context context) {
        this(context, null);
    }

    public void setDrawablePadding(int padding) {
        drawablePadding = padding;
    }

    public void setListenerSlideText(ListenerSlideText listener) {
        slideListener = listener;
    }

    /**
     * 设置padding所占间隔
     *
     * @param paddingSpace 左侧 padding
     */
    public void setPaddingSpace(int paddingSpace) {
        this.paddingSpace = paddingSpace;
    }

    public MenuVerticals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按列表添加单选项<p>
     *
     * @param list 选项列表
     * @param gravity 未使用
     */
    public void addAliquots(ArrayList<Aliquot> list, int gravity) {

        // A null list counts as empty, so nothing is added. Existing children are never removed,
        // so each call appends more rows below the old ones.
        int size = list == null ? 0 : list.size();
        setOrientation(VERTICAL);
        for (int i = 0; i < size; i++) {
            Aliquot item = list.get(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            FrameLayout frameLayout = new FrameLayout(APP.getAppContext());

            // Lets the row's selector background follow the radio's pressed and checked states, so
            // the whole row highlights together with its button.
            frameLayout.setAddStatesFromChildren(true);

            Context context = APP.getCurrentContext();

            RadioButton radio = new ToogleAbleRadioButton(context);
            frameLayout.setBackground(APP.getResources().getDrawable(R.drawable.bg_list_selector));

            frameLayout.setPadding(paddingSpace, 0, 0, 0);

            // The radio draws no background of its own, so the row's selector is the only
            // highlight.
            radio.setBackgroundDrawable(null);

            // Padding is 8dp on the left, 13dp on top and bottom and 24dp on the right, each
            // converted to pixels for the current context's density.
            radio.setPadding(Util.dipToPixel(context, 8), Util.dipToPixel(context, 13), Util.dipToPixel(context, 24),
                    Util.dipToPixel(context, 13));

            // The dimension resource is already converted to pixels, so it is applied with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cloud_note_null));

            radio.setTextColor(getResources().getColor(R.color.setting_dialog_title_text_color));

            radio.setText(item.mContent);

            // An item counts as selected when its right drawable id equals the switch_on drawable.
            // The label is then compared with == against a fixed set of string resources to choose
            // a content description ending in /on. A label that matches none of them gets no
            // description.
            if (item.mSrcRightDrawableId == R.drawable.switch_on) {
                radio.setChecked(true);
                if(item.mContent == (APP.getString(R.string.pageturn_effect_null))){
                    Util.setContentDesc(radio,"paging_effect_none/on");
                } else if(item.mContent == APP.getString(R.string.pageturn_effect_page)){
                    Util.setContentDesc(radio,"paging_effect_real/on");
                } else if(item.mContent == APP.getString(R.string.pageturn_effect_full)){
                    Util.setContentDesc(radio,"paging_effect_override/on");
                } else if(item.mContent == APP.getString(R.string.pageturn_effect_scroll)){
                    Util.setContentDesc(radio,"paging_effect_slide/on");
                } else if(item.mContent == APP.getString(R.string.Sleep_45m)){
                    Util.setContentDesc(radio,"45_minites/on");
                } else if(item.mContent == APP.getString(R.string.Sleep_90m)){
                    Util.setContentDesc(radio,"90_minites/on");
                } else if(item.mContent == APP.getString(R.string.Sleep_120m)){
                    Util.setContentDesc(radio,"120_minites/on");
                } else if(item.mContent == APP.getString(R.string.Sleep_close)){
                    Util.setContentDesc(radio,"reminder_off/on");
                } else if(item.mContent == APP.getString(R.string.Light_Sys)){
                    Util.setContentDesc(radio,"system/on");
                } else if(item.mContent == APP.getString(R.string.Light_5m)){
                    Util.setContentDesc(radio,"5_minites/on");
                } else if(item.mContent == APP.getString(R.string.Light_15m)){
                    Util.setContentDesc(radio,"15_minites/on");
                } else if(item.mContent == APP.getString(R.string.Light_Continus)){
                    Util.setContentDesc(radio,"always_on/on");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_time)){
                    Util.setContentDesc(radio,"sort_by_time/on");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_size)){
                    Util.setContentDesc(radio,"sort_by_size/on");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_name)){
                    Util.setContentDesc(radio,"sort_by_name/on");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_folder)){
                    Util.setContentDesc(radio,"sort_folder_priority/on");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_local)){
                    Util.setContentDesc(radio,"sort_import_priority/on");
                } else if(item.mContent == APP.getString(R.string.settings_shake_sort_book_mode_color)){
                    Util.setContentDesc(radio,"sort_by_color/on");
                } else if(item.mContent == APP.getString(R.string.settings_shake_sort_book_mode_type)){
                    Util.setContentDesc(radio,"sort_by_type/on");
                } else if(item.mContent == APP.getString(R.string.settings_shake_sort_book_mode_time)){
                    Util.setContentDesc(radio,"sort_by_time/on");
                }
            } else {
                // Unselected items get the same mapping with an /off suffix. They also get two
                // export labels whose descriptions have no suffix; those two labels get no
                // description when they are selected.
                radio.setChecked(false);
                if(item.mContent == (APP.getString(R.string.pageturn_effect_null))){
                    Util.setContentDesc(radio,"paging_effect_none/off");
                } else if(item.mContent == APP.getString(R.string.pageturn_effect_page)){
                    Util.setContentDesc(radio,"paging_effect_real/off");
                } else if(item.mContent == APP.getString(R.string.pageturn_effect_full)){
                    Util.setContentDesc(radio,"paging_effect_override/off");
                } else if(item.mContent == APP.getString(R.string.pageturn_effect_scroll)){
                    Util.setContentDesc(radio,"paging_effect_slide/off");
                } else if(item.mContent == APP.getString(R.string.Sleep_45m)){
                    Util.setContentDesc(radio,"45_minites/off");
                } else if(item.mContent == APP.getString(R.string.Sleep_90m)){
                    Util.setContentDesc(radio,"90_minites/off");
                } else if(item.mContent == APP.getString(R.string.Sleep_120m)){
                    Util.setContentDesc(radio,"120_minites/off");
                } else if(item.mContent == APP.getString(R.string.Sleep_close)){
                    Util.setContentDesc(radio,"reminder_off/off");
                } else if(item.mContent == APP.getString(R.string.Light_Sys)){
                    Util.setContentDesc(radio,"system/off");
                } else if(item.mContent == APP.getString(R.string.Light_5m)){
                    Util.setContentDesc(radio,"5_minites/off");
                } else if(item.mContent == APP.getString(R.string.Light_15m)){
                    Util.setContentDesc(radio,"15_minites/off");
                } else if(item.mContent == APP.getString(R.string.Light_Continus)){
                    Util.setContentDesc(radio,"always_on/off");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_time)){
                    Util.setContentDesc(radio,"sort_by_time/off");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_name)){
                    Util.setContentDesc(radio,"sort_by_name/off");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_size)){
                    Util.setContentDesc(radio,"sort_by_size/off");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_folder)){
                    Util.setContentDesc(radio,"sort_folder_priority/off");
                } else if(item.mContent == APP.getString(R.string.bookshelf_sort_by_local)){
                    Util.setContentDesc(radio,"sort_import_priority/off");
                } else if(item.mContent == APP.getString(R.string.settings_shake_sort_book_mode_color)){
                    Util.setContentDesc(radio,"sort_by_color/off");
                } else if(item.mContent == APP.getString(R.string.settings_shake_sort_book_mode_type)){
                    Util.setContentDesc(radio,"sort_by_type/off");
                } else if(item.mContent == APP.getString(R.string.settings_shake_sort_book_mode_time)){
                    Util.setContentDesc(radio,"sort_by_time/off");
                } else if(item.mContent == APP.getString(R.string.cloud_my_notebook_daochu_local)){//导出开关--云笔记本
                    Util.setContentDesc(radio,"export_to_local");
                } else if(item.mContent == APP.getString(R.string.cloud_my_notebook_daochu_other)){
                    Util.setContentDesc(radio,"export_by_other_ways");
                }
            }

            // The same body runs for both check and uncheck. A check first makes this row the only
            // checked one, and slideListener is told in both cases. So when the user moves the
            // selection to another row, there is one call, for the newly checked button.
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Passes this listener so that bindListener can reattach it to every row.
                        // Afterwards all rows share the instance of the last checked button, which
                        // behaves the same because the body reads nothing row-specific.
                        bindListener(buttonView, this);
                    }

                    if (slideListener != null) {
                        slideListener.onSlideClick(buttonView);
                    }
                }

            });

            // The tag holds the source Aliquot, so listeners can get the item back from the
            // button. The view id is the item's id, and duplicate ids make findViewById return
            // only the first matching button.
            radio.setTag(item);
            radio.setId(item.mAliquotId);

            frameLayout.addView(radio);
            addView(frameLayout, params);
        }
    }

    /**
     * Walks every row, expecting each child to be a ViewGroup whose first child is an
     * AppCompatRadioButton. The listener is removed before unchecking, so the unchecks do not call
     * back into this method or into slideListener, and it is put back afterwards. A child of any
     * other shape throws; the exception is caught and printed, and the remaining rows are left
     * unvisited.
     */
    private void bindListener(View chooser, final CompoundButton.OnCheckedChangeListener listener) {
        try {
            for (int i = 0; i < getChildCount(); i++) {
                ViewGroup grop = (ViewGroup) getChildAt(i);
                AppCompatRadioButton rdo = (AppCompatRadioButton) grop.getChildAt(0);
                rdo.setOnCheckedChangeListener(null);
                if (rdo != chooser) {
                    rdo.setChecked(false);
                }
                rdo.setOnCheckedChangeListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
