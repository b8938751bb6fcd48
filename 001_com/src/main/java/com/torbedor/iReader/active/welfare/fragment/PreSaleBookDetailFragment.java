/*
 * Shows the details of one pre-sale book activity and lets the user place an order. onViewCreated
 * binds the views, reads the activity and book ids from the arguments and has the presenter load
 * the detail. The result comes back through applyData, which fills the header, the sale period and
 * the book card and sets up the order button. An order goes through the presenter, and
 * disableOrderButton puts the button into the same ordered state that applyData uses when the
 * status is true.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.bean.PreSaleInfoBean;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fragment.CommonViewFragment;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.welfare.PreSaleDetailPresenter;

import app.search.stat.SearchParams;

import nb.ImageUtil;

public class PreSaleBookDetailFragment extends CommonViewFragment<PreSaleInfoBean> {
    public ZYTitleBar titleBar;
    public static final String ARG_ID = "id";
    public static final String ARG_BOOK_ID = "book_id";
    public ImageView headImage;
    public TextView headText;
    public TextView contentText;
    public TextView saleTimeText;
    public ImageView coverImage;
    public TextView bookNameText;
    public TextView authorText;
    public TextView descText;
    public TextView orderButton;
    public TextView upTimeText;
    public PreSaleDetailPresenter presenter;

    private void initViews() {
        // Logged in initViews, so each view creation reports one page show.
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "pre_sale_page_info"));
        titleBar = rootView.findViewById(R.id.public_title);
        titleBar.adjustForStatusBar();
        titleBar.setTitleRes(R.string.pre_sale_title);
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack(PreSaleBookDetailFragment.this);
            }
        });

        headImage = rootView.findViewById(R.id.iv_head);

        headText = rootView.findViewById(R.id.tv_head);

        contentText = rootView.findViewById(R.id.tv_pre_content);

        saleTimeText = rootView.findViewById(R.id.tv_pre_sale_time);

        coverImage = rootView.findViewById(R.id.iv_pre_sale_cover);

        bookNameText = rootView.findViewById(R.id.tv_pre_sale_book_name);

        authorText = rootView.findViewById(R.id.tv_pre_sale_author);

        descText = rootView.findViewById(R.id.tv_pre_sale_des);

        orderButton = rootView.findViewById(R.id.pre_sale_order_btn);

        upTimeText = rootView.findViewById(R.id.tv_book_pre_sale_time);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated only once and reused when the view is re-created. Because it is
        // inflated with a null parent, the root's layout_ attributes are not resolved against the
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pre_sale_layout, null);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and presenter stays null.
        if (bundle != null) {
            String actId = bundle.getString(ARG_ID);
            String bookId = bundle.getString(ARG_BOOK_ID);
            presenter = new PreSaleDetailPresenter(this, actId, bookId);
            presenter.loadDetail();
        }
    }

    @Override
    public void applyData(PreSaleInfoBean a) {
        ImageUtil.load(headImage, a.getTitle_pic());
        headText.setText(a.getTitle());
        contentText.setText(a.getDesc());
        // Joins the active-time label, the formatted start date, a "———" separator and the
        // formatted end date, all from Util.getFormatMonthDay.
        String saleTime = APP.getString(R.string.text_active_time)
                + Util.getFormatMonthDay(a.getStart_time())
                + "———"
                + Util.getFormatMonthDay(a.getEnd_time());
        saleTimeText.setText(saleTime);
        ImageUtil.load(coverImage, a.getPic());
        bookNameText.setText(a.getBook_name());
        authorText.setText(APP.getString(R.string.book_detail_author) + a.getBook_author());
        descText.setText(a.getBookdescription());
        upTimeText.setText(APP.getString(R.string.book_detail_up_time) + Util.getFormatMonthDay(a.getStart_time()));
        // The click lambda below captures this reference to report the activity id and book name.
        PreSaleInfoBean finalA = a;
        // A true status shows the ordered text, removes the listener and disables the button.
        // Otherwise the button shows the order text and each click logs an event and calls
        // presenter.placeOrder.
        if (a.isStatus()) {
            orderButton.setText(R.string.pre_sale_btn_1);
            orderButton.setOnClickListener(null);
            orderButton.setEnabled(false);
        } else {
            orderButton.setText(R.string.pre_sale_btn_0);
            orderButton.setOnClickListener(v -> {
                BEvent.umEvent("activity_operation", SearchParams.buildParams(
                        "operation", "click_pre_sale_button",
                        "activity_id", String.valueOf(finalA.getId()),
                        "activity_name", finalA.getBook_name()
                ));
                presenter.placeOrder();
            });
        }
    }

    /**
     * Leaves the button in the same state as the status-true branch of applyData.
     */
    public void disableOrderButton() {
        orderButton.setEnabled(false);
        orderButton.setText(R.string.pre_sale_btn_1);
        orderButton.setOnClickListener(null);
    }

    /**
     * Static entry point that lets code holding only the fragment close the page through exitPage.
     */
    public static void goBack(PreSaleBookDetailFragment f) {
        f.exitPage();
    }

    public static PreSaleDetailPresenter getPresenter(PreSaleBookDetailFragment bookDetailFragment) {
        return bookDetailFragment.presenter;
    }

    /**
     * No page name is reported for this page.
     */
    @Override
    public String getPageName() {
        return null;
    }
}
