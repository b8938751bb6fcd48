package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.read.R;

import java.util.ArrayList;

/**
 * The handwritten notebook's menu: a title bar with a back button, and at the bottom the page
 * row (previous, reset, next, a page slider with its page text) over a row of menu items.
 * Clicks on the page row go to the listener set with setOnClickListener, tagged "Pre", "Next"
 * and "Reset"; the slider reports to the ListenerSeek (adjust while moving, onSeek on release).
 */
public class WindowNotebook extends WindowBase {
    public final String title;
    public ArrayList<MenuItem> menus;
    public int columns = 4;
    public boolean nightMode;
    public boolean needAdjustPadding = true;
    public int barPaddingTop;
    public int pageCount;
    public int pageStep = 1;
    public int currentPage;
    public ListenerMenuBar menuBarListener;
    public IWindowMenu menuListener;
    public View.OnClickListener pageClickListener;
    public ListenerSeek seekListener;
    public SeekBar pageSeek;
    public TextView pageText;
    public View resetButton;
    public View remindView;

    public WindowNotebook(Activity activity, String title) {
        super(activity);
        this.title = title;
    }

    @Override
    public void build(int id) {
        super.build(id);
        enableAnimation();
        int pad = Util.dipToPixel(getContext(), 12);

        LinearLayout head = new LinearLayout(getContext());
        head.setGravity(Gravity.CENTER_VERTICAL);
        head.setPadding(pad, barPaddingTop + pad, pad, pad);
        head.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
        ImageView back = new ImageView(getContext());
        back.setImageResource(R.drawable.icon_read_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuBarListener != null) {
                    menuBarListener.onMenuBar(getId(), ListenerMenuBar.MENU_BAR_BACK, 0, 0);
                }
            }
        });
        head.addView(back);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setPadding(pad, 0, 0, 0);
        head.addView(titleView);
        addTitleBar(head);

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, needAdjustPadding ? pad * 2 : pad);
        body.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);

        remindView = pageText = new TextView(getContext());
        pageText.setGravity(Gravity.CENTER);
        pageText.setVisibility(GONE);
        body.addView(pageText);

        LinearLayout pageRow = new LinearLayout(getContext());
        pageRow.setGravity(Gravity.CENTER_VERTICAL);
        pageRow.addView(pageButton(R.string.notebook_prev_page, "Pre"));
        pageSeek = new SeekBar(getContext());
        pageSeek.setMax(Math.max(0, pageCount - 1));
        pageSeek.setProgress(currentPage);
        pageSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && seekListener != null) {
                    seekListener.adjust(seekBar, snap(progress), seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int page = snap(seekBar.getProgress());
                seekBar.setProgress(page);
                currentPage = page;
                if (seekListener != null) {
                    seekListener.onSeek(seekBar, page, seekBar.getMax());
                }
            }
        });
        pageRow.addView(pageSeek, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pageRow.addView(pageButton(R.string.notebook_next_page, "Next"));
        body.addView(pageRow);
        resetButton = pageButton(R.string.notebook_reset_page, "Reset");
        resetButton.setEnabled(false);
        body.addView(resetButton);

        LinearLayout row = null;
        for (int i = 0; menus != null && i < menus.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                body.addView(row);
            }
            final MenuItem item = menus.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setText(item.mName);
            itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.mImageId, 0, 0);
            itemView.setPadding(0, pad, 0, pad);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onClickItem(item, v);
                    }
                }
            });
            row.addView(itemView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addButtom(body);
    }

    private TextView pageButton(int text, String tag) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTag(tag);
        int pad = Util.dipToPixel(getContext(), 8);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onClick(v);
                }
            }
        });
        return button;
    }

    /** The slider moves in steps of pageStep pages. */
    private int snap(int progress) {
        return pageStep > 1 ? progress / pageStep * pageStep : progress;
    }

    public void setBarPadding(int top) {
        barPaddingTop = top;
    }

    public void setNeedAdjustPadding(boolean need) {
        needAdjustPadding = need;
    }

    public void setCol(int columns) {
        this.columns = Math.max(1, columns);
    }

    public void setMenus(ArrayList<MenuItem> menus) {
        this.menus = menus;
    }

    public void setNightCheck(boolean night) {
        nightMode = night;
    }

    /** Pages 0..count-1, moved by step; current is the page shown. */
    public void initProgressParam(int count, int step, int current) {
        pageCount = count;
        pageStep = Math.max(1, step);
        currentPage = current;
    }

    public void setListenerMenuBar(ListenerMenuBar listener) {
        menuBarListener = listener;
    }

    public void setIWindowMenu(IWindowMenu listener) {
        menuListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        pageClickListener = listener;
    }

    public void setListenerSeek(ListenerSeek listener) {
        seekListener = listener;
    }

    public void setProgress(int page) {
        currentPage = page;
        if (pageSeek != null) {
            pageSeek.setProgress(page);
        }
        setPagePercent(page, Math.max(0, pageCount - 1));
    }

    public void setResetButtonStatus(boolean enabled) {
        if (resetButton != null) {
            resetButton.setEnabled(enabled);
        }
    }

    public void setRemindVisible(int visibility) {
        if (remindView != null) {
            remindView.setVisibility(visibility);
        }
    }

    /** Shows "page/pages" (1-based) over the slider. */
    public void setPagePercent(int page, int max) {
        if (pageText != null) {
            pageText.setText((page + 1) + "/" + (max + 1));
        }
    }

    /** The panels take the background of the new day/night mode. */
    public void refreshWhenNightChanged() {
        int color = nightMode ? Color.BLACK : Color.WHITE;
        if (mTitleBarLayout != null && mTitleBarLayout.getChildCount() > 0) {
            mTitleBarLayout.getChildAt(0).setBackgroundColor(color);
        }
        if (mButtomLayout != null && mButtomLayout.getChildCount() > 0) {
            mButtomLayout.getChildAt(0).setBackgroundColor(color);
        }
    }
}
