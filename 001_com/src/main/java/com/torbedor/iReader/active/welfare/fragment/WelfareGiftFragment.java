/*
 * Shows the gift section of one welfare activity in one of two layouts and lets the user claim
 * gifts. onViewCreated binds the views, creates the ActivityRewardPresenter and reads the activity
 * id and title from the arguments; onResume asks the presenter to load, so the page reloads on
 * every resume. The presenter reports back through ShelfActionListener callbacks: onStyleLoaded
 * picks the day layout for style 1 and the single-gift layout otherwise, onReset shows the error
 * view, and hideLoading and onCleared switch the progress view. Each layout is inflated lazily
 * from a ViewStub, only one is visible at a time, and its rows are rebuilt on each load.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mission.callback.ShelfActionListener;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.welfare.ActivityRewardPresenter;

import app.ui.NetErrorView;

import nb.ImageUtil;

import router.DeepLinkRouter;

import app.promo2.GiftSection;
import app.promo2.GiftItem;
import app.promo2.GiftInfo2;

public class WelfareGiftFragment extends BookStoreFragmentBase implements ShelfActionListener {

    /**
     * Argument keys read in onViewCreated for the activity id and the title bar text.
     */
    public static String ARG_ID = "id";
    public static String ARG_TITLE = "title";
    public ImageView iconView;
    public TextView subtitleText;
    public View dayStyleView;
    public View getStyleView;
    public ZYTitleBar titleBar;
    public ActivityRewardPresenter presenter;
    public String activityId;
    public NetErrorView errorView;
    public View progressView;
    public LinearLayout contentLayout;

    @Override
    public void onStyleLoaded(int style, GiftSection section) {
        // The UI work is posted to the handler and skipped if the fragment is unavailable when it
        // runs.
        handler.post(() -> {
            if (isUnavailable())
                return;
            hideLoading();
            subtitleText.setText(section.name);
            iconView.setVisibility(View.VISIBLE);
            ImageUtil.load(iconView, section.link);
            // Only style 1 gets the day layout; every other value gets the single-gift layout.
            if (style == 1) {
                // day gift style
                showDayStyle(section);
            } else {
                // gift style
                showGetStyle(section);
            }
        });
    }

    @Override
    public void onReset() {
        // Hides the loading state and reveals the error view, whose retry reloads the same
        // activity id.
        handler.post(() -> {
            hideLoading();
            errorView.show();
        });
    }

    @Override
    public void hideLoading() {
        handler.post(() -> {
            // Also dismisses the global progress dialog that message 13 shows.
            APP.hideProgressDialog();
            progressView.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void onCleared() {
        handler.post(() -> {
            progressView.setVisibility(View.VISIBLE);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the cached root when the view is re-created, so the inflated stubs and their
        // content survive.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.welfare_gift_layout, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated has made the presenter, and on each resume, so claim states are
        // loaded again when the user returns to the page.
        presenter.loadActivity(activityId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        titleBar = rootView.findViewById(com.wh.stat.R.id.title);
        titleBar.adjustForStatusBar();
        titleBar.getLeftIconView().setOnClickListener(v -> exitPage());
        contentLayout = rootView.findViewById(com.wh.stat.R.id.content);
        iconView = rootView.findViewById(R.id.iv_head);
        progressView = rootView.findViewById(R.id.home_loading_progress);
        subtitleText = rootView.findViewById(R.id.sub_title);
        presenter = new ActivityRewardPresenter(this);
        // Without arguments, activityId stays null and the loads use null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            activityId = bundle.getString(ARG_ID);
            titleBar.setTitleText(bundle.getString(ARG_TITLE));
        }

        errorView = NetErrorView.create(rootView.findViewById(R.id.loading_error_view_stub), v -> {
            presenter.loadActivity(activityId);
        });
        // The base onViewCreated runs only after the views, presenter and arguments are set up
        // here.
        super.onViewCreated(view, savedInstanceState);
        BEvent.firebaseScreenEvent("welfare_activity_detail");
    }

    private void showGetStyle(GiftSection section) {
        // Hides the day layout if it exists, so only one layout shows.
        if (dayStyleView != null) {
            dayStyleView.setVisibility(View.GONE);
        }
        // A ViewStub can inflate only once, so the inflated view is cached and reused on later
        // loads.
        if (getStyleView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.get_style);
            View root = viewStub.inflate();
            getStyleView = root;
        }
        LinearLayout contentLayout = getStyleView.findViewById(com.wh.stat.R.id.content);

        TextView btn1 = getStyleView.findViewById(R.id.btn_1);
        TextView btn2 = getStyleView.findViewById(R.id.btn_2);

        TextView typeText = getStyleView.findViewById(R.id.tv);
        typeText.setText(section.type);
        btn1.setText(section.buttonText);

        // When selected, btn2 shows the claim state: grey "got" if already claimed, otherwise a
        // claim button. When not selected, btn1 opens the section's deep link and btn2 turns
        // INVISIBLE so it still keeps its space.
        if (section.selected) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            if (section.claimed) {
                btn2.setText(R.string.got);
                btn2.setBackground(APP.getResources().getDrawable(R.drawable.bg_corner_gray_fill_ddddd));
            } else {
                btn2.setText(R.string.get);
                btn2.setBackground(APP.getResources().getDrawable(R.drawable.bg_mdcolor_corner_select));
                btn2.setOnClickListener(v -> {
                    // On a successful claim, btn2 switches to the claimed text and grey
                    // background; the change is posted to the handler.
                    presenter.receiveReward(section.activityId, section.giftId, section.name, btn2, s -> {
                        handler.post(() -> {
                            btn2.setText(R.string.got);
                            btn2.setBackground(APP.getResources().getDrawable(R.drawable.bg_corner_gray_fill_ddddd));
                        });
                    });
                });
            }
        } else {
            btn1.setVisibility(View.VISIBLE);
            btn1.setOnClickListener(v -> {
                DeepLinkRouter.openDeepLink(section.deepLink, null);
            });
            btn2.setVisibility(View.INVISIBLE);
        }

        // Cleared on every call, so repeated loads do not stack duplicate items.
        contentLayout.removeAllViews();

        // One column per item, each with width 0 and weight 1, so 4 items split the row into
        // quarters. Each column has an 80x80 dp image with a 15 dp bottom margin above 14 sp grey
        // text.
        for (int j = 0; j < section.items.size(); j++) {

            GiftItem item = section.items.get(j);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);

            ImageView i = new ImageView(getActivity());
            TextView t = new TextView(getActivity());
            t.setTextColor(Color.parseColor("#565656"));
            t.setTextSize(14);
            t.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    Util.dipToPixel(APP.getAppContext(), 80),
                    Util.dipToPixel(APP.getAppContext(), 80)
            );
            lp.bottomMargin = Util.dipToPixel(APP.getAppContext(), 15);

            layout.addView(i, lp);
            layout.addView(t);

            t.setText(item.description);

            ImageUtil.load(i, item.picUrl);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            contentLayout.addView(layout, params);
        }
    }

    private void showDayStyle(GiftSection section) {
        // Everything below inflates views and loads drawables through getActivity, so it stops
        // early when the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        if (getStyleView != null) {
            getStyleView.setVisibility(View.GONE);
        }
        if (dayStyleView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.day_style);
            View root = viewStub.inflate();
            dayStyleView = root;
        }
        LinearLayout contentLayout = dayStyleView.findViewById(com.wh.stat.R.id.content);

        TextView typeText = dayStyleView.findViewById(R.id.welfare_text);
        typeText.setText(section.type);

        contentLayout.removeAllViews();

        // One row per info, inflated from welfare_gift_item_layout into contentLayout without
        // attaching, then added at the end of the loop.
        for (int i = 0; i < section.infos.size(); i++) {
            GiftInfo2 item = section.infos.get(i);
            View v = getActivity().getLayoutInflater().inflate(R.layout.welfare_gift_item_layout, contentLayout, false);
            TextView timeText = v.findViewById(R.id.tv_time);
            TextView welfareText = v.findViewById(com.facebook.R.id.text);
            TextView drawButton = v.findViewById(R.id.iv_button);
            LinearLayout giftContentLayout = v.findViewById(R.id.item_content);

            timeText.setText(item.name);
            welfareText.setText(item.desc);
            // Three states: finished and drawn shows "got"; finished and not drawn can be claimed;
            // not finished shows "get" on the not-drawable background with no click listener.
            if (item.finished) {
                if (item.drawn) {
                    drawButton.setBackground(getActivity().getResources().getDrawable(R.drawable.welfare_is_draw));
                    drawButton.setText(R.string.got);
                } else {
                    drawButton.setText(R.string.get);
                    drawButton.setBackground(getActivity().getResources().getDrawable(R.drawable.welfare_draw_able));
                    drawButton.setOnClickListener(v1 -> {
                        // On success the listener is removed before the button switches to "got",
                        // so the same gift cannot be claimed twice from this row.
                        presenter.receiveReward(section.activityId, item.giftId, item.name, drawButton, s -> {
                            drawButton.setOnClickListener(null);
                            drawButton.setBackground(getActivity().getResources().getDrawable(R.drawable.welfare_is_draw));
                            drawButton.setText(R.string.got);
                        });
                    });
                }
            } else {
                drawButton.setText(R.string.get);
                drawButton.setBackground(getActivity().getResources().getDrawable(R.drawable.welfare_not_draw));
            }

            // Walks the gifts backwards, so gifts a, b, c show as c, b, a. Each one is a 53 dp
            // centred image in a weight-1 frame.
            for (int j = item.gifts.size() - 1; j >= 0; j--) {
                ImageView img = new ImageView(getActivity());
                FrameLayout fl = new FrameLayout(getActivity());
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageUtil.load(img, item.gifts.get(j).picUrl);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        Util.dipToPixel(getActivity(), 53.0f),
                        Util.dipToPixel(getActivity(), 53.0f)
                );
                params.gravity = Gravity.CENTER;
                fl.addView(img, params);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                giftContentLayout.addView(fl, param);
            }

            contentLayout.addView(v);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // For message 13, while the fragment is still available, a progress dialog is shown and
        // the activity reloads 2000 ms later; hideLoading then dismisses the dialog.
        if (msg.what == 13) {
            if (isUnavailable())
                return;
            APP.showProgressDialog(APP.getString(R.string.progressing));
            handler.postDelayed(() -> {
                presenter.loadActivity(activityId);
            }, 2000);
        }
    }

    @Override
    public String getPageName() {
        return "welfare_activity_detail_page";
    }
}
