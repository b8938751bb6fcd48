/*
 * Shows a channel manager screen with two grids, the user's ordered channels and the channels that
 * can be added, and lets the user move channels between them or reorder them by dragging. A tap on
 * a grid item flies its view to the next free slot of the other grid and slides the items behind
 * it back one slot. Only when that animation ends are the channel data moved between the two
 * adapters. While items move, the panel holding the add grid also shifts when the user grid gains
 * or loses a row. The mIsAnimating flag and doAnimating() block input until the relayout has
 * settled. Closing reports the list, the selected index and a changed flag to the listener, then
 * saves the lists through ChannelManager.syncData when anything changed.
 */
package com.torbedor.iReader.ui.fragment;

import booklibrary.ChannelAdapter;
import booklibrary.EditableChannelAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.booklibrary.DraggableGridView;
import com.torbedor.iReader.ui.view.booklibrary.MoreChannelGridView;

import app.channelnav.ChannelNav;
import navdata.ChannelBean;
import presenter.ChannelManagerPresenter;
import ui.layout.LayoutDimens;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 频道管理器
 *
 */
public class ChannelManagerFragment extends BaseFragment<ChannelManagerPresenter> implements AdapterView.OnItemClickListener {
    /**
     * Argument key for the selected channel index; onCreateView reads it into mCurrSelectedItem,
     * defaulting to 0.
     */
    public static final String CURRENT_SELECTED_ITEM = "currSelected";
    /**
     * Argument key for the channel list the caller had before opening; initData compares it with
     * the current list to detect changes and keep the selection.
     */
    public static final String ORIGINAL_CHANNELS = "original_channels";
    /**
     * Container of the add grid; its topMargin is set to the height of mRlUserChannel so it sits
     * below the user grid.
     */
    private ViewGroup mRlMoreChannel;
    private ViewGroup mRlUserChannel;
    private TextView mTvEdit;
    private TextView mTvChannelOperation; // 编辑状态下，换频道/拖动排序文字显示
    private ScrollView mScrollView;
    private DraggableGridView mUserChannelGridView; // 可拖拽排序栏目的GridView
    private MoreChannelGridView mMoreChannelGridView;// 可添加频道的GridView

    private EditableChannelAdapter mUserChannelAdapter; // 用户栏目频道
    private ChannelAdapter mMoreChannelAdapter; // 可添加频道
    private OnCloseListener mCloseListener;

    /**
     * Loaded from the "channel_my" entry of ChannelManager's final data; this is the list handed
     * to the close listener and serialized on save.
     */
    private ArrayList<Channel> mUserMergeChannelList; // 用户栏目对应的频道数据
    private ArrayList<Channel> mMoreChannelList; // 可添加频道对应的栏目数据
    /**
     * Loaded from "channel_activity"; only saveChannels reads it, to serialize it and to intersect
     * it with the add list.
     */
    private ArrayList<Channel> mActivityChannelList;
    private String mChannelIds;
    /**
     * Filled from the ORIGINAL_CHANNELS argument; may be null when no arguments were passed.
     */
    private ArrayList<Channel> mOriginChannels;
    /**
     * Set true when a move or panel shift starts, and cleared only after the adapters have been
     * updated and the grid is about to redraw. While it is true, doAnimating() makes taps, back
     * and close do nothing.
     */
    private boolean mIsAnimating;
    /**
     * Set true when a tap moves a channel, and set to the hover state by the drag listener.
     * saveChannels reads it to decide whether ChannelManager.mIsFirstFetchData is cleared.
     */
    private boolean mIsInitiativeChange;
    /**
     * 是否开硬件加速
     */
    private boolean mOpenHardwareAccelerated;

    private boolean mIsScrolling;
    private int mMoveY;
    private View mRootView;
    /**
     * Index into the user channel list; it may be remapped in initData when the list differs from
     * the original one.
     */
    private int mCurrSelectedItem;  //当前选中频道位置

    /**
     * Receives the user channel list, the index chosen in the user grid and whether the user
     * adapter reports a change.
     */
    public interface OnCloseListener {
        void OnClose(ArrayList<Channel> moreChannelList, int selectedIndex, boolean shouldUpdate);
    }

    /**
     * Must run after the grids are found in onCreateView and after the arguments are read, because
     * it binds adapters to the grids and uses mCurrSelectedItem and mOriginChannels.
     */
    private void initData() {
        mUserMergeChannelList = ChannelManager.getInstance().getFinalData().get("channel_my");
        mMoreChannelList = ChannelManager.getInstance().getFinalData().get("channel_more");
        mActivityChannelList = ChannelManager.getInstance().getFinalData().get("channel_activity");
        mChannelIds = ChannelManager.getInstance().getNavList();

        mUserChannelAdapter = new EditableChannelAdapter(mUserMergeChannelList);
        mMoreChannelAdapter = new ChannelAdapter(mMoreChannelList);
        mUserChannelGridView.setAdapter(mUserChannelAdapter);
        mMoreChannelGridView.setAdapter(mMoreChannelAdapter);

        // 原始频道与当前频道不一致时，标记为已变化，并按id重新定位选中项
        if (mOriginChannels != null && mOriginChannels.size() > 0 && !mOriginChannels.equals(mUserMergeChannelList)) {
            mUserChannelAdapter.setChanged(true);
            String oldChannelId = mOriginChannels.get(mCurrSelectedItem).id;
            int newSize = mUserMergeChannelList == null ? 0 : mUserMergeChannelList.size();
            mCurrSelectedItem = 0;
            if (!TextUtils.isEmpty(oldChannelId)) {
                for (int i = 0; i < newSize; i++) {
                    if (oldChannelId.equals(mUserMergeChannelList.get(i).id)) {
                        mCurrSelectedItem = i;
                        break;
                    }
                }
            }
        }

        // Applied in every case, so a caller-supplied index reaches the adapter even when the
        // lists match.
        mUserChannelAdapter.setSelectedIndex(mCurrSelectedItem);
        mUserChannelAdapter.notifyDataSetChanged();
    }


    /**
     * 更多频道频道管理栏目 --> 我的频道栏目
     *
     * @param parent
     * @param view
     * @param position
     */
    private void moveItemFromMoreToUser(AdapterView<?> parent, View view, int position) {
        // While an earlier move is still running, a new tap is ignored, so positions computed from
        // the grid stay valid.
        if (doAnimating())// 动画进行中不处理
            return;

        mIsInitiativeChange = true;
        final Channel channel = (Channel) parent.getAdapter().getItem(position);
        // The edit mark is shown only when the user grid is in editing mode, matching how the item
        // will look once it lands there.
        final View mSign = view.findViewById(R.ViewId.iv_editing);
        if (mUserChannelGridView.isEditing()) {
            mSign.setVisibility(View.VISIBLE);
        } else {
            mSign.setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.ViewId.iv_tag).setVisibility(View.INVISIBLE);

        final int[] startLocation = new int[2];
        final int[] endLocation = new int[2]; // 移动动画结束后的位置
        view.getLocationInWindow(startLocation);

        // 转移到指定位置
        getEndLocation(mUserChannelGridView, endLocation);
        // needTranslate(false) is computed while the user grid still has its old count, so it
        // reflects the row the new item is about to open.
        moveItemGridToGrid(mMoreChannelGridView, view, position, channel, startLocation, endLocation,
                needTranslate(false), false);
        // When the added item starts a new row in the user grid, the add panel slides down by one
        // row.
        translateGrid(needTranslate(false), false);
    }

    /**
     * 当用户点击了我的频道栏目频道时，将点击频道转移到添加栏目频道处
     *
     * @param parent   点击的父控件
     * @param view     点击的view视图
     * @param position 点击的位置
     */
    private void moveItemFromUserToMore(AdapterView<?> parent, View view, int position) {
        if (doAnimating()) {
            return;
        }
        mIsInitiativeChange = true;
        final Channel channel = (Channel) parent.getAdapter().getItem(position);
        final View mSign = view.findViewById(R.ViewId.iv_editing);
        mSign.setVisibility(View.INVISIBLE);

        ((TextView) view.findViewById(R.ViewId.tv_channel)).setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));

        // The clicked position is handed to the draggable grid and the grid is redrawn before the
        // flying animation starts.
        mUserChannelGridView.setHiddenPosition(position);
        mUserChannelGridView.invalidate();

        final int[] startLocation = new int[2];
        int[] endLocation = new int[2]; // 移动动画结束后的位置
        view.getLocationInWindow(startLocation);
        // The target is the slot after the last item of the add grid.
        getEndLocation(mMoreChannelGridView, endLocation);
        moveItemGridToGrid(mUserChannelGridView, view, position, channel, startLocation, endLocation,
                needTranslate(true), true);
        // 目标grid动画
        translateGrid(needTranslate(true), true);
    }

    /**
     * 移动频道栏目动画方法
     *
     * @param targetGrid    点击项所在的grid
     * @param view          点击的view
     * @param position      当前点击位置
     * @param channel       点击的频道
     * @param startLocation 移动动画起始位置坐标
     * @param endLocation   移动动画结束位置坐标
     * @param translateY    目标grid的移动量，用于上移移动项位置补偿
     * @param userToMore    是否是我的频道到添加频道移动，如果不是。则是添加频道到我的频道移动
     */
    private void moveItemGridToGrid(GridView targetGrid, final View view, final int position, final Channel channel,
                                    int[] startLocation, int[] endLocation, final int translateY, final boolean userToMore) {
        // Runs the data move once the whole animation set has ended, posted to the handler. The
        // channel at position leaves the source adapter and joins the end of the other one, both
        // adapters are refreshed, and dragging is enabled again.
        AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (userToMore) { // 我的频道项移动到更多频道显示区域
                            mUserChannelAdapter.removeChannel(position);
                            mMoreChannelAdapter.addChannel(channel);
                        } else {

                            mMoreChannelAdapter.removeChannel(position);
                            mUserChannelAdapter.addChannel(channel);
                        }
                        mUserChannelAdapter.notifyDataSetChanged();
                        mMoreChannelAdapter.notifyDataSetChanged();
                        mUserChannelGridView.setDragDisabled(false);
                        final ViewTreeObserver viewTreeObserver = mUserChannelGridView.getViewTreeObserver();
                        // Waits for the first pre-draw after the refresh, so the grid has been
                        // laid out with the new data before the busy flag is cleared.
                        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself so it fires only once per move.
                                viewTreeObserver.removeOnPreDrawListener(this);

                                // 刷新后的下一次绘制前，延迟20ms结束动画状态
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIsAnimating = false;
                                    }
                                }, 20);
                                return true;
                            }
                        });
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Dragging in the user grid is turned off for the length of the animation, so a
                // drag cannot reorder items while the data are still in the old order.
                mUserChannelGridView.setDragDisabled(true);
            }
        };

        float startXTranslate = view.getTranslationX();
        float startYTranslate = view.getTranslationY();
        // The translation is the window-space distance between the two slots. Example: start
        // (100,500), end (300,200) gives dx 200, dy -300 before the row compensation below.
        float endXTranslate = (endLocation[0] - startLocation[0]);
        float endYTranslate = (endLocation[1] - startLocation[1]);
        // The target grid shifts by translateY at the same time, so the flying view's end Y is
        // corrected by that amount. It is added for user to add moves and subtracted for add to
        // user moves, where the view's own panel is the one that moves.
        if (userToMore)
            endYTranslate = endYTranslate + translateY;
        else if (!userToMore)
            endYTranslate = endYTranslate - translateY;
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "translationX", startXTranslate, endXTranslate);
        ValueAnimator valueAnimatorY = ObjectAnimator.ofFloat(view, "translationY", startYTranslate, endYTranslate);

        valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(objectAnimatorX, valueAnimatorY);

        // 移动项后面的项移动到前一位置
        int[] newPosition = new int[2]; // 后面的项的新位置
        LinkedList<Animator> animators = new LinkedList<>();
        AnimatorSet animatorSet;
        // Each child after the clicked one moves into the slot before it, assuming 4 columns.
        // Example: position 2, i 0 moves child 3 to column 2, row 0, with x =
        // 2*(width+ICON_SIZE_PX) and y = 0, using the clicked child's size.
        for (int i = 0; i < targetGrid.getCount() - 1 - position; i++) {
            View moveView = targetGrid.getChildAt(i + position + 1);
            newPosition[0] = (i + position) % 4
                    * (targetGrid.getChildAt(position).getWidth() + LayoutDimens.ICON_SIZE_PX);
            newPosition[1] = (i + position) / 4
                    * (targetGrid.getChildAt(position).getHeight() + LayoutDimens.DOT_SIZE_PX);

            ObjectAnimator flyInAnimatorX = ObjectAnimator.ofFloat(moveView, "x", newPosition[0]);
            ObjectAnimator flyInAnimatorY = ObjectAnimator.ofFloat(moveView, "y", newPosition[1]);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(flyInAnimatorX, flyInAnimatorY);
            animators.add(animatorSet);
        }
        // The flying item and all the shifting items play together in one set, with a single
        // listener, so onAnimationEnd fires once after everything has moved.
        animators.add(animatorSet2);
        animatorSet = new AnimatorSet();
        animatorSet.addListener(animatorListener);
        animatorSet.playTogether(animators);
        // The flag is raised before start(), so taps arriving during the 400 ms run are rejected.
        mIsAnimating = true;
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(400);
        animatorSet.start();
    }


    /**
     * 频道在两个栏目间移动时，更多频道栏目需要平移的距离：我的频道增加一行时下移，减少一行时上移
     *
     * @param userToMore 是否是我的频道到更多频道的移动
     * @return 平移距离，不需要平移时为0
     */
    public int needTranslate(boolean userToMore) {
        int yTranslate = 0;
        // && binds before ||, so a shift is needed only for user to add with count%4 == 1 (the
        // removed item was alone on its row) or add to user with count%4 == 0 (the new item opens
        // a row). Example: 8 user channels plus one added gives 8%4 == 0, so the add panel moves
        // down.
        if (userToMore && mUserChannelGridView.getCount() % 4 != 1 || !userToMore && mUserChannelGridView.getCount() % 4 != 0) // 不需要动画平移
            return yTranslate;

        if (userToMore) {
            // The negative value moves the panel up by one user-grid row plus DOT_SIZE_PX.
            yTranslate = -(LayoutDimens.DOT_SIZE_PX + mUserChannelGridView.getChildAt(0).getHeight());
        } else {
            yTranslate = LayoutDimens.DOT_SIZE_PX + mMoreChannelGridView.getChildAt(0).getHeight();
        }
        return yTranslate;
    }

    /**
     * The extras become the fragment arguments, read in onCreateView under CURRENT_SELECTED_ITEM
     * and ORIGINAL_CHANNELS.
     */
    public static ChannelManagerFragment newInstance(Bundle extras) {
        ChannelManagerFragment singleFrag = newInstance();
        singleFrag.setArguments(extras);
        return singleFrag;
    }

    /**
     * Creates the fragment and binds a new presenter to it.
     */
    public static ChannelManagerFragment newInstance() {
        ChannelManagerFragment singleFrag = new ChannelManagerFragment();
        ChannelManagerPresenter presenter = new ChannelManagerPresenter(singleFrag);
        singleFrag.setPresenter(presenter);
        return singleFrag;
    }

    @Override
    public int onCreateAnimation(boolean enter) {
        if (enter) {
            return R.anim.push_bottom_in;
        } else {
            return R.anim.options_panel_exit;
        }
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    @Override
    public boolean isTranslucentStatus() {
        return true;
    }

    @Override
    public boolean needsetFitsSystemWindows() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments are read before initData, which depends on the selected index and the
        // original list.
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrSelectedItem = bundle.getInt(CURRENT_SELECTED_ITEM, 0);
            mOriginChannels = bundle.getParcelableArrayList(ORIGINAL_CHANNELS);
        }
        mRootView = inflater.inflate(R.layout.booklibrary_window_channel_manager, null, true);
        mScrollView = mRootView.findViewById(R.ViewId.sv_channel_manager);
        mRlUserChannel = mRootView.findViewById(R.ViewId.rl_user_channel_grid);
        mRlMoreChannel = mRootView.findViewById(R.ViewId.rl_more_channel_grid);
        mTvEdit = mRootView.findViewById(R.ViewId.tv_edit);
        mTvChannelOperation = mRootView.findViewById(R.ViewId.tv_channel_operation);
        mUserChannelGridView = mRootView.findViewById(R.ViewId.grid_my_channel);
        mMoreChannelGridView = mRootView.findViewById(R.ViewId.grid_add_channel);
        mUserChannelGridView.setMotionEventSplittingEnabled(false);
        mUserChannelGridView.setMotionEventSplittingEnabled(false);
        initData();
        setListener();
        // Posted so it runs after layout, when mRlUserChannel has a measured height, placing the
        // add panel right below the user grid.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlMoreChannel.getLayoutParams();
                layoutParams.topMargin = mRlUserChannel.getHeight();
                mRlMoreChannel.setLayoutParams(layoutParams);
            }
        });
        return mRootView;
    }

    private void setListener() {
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing mode is toggled only when nothing is moving, but the click statistic
                // below is sent on every tap.
                if (!doAnimating()) {
                    boolean flag = mUserChannelGridView.isEditing();
                    if (flag) {
                        // The event name reflects the action taken: "channel-done" when leaving
                        // edit mode, "channel-edit" when entering it.
                        BEvent.event("channel-done");
                    } else {
                        BEvent.event("channel-edit");
                    }
                    mUserChannelGridView.setEditing(!flag);
                }

                // 频道编辑点击
                EventMapData mapData = new EventMapData();
                mapData.page_type = "all_channel";
                mapData.cli_res_type = "edit";
                Util.clickEvent(mapData);

            }
        });
        // Every change of editing state, whether from the button or from back, updates the texts
        // and the adapter through updateViewDeleteMode.
        mUserChannelGridView.setEditChangedListener(new DraggableGridView.EditChangedListener() {
            @Override
            public void onEditChanged(boolean isEditing) {
                updateViewDeleteMode(isEditing);
            }
        });
        mUserChannelGridView.setDragListener(new DraggableGridView.DragListener() {
            @Override
            public void onDragStoped(int position) {
                try {
                    EventMapData mapData = new EventMapData();
                    mapData.page_type = "all_channel";
                    mapData.cli_res_type = "move";
                    mapData.cli_res_name = (mUserChannelAdapter.getItem(position).name);
                    Util.clickEvent(mapData);
                } catch (Throwable e) {
                }
            }

            @Override
            public void onDragHappened(boolean isHovering) {
                // A drag can set this back to false when not hovering, which overrides an earlier
                // tap's true value.
                mIsInitiativeChange = isHovering;
            }

        });
        mUserChannelGridView.setOnItemClickListener(this);
        mMoreChannelGridView.setOnItemClickListener(this);
        // Lets translateGrid use a hardware layer on the add panel during its shift.
        mOpenHardwareAccelerated = true;
    }

    /**
     * 更新编辑状态
     *
     * @param isDeleteMode
     */
    private void updateViewDeleteMode(boolean isDeleteMode) {
        // Edit mode switches the button to its finish text and the hint to drag ordering, then
        // updates the adapter and animates the items' edit marks.
        mTvEdit.setText(getResources().getString(isDeleteMode ? R.string.channel_editing_finish : R.string.channel_editing));
        mTvChannelOperation.setText(getResources().getString(isDeleteMode ? R.string.channel_drag_order : R.string.channel_change));
        mUserChannelAdapter.setEditing(isDeleteMode);
        mUserChannelGridView.animateEditItems();
    }

    /**
     * GridView点击的时候做相应的操作
     *
     * @param parent   被点击的GridView
     * @param view     被点击的项
     * @param position 点击的位置
     * @param id       点击项的id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that come too soon after the previous one are dropped, then taps during any
        // animation or drag are dropped.
        if (Util.inQuickClick(100)) {// 过滤快速点击事件
            return;
        }
        if (doAnimating()) {
            return;
        }
        int parentId = parent.getId();
        if (parentId == R.ViewId.grid_my_channel) {
                // In editing mode an editable channel moves to the add grid; any other tap,
                // including on a fixed channel while editing, selects it and closes.
                if (mUserChannelGridView.isEditing() && mUserChannelAdapter.getItem(position).isEditable) { // 可删除，编辑模式下移动到更多
                    moveItemFromUserToMore(parent, view, position);
                } else {
                    // 频道点击事件
                    try {
                        EventMapData mapData = new EventMapData();
                        mapData.page_type = "all_channel";
                        mapData.cli_res_type = "freq";
                        mapData.cli_res_name = mUserChannelAdapter.getItem(position).name;// 现在选中的channel名字
                        mapData.block_type = "tab";
                        mapData.block_name = "切换频道";
                        Util.clickEvent(mapData);
                    } catch (Throwable e) {
                    }
                    // The index is stored before close() so the close listener receives it.
                    mUserChannelAdapter.setSelectedIndex(position);
                    close();
                }
        } else if (parentId == R.ViewId.grid_add_channel) {
                // The channel is removed from the add adapter only when the animation ends, so
                // getItem(position) below still returns the tapped channel.
                moveItemFromMoreToUser(parent, view, position);
                // 频道添加点击事件
                try {
                    EventMapData mapData2 = new EventMapData();
                    mapData2.page_type = "all_channel";
                    mapData2.cli_res_type = "freq";
                    mapData2.cli_res_name = mMoreChannelAdapter.getItem(position).name;
                    mapData2.block_type = "tab";
                    mapData2.block_name = "添加更多频道";
                    Util.clickEvent(mapData2);
                } catch (Throwable e) {
                }
        }
    }


    /**
     * Computes the window position of the slot after the last item, for a 4-column grid. Example:
     * with 6 items, 6%4 = 2, so x = lastX + width + ICON_SIZE_PX. With 8 items it wraps to the
     * next row: x = lastX - 3*(width+ICON_SIZE_PX) and y = lastY + height + DOT_SIZE_PX. An empty
     * grid uses its own position.
     */
    public void getEndLocation(GridView gridView, int[] resultLoc) {
        if (gridView.getCount() == 0) {// gridView为空时取自身位置
            gridView.getLocationInWindow(resultLoc);
            return;
        }
        // If the last child is not present, resultLoc keeps the values it had before, and the
        // offset below is still added to them.
        if (gridView.getChildAt(gridView.getCount() - 1) != null)
            gridView.getChildAt(gridView.getCount() - 1).getLocationInWindow(resultLoc); // 最后一个view的位置

        // 需要的是新增项的位置
        if (gridView.getCount() % 4 == 0) {
            // 下一行
            resultLoc[0] = resultLoc[0] - (gridView.getChildAt(0).getWidth() + LayoutDimens.ICON_SIZE_PX) * 3;
            resultLoc[1] = resultLoc[1] + gridView.getChildAt(0).getHeight() + LayoutDimens.DOT_SIZE_PX;

        } else {
            resultLoc[0] = resultLoc[0] + gridView.getChildAt(0).getWidth() + LayoutDimens.ICON_SIZE_PX;
        }
    }

    /**
     * 更多频道栏目整体平移动画
     *
     * @param translateY 平移距离
     * @param useLayer   是否使用硬件加速
     */
    private void translateGrid(int translateY, final boolean useLayer) {
        // A zero shift means the row count does not change, so nothing is animated.
        if (translateY == 0)
            return;
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Only user to add moves pass useLayer true, and only then is the panel drawn on a
                // hardware layer during the slide.
                if (mOpenHardwareAccelerated && useLayer) {
                    mRlMoreChannel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOpenHardwareAccelerated && useLayer) {
                    mRlMoreChannel.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                // After 100 ms the temporary translation is turned into layout. The topMargin is
                // reset to the new user panel height and the translation cleared, so the panel
                // stays in place without an offset.
                getHandler().postDelayed(new Runnable() { // 延迟100ms后按我的频道高度设置topMargin，并清除平移量
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlMoreChannel.getLayoutParams();
                        layoutParams.topMargin = mRlUserChannel.getHeight();
                        mRlMoreChannel.setLayoutParams(layoutParams);
                        mRlMoreChannel.setTranslationY(0);
                    }

                }, 100);
            }
        };
        // The target is relative to the current translation, so a shift that starts before the
        // previous one is reset still adds up.
        float startTranslateY = mRlMoreChannel.getTranslationY();
        mRlMoreChannel.animate().translationY(startTranslateY + translateY).setDuration(400).setListener(listener).start();
    }

    /**
     * Does nothing while an animation or drag is active. Otherwise it notifies the listener, saves
     * and finishes, in that order.
     */
    public void close() {
        if (!doAnimating()) {
            if (mCloseListener != null) {
                mCloseListener.OnClose(mUserMergeChannelList, mUserChannelAdapter.getSelectedIndex(), mUserChannelAdapter.isChanged());
            }

            saveChannels();

            finish();
        }
    }


    /**
     * Saves only when the user adapter reports a change. The user list is serialized from a copy,
     * and its ids are gathered in order to build the channel id list.
     */
    public void saveChannels() {
        if (mUserChannelAdapter.isChanged()) {
            ChannelBean channelBean = new ChannelBean();
            if (mUserMergeChannelList == null) {
                channelBean.myJson = ChannelNav.channelsToJson(null, 0);
            } else {

                ArrayList<Channel> copyChannels = new ArrayList<Channel>(mUserMergeChannelList);
                channelBean.myJson = ChannelNav.channelsToJson(copyChannels, 0);

                ArrayList<String> navList = new ArrayList<String>();
                int length = copyChannels.size();
                for (int i = 0; i < length; i++) {
                    navList.add(copyChannels.get(i).id);
                }
                channelBean.channelIds = ChannelNav.buildNavList(navList);
            }

            // Keeps the activity channels that are also in the add list, using Channel equality.
            ArrayList<Channel> commonChannels = new ArrayList<Channel>(mActivityChannelList);
            commonChannels.retainAll(mMoreChannelList);

            channelBean.activityJson = ChannelNav.channelsToJson(mActivityChannelList, 2);
            channelBean.intersectJson = ChannelNav.channelsToJson(commonChannels, 2);
            channelBean.moreJson = ChannelNav.channelsToJson(mMoreChannelList, 1);
            // Timestamp in seconds.
            channelBean.updateTime = System.currentTimeMillis() / 1000;
            // The first-fetch flag is only ever cleared here, and only when the change came from a
            // user tap or drag hover; otherwise it stays true.
            if (ChannelManager.mIsFirstFetchData) {
                ChannelManager.mIsFirstFetchData = mIsInitiativeChange ? false : true;
            }
            LOG.I("postChannelList", "saveChannels: " + channelBean.channelIds);
            ChannelManager.getInstance().syncData(channelBean);
        }
    }

    /**
     * Back first leaves editing mode (unless something is animating) and otherwise closes. It
     * always returns true, so the back press is consumed.
     */
    @Override
    public boolean onBackPress() {
        if (mUserChannelGridView != null) {
            if (mUserChannelGridView.isEditing()) {
                if (!doAnimating()) {
                    mUserChannelGridView.setEditing(false);
                }
            } else {
                close();
            }
        } else {
            close();
        }
        return true;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.channel_manager);
        mToolbar.setNavigationIcon(R.drawable.booklibrary_channel_manager_close_icon_selector);
    }

    @Override
    public void onNavigationClick(View v) {
        close();
    }

    /**
     * Busy while this fragment's own animations run or while the draggable grid reports an active
     * item.
     */
    private boolean doAnimating() {
        return mIsAnimating || mUserChannelGridView.isAnyActive();
    }

    public void setOnCloseListener(OnCloseListener l) {
        mCloseListener = l;
    }

}
