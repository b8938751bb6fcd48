/*
 * Builds a push-notification prompt card in code: a top image, a bold title, three icon-and-text
 * rows in a vertical container, an open button, and a close button in the top-right corner. The
 * rows are stacked with BELOW rules on view ids, so each id is set before a later rule refers to
 * it. freeMode chooses the title text and decides hasCouponHint. openButton and closeButton are
 * public and get no listeners here, so the caller attaches their actions.
 */
package app.promotion2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AlpahTextView;
import com.torbedor.iReader.ui.view.AlphaImageView;

public class PushSwitchView extends RelativeLayout {

    /**
     * Fixed at construction and read only while building the layout; changing it later has no
     * effect on the title.
     */
    private boolean freeMode;
    public AlpahTextView openButton; // 打开按钮
    public AlphaImageView closeButton; // 关闭弹框的按钮

    /**
     * Set to true only when the view is built in free mode; the title then mentions a reward.
     */
    private boolean couponHintShown = false;

    /**
     * Both shorter constructors end in the full one with no attributes and a default style of 0.
     */
    public PushSwitchView(Context context, boolean freeMode) {
        this(context, null, freeMode);
    }

    public PushSwitchView(Context context, AttributeSet attrs, boolean freeMode) {
        this(context, attrs, 0, freeMode);
    }

    public PushSwitchView(Context context, AttributeSet attrs, int defStyleAttr, boolean freeMode) {
        super(context, attrs, defStyleAttr);
        this.freeMode = freeMode;
        buildLayout(context);
    }

    public boolean hasCouponHint() {
        return couponHintShown;
    }

    /**
     * Adds views in top-to-bottom order. Each later view uses BELOW with the id of the one above,
     * except the close button, which is aligned only to the right and so sits at the top, over the
     * image area.
     */
    private void buildLayout(Context context) {
        // 里头顶部图像
        ImageView topImageView = new ImageView(context);
        topImageView.setId(R.ViewId.id_push_switch_top_image);
        topImageView.setImageResource(R.drawable.icon_push_switch_top);

        // The top image is an 85 dp square, centred horizontally, 15 dp below the top edge.
        int topImgWidthHeight = Util.dipToPixel(context, 85);
        LayoutParams topImgParams = new LayoutParams(topImgWidthHeight,
                topImgWidthHeight);
        topImgParams.topMargin = Util.dipToPixel(context, 15);
        topImgParams.addRule(CENTER_HORIZONTAL);
        addView(topImageView, topImgParams);
        // 标题文字
        TextView title = new TextView(context);
        title.setId(R.ViewId.id_push_switch_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(context.getResources().getColor(
                R.color.color_000000));
        title.getPaint().setFakeBoldText(true);
        // In free mode the title offers coins when FreeControl reports free mode and a voucher
        // otherwise; outside free mode it is a plain prompt with no reward.
        if (freeMode) {
            couponHintShown = true;
            if (FreeControl.getInstance().isCurrentFreeMode()) {
                title.setText("开启推送通知，领取300金币");
            } else {
                title.setText("开启推送通知,领取30代金券");
            }
        } else {
            title.setText("开启推送通知");
        }
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = Util.dipToPixel(context, 12);
        titleParams.addRule(CENTER_HORIZONTAL);
        // Depends on the image id set above; without it the title would not be placed below the
        // image.
        titleParams.addRule(BELOW, topImageView.getId());
        addView(title, titleParams);
        // 描述文字容器
        LinearLayout descContainer = new LinearLayout(context);
        descContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        descParams.topMargin = Util.dipToPixel(context, 25);
        descParams.addRule(CENTER_HORIZONTAL);
        descParams.addRule(BELOW, title.getId());
        // The id is set after descParams but before openButton's rule uses it, which is the only
        // place it is needed.
        descContainer.setId(R.ViewId.id_push_switch_desc_content);
        addView(descContainer, descParams);
        // 描述第一栏
        LinearLayout descItem1 = new LinearLayout(context);
        descItem1.setOrientation(LinearLayout.HORIZONTAL);
        descItem1.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams itemParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        descContainer.addView(descItem1, itemParams1);
        // 第一项图标
        ImageView icon1 = new ImageView(context);
        icon1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon1.setImageResource(R.drawable.icon_push_switch_quan);
        // All three icons share this 22 dp square, and each text is padded 8 dp from its icon so
        // the rows line up.
        int iconSize = Util.dipToPixel(context, 22);
        LinearLayout.LayoutParams icon1Params = new LinearLayout.LayoutParams(iconSize, iconSize);
        descItem1.addView(icon1, icon1Params);
        // 第一项描述
        int marginToIcon = Util.dipToPixel(context, 8);
        TextView desc1 = new TextView(context);
        desc1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        desc1.setTextColor(context.getResources().getColor(
                R.color.color_A6000000));
        desc1.setText("大额代金券到期提醒");
        desc1.setPadding(marginToIcon, 0, 0, 0);
        LinearLayout.LayoutParams desc1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        descItem1.addView(desc1, desc1Params);
        // 描述第二栏
        LinearLayout descItem2 = new LinearLayout(context);
        descItem2.setOrientation(LinearLayout.HORIZONTAL);
        descItem2.setGravity(Gravity.CENTER_VERTICAL);
        // The second and third rows get a 13 dp top margin; the first row sits directly at the top
        // of the container.
        int betweenItemMargin = Util.dipToPixel(context, 13);
        LinearLayout.LayoutParams itemParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        itemParams2.topMargin = betweenItemMargin;
        descContainer.addView(descItem2, itemParams2);
        // 第二项图标
        ImageView icon2 = new ImageView(context);
        icon2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon2.setImageResource(R.drawable.icon_push_switch_book);
        LinearLayout.LayoutParams icon2Params = new LinearLayout.LayoutParams(iconSize, iconSize);
        descItem2.addView(icon2, icon2Params);
        // 第二项描述
        TextView desc2 = new TextView(context);
        desc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        desc2.setTextColor(context.getResources().getColor(R.color.color_A6000000));
        desc2.setText("关注书籍更新提醒");
        desc2.setPadding(marginToIcon, 0, 0, 0);
        LinearLayout.LayoutParams desc2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        descItem2.addView(desc2, desc2Params);
        // 描述第三栏
        LinearLayout descItem3 = new LinearLayout(context);
        descItem3.setOrientation(LinearLayout.HORIZONTAL);
        descItem3.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams itemParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        itemParams3.topMargin = betweenItemMargin;
        descContainer.addView(descItem3, itemParams3);
        // 第三项图标
        ImageView icon3 = new ImageView(context);
        icon3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon3.setImageResource(R.drawable.icon_push_switch_gift);
        LinearLayout.LayoutParams icon3Params = new LinearLayout.LayoutParams(iconSize, iconSize);
        descItem3.addView(icon3, icon3Params);
        // 第三项描述
        TextView desc3 = new TextView(context);
        desc3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        desc3.setTextColor(context.getResources().getColor(
                R.color.color_A6000000));
        desc3.setText("限时福利活动消息");
        desc3.setPadding(marginToIcon, 0, 0, 0);
        LinearLayout.LayoutParams desc3Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        descItem3.addView(desc3, desc3Params);
        // 打开按钮
        openButton = new AlpahTextView(context);
        openButton.setText("立即开启");
        openButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        openButton.setTextColor(context.getResources()
                .getColor(R.color.white));
        openButton.getPaint().setFakeBoldText(true);
        openButton.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.bg_push_switch_open_btn));
        // The button's width comes from its text plus 60 dp padding on each side, while its height
        // is fixed at 40 dp, with 25 dp above and 20 dp below to end the card.
        int openPadding = Util.dipToPixel(context, 60);
        openButton.setPadding(openPadding, 0, openPadding, 0);
        LayoutParams openButtonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, Util.dipToPixel(context, 40));
        openButton.setGravity(Gravity.CENTER);
        openButtonParams.topMargin = Util.dipToPixel(context, 25);
        openButtonParams.bottomMargin = Util.dipToPixel(context, 20);
        openButtonParams.addRule(CENTER_HORIZONTAL);
        // Placed below the description container, so it follows however tall the three rows turn
        // out.
        openButtonParams.addRule(BELOW, descContainer.getId());
        addView(openButton, openButtonParams);
        // 关闭弹框的按钮
        closeButton = new AlphaImageView(context);
        // A 40 dp square touch area with 10 dp padding on each side leaves the icon a 20 dp
        // square, so the target is larger than the drawn icon.
        int closeButtonAreaLength = Util.dipToPixel(context, 40);
        int closeButtonPadding = Util.dipToPixel(context, 10);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setPadding(closeButtonPadding,
                closeButtonPadding, closeButtonPadding,
                closeButtonPadding);
        closeButton.setImageResource(R.drawable.booklibrary_channel_manager_grid_item_delete);
        LayoutParams closeButtonParams = new LayoutParams(
                closeButtonAreaLength, closeButtonAreaLength);
        // With no vertical rule the close button sits at the top-right corner of the layout.
        closeButtonParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, closeButtonParams);
    }

}
