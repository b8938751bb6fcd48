/*
 * Builds, in code, a full-screen vertical panel that offers paid content for sale: a one-line
 * title, a per-page fee caption and a container holding a single-purchase button and an inflated
 * batch-purchase layout with a discount tag. initViews creates and nests the child views, then
 * applies the portrait arrangement. bind stores a click listener and fills the texts from a
 * ChargeInfo, after which updateButtons decides which buttons show and how the price is worded,
 * based on login state and the charge fields. updateOrientation switches margins, gravity and
 * button direction between portrait and landscape, and resizes the panel through the shared
 * sizeParams object.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import cartoon.paint.ChargeInfo;

public class CartoonSaleView extends LinearLayout {

    public TextView feePageText;
    public TextView batchText;
    public TextView titleText;
    public TextView priceButton;
    public RelativeLayout batchLayout;
    public LinearLayout buttonContainer;
    public SaleTagTextView batchTagView;

    /**
     * Display size is read once in initViews and never reread, so the landscape layout swaps these
     * same two values instead of measuring again.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Set on this view in initViews and changed in place by updateOrientation, so editing its
     * width and height resizes the view for as long as it is still the object the view holds.
     */
    public ViewGroup.LayoutParams sizeParams;

    /**
     * Last orientation applied by updateOrientation; calls made while the view is not visible
     * leave it unchanged.
     */
    public boolean portrait = true;

    /**
     * Receives the button clicks; may be null, in which case both click handlers do nothing.
     */
    public CartoonSaleActionListener listener;

    public interface CartoonSaleActionListener {

        void onBuyClick();

        void onBatchBuyClick();
    }

    public CartoonSaleView(Context context) {
        this(context, null);
    }

    public CartoonSaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonSaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * chargeInfo must not be null, since its fields are read directly. The current-price text set
     * here is provisional: updateButtons, called last, may replace it with the total-price or
     * download text, so that call has to stay after these setText calls.
     */
    public void bindData(ChargeInfo chargeInfo) {
        feePageText.setText(getResources().getString(R.string.cartoon_fee_page));
        priceButton.setText(getResources().getString(R.string.cartoon_fee_current_price, Util.mul(chargeInfo.price, 100.0)));
        batchText.setText(getResources().getString(R.string.book_pre_read_batch_buy));
        titleText.setText(TextUtils.isEmpty(chargeInfo.chapterName) ? "" : chargeInfo.chapterName);

        // A null or empty discount hides the tag with INVISIBLE, which keeps its space in the
        // batch layout instead of collapsing it.
        if (TextUtils.isEmpty(chargeInfo.discountInfo)) {
            batchTagView.setVisibility(INVISIBLE);
        } else {
            batchTagView.setVisibility(VISIBLE);
            batchTagView.setText(chargeInfo.discountInfo);
        }

        updateButtons(chargeInfo);
    }

    public final void initViews() {
        screenWidth = DeviceInfor.DisplayWidth();
        screenHeight = DeviceInfor.DisplayHeight();

        sizeParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(sizeParams);

        // 名称
        titleText = new TextView(getContext());
        titleText.setTextColor(getResources().getColor(R.color.fcfcfc));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setLines(1);
        // Fixed 260 dp width with one line and end ellipsis, so a long chapter name is cut off
        // rather than wrapped.
        LayoutParams titleParams = new LayoutParams(Util.dipToPixel(getResources(), 260), LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(titleParams);

        // 按页付费
        feePageText = new TextView(getContext());
        feePageText.setTextColor(getResources().getColor(R.color.color_A6FCFCFC));
        feePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams pageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pageParams.topMargin = Util.dipToPixel(getResources(), 16);
        feePageText.setGravity(Gravity.CENTER_HORIZONTAL);
        feePageText.setLayoutParams(pageParams);

        // 按话付费
        priceButton = new TextView(getContext());
        priceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_cartoon_sale_one_bg));
        priceButton.setGravity(Gravity.CENTER);
        LayoutParams btnParams = new LayoutParams(Util.dipToPixel(getResources(), 224), Util.dipToPixel(getResources(), 34));
        priceButton.setLayoutParams(btnParams);
        priceButton.setTextColor(getResources().getColor(R.color.fcfcfc));
        priceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBuyClick();
                }
            }
        });

        // 批量付费
        batchLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.cartoon_sale_some_btn_layout, null);
        LayoutParams someBtnParams = new LayoutParams(Util.dipToPixel(getResources(), 224), Util.dipToPixel(getResources(), 34));
        batchLayout.setLayoutParams(someBtnParams);
        batchLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_cartoon_sale_some_unselect));
        batchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBatchBuyClick();
                }
            }
        });

        // 批量付费内各个控件
        batchText = (TextView) batchLayout.findViewById(R.id.id_cartoon_sale_some);
        batchTagView = (SaleTagTextView) batchLayout.findViewById(R.id.id_cartoon_sale_some_tag);

        // 购买按钮容器
        buttonContainer = new LinearLayout(getContext());
        LayoutParams btnContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnContainerParams.gravity = Gravity.CENTER;
        buttonContainer.setLayoutParams(btnContainerParams);
        buttonContainer.setGravity(Gravity.CENTER);
        // priceButton is added first, so it sits above the batch layout in portrait and to its
        // left in landscape, where its right margin separates the two.
        buttonContainer.addView(priceButton);
        buttonContainer.addView(batchLayout);

        addView(titleText);
        addView(feePageText);
        addView(buttonContainer);

        // 初始设定成竖屏样式
        updateOrientation(true);
    }

    public void updateOrientation(boolean portrait) {
        // Returns without change when the child views have not been built yet.
        if (buttonContainer == null) {
            return;
        }
        // A call made while the view is hidden is dropped entirely, including the portrait flag,
        // and is not replayed when the view becomes visible again.
        if (getVisibility() != VISIBLE) {
            return;
        }

        this.portrait = portrait;

        // 有横竖屏切换的地方，重新布局
        LayoutParams titleParams = (LayoutParams) titleText.getLayoutParams();
        LayoutParams pageParams = (LayoutParams) feePageText.getLayoutParams();
        LayoutParams btnParams = (LayoutParams) priceButton.getLayoutParams();
        LayoutParams someBtnParams = (LayoutParams) batchLayout.getLayoutParams();

        if (portrait) {
            // 竖屏
            sizeParams.width = screenWidth;
            sizeParams.height = screenHeight;
            titleParams.topMargin = 0;

            pageParams.bottomMargin = Util.dipToPixel(getResources(), 110);

            setGravity(Gravity.CENTER);
            buttonContainer.setOrientation(VERTICAL);
            btnParams.rightMargin = 0;
            someBtnParams.topMargin = Util.dipToPixel(getResources(), 18);
        } else {
            // 横屏
            sizeParams.width = screenHeight;
            sizeParams.height = screenWidth;
            titleParams.topMargin = Util.dipToPixel(getResources(), 90);

            pageParams.bottomMargin = Util.dipToPixel(getResources(), 90);

            setGravity(Gravity.CENTER_HORIZONTAL);
            buttonContainer.setOrientation(HORIZONTAL);
            btnParams.rightMargin = Util.dipToPixel(getResources(), 33);
            someBtnParams.topMargin = 0;
        }

        // Setting the params again makes each child pick up the margins that were changed in
        // place.
        titleText.setLayoutParams(titleParams);
        feePageText.setLayoutParams(pageParams);
        priceButton.setLayoutParams(btnParams);
        batchLayout.setLayoutParams(someBtnParams);

        // The parent may hold its own copy of the params, so carry the new size over to it.
        ViewGroup.LayoutParams currentParams = getLayoutParams();
        if (currentParams != null && currentParams != sizeParams) {
            currentParams.width = sizeParams.width;
            currentParams.height = sizeParams.height;
        }

        // requestLayout remeasures with the new size and margins; invalidate redraws the result.
        requestLayout();
        invalidate();
    }

    /**
     * The listener is stored before binding, so every click after this call reaches it.
     */
    public void bind(CartoonSaleActionListener listener, ChargeInfo chargeInfo) {
        this.listener = listener;
        bindData(chargeInfo);
    }

    /**
     * Logged in with feeUnit equal to 10: batch layout hidden and the price text replaced by the
     * total-price string. Logged in otherwise: batch layout shown only when isBatch is true. Not
     * logged in: batch layout hidden and priceButton shows a download prompt instead of a price.
     * Each branch sets batchLayout visibility, so every call fully decides it.
     */
    public final void updateButtons(ChargeInfo chargeInfo) {
        if (PluginRely.isLoginSuccess()) {
            if (chargeInfo.feeUnit == 10) {
                // 只显示总价按钮
                batchLayout.setVisibility(GONE);
                priceButton.setText(getResources().getString(R.string.cartoon_fee_total_price, Util.mul(chargeInfo.price, 100.0)));
            } else {
                // 支持批量购买时显示批量按钮
                batchLayout.setVisibility(chargeInfo.isBatch ? VISIBLE : GONE);
            }
        } else {
            // 未登录操作
            batchLayout.setVisibility(GONE);
            priceButton.setText(getResources().getString(R.string.cartoon_download_current_paint));
        }
    }
}
