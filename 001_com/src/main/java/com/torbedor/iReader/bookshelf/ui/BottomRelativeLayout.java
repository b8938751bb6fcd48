/*
 * Inflates bookshelf_bottom_bar_content into itself and finds seven action buttons. It tags each
 * button with a distinct integer and sends every click through one listener to the
 * BottomClickListener given by setMoreClickListener. A red point on the more button stays visible
 * until the first forwarded click on that button, and that state is kept in SPHelper under
 * moreRedPointKey. Helpers enable or disable whole view subtrees.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;

import ye.BottomClickListener;

/**
 * 编辑模式下的BottomBar
 * 
 */
public class BottomRelativeLayout extends ThemeLinearLayout {

	public LinearLayout extraLayout;
	public View moveLayout;
	public View deleteLayout;
	public TextView deleteCountView;
	public View addToBooklistLayout; // 加入书单按钮
	public View detailLayout;
	public View moreLayout;
	public View shareLayout;
	public View addWindowLayout;
	/**
	 * Receives every button click. While it is null, clicks do nothing and the red point stays.
	 */
	public BottomClickListener moreClickListener;
    public View redPoint;
	/**
	 * SPHelper key for whether the red point on the more button shows. It is read with a default
	 * of true, so the point shows until false is stored.
	 */
	public final String moreRedPointKey = "key_more_red_point";

	public BottomRelativeLayout(Context context) {
		super(context);
        // initView runs after this class's field initializers, so clickListener is already set
        // when the buttons receive it.
        initView(context);
	}

    public BottomRelativeLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public final void initView(Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.bookshelf_bottom_bar_content, this);
        extraLayout = (LinearLayout) findViewById(R.ViewId.ll_extra);
        shareLayout = findViewById(R.ViewId.tv_more_share);
        addWindowLayout = findViewById(R.ViewId.tv_more_addwindow);
        deleteCountView = (TextView) findViewById(R.ViewId.tv_count);
        Util.setContentDesc(deleteCountView,"bookshelf_delete_num");
        deleteLayout = findViewById(R.ViewId.tv_delete_layout);
        moveLayout = findViewById(R.ViewId.tv_move_layout);
        addToBooklistLayout = findViewById(R.ViewId.tv_add_to_booklist_layout);
        detailLayout = findViewById(R.ViewId.tv_detail_layout);
        moreLayout = findViewById(R.ViewId.tv_more_layout);
        redPoint = findViewById(R.ViewId.red_point);                                    
        // With the default of true, the point stays visible until clickListener stores false after
        // a click on more.
        redPoint.setVisibility(SPHelper.getInstance().getBoolean(moreRedPointKey, true) ? VISIBLE : GONE);
        // The tags 1, 2, 6, 3, 5, 4 and 11 are all distinct, so whatever receives the clicked view
        // can tell the buttons apart with getTag().
        deleteLayout.setTag(1);
        moveLayout.setTag(2);
        addToBooklistLayout.setTag(6);
        detailLayout.setTag(3);
        moreLayout.setTag(5);
        shareLayout.setTag(4);
        addWindowLayout.setTag(11);
        deleteLayout.setOnClickListener(clickListener);
        moveLayout.setOnClickListener(clickListener);
        addToBooklistLayout.setOnClickListener(clickListener);
        detailLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        addWindowLayout.setOnClickListener(clickListener);

        Drawable delete_count_bg = APP.getResources().getDrawable(
                R.drawable.bookshelf_edit_del_bg);
        deleteCountView.setBackgroundDrawable(delete_count_bg);
    }

    public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (moreClickListener != null) {
				moreClickListener.onClick(v);
				// The red point clears only after a forwarded click on moreLayout, and only once,
				// since it is hidden and stored as false together.
				if(v == moreLayout && redPoint.getVisibility() == VISIBLE) {
					redPoint.setVisibility(GONE);
					SPHelper.getInstance().setBoolean(moreRedPointKey, false);
				}
			}
		}
	};

    /**
     * Set the add to booklist button enabled
     * @param enabled true to enable, false to disable
     */
    public void setAddToBooklistEnabled(boolean enabled) {
        if (addToBooklistLayout != null) {
            setViewEnabledRecursive(addToBooklistLayout, enabled);
        }
    }

    /**
     * Recursively set view and child views enabled
     * @param view view to set enabled
     * @param enabled true to enable, false to disable
     */
    public void setViewEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        
        // Depth-first: the view itself first, then each child with all its descendants, so
        // everything nested inside a button layout changes with it.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

	/**
	 * @return the extraLayout
	 */
	public LinearLayout getExtraLayout() {
		return extraLayout;
	}

	/**
	 * 隐藏删除的count
	 */
	@SuppressLint("SetTextI18n")
    public void hideDeleteCount(int count) {
        deleteCountView.setVisibility(View.GONE);

	}

	public void setMoreClickListener(BottomClickListener listener) {
		this.moreClickListener = listener;
	}

    public void setEnabledRecursive(boolean enabled) {
        // Applies to the whole bar, this view included.
        setViewEnabledRecursive(this, enabled);
    }

    public void enableMoreLayout() {
        // Turns the more button and its children back on, for example after
        // setEnabledRecursive(false) has disabled the whole bar.
        setViewEnabledRecursive(moreLayout, true);
    }
}
