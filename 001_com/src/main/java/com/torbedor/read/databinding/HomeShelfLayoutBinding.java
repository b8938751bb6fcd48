/*
 * Binds the view tree of the home_shelf_layout resource to one typed final field per view, so
 * callers reach the shelf grid, header icons, filter lists, floating cards and edit-bar buttons
 * without their own lookups. Either inflate overload inflates the layout without attaching,
 * optionally adds the root to a parent, then hands the root to bind. bind looks up every required
 * id in a fixed order and passes all results to the constructor, which only stores them. If any
 * lookup returns null, bind throws a NullPointerException naming that view instead of returning a
 * binding. A root that is not a BookShelf_EX fails the cast with ClassCastException.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.bookshelf.ui.BookShelf_EX;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;

/**
 * 书架布局 ViewBinding，对应 {@code home_shelf_layout.xml}。
 */
public final class HomeShelfLayoutBinding implements ViewBinding {
  /** 根视图（{@code BookShelf_EX}） */
  @NonNull
  public final BookShelf_EX root;

  /** 书架网格视图 */
  @NonNull
  public final ViewGridBookShelf gridShelf;

  /** 书架头部中间文本 */
  @NonNull
  public final TextView headCenterTitle;

  /** 书架头部布局 */
  @NonNull
  public final RelativeLayout headLayout;

  /** 书架空态 stub */
  @NonNull
  public final ViewStub emptyStub;

  /** 头部添加图标 */
  @NonNull
  public final ImageView addIcon;

  /** 头部书籍详情图标 */
  @NonNull
  public final ImageView bookDetailIcon;

  /** 头部删除图标 */
  @NonNull
  public final ImageView deleteIcon;

  /** 头部历史记录图标 */
  @NonNull
  public final ImageView historyIcon;

  /** 沙漏容器 */
  @NonNull
  public final FrameLayout hourGlassRoot;

  /** 沙漏图标 */
  @NonNull
  public final ImageView hourglassIcon;

  /** 沙漏红点 */
  @NonNull
  public final ImageView hourglassRedPoint;

  /** 头部"移动到"图标 */
  @NonNull
  public final ImageView movetoIcon;

  /** 头部"搜索"图标 */
  @NonNull
  public final ImageView searchIcon;

  /** 头部"分享"图标 */
  @NonNull
  public final ImageView shareIcon;

  /** 书架下拉刷新布局 */
  @NonNull
  public final BookShelfPullLayout pullLayout;

  /** 编辑栏与筛选栏之间的分割线 */
  @NonNull
  public final View divBetweenEditFilter;

  /** 子栏容器 */
  @NonNull
  public final FrameLayout subBarContainer;

  /** 标题栏筛选容器 */
  @NonNull
  public final FrameLayout titleBarFilter;

  /** 左侧容器 */
  @NonNull
  public final FrameLayout leftLayout;

  /** 图片浮窗 */
  @NonNull
  public final ImageWithDelete floatImageView;

  /** 限时悬浮卡关闭按钮 */
  @NonNull
  public final ImageView limitFloatClose;

  /** 限时悬浮卡标签图标 */
  @NonNull
  public final ImageView limitFloatTag;

  /** 限时悬浮球背景 */
  @NonNull
  public final ImageView limitBallBg;

  /** 限时悬浮卡倒计时 */
  @NonNull
  public final TextView limitFloatCountdown;

  /** 挽留悬浮卡关闭按钮 */
  @NonNull
  public final ImageView retainFloatClose;

  /** 挽留悬浮卡倒计时 */
  @NonNull
  public final TextView retainCountdown;

  /** 挽留悬浮卡文案 */
  @NonNull
  public final TextView retainFloatText;

  /** 限时悬浮卡容器 */
  @NonNull
  public final FrameLayout limitFloatView;

  /** 挽留悬浮卡容器 */
  @NonNull
  public final FrameLayout retainFloatView;

  /** VIP 入口容器 */
  @NonNull
  public final LinearLayout vipEnter;

  /** 福利入口容器 */
  @NonNull
  public final LinearLayout welfareEnter;

  /** 书架筛选面板 */
  @NonNull
  public final LinearLayout filterPanel;

  /** 右上角图标区 */
  @NonNull
  public final LinearLayout topRightIcons;

  /** 书架编辑态顶栏 */
  @NonNull
  public final RelativeLayout editTopBar;

  /** 书架子栏 */
  @NonNull
  public final RelativeLayout subBar;

  /** 书籍状态筛选列表 */
  @NonNull
  public final RecyclerView filterBookStatus;

  /** 分类筛选列表 */
  @NonNull
  public final RecyclerView filterCategory;

  /** 阅读进度筛选列表 */
  @NonNull
  public final RecyclerView filterProgress;

  /** 书籍来源筛选列表 */
  @NonNull
  public final RecyclerView filterSrcType;

  /**
   * Bound from R.id.top_genres_id in bind; if that view is absent, the exception reports it as
   * topGenresId.
   */
  @NonNull
  public final FrameLayout topGenresId;

  /**
   * Bound from R.id.tv_enter_voucher as a TextView; bind reports tvEnterVoucher when the layout
   * lacks it.
   */
  @NonNull
  public final TextView tvEnterVoucher;

  /**
   * Bound from R.id.tv_limit_float_text_top, which is looked up after topGenresId and
   * tvEnterVoucher, so it is never checked if either of those is missing.
   */
  @NonNull
  public final TextView tvLimitFloatTextTop;

  /**
   * Typed as ImageView despite its tv prefix: bind assigns findViewById(R.id.tvRightFinish) to an
   * ImageView, so the view with that id must be an ImageView or a subclass, or binding fails with
   * ClassCastException.
   */
  @NonNull
  public final ImageView tvRightFinish;

  /** 编辑态"完成"按钮 */
  @NonNull
  public final AppCompatTextView tvShelfEditDone;

  /** 编辑态"全选"按钮 */
  @NonNull
  public final AppCompatTextView tvShelfEditSelectAll;

  /** 编辑态已选数量文案 */
  @NonNull
  public final AppCompatTextView tvShelfEditSelection;

  /** 顶栏"编辑"按钮 */
  @NonNull
  public final AppCompatTextView tvShelfTopEdit;

  /** 顶栏"退出筛选"按钮 */
  @NonNull
  public final AppCompatTextView tvShelfTopExitFilter;

  /** 顶栏"筛选"按钮 */
  @NonNull
  public final AppCompatTextView tvShelfTopFilter;

  /**
   * Bound from R.id.tv_vip_subscribe_price as the second-to-last lookup in bind; only
   * statusBarView is checked after it.
   */
  @NonNull
  public final TextView tvVipSubscribePrice;

  /** 顶部状态栏占位 */
  @NonNull
  public final View statusBarView;

  public HomeShelfLayoutBinding(@NonNull BookShelf_EX root, @NonNull ViewGridBookShelf gridShelf,
      @NonNull TextView headCenterTitle, @NonNull RelativeLayout headLayout,
      @NonNull ViewStub emptyStub, @NonNull ImageView addIcon, @NonNull ImageView bookDetailIcon,
      @NonNull ImageView deleteIcon, @NonNull ImageView historyIcon,
      @NonNull FrameLayout hourGlassRoot, @NonNull ImageView hourglassIcon,
      @NonNull ImageView hourglassRedPoint, @NonNull ImageView movetoIcon,
      @NonNull ImageView searchIcon, @NonNull ImageView shareIcon,
      @NonNull BookShelfPullLayout pullLayout, @NonNull View divBetweenEditFilter,
      @NonNull FrameLayout subBarContainer, @NonNull FrameLayout titleBarFilter,
      @NonNull FrameLayout leftLayout, @NonNull ImageWithDelete floatImageView,
      @NonNull ImageView limitFloatClose, @NonNull ImageView limitFloatTag,
      @NonNull ImageView limitBallBg, @NonNull TextView limitFloatCountdown,
      @NonNull ImageView retainFloatClose, @NonNull TextView retainCountdown,
      @NonNull TextView retainFloatText, @NonNull FrameLayout limitFloatView,
      @NonNull FrameLayout retainFloatView, @NonNull LinearLayout vipEnter,
      @NonNull LinearLayout welfareEnter, @NonNull LinearLayout filterPanel,
      @NonNull LinearLayout topRightIcons, @NonNull RelativeLayout editTopBar,
      @NonNull RelativeLayout subBar, @NonNull RecyclerView filterBookStatus,
      @NonNull RecyclerView filterCategory, @NonNull RecyclerView filterProgress,
      @NonNull RecyclerView filterSrcType, @NonNull FrameLayout topGenresId,
      @NonNull TextView tvEnterVoucher, @NonNull TextView tvLimitFloatTextTop,
      @NonNull ImageView tvRightFinish, @NonNull AppCompatTextView tvShelfEditDone,
      @NonNull AppCompatTextView tvShelfEditSelectAll,
      @NonNull AppCompatTextView tvShelfEditSelection,
      @NonNull AppCompatTextView tvShelfTopEdit,
      @NonNull AppCompatTextView tvShelfTopExitFilter,
      @NonNull AppCompatTextView tvShelfTopFilter, @NonNull TextView tvVipSubscribePrice,
      @NonNull View statusBarView) {
    // Assignments mirror the parameter list one to one; adding a view means adding a field, a
    // parameter, an assignment here, a lookup in bind and a matching argument in bind's
    // constructor call.
    this.root = root;
    this.gridShelf = gridShelf;
    this.headCenterTitle = headCenterTitle;
    this.headLayout = headLayout;
    this.emptyStub = emptyStub;
    this.addIcon = addIcon;
    this.bookDetailIcon = bookDetailIcon;
    this.deleteIcon = deleteIcon;
    this.historyIcon = historyIcon;
    this.hourGlassRoot = hourGlassRoot;
    this.hourglassIcon = hourglassIcon;
    this.hourglassRedPoint = hourglassRedPoint;
    this.movetoIcon = movetoIcon;
    this.searchIcon = searchIcon;
    this.shareIcon = shareIcon;
    this.pullLayout = pullLayout;
    this.divBetweenEditFilter = divBetweenEditFilter;
    this.subBarContainer = subBarContainer;
    this.titleBarFilter = titleBarFilter;
    this.leftLayout = leftLayout;
    this.floatImageView = floatImageView;
    this.limitFloatClose = limitFloatClose;
    this.limitFloatTag = limitFloatTag;
    this.limitBallBg = limitBallBg;
    this.limitFloatCountdown = limitFloatCountdown;
    this.retainFloatClose = retainFloatClose;
    this.retainCountdown = retainCountdown;
    this.retainFloatText = retainFloatText;
    this.limitFloatView = limitFloatView;
    this.retainFloatView = retainFloatView;
    this.vipEnter = vipEnter;
    this.welfareEnter = welfareEnter;
    this.filterPanel = filterPanel;
    this.topRightIcons = topRightIcons;
    this.editTopBar = editTopBar;
    this.subBar = subBar;
    this.filterBookStatus = filterBookStatus;
    this.filterCategory = filterCategory;
    this.filterProgress = filterProgress;
    this.filterSrcType = filterSrcType;
    this.topGenresId = topGenresId;
    this.tvEnterVoucher = tvEnterVoucher;
    this.tvLimitFloatTextTop = tvLimitFloatTextTop;
    this.tvRightFinish = tvRightFinish;
    this.tvShelfEditDone = tvShelfEditDone;
    this.tvShelfEditSelectAll = tvShelfEditSelectAll;
    this.tvShelfEditSelection = tvShelfEditSelection;
    this.tvShelfTopEdit = tvShelfTopEdit;
    this.tvShelfTopExitFilter = tvShelfTopExitFilter;
    this.tvShelfTopFilter = tvShelfTopFilter;
    this.tvVipSubscribePrice = tvVipSubscribePrice;
    this.statusBarView = statusBarView;
  }

  /**
   * Narrows ViewBinding's View return type to BookShelf_EX, so callers can use the shelf root's
   * own methods without a cast.
   */
  @Override
  @NonNull
  public BookShelf_EX getRoot() {
    return root;
  }

  @NonNull
  public static HomeShelfLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so this form never calls addView. The inflater
    // then creates no LayoutParams for the root, and the root's layout_ attributes from the XML
    // are dropped.
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the returned binding's root is already a child of parent. With
   * false, parent only shapes the root's LayoutParams and the caller adds the root later.
   */
  @NonNull
  public static HomeShelfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching LayoutParams from the root's layout_
    // attributes. attachToRoot stays false because with true the inflater would return the parent,
    // not the new root that bind needs.
    View root = inflater.inflate(R.layout.home_shelf_layout, parent, false);
    // attachToParent true requires a non-null parent; with null, addView throws
    // NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the add, so if bind throws for a missing view, the inflated root has
    // already been placed in parent.
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants. Lookups run one at a time in the order
   * below and stop at the first null, so only the first missing view is reported. Example: if the
   * grid and header title exist but R.id.bookShelf_head_ID does not, bind never looks up
   * emptyStub, and the message ends with bookShelfHeadID.
   */
  @NonNull
  public static HomeShelfLayoutBinding bind(@NonNull View rootView) {
    // Each lookup first records the name reported if that view is missing.
    String missingId;
    // Labeled block: every break jumps past the return to the throw below, so the return is
    // reached only when all lookups succeeded.
    missingId: {
      missingId = "bookShelfGridShelfID";
      // findViewById is generic, so the assignment casts its result to the declared type. A view
      // that exists with the wrong class throws ClassCastException here rather than the
      // missing-view exception.
      ViewGridBookShelf gridShelf = rootView.findViewById(R.id.bookShelf_GridShelf_ID);
      if (gridShelf == null) {
        break missingId;
      }

      missingId = "bookShelfHeadCenterID";
      TextView headCenterTitle = rootView.findViewById(R.id.bookShelf_head_Center_ID);
      if (headCenterTitle == null) {
        break missingId;
      }

      missingId = "bookShelfHeadID";
      RelativeLayout headLayout = rootView.findViewById(R.id.bookShelf_head_ID);
      if (headLayout == null) {
        break missingId;
      }

      missingId = "bookshelfEmpty";
      // ViewStub removes itself from its parent when inflated, so bind succeeds only on a tree
      // where this stub has not been inflated yet. Otherwise the lookup misses it or finds a view
      // that is not a ViewStub.
      ViewStub emptyStub = rootView.findViewById(R.id.bookshelf_empty);
      if (emptyStub == null) {
        break missingId;
      }

      missingId = "bookshelfHeadAddIcon";
      ImageView addIcon = rootView.findViewById(R.id.bookshelf_head_add_icon);
      if (addIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadBookdetailIcon";
      ImageView bookDetailIcon = rootView.findViewById(R.id.bookshelf_head_bookdetail_icon);
      if (bookDetailIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadDeleteIcon";
      ImageView deleteIcon = rootView.findViewById(R.id.bookshelf_head_delete_icon);
      if (deleteIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadHistoryIcon";
      ImageView historyIcon = rootView.findViewById(R.id.bookshelf_head_history_icon);
      if (historyIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadHourGlassxRoot";
      FrameLayout hourGlassRoot = rootView.findViewById(R.id.bookshelf_head_hour_glassx_root);
      if (hourGlassRoot == null) {
        break missingId;
      }

      missingId = "bookshelfHeadHourglassxIcon";
      ImageView hourglassIcon = rootView.findViewById(R.id.bookshelf_head_hourglassx_icon);
      if (hourglassIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadHourglassxRedPoint";
      ImageView hourglassRedPoint = rootView.findViewById(R.id.bookshelf_head_hourglassx_red_point);
      if (hourglassRedPoint == null) {
        break missingId;
      }

      missingId = "bookshelfHeadMovetoIcon";
      ImageView movetoIcon = rootView.findViewById(R.id.bookshelf_head_moveto_icon);
      if (movetoIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadSearchIcon";
      ImageView searchIcon = rootView.findViewById(R.id.bookshelf_head_search_icon);
      if (searchIcon == null) {
        break missingId;
      }

      missingId = "bookshelfHeadShareIcon";
      ImageView shareIcon = rootView.findViewById(R.id.bookshelf_head_share_icon);
      if (shareIcon == null) {
        break missingId;
      }

      missingId = "bookshelfPullLayout";
      BookShelfPullLayout pullLayout = rootView.findViewById(R.id.bookshelf_pull_layout);
      if (pullLayout == null) {
        break missingId;
      }

      missingId = "divBetweenEditFilter";
      View divBetweenEditFilter = rootView.findViewById(R.id.div_between_edit_filter);
      if (divBetweenEditFilter == null) {
        break missingId;
      }

      missingId = "flSubBarContainer";
      FrameLayout subBarContainer = rootView.findViewById(R.id.fl_sub_bar_container);
      if (subBarContainer == null) {
        break missingId;
      }

      missingId = "flTitleBarFilter";
      FrameLayout titleBarFilter = rootView.findViewById(R.id.fl_title_bar_filter);
      if (titleBarFilter == null) {
        break missingId;
      }

      // The reported name flleft matches the resource id, not the field leftLayout. In every
      // lookup the message uses the resource-derived string, so search the layout XML for that
      // string, not the field name.
      missingId = "flleft";
      FrameLayout leftLayout = rootView.findViewById(R.id.flleft);
      if (leftLayout == null) {
        break missingId;
      }

      // Requires the ImageWithDelete class under this id; after the implicit cast, the field
      // exposes that class's own methods to callers.
      missingId = "floatImageViewId";
      ImageWithDelete floatImageView = rootView.findViewById(R.id.float_image_view_id);
      if (floatImageView == null) {
        break missingId;
      }

      missingId = "ivFloatLimitClose";
      ImageView limitFloatClose = rootView.findViewById(R.id.iv_float_limit_close);
      if (limitFloatClose == null) {
        break missingId;
      }

      missingId = "ivFloatLimitTag";
      ImageView limitFloatTag = rootView.findViewById(R.id.iv_float_limit_tag);
      if (limitFloatTag == null) {
        break missingId;
      }

      missingId = "ivLimitBallBg";
      ImageView limitBallBg = rootView.findViewById(R.id.iv_limit_ball_bg);
      if (limitBallBg == null) {
        break missingId;
      }

      // Declared and bound as a TextView although the id starts with iv_, so the element for
      // R.id.iv_limit_float_countdown must be a TextView or subclass. The same holds for
      // iv_retain_float_countdown and iv_retain_float_text below.
      missingId = "ivLimitFloatCountdown";
      TextView limitFloatCountdown = rootView.findViewById(R.id.iv_limit_float_countdown);
      if (limitFloatCountdown == null) {
        break missingId;
      }

      missingId = "ivRetainFloatClose";
      ImageView retainFloatClose = rootView.findViewById(R.id.iv_retain_float_close);
      if (retainFloatClose == null) {
        break missingId;
      }

      missingId = "ivRetainFloatCountdown";
      TextView retainCountdown = rootView.findViewById(R.id.iv_retain_float_countdown);
      if (retainCountdown == null) {
        break missingId;
      }

      missingId = "ivRetainFloatText";
      TextView retainFloatText = rootView.findViewById(R.id.iv_retain_float_text);
      if (retainFloatText == null) {
        break missingId;
      }

      // Both floating-card containers are required. findViewById still finds views set to GONE, so
      // hiding a card keeps binding working, but removing its element from the layout does not.
      missingId = "layoutLimitFloatView";
      FrameLayout limitFloatView = rootView.findViewById(R.id.layout_limit_float_view);
      if (limitFloatView == null) {
        break missingId;
      }

      missingId = "layoutRetainFloatView";
      FrameLayout retainFloatView = rootView.findViewById(R.id.layout_retain_float_view);
      if (retainFloatView == null) {
        break missingId;
      }

      // vipEnter and welfareEnter are required like every other view, so a layout variant that
      // omits either entry cannot be bound by this class.
      missingId = "layoutVipEnter";
      LinearLayout vipEnter = rootView.findViewById(R.id.layout_vip_enter);
      if (vipEnter == null) {
        break missingId;
      }

      missingId = "layoutWelfareEnter";
      LinearLayout welfareEnter = rootView.findViewById(R.id.layout_welfare_enter);
      if (welfareEnter == null) {
        break missingId;
      }

      missingId = "llShelfFilterPanel";
      LinearLayout filterPanel = rootView.findViewById(R.id.ll_shelf_filter_panel);
      if (filterPanel == null) {
        break missingId;
      }

      missingId = "llTopRightIcons";
      LinearLayout topRightIcons = rootView.findViewById(R.id.ll_top_right_icons);
      if (topRightIcons == null) {
        break missingId;
      }

      // editTopBar and subBar are both RelativeLayouts, so exchanging their ids here would still
      // compile and bind each field to the other bar.
      missingId = "rlShelfEditTopBar";
      RelativeLayout editTopBar = rootView.findViewById(R.id.rl_shelf_edit_top_bar);
      if (editTopBar == null) {
        break missingId;
      }

      missingId = "rlShelfSubBar";
      RelativeLayout subBar = rootView.findViewById(R.id.rl_shelf_sub_bar);
      if (subBar == null) {
        break missingId;
      }

      // The four filter RecyclerViews are bound in the order book status, category, progress,
      // source type. Each one is required whatever its visibility.
      missingId = "rvFilterBookStatus";
      RecyclerView filterBookStatus = rootView.findViewById(R.id.rv_filter_book_status);
      if (filterBookStatus == null) {
        break missingId;
      }

      missingId = "rvFilterCategory";
      RecyclerView filterCategory = rootView.findViewById(R.id.rv_filter_category);
      if (filterCategory == null) {
        break missingId;
      }

      missingId = "rvFilterProgress";
      RecyclerView filterProgress = rootView.findViewById(R.id.rv_filter_progress);
      if (filterProgress == null) {
        break missingId;
      }

      missingId = "rvFilterSrcType";
      RecyclerView filterSrcType = rootView.findViewById(R.id.rv_filter_src_type);
      if (filterSrcType == null) {
        break missingId;
      }

      missingId = "topGenresId";
      FrameLayout topGenresId = rootView.findViewById(R.id.top_genres_id);
      if (topGenresId == null) {
        break missingId;
      }

      missingId = "tvEnterVoucher";
      TextView tvEnterVoucher = rootView.findViewById(R.id.tv_enter_voucher);
      if (tvEnterVoucher == null) {
        break missingId;
      }

      missingId = "tvLimitFloatTextTop";
      TextView tvLimitFloatTextTop = rootView.findViewById(R.id.tv_limit_float_text_top);
      if (tvLimitFloatTextTop == null) {
        break missingId;
      }

      missingId = "tvRightFinish";
      ImageView tvRightFinish = rootView.findViewById(R.id.tvRightFinish);
      if (tvRightFinish == null) {
        break missingId;
      }

      // The six edit and top-bar buttons must inflate as AppCompatTextView. A plain TextView tag
      // yields that class only when inflated through AppCompat's view inflater; otherwise the
      // implicit cast fails.
      missingId = "tvShelfEditDone";
      AppCompatTextView tvShelfEditDone = rootView.findViewById(R.id.tv_shelf_edit_done);
      if (tvShelfEditDone == null) {
        break missingId;
      }

      missingId = "tvShelfEditSelectAll";
      AppCompatTextView tvShelfEditSelectAll = rootView.findViewById(R.id.tv_shelf_edit_select_all);
      if (tvShelfEditSelectAll == null) {
        break missingId;
      }

      missingId = "tvShelfEditSelection";
      AppCompatTextView tvShelfEditSelection = rootView.findViewById(R.id.tv_shelf_edit_selection);
      if (tvShelfEditSelection == null) {
        break missingId;
      }

      missingId = "tvShelfTopEdit";
      AppCompatTextView tvShelfTopEdit = rootView.findViewById(R.id.tv_shelf_top_edit);
      if (tvShelfTopEdit == null) {
        break missingId;
      }

      missingId = "tvShelfTopExitFilter";
      AppCompatTextView tvShelfTopExitFilter = rootView.findViewById(R.id.tv_shelf_top_exit_filter);
      if (tvShelfTopExitFilter == null) {
        break missingId;
      }

      missingId = "tvShelfTopFilter";
      AppCompatTextView tvShelfTopFilter = rootView.findViewById(R.id.tv_shelf_top_filter);
      if (tvShelfTopFilter == null) {
        break missingId;
      }

      missingId = "tvVipSubscribePrice";
      TextView tvVipSubscribePrice = rootView.findViewById(R.id.tv_vip_subscribe_price);
      if (tvVipSubscribePrice == null) {
        break missingId;
      }

      // Last lookup; passing it means every required id was found.
      missingId = "vTopStatusBarView";
      View statusBarView = rootView.findViewById(R.id.v_top_status_bar_view);
      if (statusBarView == null) {
        break missingId;
      }

      // Casts the root itself, so the layout's top-level element must be a BookShelf_EX or
      // subclass, or this throws ClassCastException. The arguments must follow the constructor's
      // parameter order exactly.
      return new HomeShelfLayoutBinding((BookShelf_EX) rootView, gridShelf, headCenterTitle,
          headLayout, emptyStub, addIcon, bookDetailIcon, deleteIcon, historyIcon, hourGlassRoot,
          hourglassIcon, hourglassRedPoint, movetoIcon, searchIcon, shareIcon, pullLayout,
          divBetweenEditFilter, subBarContainer, titleBarFilter, leftLayout, floatImageView,
          limitFloatClose, limitFloatTag, limitBallBg, limitFloatCountdown, retainFloatClose,
          retainCountdown, retainFloatText, limitFloatView, retainFloatView, vipEnter, welfareEnter,
          filterPanel, topRightIcons, editTopBar, subBar, filterBookStatus, filterCategory,
          filterProgress, filterSrcType, topGenresId, tvEnterVoucher, tvLimitFloatTextTop,
          tvRightFinish, tvShelfEditDone, tvShelfEditSelectAll, tvShelfEditSelection, tvShelfTopEdit,
          tvShelfTopExitFilter, tvShelfTopFilter, tvVipSubscribePrice, statusBarView);
    }
    // Reached only through a break, with missingId holding the last name assigned. For example, a
    // missing R.id.rv_filter_progress yields "Missing required view with ID: rvFilterProgress".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
