/*
 * Builds the personal chat-story page: a header with nickname and avatar, then two horizontal
 * lists, one for the user's published stories and one for read stories, each with an empty label
 * and a "more" entry. The published list is filled at once from ChatStoryDataManager, and
 * UserPresenter loads both lists when the user is logged in. Results come back through the
 * StoryDataCallback methods, which post to the application handler and then recompute which parts
 * are visible. loginUserName records which account the page shows, so onActivityResult after a
 * login and onResume after an account switch can reload the page. onCreateView must create the
 * presenter before initViews, because initViews may call presenter.loadData().
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.ChatStory.adapter.ChatReadBookItemItemDecor;
import com.torbedor.iReader.ChatStory.adapter.ChatStoryPublishedAdapter;
import com.torbedor.iReader.ChatStory.adapter.ChatStoryReadListAdapter;
import com.torbedor.iReader.ChatStory.ui.ChatStoryUserRecyclerView;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import router.ChatStoryRouter;

import model.ChatStoryBean;

import model.StoryListResult;

import repository.ChatStoryDataManager;

import presenter.UserPresenter;

import callback.StoryDataCallback;

import util.ResourceUtil;

public class ChatStoryUserFragment extends ChatStoryFragmentBase implements View.OnClickListener, StoryDataCallback {
    /**
     * Request code for the login activity started from the create entry and from the header;
     * onActivityResult refreshes the page only for this code with RESULT_OK.
     */
    public final static int REQUEST_LOGIN = 28672;
    public final static int ONLINE_PAGE_TYPE = 4;
    public TextView userNameView;
    public SlideAccountView avatarView;
    public LinearLayout createLayout;
    public ChatStoryUserRecyclerView publishedList;
    public ChatStoryUserRecyclerView readList;
    /**
     * Also receives stories appended from onStoryListLoaded, on top of the locally stored list.
     */
    public ChatStoryPublishedAdapter publishedAdapter;  // 自创故事列表适配器
    public ChatStoryReadListAdapter readListAdapter;    // 阅读列表适配器
    public TextView publishedEmptyView;
    public TextView readingEmptyView;
    public TextView tutorialView;
    public TextView moreReadView;
    public TextView moreWriteView;
    public FrameLayout moreReadLayout;
    public FrameLayout moreWriteLayout;

    /**
     * User name of the account the page was last filled for; it stays empty while logged out, and
     * then onResume skips its account-change check.
     */
    public String loginUserName;
    public UserPresenter presenter;
    /**
     * Both lists get this fixed height of 140dp in pixels, computed once when the class loads, so
     * APP.getAppContext() must already return a context by then.
     */
    public final static int listHeight = Util.dipToPixel(APP.getAppContext(), 140);

    @Override //页面名称
    public void initPageName() {
        pageName = "ChatStoryUserFragment";
    }

    /**
     * Passes the index straight to the read adapter and does nothing if initViews has not yet
     * created it.
     */
    public void refreshReadItem(int index) {
        if (readListAdapter != null) {
            readListAdapter.updateItem(index);
        }
    }

    public void initViews() {
        userNameView = (TextView) findView(R.id.chat_user_name);
        avatarView = (SlideAccountView) findView(R.id.chat_user_avatar);
        createLayout = (LinearLayout) findView(R.id.chat_create_layout);
        publishedList = (ChatStoryUserRecyclerView) findView(R.id.chat_published_list);
        readList = (ChatStoryUserRecyclerView) findView(R.id.chat_read_list);
        publishedEmptyView = (TextView) findView(R.id.chat_published_no_data);
        readingEmptyView = (TextView) findView(R.id.chat_reading_no_data);
        tutorialView = (TextView) findView(R.id.chat_story_tutorial);
        moreReadView = (TextView) findView(R.id.chat_story_more_read_list);
        moreWriteView = (TextView) findView(R.id.chat_story_more_write_list);
        moreReadLayout = (FrameLayout) findView(R.id.chat_story_more_read_list_layout);
        moreWriteLayout = (FrameLayout) findView(R.id.chat_story_more_write_list_layout);

        // The "more" entries start disabled and are enabled only by the visibility updates once
        // their list has items.
        moreReadLayout.setEnabled(false);
        moreWriteLayout.setEnabled(false);

        findView(R.id.back_icon).setOnClickListener(this);
        createLayout.setOnClickListener(this);
        tutorialView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        moreReadLayout.setOnClickListener(this);
        moreWriteLayout.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        // Both lists scroll horizontally and share the same item decoration.
        publishedList.setHeight(listHeight);
        publishedList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        publishedList.addItemDecoration(new ChatReadBookItemItemDecor());
        // 数据
        loadPublishedList();

        readList.setHeight(listHeight);
        readList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        readList.addItemDecoration(new ChatReadBookItemItemDecor());

        // The read adapter starts empty and is filled only when the presenter delivers results
        // through onStoryListLoaded.
        readListAdapter = new ChatStoryReadListAdapter(getActivity());
        readList.setAdapter(readListAdapter);

        // The page counts as logged in only when there is both a login and a session; the same
        // pair of checks is used in onActivityResult, onClick and openAccountPage.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            loginUserName = Account.getInstance().getUserName();
            userNameView.setText(Account.getInstance().getNickName());
            presenter.loadData();
        } else {
            // When logged out, no load is started, so only the empty label is shown and the read
            // "more" entry stays disabled.
            readingEmptyView.setVisibility(View.VISIBLE);
            userNameView.setText(ResourceUtil.getString("person_login"));
        }
        // 更新头像
        avatarView.invalidateHeadPic();
    }

    /**
     * Reads the stored published stories, creates and attaches the adapter on the first call, and
     * on later calls (for example after an account switch in onResume) replaces the data in the
     * existing adapter, then updates the published list's visibility.
     */
    public void loadPublishedList() {
        List<ChatStoryBean> datas = ChatStoryDataManager.getInstance().getPublishedList();
        if (publishedAdapter == null) {
            publishedAdapter = new ChatStoryPublishedAdapter(getActivity());
            publishedAdapter.setData(datas);
            publishedList.setAdapter(publishedAdapter);
        } else {
            publishedAdapter.setData(datas);
        }
        updatePublishedListVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_story_user_layout, null);
        wrapWithGesture(view);
        // 初始化view
        presenter = new UserPresenter(this);
        // The presenter must exist before this call, because initViews calls presenter.loadData()
        // for a logged-in user.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class has finished its own teardown.
        presenter.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            // 登录刷新页面
            if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
                loginUserName = Account.getInstance().getUserName();
                userNameView.setText(Account.getInstance().getNickName());
                avatarView.invalidateHeadPic();
                // 拉取展示的列表数据
                presenter.loadData();
            }
        } else if (requestCode == 1001
                && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // The story id arrives as a string and is parsed before use; for example "42" with
            // readLast true calls updateItem(42), while a non-numeric id throws, is caught and
            // printed, and leaves the list as it is.
            String itemId = data.getStringExtra("storyId");
            boolean readLast = data.getBooleanExtra("readLast", false);
            if (!TextUtils.isEmpty(itemId) && readLast) {
                try {
                    int id = Integer.parseInt(itemId);
                    // 用户阅读过这篇故事，更新列表
                    readListAdapter.updateItem(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views held in fields are matched by reference, while the back icon and the two "more"
        // layouts are matched by id.
        if (v == createLayout) {
            // 创作故事
            if (!Account.getInstance().isLoggedIn() || !Account.getInstance().hasSession()) {
                // Without a login, this opens the login activity by class name with a slide-in
                // transition whose animations are looked up by name, shows a toast, and returns
                // before the create page can open.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getActivity(), "com.torbedor.iReader.account.Login.ui.LoginActivity"));
                intent.putExtra("LauncherBy", LauncherByType.Person);
                startActivityForResult(intent, REQUEST_LOGIN);
                Util.overridePendingTransition(getActivity(),
                        APP.getResources().getIdentifier("push_left_in", "anim", APP.getPackageName()),
                        APP.getResources().getIdentifier("push_left_out", "anim", APP.getPackageName()));

                APP.showToast(ResourceUtil.getString("please_login"));
                return;
            }
            // 跳转到创建页面
            ChatStoryRouter.getInstance().openPage(5, null);
            BEvent.gaEvent("ChatStory", "personal", "personal_create", null);
        } else if (avatarView == v || userNameView == v) {
            // 个人中心
            openAccountPage();
        } else if (tutorialView == v) {
            // 新手教程
            Online.startOnlineURL(getActivity(), "http://api.app.example/zyhw/app/app.php?ca=Activity_Hooked.Guide", false);
            Util.overridePendingTransition(getActivity(),
                    APP.getResources().getIdentifier("push_left_in", "anim", APP.getPackageName()),
                    APP.getResources().getIdentifier("push_left_out", "anim", APP.getPackageName()));
            BEvent.gaEvent("ChatStory", "personal", "personal_newcomer", null);
        } else if (v.getId() == R.id.back_icon) {
            // 返回点击
            exitFragment();
        } else if (v.getId() == R.id.chat_story_more_read_list_layout) {
            // 最近阅读列表扩展
            Bundle bundle = new Bundle();
            // Both "more" entries open the same page; the is_reading_story flag is true for the
            // read list and false for the published list.
            bundle.putBoolean("is_reading_story", true);
            ChatStoryRouter.getInstance().openPage(10, bundle);
        } else if (v.getId() == R.id.chat_story_more_write_list_layout) {
            // 已创作列表扩展
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_reading_story", false);
            ChatStoryRouter.getInstance().openPage(10, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 是否需要刷新页面，onResume的时候，如果用户登录的用户发生变化，刷新页面
        if (!TextUtils.isEmpty(loginUserName)) {
            if (!Account.getInstance().getUserName().equals(loginUserName)) {
                loginUserName = Account.getInstance().getUserName();
                userNameView.setText(Account.getInstance().getNickName());
                avatarView.invalidateHeadPic();

                // 刷新已创作故事列表
                loadPublishedList();

                // 刷新阅读列表
                readListAdapter.setData(new ArrayList<ChatStoryBean>());
                // The read list is cleared before reloading, so the previous account's entries are
                // not shown; the empty state stays until the presenter delivers new data.
                updateReadListVisibility();

                // 拉取展示的列表数据
                presenter.loadData();
            }
        }
    }

    /**
     * When logged in, this opens the account detail activity. If that activity cannot be found, it
     * loads a web page after 350 ms instead, and the analytics event is logged in both cases. When
     * logged out, it opens the login activity for a result, which onActivityResult handles.
     * Nothing happens when Util.doubleClickFilter returns true.
     */
    private void openAccountPage() {
        if (Util.doubleClickFilter(0L)) {
            return;
        }
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getActivity(), "com.torbedor.iReader.account.ui.ActivityAccountDetail"));
                startActivity(intent);
                Util.overridePendingTransition(getActivity(),
                        APP.getResources().getIdentifier("push_left_in", "anim", APP.getPackageName()),
                        APP.getResources().getIdentifier("push_left_out", "anim", APP.getPackageName()));
            } catch (ActivityNotFoundException e) {
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String redirectUrl = "";
                        String url = "https://api.app.example/zyhw/u/p/user.php?key=1U1&to=login";
                        // The current time in milliseconds is appended to the URL before the
                        // redirect flag, so each request carries a different timeStamp value.
                        String time = "&timeStamp=" + System.currentTimeMillis();
                        url = url + time + "&redirect=true";
                        Online.startOnlineURL(getActivity(), url, false);
                        Util.overridePendingTransition(getActivity(),
                                APP.getResources().getIdentifier("push_left_in", "anim", APP.getPackageName()),
                                APP.getResources().getIdentifier("push_left_out", "anim", APP.getPackageName()));
                    }
                }, 350);
            }
            BEvent.gaEvent("ChatStory", "personal", "personal_info", null);
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getActivity(), "com.torbedor.iReader.account.Login.ui.LoginActivity"));
            intent.putExtra("LauncherBy", LauncherByType.Person);
            startActivityForResult(intent, REQUEST_LOGIN);
            Util.overridePendingTransition(getActivity(),
                    APP.getResources().getIdentifier("push_left_in", "anim", APP.getPackageName()),
                    APP.getResources().getIdentifier("push_left_out", "anim", APP.getPackageName()));
        }
    }

    @Override
    public void onRefreshDone() {
        // View updates are posted to the application handler and skipped if isActivityInvalid()
        // reports that the page's activity is no longer usable.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                // 创作故事列表、阅读列表显示状态更新
                updatePublishedListVisibility();
                updateReadListVisibility();
            }
        });
    }

    @Override
    public void onStoryListLoaded(boolean isLoad, final StoryListResult published, final StoryListResult read) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                // 创作故事列表更新
                if (published.stories != null && published.stories.size() > 0) {
                    publishedAdapter.addData(published.stories);
                    publishedAdapter.notifyDataSetChanged();
                }
                // 阅读列表更新
                if (read.stories != null && read.stories.size() > 0) {
                    readListAdapter.setData(read.stories);
                }

                updatePublishedListVisibility();
                updateReadListVisibility();
            }
        });
    }

    /**
     * The read list and its enabled "more" entry are shown only when the adapter exists and has at
     * least one item; otherwise the empty label is shown in their place.
     */
    private void updateReadListVisibility() {
        if (readListAdapter != null && readListAdapter.getItemCount() > 0) {
            // 阅读历史列表更多入口
            moreReadView.setVisibility(View.VISIBLE);
            moreReadLayout.setEnabled(true);

            readingEmptyView.setVisibility(View.GONE);
            readList.setVisibility(View.VISIBLE);
        } else {
            // 阅读历史列表更多入口
            moreReadView.setVisibility(View.GONE);
            moreReadLayout.setEnabled(false);

            readingEmptyView.setVisibility(View.VISIBLE);
            readList.setVisibility(View.GONE);
        }
    }

    private void updatePublishedListVisibility() {
        // The empty state is chosen only when the adapter exists and holds zero items, so a null
        // adapter falls through to the branch that shows the list.
        if (publishedAdapter != null && publishedAdapter.getItemCount() == 0) {
            publishedEmptyView.setVisibility(View.VISIBLE);
            publishedList.setVisibility(View.GONE);

            // 创作故事列表更多入口
            moreWriteView.setVisibility(View.GONE);
            moreWriteLayout.setEnabled(false);
        } else {
            publishedEmptyView.setVisibility(View.GONE);
            publishedList.setVisibility(View.VISIBLE);
            // 创作故事列表更多入口
            moreWriteView.setVisibility(View.VISIBLE);
            moreWriteLayout.setEnabled(true);
        }
    }
}
