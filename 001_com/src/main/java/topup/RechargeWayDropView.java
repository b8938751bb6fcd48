/*
 * Shows one recharge way inside a given parent layout, implementing WayItemRenderer with type 1.
 * The constructor inflates the layout into the parent. setViewModel must then run, because it
 * stores the FeeViewModel that getViewModel, bindWay and showWayList rely on, and it renders the
 * first display way. refresh re-renders that first way from the passed model. bindWay fills icon,
 * name and tag through the shared DEFAULT_RENDERER; when the model's way list has more than one
 * entry and the cache is not in use, it shows a down arrow and makes the row open
 * RechargeWayListDialog.
 */
package topup;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.databinding.RechargeWayDropDialogBinding;
import com.torbedor.read.kt.read.order.view.FeeViewModel;
import com.torbedor.read.kt.topup.dialog.RechargeWayListDialog;
import com.torbedor.read.kt.topup.model.RechargeWayListV2Wrap;
import com.torbedor.read.kt.topup.model.RechargeWayWrapV2;

import ii.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 单个充值方式下拉显示
 */
public final class RechargeWayDropView implements WayItemRenderer {
    /**
     * 选中充值方式位置
     */
    public int position;


    /**
     * 充值项的父布局
     */
    @NotNull
    public final ConstraintLayout parentView;
    @NotNull
    public final RechargeWayDropDialogBinding binding;
    /**
     * Set by setViewModel or setRechargeWaysViewModel; getViewModel throws while it is still null.
     */
    public FeeViewModel<RechargeListBean> viewModel;
    @NotNull
    public final FragmentActivity activity;

    /**
     * Type 1 marks this single-way dropdown layout; the tab view returns 3.
     */
    @Override
    public int getType(){
        return 1;
    }

    public RechargeWayDropView(@NotNull FragmentActivity activity, @NotNull ConstraintLayout parentView) {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(parentView, "parentView");

        this.activity = activity;
        this.parentView = parentView;

        RechargeWayDropDialogBinding binding = RechargeWayDropDialogBinding.inflate(LayoutInflater.from(activity), parentView);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(activity),parentView)");
        this.binding = binding;

    }

    @Override
    public void setViewModel(@NotNull FeeViewModel<RechargeListBean> viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.viewModel = viewModel;
        // The model is stored before rendering because bindWay reads it back through getViewModel.
        List<RechargeWayWrapV2> dispList = viewModel.getDisplayWays();
        if (dispList != null && !dispList.isEmpty()) {
            // Only the first display way is shown; an empty list shows nothing.
            RechargeWayWrapV2 itemWrap = dispList.get(0);
            bindWay(itemWrap);
        }

    }

    @Override
    public void refresh(@NotNull FeeViewModel<RechargeListBean> viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // Unlike setViewModel this does not store the passed model; bindWay still reads the stored
        // one, so calling refresh before any setter throws.
        List<RechargeWayWrapV2> dispList = viewModel.getDisplayWays();
        if (dispList != null && !dispList.isEmpty()) {
            RechargeWayWrapV2 itemWrap = dispList.get(0);
            bindWay(itemWrap);
        }

    }

    /**
     * 绑定单个充值项
     */
    private void bindWay(RechargeWayWrapV2 itemWrap) {
        // A null first entry leaves the views exactly as the previous bind left them.
        if (itemWrap == null) return;

        RechargeWayDropDialogBinding binding = this.binding;

        //充值图标，名称，提示文字
        Renderer renderer = DEFAULT_RENDERER;
        AppCompatImageView payWayIcon = binding.topUpIcon;
        Intrinsics.checkNotNullExpressionValue(payWayIcon, "topUpIcon");
        AppCompatTextView payWayName = binding.topUpName;
        Intrinsics.checkNotNullExpressionValue(payWayName, "topUpName");
        renderer.render(itemWrap, payWayIcon, payWayName, true, binding.tagText);

        //向下指示箭头，组合次数大于1才显示
        RechargeWayListV2Wrap data = (RechargeWayListV2Wrap) this.getViewModel().getWayListLiveData().getValue();
        int comboCount = 0;
        // A null LiveData value and a null recharge_list both leave comboCount at 0, which hides
        // the arrow.
        List<RechargeWayWrapV2>  list = (data == null || (list = data.getRecharge_list()) == null)? null: list;
        if (list != null) {
            comboCount = list.size();
        }

        // Example: two entries with caching off show the arrow and make the row clickable; one
        // entry, or any count while isUseCache is true, hides it.
        if (comboCount <= 1 || getViewModel().isUseCache()) { //组合支付次数不超过1或者在使用缓存
            View arrowV = binding.downArrow;
            Intrinsics.checkNotNullExpressionValue(arrowV, "downArrow");
            arrowV.setVisibility(View.GONE);
            ConstraintLayout root = binding.getRoot();
            // The empty listener replaces any earlier one, so a row that opened the dialog before
            // stops doing so after rebinding.
            root.setOnClickListener(v -> {
            });
        } else {
            View arrowV2 = binding.downArrow;
            Intrinsics.checkNotNullExpressionValue(arrowV2, "downArrow");
            arrowV2.setVisibility(View.VISIBLE);
            ConstraintLayout root2 = binding.getRoot();
            root2.setOnClickListener(v -> {
                RechargeWayDropView.this.showWayList();
            });
        }
    }


    //显示组合支付方式面板
    private void showWayList() {
        FragmentActivity fragmentActivity = activity;
        if (fragmentActivity instanceof FragmentActivity) {
            RechargeWayListDialog dialog = new RechargeWayListDialog();
            // Any exception from setting up or showing the dialog is caught and ignored.
            try {
                //显示支付方式列表，只赋值viewModel，统一处理数据绑定
                dialog.setViewModel(getViewModel());
                dialog.show(getActivity().getSupportFragmentManager(), "tag_recharge_way_list_dialog");
            } catch (Exception ignore) {

            }
        } else {
            LOG.log("need fragmentActivity");
        }
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return this.position;
    }

    @NotNull
    public final FeeViewModel<RechargeListBean> getViewModel() {
        FeeViewModel<RechargeListBean> viewModel = this.viewModel;
        if (viewModel == null) {
            // Fails with the name rechargeWaysViewModel when neither setter has run yet.
            Intrinsics.throwUninitializedPropertyAccessException("rechargeWaysViewModel");
        }

        return viewModel;
    }

    @NotNull
    public final ConstraintLayout getParentView() {
        return this.parentView;
    }

    @NotNull
    public final RechargeWayDropDialogBinding getBinding() {
        return this.binding;
    }

    @NotNull
    public final FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Stores the model without rendering anything, unlike setViewModel.
     */
    public final void setRechargeWaysViewModel(@NotNull FeeViewModel<RechargeListBean> viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
        this.viewModel = viewModel;
    }

}
