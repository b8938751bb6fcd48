/*
 * Shows recharge ways as a horizontally scrolling row of tabs, implementing WayItemRenderer with
 * type 3. The constructor inflates the scroll layout into the parent. setViewModel stores the
 * FeeViewModel, and for a non-empty display list renderWays builds one tab per non-null way, drawn
 * through DEFAULT_RENDERER and starting selected when it equals the model's selected way. Tapping
 * a tab asks the model to select that way if it differs, records the index and scrolls the strip.
 * refresh later re-marks which child is selected from the model.
 */
package topup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;

import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.read.databinding.RechargeWayHorScrollBinding;
import com.torbedor.read.databinding.RechargeWayTabItemInReadBinding;
import com.torbedor.read.kt.read.order.view.FeeViewModel;
import com.torbedor.read.kt.topup.model.RechargeWayWrapV2;

import ii.Intrinsics;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 横向滚动充值方式视图
 */
public final class RechargeWayTabView implements WayItemRenderer {
    /**
     * 充值项的父布局
     */
    @NotNull
    public final ConstraintLayout parentView;
    /**
     * Index of the last tapped tab within the list given to renderWays; changed only by clicks or
     * setSelectedIndex.
     */
    public int selectedIndex;

    @Override
    public int getType(){
        return 3;
    }


    @NotNull
    public final RechargeWayHorScrollBinding binding;
    /**
     * Stays null until setViewModel runs; renderWays and the click handlers check for a null model
     * before using it.
     */
    @Nullable
    public FeeViewModel<RechargeListBean> viewModel;

    public RechargeWayTabView(@NotNull ConstraintLayout parentView) {
        Intrinsics.checkNotNullParameter(parentView, "parentView");

        this.parentView = parentView;
        RechargeWayHorScrollBinding b = RechargeWayHorScrollBinding.inflate(LayoutInflater.from(this.parentView.getContext()), this.parentView);
        Intrinsics.checkNotNullExpressionValue(b, "inflate(LayoutInflater.f…View.context),parentView)");
        this.binding = b;

    }

    @Override
    public void setViewModel(@NotNull FeeViewModel<RechargeListBean> viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // Stored before rendering so each tab can compare its way with the model's selected way.
        this.viewModel = viewModel;
        List<RechargeWayWrapV2> list = viewModel.getDisplayWays();
        if (list != null) {
            // An empty list returns early, leaving tabs from an earlier render in place.
            if (list.isEmpty()) {
                return;
            }

            renderWays(list);
        }

    }

    @Override
    public void refresh(@NotNull FeeViewModel<RechargeListBean> viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // refresh neither stores the passed model nor rebuilds tabs; it only updates the selected
        // state of the existing children.
        List<RechargeWayWrapV2> list = viewModel.getDisplayWays();
        if (list == null) {
            return;
        }
        int matchIndex = -1;
        int index = 0;

        // Finds the first way the model reports as selected; if the second way matches, matchIndex
        // becomes 1.
        for (Iterator selectIndex = list.iterator(); selectIndex.hasNext(); ++index) {
            RechargeWayWrapV2 way = (RechargeWayWrapV2) selectIndex.next();

            if (viewModel.isSelectedWay(way)) {
                matchIndex = index;
                break;
            }
        }

        // With no match, every child keeps its current selected state.
        if (matchIndex >= 0) {
            int childIndex = 0;  // 当前子View位置

            // Child positions are compared with list positions, which assumes each child sits at
            // its way's list index, as it does when the rendered list had no null entries.
            for (int childCount = this.binding.paymentMethods.getChildCount(); childIndex < childCount; ++childIndex) {
                View childView = this.binding.paymentMethods.getChildAt(childIndex);
                childView.setSelected(childIndex == matchIndex);
            }
        }
        return;
    }

    private void renderWays(List<RechargeWayWrapV2> way) {
        RechargeWayHorScrollBinding binding = this.binding;
        ViewGroup tabLayout = binding.paymentMethods;
        Intrinsics.checkNotNullExpressionValue(tabLayout, "binding.paymentMethods");
        // Clearing first makes each call rebuild the strip, so repeated calls do not add duplicate
        // tabs.
        tabLayout.removeAllViews();
        int i = 0;

        for (int size = way.size(); i < size; ++i) {
            RechargeWayWrapV2 wayWrap = way.get(i);
            // A null entry gets no tab, but i still advances, so index keeps the list position.
            if (wayWrap != null) {

                //绑定子view
                int index = i;
                // The item is not attached here; its root is added at the end of the loop body,
                // after the click handler is set.
                RechargeWayTabItemInReadBinding b = RechargeWayTabItemInReadBinding.inflate(LayoutInflater.from(parentView.getContext()), tabLayout, false);
                Intrinsics.checkNotNullExpressionValue(b, "inflate(LayoutInflater.f\u2026ntext), tabLayout, false)");

                Renderer tagRenderer = DEFAULT_RENDERER;
                ImageView topUpIcon = b.topUpIcon;
                Intrinsics.checkNotNullExpressionValue(topUpIcon, "topUpIcon");
                Renderer renderer = tagRenderer;
                TextView topUpName = b.topUpName;
                Intrinsics.checkNotNullExpressionValue(topUpName, "topUpName");
                renderer.render(wayWrap, topUpIcon, topUpName, false, b.tagText);


                View container = b.topUpContainer;
                FeeViewModel model = this.viewModel;
                LiveData<RechargeWayWrapV2> selectedLiveData = model != null ? model.getSelectedWayLiveData() : null;
                // Selection uses equality with the LiveData's current value; a null model or a
                // null value leaves the tab unselected.
                container.setSelected(Intrinsics.areEqual(wayWrap, selectedLiveData != null ? selectedLiveData.getValue() : null));

                //点击Item，切换支付方式
                ConstraintLayout root = b.getRoot();
                root.setOnClickListener((v) -> {
                    // The handler reads the viewModel field at click time, not at render time, and
                    // skips selectWay when the tapped way is already selected.
                    if (!Intrinsics.areEqual(wayWrap, viewModel == null ? null : viewModel.getSelectedWay())) {
                        FeeViewModel currentModel = viewModel;
                        if (currentModel != null) {
                            currentModel.selectWay(wayWrap);
                        }

                    }
                    // The index and scroll update run even when the tapped way was already
                    // selected.
                    RechargeWayTabView.this.selectedIndex = index;
                    ConstraintLayout itemRootConst = b.getRoot();
                    // Scrolls to the tab's left edge minus one and a half tab widths; for left 600
                    // and width 200 the target x is 600 - 300 = 300.
                    binding.paymentTabScroll.smoothScrollTo((int) (itemRootConst.getLeft() - itemRootConst.getWidth() * 1.5), 0);
                });

                tabLayout.addView(b.getRoot());
            }
        }
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    @NotNull
    public final ConstraintLayout getParentView() {
        return this.parentView;
    }

    @NotNull
    public final RechargeWayHorScrollBinding getBinding() {
        return this.binding;
    }

}
