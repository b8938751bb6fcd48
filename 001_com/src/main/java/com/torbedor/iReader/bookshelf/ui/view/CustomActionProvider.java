/*
 * Supplies a custom toolbar action view: an icon in a padded container as high as the title bar.
 * Clicks go to a listener that can be set, and the icon tint and the view tag are set through the
 * AdItemHolder methods. onCreateActionView builds the view, and the other methods reach it through
 * actionView and iconView. tintColor and clickListener are also kept so they apply to a view
 * created later.
 */
package com.torbedor.iReader.bookshelf.ui.view;

import app.reader.cache.AdItemHolder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ActionProvider;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

public class CustomActionProvider extends ActionProvider implements AdItemHolder {
    public Context context;

    /**
     * Integer.MIN_VALUE marks no tint, so a colour with exactly that value is treated as no tint.
     */
    public int tintColor = Integer.MIN_VALUE;
    public View.OnClickListener clickListener;
    public View actionView;
    public ImageView iconView;

    public CustomActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindPosition(int position) {
        // position is used as a colour and saved so a view created later is tinted too; iconView
        // must already exist or this call throws.
        tintColor = position;
        iconView.setColorFilter(position, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void bindData(Object message) {
        if (actionView != null) {
            actionView.setTag(message);
        }
    }

    public void setIconResource(int resId) {
        // If the view does not exist yet, the resource is dropped rather than stored.
        if (iconView != null) iconView.setImageResource(resId);
    }

    @Override
    public View onCreateActionView() {
        int dimensionPixelSize = (int) APP.getResources().getDimension(R.dimen.general_titlebar_height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dimensionPixelSize);
        actionView = LayoutInflater.from(context).inflate(R.layout.menu_item_custom, null, false);
        actionView.setLayoutParams(params);
        actionView.setPadding(BookShelfFragment.GRID_SPACING, 0, BookShelfFragment.GRID_SPACING, 0);
        iconView = (ImageView) actionView.findViewById(R.id.iv_icon);
        if (tintColor != Integer.MIN_VALUE) {
            iconView.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            iconView.setColorFilter(null);
        }
        // The wrapper reads clickListener at click time, so setOnClickListener works before or
        // after the view is created.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return actionView;
    }

    @Override
    public View getView() {
        // Returns null until onCreateActionView has run.
        return actionView;
    }


    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
