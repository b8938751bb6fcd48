/*
 * Holds typed references to the views of the new_sign_layout layout, so callers can reach them
 * without doing their own lookups. inflate builds the view tree from that layout and hands its
 * root to bind. bind looks up each required view by id, stops at the first one that is absent and
 * throws a NullPointerException naming it, and otherwise passes all of them to the constructor. It
 * then fills a second group of public, non-final fields whose lookups are never checked, so those
 * fields may be null. The layout's root must be a FrameLayout, because bind casts it to one.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.view.NoDataView;
import com.torbedor.read.kt.view.readingprogress.ReadTaskProgressView;

/**
 * Implements ViewBinding, so getRoot gives generic code the root view. The constructor sets each
 * final field once, and bind checks every one of them for null before constructing, so a binding
 * built by bind holds no null required view.
 */
public final class NewSignLayoutBinding implements ViewBinding {
    /**
     * The inflated layout's top-level view. bind receives it as a plain View and casts it here, so
     * the layout's root element has to be a FrameLayout.
     */
    @NonNull
    public final FrameLayout root;

    /**
     * Found with R.id.banner_view_id. A missing view is reported as bannerViewId, the camel-cased
     * id, not by this field's name.
     */
    @NonNull
    public final ImageWithDelete bannerView;

    @NonNull
    public final LinearLayout bannerViewLayout;

    /**
     * Typed as AppCompatButton, so the view with id btn_read_task must be that class or a
     * subclass, or the lookup in bind fails with a cast error.
     */
    @NonNull
    public final AppCompatButton btnReadTask;

    /**
     * Found with R.id.float_image_view_id and reported as floatImageViewId when absent, which
     * again differs from the field name.
     */
    @NonNull
    public final ImageWithDelete floatImageView;

    @NonNull
    public final FrameLayout floatImageViewRewarded;

    @NonNull
    public final ImageView floatRewardedClose;

    @NonNull
    public final ImageView ivRewardedId;

    /**
     * The only ConstraintLayout bound here, so a different container type under layout_container
     * fails the cast in bind.
     */
    @NonNull
    public final ConstraintLayout layoutContainer;

    @NonNull
    public final FrameLayout layoutInviteFriends;

    @NonNull
    public final LinearLayout layoutRule;

    @NonNull
    public final LinearLayout layoutTaskHeader;

    @NonNull
    public final LinearLayout layoutTaskListHeader;

    @NonNull
    public final LinearLayout layoutTilteSub;

    @NonNull
    public final LinearLayout layoutTitleBar1;

    @NonNull
    public final LinearLayout layoutVoucher;

    @NonNull
    public final LinearLayout llNewTasks;

    @NonNull
    public final LinearLayout llReadingTask;

    @NonNull
    public final LinearLayout llTasks;

    /**
     * NoDataView and the progress view below are this app's own widget types. The views under
     * these ids must be of those classes for the typed lookup to succeed.
     */
    @NonNull
    public final NoDataView noDataView;

    /**
     * Unlike every other required field, its id is taken from the R class of the
     * com.vellelor.iReader package instead of this package's R.
     */
    @NonNull
    public final NestedScrollView nsvContainer;

    @NonNull
    public final LinearLayout otherTaskLayout;

    @NonNull
    public final ReadTaskProgressView rpvReadProgress;

    @NonNull
    public final TextView signItemNumCount;

    @NonNull
    public final TextView signItemNumCountSub;

    @NonNull
    public final LinearLayout signLayoutContent;

    @NonNull
    public final LinearLayout signLayoutContentBottom;

    @NonNull
    public final LinearLayout signLayoutContentTop;

    @NonNull
    public final LinearLayout signedLayoutContent;

    @NonNull
    public final TextView titlebarContent;

    @NonNull
    public final ImageView titlebarImage;

    @NonNull
    public final LinearLayout topContent;

    @NonNull
    public final TextView tvReadTaskTitle;

    @NonNull
    public final TextView tvTaskName;

    @NonNull
    public final TextView tvTaskVouchers;

    /**
     * Bound from tv_titile_vouchers. When that view is missing, the error names tvTitileVouchers,
     * so the message and this field's name do not match.
     */
    @NonNull
    public final TextView titleVouchers;

    /**
     * Bound from tv_user_ivouchers and reported as tvUserIvouchers, which also differs from the
     * field name.
     */
    @NonNull
    public final TextView tvUserVouchers;

    /**
     * Declared as plain View, as is welfareTopBg, so any widget with these ids is accepted without
     * a narrower cast.
     */
    @NonNull
    public final View viewGuideTopContent;

    @NonNull
    public final View welfareTopBg;

    /** Views of the welfare page's title bar, sign and task blocks; looked up by bind after the required ones. */
    public ImageView ivBack;
    /**
     * Unlike the final fields above, none of these is checked. Each stays null when its id is
     * absent from the inflated tree, so callers must test it before use.
     */
    public TextView tvTitle;
    public LinearLayout top;
    public LinearLayout layoutNewTask;
    public LinearLayout layoutTaskList;
    public LinearLayout layoutSignState;
    public LinearLayout layoutSignAgain;
    public TextView tvTaskTitle;
    public ImageView ivFloatClose;
    public LinearLayout layoutResign;
    public TextView tvResign;
    /**
     * Typed as plain View, so whatever widget carries loading_view is accepted.
     */
    public View loadingView;
    public LinearLayout layoutTask;
    public FrameLayout layoutQuameVo;

    /**
     * Stores each argument in the matching field without checking it. The arguments are
     * positional, so their order must stay in step with the single call in bind. The optional
     * fields are not parameters here and stay null until something assigns them.
     */
    public NewSignLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageWithDelete bannerView,
                                 @NonNull LinearLayout bannerViewLayout, @NonNull AppCompatButton btnReadTask,
                                 @NonNull ImageWithDelete floatImageView,
                                 @NonNull FrameLayout floatImageViewRewarded,
                                 @NonNull ImageView floatRewardedClose, @NonNull ImageView ivRewardedId,
                                 @NonNull ConstraintLayout layoutContainer,
                                 @NonNull FrameLayout layoutInviteFriends, @NonNull LinearLayout layoutRule,
                                 @NonNull LinearLayout layoutTaskHeader,
                                 @NonNull LinearLayout layoutTaskListHeader, @NonNull LinearLayout layoutTilteSub,
                                 @NonNull LinearLayout layoutTitleBar1, @NonNull LinearLayout layoutVoucher,
                                 @NonNull LinearLayout llNewTasks, @NonNull LinearLayout llReadingTask,
                                 @NonNull LinearLayout llTasks, @NonNull NoDataView noDataView,
                                 @NonNull NestedScrollView nsvContainer, @NonNull LinearLayout otherTaskLayout,
                                 @NonNull ReadTaskProgressView rpvReadProgress,
                                 @NonNull TextView signItemNumCount, @NonNull TextView signItemNumCountSub,
                                 @NonNull LinearLayout signLayoutContent,
                                 @NonNull LinearLayout signLayoutContentBottom,
                                 @NonNull LinearLayout signLayoutContentTop,
                                 @NonNull LinearLayout signedLayoutContent, @NonNull TextView titlebarContent,
                                 @NonNull ImageView titlebarImage, @NonNull LinearLayout topContent,
                                 @NonNull TextView tvReadTaskTitle, @NonNull TextView tvTaskName,
                                 @NonNull TextView tvTaskVouchers, @NonNull TextView titleVouchers,
                                 @NonNull TextView tvUserVouchers, @NonNull View viewGuideTopContent,
                                 @NonNull View welfareTopBg) {
        // The parameter rootView is stored as root, which is what getRoot returns.
        this.root = rootView;
        this.bannerView = bannerView;
        this.bannerViewLayout = bannerViewLayout;
        this.btnReadTask = btnReadTask;
        this.floatImageView = floatImageView;
        this.floatImageViewRewarded = floatImageViewRewarded;
        this.floatRewardedClose = floatRewardedClose;
        this.ivRewardedId = ivRewardedId;
        this.layoutContainer = layoutContainer;
        this.layoutInviteFriends = layoutInviteFriends;
        this.layoutRule = layoutRule;
        this.layoutTaskHeader = layoutTaskHeader;
        this.layoutTaskListHeader = layoutTaskListHeader;
        this.layoutTilteSub = layoutTilteSub;
        this.layoutTitleBar1 = layoutTitleBar1;
        this.layoutVoucher = layoutVoucher;
        this.llNewTasks = llNewTasks;
        this.llReadingTask = llReadingTask;
        this.llTasks = llTasks;
        this.noDataView = noDataView;
        this.nsvContainer = nsvContainer;
        this.otherTaskLayout = otherTaskLayout;
        this.rpvReadProgress = rpvReadProgress;
        this.signItemNumCount = signItemNumCount;
        this.signItemNumCountSub = signItemNumCountSub;
        this.signLayoutContent = signLayoutContent;
        this.signLayoutContentBottom = signLayoutContentBottom;
        this.signLayoutContentTop = signLayoutContentTop;
        this.signedLayoutContent = signedLayoutContent;
        this.titlebarContent = titlebarContent;
        this.titlebarImage = titlebarImage;
        this.topContent = topContent;
        this.tvReadTaskTitle = tvReadTaskTitle;
        this.tvTaskName = tvTaskName;
        this.tvTaskVouchers = tvTaskVouchers;
        this.titleVouchers = titleVouchers;
        this.tvUserVouchers = tvUserVouchers;
        this.viewGuideTopContent = viewGuideTopContent;
        this.welfareTopBg = welfareTopBg;
    }

    /**
     * Returns the same FrameLayout the binding was built from, narrowing ViewBinding's View return
     * type so callers need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent. The root therefore gets no layout params from a container and is
     * not attached anywhere; the caller must add it.
     */
    @NonNull
    public static NewSignLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes parent to the inflater only so it can generate layout params. The inflater is never
     * told to attach, and the root is added by hand when attachToParent is true, which needs a
     * non-null parent.
     */
    @NonNull
    public static NewSignLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(R.layout.new_sign_layout, parent, false);
        if (attachToParent) {
            // Adds the root at the end of parent's children, using the layout params produced from
            // parent during inflation.
            parent.addView(root);
        }
        // bind runs after any attach. If a required view is missing, the root has already been
        // added to parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Works on any tree that is already inflated and whose root is a FrameLayout. findViewById
     * searches rootView and all its descendants and returns the first match for each id.
     */
    @NonNull
    public static NewSignLayoutBinding bind(@NonNull View rootView) {
        // Each failed lookup records the binding name of the missing view before leaving the block.
        int id;
        // Assigned only on a failed lookup. The read at the throw compiles because every break
        // assigns it first, and the block ends in a return, so it can be left only by a break.
        String missingId;
        // Breaking out of this labelled block jumps straight to the throw. The success path
        // returns from inside it, so the throw is reached only after a break.
        missingId: {
            // Lookups run in field order and stop at the first absent view. For example, if both
            // banner_view_id and welfare_top_bg are missing, the message names only bannerViewId.
            id = R.id.banner_view_id;
            // findViewById's generic result is cast to the declared type here. A view with this id
            // but of another class throws ClassCastException rather than the NullPointerException
            // used for a missing view.
            ImageWithDelete bannerView = rootView.findViewById(id);
            if (bannerView == null) {
                // Each recorded name is the camel-cased id: banner_view_id becomes bannerViewId.
                missingId = "bannerViewId";
                break missingId;
            }

            id = R.id.banner_view_layout;
            LinearLayout bannerViewLayout = rootView.findViewById(id);
            if (bannerViewLayout == null) {
                missingId = "bannerViewLayout";
                break missingId;
            }

            id = R.id.btn_read_task;
            AppCompatButton btnReadTask = rootView.findViewById(id);
            if (btnReadTask == null) {
                missingId = "btnReadTask";
                break missingId;
            }

            id = R.id.float_image_view_id;
            ImageWithDelete floatImageView = rootView.findViewById(id);
            if (floatImageView == null) {
                missingId = "floatImageViewId";
                break missingId;
            }

            id = R.id.float_image_view_rewarded;
            FrameLayout floatImageViewRewarded = rootView.findViewById(id);
            if (floatImageViewRewarded == null) {
                missingId = "floatImageViewRewarded";
                break missingId;
            }

            id = R.id.float_rewarded_close;
            ImageView floatRewardedClose = rootView.findViewById(id);
            if (floatRewardedClose == null) {
                missingId = "floatRewardedClose";
                break missingId;
            }

            id = R.id.iv_rewarded_id;
            ImageView ivRewardedId = rootView.findViewById(id);
            if (ivRewardedId == null) {
                missingId = "ivRewardedId";
                break missingId;
            }

            id = R.id.layout_container;
            ConstraintLayout layoutContainer = rootView.findViewById(id);
            if (layoutContainer == null) {
                missingId = "layoutContainer";
                break missingId;
            }

            id = R.id.layout_invite_friends;
            FrameLayout layoutInviteFriends = rootView.findViewById(id);
            if (layoutInviteFriends == null) {
                missingId = "layoutInviteFriends";
                break missingId;
            }

            id = R.id.layout_rule;
            LinearLayout layoutRule = rootView.findViewById(id);
            if (layoutRule == null) {
                missingId = "layoutRule";
                break missingId;
            }

            id = R.id.layout_task_header;
            LinearLayout layoutTaskHeader = rootView.findViewById(id);
            if (layoutTaskHeader == null) {
                missingId = "layoutTaskHeader";
                break missingId;
            }

            id = R.id.layout_task_list_header;
            LinearLayout layoutTaskListHeader = rootView.findViewById(id);
            if (layoutTaskListHeader == null) {
                missingId = "layoutTaskListHeader";
                break missingId;
            }

            id = R.id.layout_tilte_sub;
            LinearLayout layoutTilteSub = rootView.findViewById(id);
            if (layoutTilteSub == null) {
                missingId = "layoutTilteSub";
                break missingId;
            }

            id = R.id.layout_title_bar1;
            LinearLayout layoutTitleBar1 = rootView.findViewById(id);
            if (layoutTitleBar1 == null) {
                missingId = "layoutTitleBar1";
                break missingId;
            }

            id = R.id.layout_voucher;
            LinearLayout layoutVoucher = rootView.findViewById(id);
            if (layoutVoucher == null) {
                missingId = "layoutVoucher";
                break missingId;
            }

            id = R.id.ll_new_tasks;
            LinearLayout llNewTasks = rootView.findViewById(id);
            if (llNewTasks == null) {
                missingId = "llNewTasks";
                break missingId;
            }

            id = R.id.ll_reading_task;
            LinearLayout llReadingTask = rootView.findViewById(id);
            if (llReadingTask == null) {
                missingId = "llReadingTask";
                break missingId;
            }

            id = R.id.ll_tasks;
            LinearLayout llTasks = rootView.findViewById(id);
            if (llTasks == null) {
                missingId = "llTasks";
                break missingId;
            }

            id = R.id.no_data_view;
            NoDataView noDataView = rootView.findViewById(id);
            if (noDataView == null) {
                missingId = "noDataView";
                break missingId;
            }

            // This is the one id taken from another package's R class. The view in the inflated
            // layout must carry that same id value for the lookup to succeed.
            id = com.vellelor.iReader.R.id.nsv_container;
            NestedScrollView nsvContainer = rootView.findViewById(id);
            if (nsvContainer == null) {
                missingId = "nsvContainer";
                break missingId;
            }

            id = R.id.other_task_layout;
            LinearLayout otherTaskLayout = rootView.findViewById(id);
            if (otherTaskLayout == null) {
                missingId = "otherTaskLayout";
                break missingId;
            }

            id = R.id.rpv_read_progress;
            ReadTaskProgressView rpvReadProgress = rootView.findViewById(id);
            if (rpvReadProgress == null) {
                missingId = "rpvReadProgress";
                break missingId;
            }

            id = R.id.sign_item_num_count;
            TextView signItemNumCount = rootView.findViewById(id);
            if (signItemNumCount == null) {
                missingId = "signItemNumCount";
                break missingId;
            }

            id = R.id.sign_item_num_count_sub;
            TextView signItemNumCountSub = rootView.findViewById(id);
            if (signItemNumCountSub == null) {
                missingId = "signItemNumCountSub";
                break missingId;
            }

            id = R.id.sign_layout_content;
            LinearLayout signLayoutContent = rootView.findViewById(id);
            if (signLayoutContent == null) {
                missingId = "signLayoutContent";
                break missingId;
            }

            id = R.id.sign_layout_content_bottom;
            LinearLayout signLayoutContentBottom = rootView.findViewById(id);
            if (signLayoutContentBottom == null) {
                missingId = "signLayoutContentBottom";
                break missingId;
            }

            id = R.id.sign_layout_content_top;
            LinearLayout signLayoutContentTop = rootView.findViewById(id);
            if (signLayoutContentTop == null) {
                missingId = "signLayoutContentTop";
                break missingId;
            }

            id = R.id.signed_layout_content;
            LinearLayout signedLayoutContent = rootView.findViewById(id);
            if (signedLayoutContent == null) {
                missingId = "signedLayoutContent";
                break missingId;
            }

            id = R.id.titlebar_content;
            TextView titlebarContent = rootView.findViewById(id);
            if (titlebarContent == null) {
                missingId = "titlebarContent";
                break missingId;
            }

            id = R.id.titlebar_image;
            ImageView titlebarImage = rootView.findViewById(id);
            if (titlebarImage == null) {
                missingId = "titlebarImage";
                break missingId;
            }

            id = R.id.top_content;
            LinearLayout topContent = rootView.findViewById(id);
            if (topContent == null) {
                missingId = "topContent";
                break missingId;
            }

            id = R.id.tv_read_task_title;
            TextView tvReadTaskTitle = rootView.findViewById(id);
            if (tvReadTaskTitle == null) {
                missingId = "tvReadTaskTitle";
                break missingId;
            }

            id = R.id.tv_task_name;
            TextView tvTaskName = rootView.findViewById(id);
            if (tvTaskName == null) {
                missingId = "tvTaskName";
                break missingId;
            }

            id = R.id.tv_task_vouchers;
            TextView tvTaskVouchers = rootView.findViewById(id);
            if (tvTaskVouchers == null) {
                missingId = "tvTaskVouchers";
                break missingId;
            }

            // The id name, not the field name titleVouchers, determines the recorded name
            // tvTitileVouchers.
            id = R.id.tv_titile_vouchers;
            TextView titleVouchers = rootView.findViewById(id);
            if (titleVouchers == null) {
                missingId = "tvTitileVouchers";
                break missingId;
            }

            // The id tv_user_ivouchers gives the recorded name tvUserIvouchers, not the field name
            // tvUserVouchers.
            id = R.id.tv_user_ivouchers;
            TextView tvUserVouchers = rootView.findViewById(id);
            if (tvUserVouchers == null) {
                missingId = "tvUserIvouchers";
                break missingId;
            }

            // A plain View lookup, so only absence can fail here, never the view's class.
            id = R.id.view_guide_top_content;
            View viewGuideTopContent = rootView.findViewById(id);
            if (viewGuideTopContent == null) {
                missingId = "viewGuideTopContent";
                break missingId;
            }

            id = R.id.welfare_top_bg;
            View welfareTopBg = rootView.findViewById(id);
            if (welfareTopBg == null) {
                missingId = "welfareTopBg";
                break missingId;
            }

            // The cast to FrameLayout runs only after all required lookups succeed. A missing view
            // is therefore reported before a root of the wrong type would fail with
            // ClassCastException.
            NewSignLayoutBinding binding = new NewSignLayoutBinding((FrameLayout) rootView, bannerView, bannerViewLayout,
                    btnReadTask, floatImageView, floatImageViewRewarded, floatRewardedClose, ivRewardedId,
                    layoutContainer, layoutInviteFriends, layoutRule, layoutTaskHeader, layoutTaskListHeader,
                    layoutTilteSub, layoutTitleBar1, layoutVoucher, llNewTasks, llReadingTask, llTasks,
                    noDataView, nsvContainer, otherTaskLayout, rpvReadProgress, signItemNumCount,
                    signItemNumCountSub, signLayoutContent, signLayoutContentBottom, signLayoutContentTop,
                    signedLayoutContent, titlebarContent, titlebarImage, topContent, tvReadTaskTitle,
                    tvTaskName, tvTaskVouchers, titleVouchers, tvUserVouchers, viewGuideTopContent,
                    welfareTopBg);
            // These lookups happen after construction because the constructor has no parameters
            // for them. An absent id just leaves its field null and does not stop the binding from
            // being returned.
            binding.ivBack = rootView.findViewById(R.id.iv_back);
            binding.tvTitle = rootView.findViewById(R.id.tv_title);
            binding.top = rootView.findViewById(R.id.top);
            binding.layoutNewTask = rootView.findViewById(R.id.layout_new_task);
            binding.layoutTaskList = rootView.findViewById(R.id.layout_task_list);
            binding.layoutSignState = rootView.findViewById(R.id.layout_sign_state);
            binding.layoutSignAgain = rootView.findViewById(R.id.layout_sign_again);
            binding.tvTaskTitle = rootView.findViewById(R.id.tv_task_title);
            binding.ivFloatClose = rootView.findViewById(R.id.iv_float_close);
            binding.layoutResign = rootView.findViewById(R.id.layout_resign);
            binding.tvResign = rootView.findViewById(R.id.tv_resign);
            binding.loadingView = rootView.findViewById(R.id.loading_view);
            binding.layoutTask = rootView.findViewById(R.id.layout_task);
            binding.layoutQuameVo = rootView.findViewById(R.id.layout_quame_vo);
            // The optional fields are filled before the binding leaves bind, so callers never see
            // them unassigned when an id exists.
            return binding;
        }
        // Reached only through a break. concat appends the recorded name, giving for example
        // "Missing required view with ID: layoutRule".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
