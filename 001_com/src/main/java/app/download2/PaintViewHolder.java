/*
 * Row holder for one comic page in the download list. The constructor builds the row in code: a
 * check box on the left, the page title beside it, a status label on the right and a thin divider
 * under the row. bind then fills it from a CartoonPaint, chooses the status text from whether the
 * page can be selected or is already downloaded, and sets fresh listeners that write the page's
 * check status and broadcast "action_cartoon_check" when the user changes the selection.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

/**
 * 漫画章节
 */
public class PaintViewHolder extends DownloadViewHolder<CartoonPaint> {
    /**
     * Views kept so bind can update them on every reuse of this row.
     */
    public ThreeStateCheckBox checkBox;
    public TextView titleView;
    public TextView statusView;
    public Context context;

    public PaintViewHolder(LinearLayout parent, Context context) {
        super(parent, context);
        this.context = context;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        int pxBetween = Util.dipToPixel(context, 10);
        // 10 dp of top and bottom padding gives the row its height around the centered check box.
        relativeLayout.setPadding(0,pxBetween,0,pxBetween);

        checkBox = new ThreeStateCheckBox(context);
        // Ids are set before the rules below, because RIGHT_OF and BELOW refer to views by id.
        checkBox.setId(R.ViewId.id_download_iv_select);
        RelativeLayout.LayoutParams checkBoxLayoutParams = new RelativeLayout.LayoutParams(Util.dipToPixel(context,35), Util.dipToPixel(context,30));
        checkBox.setLayoutParams(checkBoxLayoutParams);
        ((RelativeLayout.LayoutParams)(checkBox.getLayoutParams())).addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams)(checkBox.getLayoutParams())).addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams)(checkBox.getLayoutParams())).rightMargin = Util.dipToPixel(context,10);
        relativeLayout.addView(checkBox);

        titleView = new TextView(context);
        titleView.setId(R.ViewId.id_download_tv_audio);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.download_title_max_width));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
        ((RelativeLayout.LayoutParams)(titleView.getLayoutParams())).rightMargin = Util.dipToPixel(context,5);
        ((RelativeLayout.LayoutParams)(titleView.getLayoutParams())).addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams)(titleView.getLayoutParams())).addRule(RelativeLayout.RIGHT_OF,checkBox.getId());
        relativeLayout.addView(titleView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(R.ViewId.id_download_ll_status);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed 75 dp horizontal container placed under the title and right of the check box;
        // nothing is added to it here.
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context,75),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams)(linearLayout.getLayoutParams())).addRule(RelativeLayout.BELOW,titleView.getId());
        ((RelativeLayout.LayoutParams)(linearLayout.getLayoutParams())).addRule(RelativeLayout.RIGHT_OF,checkBox.getId());
        relativeLayout.addView(linearLayout);

        statusView = new TextView(context);
        statusView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Default "need to buy" text in red; bind sets the real text and visibility each time.
        statusView.setText(context.getString(R.string.selections_need_to_buy));
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextColor(PluginRely.getColor(R.color.theme_red_font_color));
        ((RelativeLayout.LayoutParams)(statusView.getLayoutParams())).addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams)(statusView.getLayoutParams())).addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams)(statusView.getLayoutParams())).rightMargin=context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
        relativeLayout.addView(statusView);
        parent.addView(relativeLayout);

        View view = new View(context);
        // Divider thickness is the smaller of 2 px and Util.dipToPixel(context, 1): 1 px when that
        // call gives 1, capped at 2 px when it gives 3.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.min(2, Util.dipToPixel(context, 1))));
        view.setBackgroundColor(Color.parseColor("#eeeeee"));
        parent.addView(view);
    }

    @Override
    public void bind(DownloadViewHolder viewHolder, final CartoonPaint paint) {
        // Check box state comes from the page's own checked status, so a recycled row shows this
        // page's selection.
        checkBox.setCheckStatus(paint.getCheckedStatus());
        String title = paint.mPaintName;
        titleView.setText(title);
        // A page that is neither free nor bought shows the red "need to buy" label; a selectable
        // downloaded page shows the downloaded label in light blue; any other page hides the
        // label.
        if(!isSelectable(paint)){
            statusView.setVisibility(View.VISIBLE);
            statusView.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_red_font_color));
            statusView.setText(context.getString(R.string.selections_need_to_buy));
        }else if (paint.isDownloaded()) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setTextColor(Color.parseColor("#8FC2EF"));
            statusView.setText(context.getString(R.string.download_text_downloaded));
        } else {
            statusView.setVisibility(View.GONE);
        }
        // Only an enabled row gets a pressed highlight; a disabled one has its background cleared,
        // so a recycled row does not keep the highlight.
        if (!checkBox.isDisabled()){
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(Color.parseColor("#f3f3f3")));
            itemView.setBackgroundDrawable(stateListDrawable);
        } else {
            itemView.setBackgroundDrawable(null);
        }
        // Listeners are replaced on every bind so they capture the page now shown, not one bound
        // earlier to this recycled row.
        checkBox.setOnCheckChangedListener(new ThreeStateCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(boolean currentState) {
                paint.mCheckStatus = currentState ? 1 : 0;
                ActionManager.sendBroadcast(new Intent("action_cartoon_check"));
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isDisabled()) {
                    return;
                }
                // New status is computed from the box before toggle: a box at 1 gives 0, any other
                // value gives 1. Toggling first would flip the result.
                paint.mCheckStatus = checkBox.getCheckStatus() == 1 ? 0 : 1;
                checkBox.toggle();
                ActionManager.sendBroadcast(new Intent("action_cartoon_check"));
            }
        });
    }

    @Override
    public boolean isSelectable(CartoonPaint paint) {
        // Selectable means free or already bought; bind uses this to choose the "need to buy"
        // label.
        return paint.isFree || paint.isBuy;
    }
}
