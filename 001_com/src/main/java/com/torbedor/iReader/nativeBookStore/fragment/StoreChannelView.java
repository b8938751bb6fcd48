/*
 * A book-store channel page that shows a scrolling list of store items, with pull-to-refresh,
 * error and authorization placeholders, optional new-user task headers and an inline comment
 * section. A StoreListLoader fetches the page and reports back through showStoreItems, showError
 * and showMessage. A CommentPresenter reports through onListLoaded, onCommentAdded and the other
 * comment callbacks; these post to the application handler and edit the adapter's item list in
 * place before redrawing. A static listener list lets dispatchChannelRefresh reload every
 * registered channel, or remember one pending refresh when none is registered. onCreateView must
 * run before the other callbacks because it creates the presenter, adapter and views.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.view.widget.PauseOnScrollListener;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.StoreHomePageRVAdapter;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.model.DownloadAbleBean;
import com.torbedor.iReader.nativeBookStore.model.NewUserReadTaskBean;
import com.torbedor.iReader.nativeBookStore.model.NewUserSignBean;
import com.torbedor.iReader.nativeBookStore.model.StoreCommentTypeBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.BaseStoreItemView;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivitySettingAbroad;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;
import com.torbedor.read.kt.bookstore.decoration.BookStoreDecoration;
import com.torbedor.read.kt.model.EventHomeChannelChanged;
import com.torbedor.read.kt.model.EventNewUserRefreshData;
import com.torbedor.read.kt.model.SignTotal;
import com.torbedor.read.kt.opt.readtime.ReadTaskList;
import com.torbedor.read.kt.statistic.model.PageEventParam;

import bus.EventBusHelper;
import com.torbedor.read.kt.model.EventRefreshAccountInfo;

import com.torbedor.iReader.DB.SPHelper;
import kf.SensorsStats;

import fb.CommentView;
import fb.StoreListener;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jd.LanguageUtil;

import app.ui.IndexCallback;
import newuser.NewUserTaskLoader;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import ib.CommentPresenter;
import ib.FragmentHolder;
import presenter.StoreListLoader;

import app.search.stat.SearchParams;

import nb.StorePageParser;
import nb.StoreNavigator;
import helper.LoginHelper;

/**
 * Serves as the loader's view (StoreListener), the comment presenter's view (CommentView) and the
 * click handler for the title bar buttons.
 */
public class StoreChannelView extends BookStoreFragmentBase implements StoreListener, CommentView, View.OnClickListener
{
    public static final int DEFAULT_SPAN_COUNT = 2;
    public static final String EMPTY_STRING = "";
    /**
     * Keys for the fragment arguments read in onCreateView; IS_BOOKSHELF_KEY has the same value as
     * the literal "ISBOOKSHELF" read there.
     */
    public static final String TYPE_KEY = "type";
    public static final String NAME_KEY = "NAME";
    public static final String POSITION_KEY = "POSITION";
    public static final String CHANNEL_PARENT_ID_KEY = "CHANNEL_PARENT_ID";
    public static final String DATA_KEY = "DATA";
    public static final String TITLE_KEY = "TITLE";
    public static final String IS_BOOKSHELF_KEY = "ISBOOKSHELF";
    public static final String IS_HOMEPAGE_KEY = "ISHOMEPAGE";
    public static final String CHANNEL_IS_SUB_CHANNEL_KEY = "CHANNEL_IS_SUB_CHANNEL";
    public static final String CHANNEL_IS_HIDE_HEAD_OFFSET_KEY = "CHANNEL_IS_HIDE_HEAD_OFFSET";
    /**
     * Shared by every instance. Both dispatchChannelRefresh and registerRefreshListener change or
     * walk it only while holding the lock on ChannelRefreshListener.class.
     */
    public static List<ChannelRefreshListener> channelRefreshListeners = new ArrayList<>();
    /**
     * Set when a global refresh finds no listeners; the next registration clears it and reloads
     * once. Several dispatches before that registration still give a single reload.
     */
    public static boolean pendingGlobalRefresh = false;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public StoreHomePageRVAdapter adapter;

    public View errorView;
    public View authView;
    public StoreListLoader dataPresenter;
    public String channelId;
    /**
     * Set to true when the user taps the authorization link, so that onResume reloads on return.
     * Cleared by showStoreItems and by pull-to-refresh.
     */
    public boolean pendingLoad = false;
    public String channelName;
    public String channelParentId;
    public int channelPosition;
    public String prePageInfo;
    public boolean showTitle;
    public boolean isBookshelf;
    public ZYTitleBar titleBar;
    public ZYShadowBottomLinearLayout shadowBottomLayout;
    public LinearLayout commentBottomLayout;
    public ViewStub commentBottomStub;
    public CommentPresenter commentHelper;
    /**
     * Recomputed from the first item whenever items arrive; an empty or null list keeps the
     * previous value.
     */
    public boolean hasTopAd = true;
    public ChannelRefreshListener channelRefreshListener;
    public IndexCallback scrollListener;
    public NewUserTaskLoader newUserTaskLoader;
    /**
     * Only onPause sets this, and nothing here resets it. After the first pause, every later
     * onResume reloads the new-user tasks.
     */
    public boolean wasPaused = false;
    /**
     * Only read in onCreateView, so it has to be set through setCachedJson before the view is
     * first built.
     */
    public String cachedJson;

    @Override
    public String getFragmentName() {
        return "StoreChannelView";
    }

    /** Appends a STYLE_KR_DESC item as the last item if it is not there yet */
    private void appendKrDescItem(List<BaseStoreItemBean> list) {
        String lang = LanguageUtil.getLanguage();
        // Besides the language check, a non-empty list is required, so a null or empty result is
        // left untouched.
        if (lang.startsWith("") && list != null && !list.isEmpty()) {
            BaseStoreItemBean last = list.get(list.size() - 1);
            // Checking the last style keeps repeated calls from stacking copies: [A, B] becomes
            // [A, B, KR], and a second call leaves it as it is.
            if (!"STYLE_KR_DESC".equals(last.mStyle)) {
                BaseStoreItemBean krItem = new BaseStoreItemBean();
                krItem.mStyle = "STYLE_KR_DESC";
                list.add(krItem);
            }
        }
    }

    /**
     * Only the first item counts. For example, a first style of "AD_STYLE_BIG_IMG" gives true,
     * while any other style or a null or empty style gives false.
     */
    private void updateHasTopAd(List<BaseStoreItemBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        BaseStoreItemBean first = items.get(0);
        hasTopAd = !TextUtils.isEmpty(first.mStyle) && (
                first.mStyle.equals("AD_STYLE_TOP_IMAGE")
                        || first.mStyle.equals("AD_STYLE_BIG_IMG")
                        || first.mStyle.equals("SECTION_STYLE_CUSTOM_PD"));
    }

    /**
     * The tasks are offered only in the channel at position 0, and only while APP reports them as
     * not hidden.
     */
    private boolean isNewUserTaskVisible() {
        return !APP.isNewUserTaskHidden() && channelPosition == 0;
    }

    /**
     * The loader answers asynchronously. A sign total or a read-task list is added as a header
     * item and the list is redrawn, and "no task" clears all headers. Nothing happens when the
     * tasks are not visible, or when no loader exists: onCreateView creates the loader only if the
     * tasks were visible at that moment.
     */
    private void loadNewUserTasks() {
        if (!isNewUserTaskVisible()) {
            return;
        }
        if (newUserTaskLoader != null) {
            newUserTaskLoader.load(new NewUserTaskLoader.Callback() {
                @Override
                public void onSignTotal(@NonNull SignTotal sign) {
                    adapter.addHeaderItem(NewUserSignBean.build(sign, 0), true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onReadTaskList(@NonNull ReadTaskList readTaskList) {
                    adapter.addHeaderItem(NewUserReadTaskBean.build(readTaskList, 0), true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNoTask() {
                    adapter.removeHeaderItems();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Each registered listener reloads its own channel with a forced load. The loop runs inside
     * the same lock that registration uses, so the list cannot change during the walk.
     */
    public static void dispatchChannelRefresh() {
        synchronized (ChannelRefreshListener.class) {
            if (channelRefreshListeners.size() == 0) {
                pendingGlobalRefresh = true;
                return;
            }
            for (ChannelRefreshListener l : channelRefreshListeners) {
                l.onRefresh();
            }
        }
    }

    /**
     * The prompt is skipped once an app lock password is configured. Otherwise a choice dialog is
     * shown 2000 ms later on the application handler. A choice whose value is Boolean true opens
     * the settings screen with a slide animation. getActivity() is evaluated when the delayed task
     * runs, not when it is posted.
     */
    private void showSettingPrompt() {
        if (!TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().appLockPassword)) {
            return;
        }
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleMsgDialogUtil.showMsgSelectDialog(
                        getActivity(),
                        APP.getString(R.string.tts_dlg_restmind_title),
                        APP.getString(R.string.store_to_setting_password),
                        R.array.store_to_setting,
                        new Listener_CompoundChange() {
                            @Override
                            public void onCompoundChangeListener(View view, CharSequence charSequence, int index, Object obj) {
                                if (obj instanceof Boolean && ((Boolean) obj)) {
                                    Intent intent = new Intent(getActivity(), ActivitySettingAbroad.class);
                                    getActivity().startActivity(intent);
                                    Util.overridePendingTransition(getActivity(), R.anim.anim_slide_item_in, R.anim.anim_slide_item_out);
                                }
                            }
                        });
            }
        }, 2000L);
    }

    /**
     * Converts by mType: 0 is a comment, 1 a reply, 2 a more-replies row. Any other type is
     * dropped, so types [0, 1, 5] yield only two items.
     */
    private List<StoreCommentTypeBean> toStoreCommentTypeBeans(List<CommentTypeBean> comments) {
        List<StoreCommentTypeBean> items = new ArrayList<>(comments.size());
        for (int i = 0; i < comments.size(); i++) {
            CommentTypeBean b = comments.get(i);
            if (b.mType == 0) {
                items.add(new StoreCommentTypeBean(b.mCommentBean));
            } else if (b.mType == 1) {
                items.add(new StoreCommentTypeBean(b.mCommentReplyBean));
            } else if (b.mType == 2) {
                items.add(new StoreCommentTypeBean(b.mCommentMoreReplyBean));
            }
        }
        return items;
    }

    @Override
    public void onRefreshDone() {
        getCommentHelper().resetPaging();
        if (commentBottomLayout == null) {
            commentBottomLayout = (LinearLayout) commentBottomStub.inflate();
            shadowBottomLayout.setBottomShadowShow(true);
            commentBottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LoginHelper.checkLogin(getActivity())) {
                        commentHelper.showCommentInput();
                    }
                }
            });
        }
    }


    /**
     * With true, it lazily creates this instance's listener, adds it to the shared list and
     * consumes any pending global refresh at once. With false, it removes the listener and drops
     * it. Call it with true once per registration, because each such call adds another entry.
     */
    public void registerRefreshListener(boolean register) {
        if (register) {
            if (channelRefreshListener == null) {
                channelRefreshListener = new ChannelRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (dataPresenter != null) {
                            loadNewUserTasks();
                            dataPresenter.load(channelId, true);
                        }
                    }
                };
            }
            synchronized (ChannelRefreshListener.class) {
                channelRefreshListeners.add(channelRefreshListener);
            }
            if (pendingGlobalRefresh) {
                pendingGlobalRefresh = false;
                if (dataPresenter != null) {
                    loadNewUserTasks();
                    dataPresenter.load(channelId, true);
                }
            }
        } else if (channelRefreshListener != null) {
            synchronized (ChannelRefreshListener.class) {
                channelRefreshListeners.remove(channelRefreshListener);
            }
            channelRefreshListener = null;
        }
    }

    /**
     * onCreateView casts the result to StoreListLoader, so this has to keep returning that type.
     */
    public FragmentHolder createPresenter() {
        return new StoreListLoader(this);
    }

    /**
     * Created lazily with the channelId current at first use, so the first call should come after
     * onCreateView has read the arguments. Later changes to channelId do not reach the cached
     * presenter.
     */
    public CommentPresenter getCommentHelper() {
        if (commentHelper == null) {
            commentHelper = new CommentPresenter(this, channelId);
            commentHelper.setChannel("channel");
            commentHelper.setSourceType(5);
        }
        return commentHelper;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The search icon opens search and logs a "click_search" operation event; the back arrow pops
     * the book-store fragment stack.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_search_icon) {
            PluginFactory.openSearch(getActivity());
            BEvent.umEvent("channel_operation", SearchParams.buildParams("operation", "click_search"));
        } else if (view.getId() == R.id.title_iv_back) {
            BookStoreFragmentManager.getInstance().goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions start here and end in onDestroy, so events are received for as long as the
        // fragment exists, even while its view is gone.
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is requested again for a retained fragment, the existing root is returned
        // and the presenter is only rebound to this view. The adapter, its items and the scroll
        // state are kept.
        if (rootView != null) {
            dataPresenter.bindView((StoreListener) this);
            return rootView;
        }
        rootView = attachGesture(inflater.inflate(R.layout.store_homepage_page_layout, null));
        dataPresenter = (StoreListLoader) createPresenter();
        String pageType = "";
        if (getArguments() != null) {
            channelId = getArguments().getString("ID", "");
            channelName = getArguments().getString(NAME_KEY, "");
            channelPosition = getArguments().getInt(POSITION_KEY, 0);
            channelParentId = getArguments().getString(CHANNEL_PARENT_ID_KEY, "");
            pageType = getArguments().getString(TYPE_KEY, "");
        }
        // isBookshelf here still holds the field's current value; the argument is read into it a
        // few lines further down.
        adapter = new StoreHomePageRVAdapter(getActivity(), handler, channelId, isBookshelf);
        if (null != getArguments()) {
            List navData = (List) getArguments().getSerializable("NAV_DATA");
            // Without an explicit argument, the head offset is hidden when there is no navigation
            // data or exactly one entry. For example, three entries and no key give false.
            boolean singleNav = navData == null || navData.size() == 1;
            adapter.setHideHeadOffset(getArguments().getBoolean(CHANNEL_IS_HIDE_HEAD_OFFSET_KEY, singleNav));
        }
        adapter.downloadEnabled = false;
        adapter.setChannelView(this);
        adapter.setSubtitle(channelName);
        adapter.setPageEventParam(new PageEventParam(pageType, channelId, "discover", channelPosition));
        shadowBottomLayout = (ZYShadowBottomLinearLayout) findView(R.id.store_homepage_root);
        titleBar = (ZYTitleBar) findView(R.id.home_title);
        showTitle = getArguments().getBoolean(TITLE_KEY, true);
        isBookshelf = getArguments().getBoolean("ISBOOKSHELF", false);
        refreshLayout = (SwipeRefreshLayout) findView(com.vellelor.iReader.R.id.home_pull_loading);
        recyclerView = (RecyclerView) findView(R.id.home_page_recycleview);
        recyclerView.addOnScrollListener(new PauseOnScrollListener(true, true));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the negative running sum of vertical deltas, so scrolling down 30 px and then
            // 10 px reports -40. It grows only while the new-user tasks are visible and lives as
            // long as the listener.
            int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                if (isNewUserTaskVisible()) {
                    totalDy -= dy;
                    if (scrollListener != null) {
                        scrollListener.onIndex(totalDy);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The loader exists only if the tasks were visible when the view was built. A later change
        // in visibility will not create it.
        if (isNewUserTaskVisible()) {
            newUserTaskLoader = new NewUserTaskLoader();
        }
        // 避免重复添加
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new BookStoreDecoration());
        }
        // With a title, the back arrow is wired and the text comes from "TITLE_NAME". Without one,
        // the background and shadow are removed so the page blends into its host.
        if (showTitle) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.findViewById(R.id.title_iv_back).setOnClickListener(this);
            titleBar.setTitleText(getArguments().getString("TITLE_NAME", ""));
            titleBar.adjustForStatusBar();
        } else {
            rootView.setBackground(null);
            titleBar.setVisibility(View.GONE);
            shadowBottomLayout.hideShadow();
        }
        prePageInfo = getArguments().getString("PrePageInfo", "");
        commentBottomStub = (ViewStub) findView(R.id.comment_bottom_layout);
        // The spinner starts 60 dp above the top edge and settles 85 dp below it.
        refreshLayout.setProgressViewOffset(false, -Util.dipToPixel(getContext(), 60), Util.dipToPixel(getContext(), 85));
        refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.app_theme_color));
        // A user pull clears pendingLoad and forces a fresh load after asking for the new-user
        // tasks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pendingLoad = false;
                loadNewUserTasks();
                dataPresenter.load(channelId, true);
            }
        });

        // Populate with cached data, if available
        if (!TextUtils.isEmpty(cachedJson)) {
            // Parse failures are ignored, which leaves the list empty until the network load.
            // Cached items do not get the trailing description item that showStoreItems appends.
            try {
                List<BaseStoreItemBean> cached = StorePageParser.parseStorePage(cachedJson);
                updateHasTopAd(cached);
                adapter.setItems(cached);
            } catch (Exception ignored) {
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataPresenter != null) {
            dataPresenter.release();
        }
        if (adapter != null) {
            adapter.releaseChannelView();
        }
        registerRefreshListener(false);
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onEventChannelChanged(EventHomeChannelChanged event) {
        if (adapter != null) {
            adapter.setChannelKey(event.getChannelId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        if (adapter != null) {
            adapter.pauseBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload new user tasks only when coming back after a pause
        if (wasPaused) {
            loadNewUserTasks();
        }
        if (pendingLoad) {
            dataPresenter.load(channelId);
        }
        if (adapter != null) {
            adapter.setSubtitle(getParentBase() != null ? getParentBase().getPageTag() : "");
        }
    }

    /**
     * Starts a load only when the adapter is empty. Items from the cache or from a reused view
     * therefore suppress it. channelId is read again from the "ID" argument first. A click event
     * for the channel is logged on every call.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (refreshLayout == null) {
            return;
        }
        if (rootView != null) {
            if (adapter.getItemCount() == 0) {
                if (getArguments() != null) {
                    channelId = getArguments().getString("ID");
                }
                loadNewUserTasks();
                dataPresenter.load(channelId, prePageInfo);
            }
        } else if (adapter.extension.getMustReload()) {
            loadNewUserTasks();
            dataPresenter.load(channelId, prePageInfo);
        }
        BEvent.iEventClick("", "channel",  "", channelId);
    }

    @Subscribe
    public void refreshNewUserData(EventNewUserRefreshData event) {
        if (event != null) {
            loadNewUserTasks();
        }
    }

    @Override
    public void onEmpty() {
        refreshLayout.setRefreshing(true);
    }


    @Override
    public void onVisibleChanged(boolean enabled) {

        if (adapter != null) {
            if (enabled) {
                loadNewUserTasks();
                adapter.downloadEnabled = false;
                adapter.setSubtitle(getParentBase() != null ? getParentBase().getPageTag() : "");
            } else {
                adapter.pauseBanners();
            }
        }
    }

    public void setCachedJson(String json) {
        this.cachedJson = json;
    }

    @Override
    public void onLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showStoreItems(List<BaseStoreItemBean> items) {
        if (getActivity() == null) {
            return;
        }
        pendingLoad = false;
        recyclerView.setVisibility(View.VISIBLE);
        updateHasTopAd(items);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (authView != null) {
            authView.setVisibility(View.GONE);
        }
        appendKrDescItem(items);
        adapter.setItems(items);
        // When both preference flags are set, only the refresh flag is cleared before navigating
        // with the saved tag text. The navigation therefore runs once per tag-based refresh, while
        // the no-data flag is left for its owner.
        if (SPHelper.getInstance().getBoolean("IS_REFRESH_BY_USER_TAGS", false)
                && SPHelper.getInstance().getBoolean("IS_NO_RECOMMEND_DATA_FROM_TAGS", false)) {
            SPHelper.getInstance().setBoolean("IS_REFRESH_BY_USER_TAGS", false);
            BaseEntity baseEntity = new BaseEntity();
            baseEntity.setText(SPHelper.getInstance().getString("USER_SELECTED_TAGS", ""));
            StoreNavigator.navigateByType(channelId, "", baseEntity);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 121:
                DOWNLOAD_INFO downloadInfo = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                if (downloadInfo != null) {
                    updateDownloadProgress(downloadInfo.filePathName,
                            (int) ((downloadInfo.mPercentage + 1.0) / 100));
                }
                break;
            case 122:
                if (msg.obj != null) {
                    updateDownloadProgress((String) msg.obj, 100);
                }
                break;
            case 1000003:
                loadNewUserTasks();
                dataPresenter.load(channelId);
                break;
            case 1000004:
                loadNewUserTasks();
                dataPresenter.load(channelId, true);
                break;
            case 1000005:
                showSettingPrompt();
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String errCode) {
        refreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.INVISIBLE);
        if (errorView == null) {
            ViewStub stub = (ViewStub) this.findView(R.id.store_loading_error);
            errorView = stub.inflate();
            TextView retryButton = (TextView) errorView.findViewById(R.id.online_error_btn_retry);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNewUserTasks();
                    dataPresenter.load(channelId, prePageInfo, true);
                }
            });
        }
        if (authView != null) {
            authView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
        SensorsStats.INSTANCE.track("channel_expose",
                new Object[]{
                        "channel_id", channelId, "channel_name", channelName,
                        "is_normal_expose", false, "error_code", errCode
                });
    }

    @Override
    public void onTextAction(String message, int code) {
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_failure);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentBottomLayout != null) {
                if (windowControl != null && windowControl.isShowing(900000012)) {
                    windowControl.dissmiss(900000012);
                    return true;
                } else if (windowControl != null && windowControl.isShowing(900000014)) {
                    windowControl.dissmiss(900000014);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCancel() {
        // IGNORE
    }

    @Override
    public void onPageChanged(int position) {
        // IGNORE
    }

    @Override
    public void showMessage(final String url) {
        if (authView == null) {
            ViewStub stub = (ViewStub) this.findView(R.id.store_auth);
            authView = stub.inflate();
        }
        authView.findViewById(R.id.tv_store_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingLoad = true;
                Online.startURL(URL.appendURLParam(url), -1, null);
                showSettingPrompt();
            }
        });
        refreshLayout.setRefreshing(false);
        adapter.setItems(null);
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCommentAdded(final CommentBean comment) {
        // Runs on the application handler, and returns early once the page is unavailable. The new
        // comment goes just before the first "comment_item", so it shows on top. If no comment
        // item exists, nothing is inserted.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // 页面不可用时直接返回
                if (isUnavailable()) {
                    return;
                }
                if (comment != null && adapter != null && adapter.getItems() != null) {
                    List<BaseStoreItemBean> items = adapter.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        String style = items.get(i).mStyle;
                        if ("comment_item".equals(style)) {
                            items.add(i, new StoreCommentTypeBean(comment));
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onReplyAdded(final CommentReplyBean reply, final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // 页面不可用时直接返回
                if (isUnavailable()) {
                    return;
                }
                if (reply != null && adapter != null && adapter.getItems() != null) {
                    adapter.getItems().add(position + 1, new StoreCommentTypeBean(reply));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The item view is found by a tag equal to the file path, and its bean is read from the
     * store_download_object_type tag. An item counts as complete only when progress is exactly
     * 100.
     */
    private void updateDownloadProgress(String objectTag, int progress) {
        View view = recyclerView.findViewWithTag(objectTag);
        if (view != null) {
            if (view.getTag(R.id.store_download_object_type) != null) {
                DownloadAbleBean bean = (DownloadAbleBean) view.getTag(R.id.store_download_object_type);
                bean.mProgress = progress;
                bean.mIsComplete = (bean.mProgress == 100);
                ((BaseStoreItemView) view).setProgress(bean.mProgress);
            }
        }
    }

    @Override
    public void onListLoaded(boolean isAppendBottom, boolean refreshAll, final List<CommentTypeBean> comments) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (comments == null || comments.size() == 0 || adapter == null || adapter.getItems() == null) {
                    return;
                }
                List<StoreCommentTypeBean> list = toStoreCommentTypeBeans(comments);
                List<BaseStoreItemBean> items = adapter.getItems();
                if (items == null) {
                    items = new ArrayList<>();
                }
                if (!refreshAll && items.size() > 0) {
                    try {
                        Iterator<BaseStoreItemBean> it = items.iterator();
                        while (it.hasNext()) {
                            String style = it.next().mStyle;
                            if ("comment_item".equals(style)) {
                                it.remove();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < items.size(); i++) {
                    String style = items.get(i).mStyle;
                    if (style.equals("comment")) {
                        items.addAll(i + 1, list);
                        break;
                    }
                }
                // The list has already been changed by this point; only the redraw is skipped when
                // the page is unavailable.
                if (isUnavailable()) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMoreReplies(final int position, final CommentMoreReplyBean commentMoreReplyBean, final List<CommentTypeBean> replies) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (position + 1 < adapter.getItems().size()) {
                    CommentMoreReplyBean bean = ((StoreCommentTypeBean) adapter.getItems().get(position + 1)).mCommentMoreReplyBean;
                    if ((bean != null) && (commentMoreReplyBean != null)) {
                        bean.isLoadingMore = commentMoreReplyBean.isLoadingMore;
                        bean.page = commentMoreReplyBean.page;
                        bean.pageCount = commentMoreReplyBean.pageCount;
                    }
                }
                if (replies != null && replies.size() > 0) {
                    adapter.getItems().addAll(position + 1, toStoreCommentTypeBeans(replies));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCommentDeleted(String commentId, final int position) {
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_success);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                BaseStoreItemBean itemBean = adapter.getItems().get(position);
                if (!(itemBean instanceof StoreCommentTypeBean)) {
                    return;
                }
                StoreCommentTypeBean bean = (StoreCommentTypeBean) itemBean;
                if ("comment_item".equals(bean.mStyle)) {
                    bean.mCommentBean.mStatus = "delete";
                } else if ("comment_item_reply".equals(bean.mStyle)) {
                    bean.mCommentReplyBean.status = "delete";
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadFailed(final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                try {
                    if (position + 1 >= adapter.getItems().size()) {
                        return;
                    }
                    BaseStoreItemBean itemBean = adapter.getItems().get(position + 1);
                    if (!(itemBean instanceof StoreCommentTypeBean)) {
                        return;
                    }
                    StoreCommentTypeBean storeCommentTypeBean = (StoreCommentTypeBean) itemBean;
                    CommentMoreReplyBean bean = storeCommentTypeBean.mCommentMoreReplyBean;
                    if (bean == null) {
                        return;
                    }
                    bean.isLoadingMore = false;
                    adapter.notifyDataSetChanged();
                } catch (Exception exception) {
                }
            }
        });
    }

    /**
     * Receives the accumulated scroll offset from the list's scroll listener while the new-user
     * tasks are visible.
     */
    public void setScrollListener(IndexCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Implemented once per instance in registerRefreshListener, where it reloads the tasks and
     * forces a load of that channel.
     */
    public interface ChannelRefreshListener {
        void onRefresh();
    }
}
