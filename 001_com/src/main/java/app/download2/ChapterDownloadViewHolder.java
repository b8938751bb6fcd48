/*
 * Builds, entirely in code, a download-list row for one audio chapter and binds a ChapterBean to
 * it. The constructor lays out a three-state check box at the left, the chapter title beside it, a
 * row holding a downloaded icon and the duration under the title, a "need to buy" label after that
 * row, and a thin divider below the item. bind refreshes these views each time the holder is
 * reused and installs fresh listeners. Both the box listener and a tap on the row write the bean's
 * mCheckStatus and then broadcast action_batch_download_check.
 */
package app.download2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

public class ChapterDownloadViewHolder extends DownloadViewHolder<ChapterBean> {


    public TextView titleView;
    public TextView durationView;
    public TextView priceView;
    public ImageView statusIcon;
    public ThreeStateCheckBox selectBox;
    public Context context;

    public ChapterDownloadViewHolder(LinearLayout itemView, Context context) {
        super(itemView, context);
        this.context = context;

////////////////////////////////////////////////////////////////init/////////////////////////////////////////////////////////////////////////
        RelativeLayout mainFrame = new RelativeLayout(context);
        // The frame wraps its content height, so the 10 dip padding above and below sets the
        // spacing around each row.
        mainFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainFrame.setPadding(0, Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 10));
        //复选框
        selectBox = new ThreeStateCheckBox(context);
        // The id is needed because the title and the status row are placed with RIGHT_OF rules
        // that reference it, and a view without an id cannot anchor a rule.
        selectBox.setId(R.ViewId.id_download_iv_select);
        selectBox.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 35), Util.dipToPixel(context, 30)));
        ((RelativeLayout.LayoutParams) selectBox.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) selectBox.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) selectBox.getLayoutParams()).rightMargin = Util.dipToPixel(context, 10);
        mainFrame.addView(selectBox);
        //标题
        titleView = new TextView(context);
        // Its id anchors the BELOW rules of both the status row and the price label.
        titleView.setId(R.ViewId.id_download_tv_audio);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Long chapter names wrap to at most two lines and are cut with an ellipsis at the end.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = Util.dipToPixel(context, 5);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 6);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, selectBox.getId());
        mainFrame.addView(titleView);

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setId(R.ViewId.id_download_ll_status);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A fixed 75 dip width, rather than wrap_content, makes the price label, which the id lets
        // sit RIGHT_OF this row, start at the same column on every row whatever the duration text
        // is.
        bottomLayout.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 75), ViewGroup.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, titleView.getId());
        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, selectBox.getId());
        mainFrame.addView(bottomLayout);

        //状态图片
        statusIcon = new ImageView(context);
        statusIcon.setId(R.ViewId.id_download_iv_status);
        statusIcon.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel(context, 11), Util.dipToPixel(context, 11)));
        statusIcon.setImageResource(R.drawable.icon_downloaded);
        ((LinearLayout.LayoutParams) statusIcon.getLayoutParams()).rightMargin = Util.dipToPixel(context, 3);
        bottomLayout.addView(statusIcon);
        //时长
        durationView = new TextView(context);
        durationView.setId(R.ViewId.id_download_tv_duration);
        durationView.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel(context, 68), LinearLayout.LayoutParams.WRAP_CONTENT));
        // The one-argument setTextSize uses scaled pixels, unlike the dip sizes set on the title
        // and the price label.
        durationView.setTextSize(10);
        durationView.setTextColor(Color.parseColor("#999999"));
        bottomLayout.addView(durationView);
        priceView = new TextView(context);
        priceView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        priceView.setText(context.getString(R.string.selections_need_to_buy));
        priceView.setGravity(Gravity.CENTER);
        priceView.setTextColor(PluginRely.getColor(R.color.theme_red_font_color));
        ((RelativeLayout.LayoutParams) priceView.getLayoutParams()).addRule(RelativeLayout.BELOW, titleView.getId());
        ((RelativeLayout.LayoutParams) priceView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, bottomLayout.getId());
        mainFrame.addView(priceView);

        itemView.addView(mainFrame);
        View split = new View(context);

        // Math.min caps the divider at 2 pixels, so on a dense screen where 1 dip converts to,
        // say, 3 pixels the line stays 2 pixels tall.
        split.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.min(2, Util.dipToPixel(context, 1))));
        split.setBackgroundColor(Color.parseColor("#eeeeee"));
        itemView.addView(split);
    }

    @Override
    public boolean isSelectable(ChapterBean bean) {
        // A chapter that is bought or free counts as selectable here, and for such a chapter the "need
        // to buy" label is hidden.
        return bean.isBuy == 1 || bean.isFree == 1;
    }

    @Override
    public void bind(DownloadViewHolder holder, final ChapterBean devicePackageBean) {
        // Every view is reset from the bean on each call because a recycled holder still shows the
        // previous chapter's state.
        selectBox.setCheckStatus(devicePackageBean.getCheckedStatus());
        statusIcon.setVisibility(devicePackageBean.isDownloaded() ? View.VISIBLE : View.GONE);
        String mChapterName = devicePackageBean.mChapterName;
        titleView.setText(mChapterName);
        StringBuilder duration = new StringBuilder();
        duration.append(context.getString(R.string.downloaded_duration)).append(Util.getFormatDuration(devicePackageBean.mDuration / 1000));
        durationView.setText(duration.toString());

        // INVISIBLE rather than GONE keeps the label's space reserved in the layout whether or not
        // it shows.
        priceView.setVisibility(isSelectable(devicePackageBean) ? View.INVISIBLE : View.VISIBLE);
        // Only rows whose box is enabled get a pressed-state highlight; a disabled row gets no
        // background, matching the click listener, which ignores taps on it.
        if (!selectBox.isDisabled()) {
            StateListDrawable drawable = new StateListDrawable();
            // The list defines only the pressed state, so in every other state the drawable shows
            // nothing and the row stays transparent.
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
            itemView.setBackgroundDrawable(drawable);
        } else {
            itemView.setBackgroundDrawable(null);
        }
        // The listener is replaced on every bind so it closes over the current bean; a listener
        // left from an earlier bind would write into the previous chapter's bean.
        selectBox.setOnCheckChangedListener(new ThreeStateCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                devicePackageBean.mCheckStatus = isChecked ? 1 : 0;
                ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectBox.isDisabled()) {
                    return;
                }
                // The bean gets the opposite of the box's current status before toggle runs: a
                // status of 1 becomes 0, and any other value becomes 1.
                devicePackageBean.mCheckStatus = selectBox.getCheckStatus() == 1 ? 0 : 1;
                selectBox.toggle();
                // The broadcast goes out after both the bean and the box are updated, so a
                // receiver that reads the beans sees the new status.
                ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
            }
        });
    }
}
