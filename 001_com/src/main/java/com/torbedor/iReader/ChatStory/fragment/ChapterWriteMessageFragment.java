/*
 * Drives the screen where a user writes one chapter of a chat-style story: a bar of roles (one
 * main role plus other roles), a message list edited through ChatWriteMessageAdapter, and a
 * slide-in panel for adding, renaming or deleting roles. One onClick dispatcher and a few
 * listeners route user actions, while the mode field tells submitRole what the panel's confirm
 * action means. Story and chapter records are inserted in ChatStoryDataManager only when a role
 * first needs their tids, and roles are persisted through saveRole. The next-step button either
 * routes onward or publishes the chapter through ChatChapterPublisher, which reports back via
 * onPublishSuccess or onPublishFailed. Messages are saved before leaving by back icon, back key,
 * next step or preview.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.ChatStory.adapter.ChatRoleItemDecor;
import com.torbedor.iReader.ChatStory.adapter.ChatRoleListAdapter;
import com.torbedor.iReader.ChatStory.adapter.ChatWriteMessageAdapter;
import com.torbedor.iReader.ChatStory.ui.ChatAddRoleLayout;
import com.torbedor.iReader.ChatStory.ui.ChatAddRoleRootLayout;
import com.torbedor.iReader.ChatStory.ui.ChatRoleRecyclerView;
import com.torbedor.iReader.ChatStory.ui.SmoothLinearLayoutManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;

import java.util.List;

import router.ChatStoryRouter;
import bean.ChapterBean;
import bean.ChatMessageItem;
import bean.ChatRoleBean;
import bean.ChatStoryBean;
import repository.ChatStoryDataManager;
import presenter.ChatChapterPublisher;
import callback.ChatWriteCallback;

public class ChapterWriteMessageFragment extends ChatStoryFragmentBase implements ChatWriteCallback, View.OnClickListener {


    /**
     * Bundle keys; onCreate reads the story, chapter and next-step keys, and the next-step click
     * reuses the story and next-step keys when it opens page 4.
     */
    public static final String ARG_STORY_BEAN = "story_bean";
    public static final String ARG_CHAPTER_BEAN = "chapter_bean";
    public static final String ARG_IS_NEXT_STEP = "is_next_step";
    public static final String ARG_IS_REQUEST_FOCUS = "is_request_focus";
    public static final String ARG_IS_FROM_FINISH = "is_from_finish";



    /**
     * Role panel modes: enterAddRoleMode sets MODE_ADD_ROLE, editRole sets MODE_EDIT_ROLE, the
     * keyboard action turns edit into MODE_RENAME_ROLE, and submitRole branches on the current
     * value.
     */
    public static final int MODE_IDLE = 0; //闲置状态

    public static final int MODE_ADD_ROLE = 1;


    public static final int MODE_EDIT_ROLE = 2;



    public static final int MODE_RENAME_ROLE = 3; // 重命名角色


    public TextView mainRoleText; // 主角文本

    public TextView addRoleActionText;

    public ChatRoleRecyclerView roleRecyclerView; // 角色列表

    public ChatRoleListAdapter roleListAdapter; // 小说角色列表适配器

    public ChatAddRoleLayout addRoleLayout; // 添加小说角色

    public EditText addRoleEditText; // 添加小说角色
    public ImageView hideAddRoleIcon;
    public ImageView deleteRoleIcon; // 删除角色消息
    public ImageView leftArrow;
    public ImageView rightArrow;

    public RecyclerView contentRecyclerView;
    public SmoothLinearLayoutManager roleLayoutManager;
    public ChatWriteMessageAdapter messageAdapter; // 消息列表适配器
    /**
     * The role list entry currently flagged isSelected; selectRole and selectMainRole keep it and
     * the selected state of mainRoleText from being on together.
     */
    public ChatRoleBean highlightedRole; // 高亮显示角色



    /**
     * Held apart from roleListAdapter, so the role bar shows it in mainRoleText; getRoleMap merges
     * both sources.
     */
    public ChatRoleBean mainRole; // 主角

    /**
     * When true, the next confirmed add creates the main role (roleType 1) instead of an ordinary
     * role (roleType 2).
     */
    public boolean mainRolePending = false; // 下一次添加的是否为主角

    public int mode = MODE_IDLE;

    public ChatRoleBean editingRole = null; // 当前编辑的角色

    public ChapterBean chapter;
    public ChatStoryBean story;
    public ChatChapterPublisher publisher; // 发布一个小说章节
    public boolean isNextStep = true;  // true 时最后一步显示下一步，false 时最后一步只显示发布

    /**
     * Set only when createStoryAndChapterIfNeeded inserts a new record; storyCreated decides
     * whether exitFragment refreshes the user page.
     */
    public boolean chapterCreated = false;
    public boolean storyCreated = false;

    @Override
    public void initPageName() {
        pageName = "ChapterWriteMessageFragment";
    }

    /**
     * Lazily inserts the story, and the chapter too if absent, so callers always get a record with
     * a database tid.
     */
    public ChatStoryBean getStory() {
        if (story == null) {
            createStoryAndChapterIfNeeded();
        }
        return story;
    }

    /**
     * Refreshes the writer's page when a story was inserted here.
     */
    @Override
    public void exitFragment() {
        super.exitFragment();
        // The chapter detail page (7), whose chapter list was refreshed here, is not built (README).
        if (storyCreated) {
            refreshUserFragment();
        }
    }

    /**
     * The action text is reset only on entering add mode from another mode, but the input is
     * always cleared and its hint follows mainRolePending.
     */
    public void enterAddRoleMode() {
        if (mode != MODE_ADD_ROLE) {
            mode = MODE_ADD_ROLE;
            addRoleActionText.setText(R.string.chat_story_add_role);
        }
        addRoleEditText.setText("");
        if (mainRolePending) {
            addRoleEditText.setHint(R.string.chat_story_main_role_hint);
        } else {
            addRoleEditText.setHint(R.string.chat_story_other_role_hint);
        }
    }

    public ChapterBean getChapter() {
        if (chapter == null) {
            createStoryAndChapterIfNeeded();
        }
        return chapter;
    }

    /**
     * Returns the chapter as is, possibly null, without triggering the database inserts that
     * getChapter performs.
     */
    public ChapterBean getChapterRaw() {
        return chapter;
    }

    /**
     * Builds an id-to-role lookup from the main role and every listed role; the listed roles are
     * put after the main role, so one of them with the same id would replace it.
     */
    @Override
    public LongSparseArray<ChatRoleBean> getRoleMap() {
        LongSparseArray<ChatRoleBean> roleMap = new LongSparseArray<>();
        if (mainRole != null) {
            roleMap.put(mainRole.id, mainRole);
        }

        List<ChatRoleBean> data = roleListAdapter.getRoles();
        if (data != null) {
            for (ChatRoleBean roleBean : data) {
                roleMap.put(roleBean.id, roleBean);
            }
        }
        return roleMap;
    }

    public List<ChatMessageItem> getMessages() {
        return messageAdapter.getData();
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity first, then the remaining buttons by resource id.
        if (hideAddRoleIcon == v) {
            hideAddRoleLayout();
            focusLastInput();
        } else if (mainRoleText == v) {
            // Without a main role the click opens the panel to create one; with one it assigns the
            // main role to the current message, and either way the main role becomes the selected
            // entry.
            if (mainRole == null) {
                mainRolePending = true;
                enterAddRoleMode();
                showAddRoleLayout();
            } else {
                showRoleMessage(mainRole);
            }
            selectMainRole();
        } else if (addRoleActionText == v) {
            submitRole();
        } else if (deleteRoleIcon == v) {
            // Removes the message the adapter treats as current.
            messageAdapter.deleteCurrentItem();

            BEvent.gaEvent("ChatStory", "create", "personal_create_deletedetail", null);
        } else if (leftArrow == v) {
            // Steps one item left: with item 2 first visible it scrolls to 1; at item 0 it
            // re-scrolls to 0, and a negative position does nothing.
            int current = roleLayoutManager.findFirstVisibleItemPosition();
            if (current > 0) {
                roleRecyclerView.smoothScrollToPosition(current - 1);
            } else if (current == 0) {
                roleRecyclerView.smoothScrollToPosition(current);
            }
        } else if (rightArrow == v) {
            // Steps one item right: with 8 roles and item 5 last visible it scrolls to 6; when the
            // last item is already visible it re-scrolls to it.
            int current = roleLayoutManager.findLastVisibleItemPosition();
            if (current < (roleListAdapter.getItemCount() - 1)) {
                roleRecyclerView.smoothScrollToPosition(current + 1);
            } else if (current == (roleListAdapter.getItemCount() - 1)) {
                roleRecyclerView.smoothScrollToPosition(current);
            }
        } else if (v.getId() == R.id.back_icon) {
            if (messageAdapter != null) {
                messageAdapter.saveMessages();
            }
            exitFragment();
        } else if (v.getId() == R.id.chat_write_detail_next_step) {
            // Saving first makes isContentEmpty judge the latest edits; story or chapter still
            // null means no role has been added yet.
            messageAdapter.saveMessages();
            if (story == null || chapter == null || messageAdapter.isContentEmpty()) {
                APP.showToast(R.string.chat_story_first_create_tip);
                return;
            } else if (TextUtils.isEmpty(chapter.chapterName)) {
                APP.showToast(R.string.chat_story_first_chapter_name_tip);
                return;
            }
            hideKeyboard();

            // Next-step mode only routes onward; publish mode uploads from here.
            if (isNextStep) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(ARG_STORY_BEAN, story);
                bundle.putSerializable(ARG_IS_NEXT_STEP, true);
                ChatStoryRouter.getInstance().openPage(4, bundle);
            } else {
                // A chapter can be published only when no earlier chapter is unpublished: with
                // preTid 12 and this chapter's tid 15 it stops with a toast, while preTid 15 or -1
                // lets it go on.
                long preTid = ChatStoryDataManager.getInstance().getFirstUnpublishedChapterTid(chapter.storyTid);
                if (preTid != -1 && preTid < chapter.tid) {
                    APP.showToast(R.string.chat_story_pre_no_publish_tip);
                    return;
                }
                APP.showProgressDialog(APP.getString(R.string.chat_story_publishing_chapter));
                // A positive serverId means the chapter is already on the server, so it is updated
                // rather than published again.
                if (chapter.serverId > 0) {
                    publisher.updateChapter(story, chapter, getMessages());
                } else {
                    publisher.publishChapter(story, chapter, getMessages());
                }
            }
            // 埋点统计代码
            BEvent.gaEvent("ChatStory", "create", "personal_create_finish", null);

        } else if (v.getId() == R.id.chat_write_detail_preview) {
            // Unlike next step, preview checks for the records before saving, then checks content
            // after saving.
            if (story == null || chapter == null) {
                APP.showToast(R.string.chat_story_preview_tip);
                return;
            }
            messageAdapter.saveMessages();
            if (messageAdapter.isContentEmpty()) {
                APP.showToast(R.string.chat_story_preview_tip);
                return;
            }
            Bundle bundle = new Bundle();
            // The preview page gets the ids it needs to query the chapter's messages itself.
            bundle.putLong("storyTid", story.tid);
            bundle.putLong("chapterTid", chapter.tid);
            bundle.putLong("firstMsgTid", chapter.firstMsgTid);
            hideKeyboard();
            ChatStoryRouter.getInstance().openPage(9, bundle);
            // 埋点统计
            BEvent.gaEvent("ChatStory", "create", "personal_create_preview", null);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle args = getArguments();
        if (args != null) {
            story = (ChatStoryBean) args.getSerializable(ARG_STORY_BEAN);
            chapter = (ChapterBean) args.getSerializable(ARG_CHAPTER_BEAN);
            // Defaults to true, so the button reads next step unless the caller passes false.
            isNextStep = args.getBoolean(ARG_IS_NEXT_STEP, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is handed to wrapWithGesture, and the method returns the base-class
        // rootView field rather than view.
        setUseGesture(false);
        publisher = new ChatChapterPublisher(this);
        View view = inflater.inflate(R.layout.fragment_chat_story_write_detail_layout, null);
        wrapWithGesture(view);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The publisher is created in onCreateView and released here, so publish callbacks should
        // not be expected after destruction.
        publisher.release();
        publisher = null;

    }

    public void initViews() {
        // Draws a 1-pixel light grey line under the title bar.
        BottomLineLinearLayout titleLayout = (BottomLineLinearLayout) findView(R.id.chat_public_title);
        titleLayout.setLineColor(Color.parseColor("#dddddd"));
        titleLayout.setLineHeight(1);
        // 非下一步模式时显示发布
        TextView nextStep = (TextView) findView(R.id.chat_write_detail_next_step);
        if (!isNextStep) {
            nextStep.setText(R.string.chat_story_publish_text);
        }
        contentRecyclerView = (RecyclerView) findView(R.id.chat_write_content_list);
        leftArrow = (ImageView) findView(R.id.chat_role_list_arrow_left);
        rightArrow = (ImageView) findView(R.id.chat_role_list_arrow_right);
        mainRoleText = (TextView) findView(R.id.chat_write_main_role_text);
        addRoleActionText = (TextView) findView(R.id.chat_add_role_action);
        addRoleLayout = (ChatAddRoleLayout) findView(R.id.chat_add_role_layout);
        hideAddRoleIcon = (ImageView) findView(R.id.chat_hide_add_role_icon);
        addRoleEditText = (EditText) findView(R.id.chat_add_role_edittext);
        deleteRoleIcon = (ImageView) findView(R.id.chat_role_delete);
        roleRecyclerView = (ChatRoleRecyclerView) findView(R.id.chat_role_list_recyclerview);
        ChatAddRoleRootLayout addRootLayout = (ChatAddRoleRootLayout) findView(R.id.chat_add_role_root_layout);
        addRoleLayout.setChatAddRootLayout(addRootLayout);
        roleLayoutManager = new SmoothLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        roleLayoutManager.enableSmoothScroll();
        roleRecyclerView.setLayoutManager(roleLayoutManager);
        roleRecyclerView.addItemDecoration(new ChatRoleItemDecor());
        // 为RecyclerView绑定Adapter
        roleListAdapter = new ChatRoleListAdapter(getContext());
        roleRecyclerView.setAdapter(roleListAdapter);

        contentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Everything assigned above must exist before the calls below: initListeners registers on
        // roleListAdapter, initMessageList sets messageAdapter, and initRoleList fills the role
        // adapter and uses mainRoleText and both arrows.
        addRoleLayout.setChatAddRoleEditText(addRoleEditText);
        // 添加事件处理
        initListeners();
        // 初始化内容列表
        initMessageList();
        // 初始化角色列表数据
        initRoleList();
    }


    /**
     * Changes visibility only when the state differs; hiding uses GONE, so the icon takes no
     * space.
     */
    public void setDeleteIconVisible(boolean visible) {
        if (visible && deleteRoleIcon.getVisibility() != View.VISIBLE) {
            deleteRoleIcon.setVisibility(View.VISIBLE);
        } else if (!visible && deleteRoleIcon.getVisibility() == View.VISIBLE) {
            deleteRoleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms the panel according to mode, then clears the input, hides the panel on a later
     * handler turn and refocuses the last message input.
     */
    private void submitRole() {
        String content = addRoleEditText.getText().toString().trim();
        if (mode == MODE_EDIT_ROLE && editingRole != null) {
            // In edit mode the action renames the main role, refusing an empty name, but deletes
            // any other role from the list and the database.
            if (editingRole == mainRole) {
                if (TextUtils.isEmpty(content)) {
                    APP.showToast(R.string.chat_story_role_not_null);
                    return;
                } else {
                    mainRole.name = content;
                    setMainRoleName(content);
                    saveRole(mainRole);
                }

            } else {
                // The arrows are re-evaluated because the role count may drop to 3 or fewer.
                roleListAdapter.removeRole(editingRole);
                updateArrowVisibility();
                ChatStoryDataManager.getInstance().deleteRole(editingRole);
            }
            BEvent.gaEvent("ChatStory", "create", "personal_create_deleterole", null);

        } else if (mode == MODE_ADD_ROLE) {
            if (TextUtils.isEmpty(content)) {
                APP.showToast(R.string.chat_story_role_not_null);
            } else {
                // The first add after mainRolePending becomes the main role; getStory and
                // getChapter may insert the records here, so the role gets valid tids.
                if (mainRolePending) {
                    mainRolePending = false;
                    mainRole = new ChatRoleBean();
                    mainRole.roleType = 1;
                    mainRole.name = content;
                    mainRole.storyTid = getStory().tid;
                    mainRole.chapterTid = getChapter().tid;
                    setMainRoleName(content);
                    saveRole(mainRole);
                } else {
                    ChatRoleBean role = new ChatRoleBean();
                    role.roleType = 2;
                    role.name = content;
                    role.storyTid = getStory().tid;
                    role.chapterTid = getChapter().tid;
                    roleListAdapter.addRole(role);
                    updateArrowVisibility();
                    // A newly added role is shown unselected, and only its row is rebound.
                    roleListAdapter.getLastItem().isSelected = false;
                    roleListAdapter.notifyItemChanged(roleListAdapter.getItemCount() - 1);
                    saveRole(role);
                }

                BEvent.gaEvent("ChatStory", "create", "personal_create_addroleconfirm", null);
            }

        } else if (mode == MODE_RENAME_ROLE) {
            if (TextUtils.isEmpty(content)) {
                APP.showToast(R.string.chat_story_role_not_null);
            } else {
                // Renaming the main role updates its label; for another role the row is rebound by
                // position, or the whole list when the role is not found.
                editingRole.name = content;
                if (editingRole == mainRole) {
                    setMainRoleName(mainRole.name);
                } else {
                    int position = roleListAdapter.indexOf(editingRole);
                    if (position >= 0) {
                        roleListAdapter.notifyItemChanged(position);
                    } else {
                        roleListAdapter.notifyDataSetChanged();
                    }
                }
                saveRole(editingRole);
            }
        }
        addRoleEditText.setText("");
        // Hiding is posted instead of called directly, so it runs after the current event has been
        // handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideAddRoleLayout();
            }
        });

        focusLastInput();
    }

    // 选中主角
    private void selectMainRole() {
        mainRoleText.setSelected(true); // 设置选中的背景
        if (highlightedRole != null) {
            highlightedRole.isSelected = false;
            roleListAdapter.notifyDataSetChanged();
            highlightedRole = null;
        }
    }


    /**
     * Synchronized so concurrent callers cannot insert two stories or chapters; the story is
     * created first because the chapter needs story.tid.
     */
    private synchronized void createStoryAndChapterIfNeeded() {
        if (story == null) {
            story = new ChatStoryBean();
            // The value returned by insertStory becomes the story's tid; this works from an empty
            // bean.
            story.tid = ChatStoryDataManager.getInstance().insertStory(story);
            storyCreated = true;
        }
        if (chapter == null) {
            chapter = new ChapterBean();
            chapter.storyTid = story.tid;
            // The chapter takes the next index the data manager reports for this story before
            // being inserted.
            chapter.chapterIndex = ChatStoryDataManager.getInstance().getNextChapterIndex(story.tid);
            chapter.tid = ChatStoryDataManager.getInstance().insertChapter(chapter);
            chapterCreated = true;
        }
    }

    // 让最后一条消息的输入框获取焦点
    private void focusLastInput() {
        // Uses the adapter's last position as a child index, so a view is found only when that
        // many children are attached; otherwise nothing is focused.
        View view = contentRecyclerView.getChildAt(messageAdapter.getItemCount() - 1);
        if (view == null) {
            return;
        }
        EditText editText = view.findViewById(R.id.chat_write_item_content);
        editText.requestFocus();
    }


    private void hideAddRoleLayout() {
        addRoleLayout.hide();
    }

    // 加载聊天数据

    private void initMessageList() {

        // Messages are loaded only for an existing story and chapter, starting at the chapter's
        // firstMsgTid.
        List<ChatMessageItem> messages = null;
        if (story != null && chapter != null) {
            messages = ChatStoryDataManager.getInstance().queryMessages(story.tid, chapter.tid, chapter.firstMsgTid);
        }
        if (messages != null && messages.size() > 0) {
            messageAdapter = new ChatWriteMessageAdapter(this, messages);
        } else {
            messageAdapter = new ChatWriteMessageAdapter(this, null);
        }


        messageAdapter.bindRecyclerView(contentRecyclerView);
        contentRecyclerView.setAdapter(messageAdapter);
        // Starts scrolled to the last message, where new writing happens.
        contentRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    private void initRoleList() {

        if (story != null && chapter != null) {
            List<ChatRoleBean> roleList = ChatStoryDataManager.getInstance().queryRoles(story.tid, chapter.tid);
            if (roleList != null && roleList.size() > 0) {
                // The main role is recognised only at index 0 of the query result and is removed,
                // so the adapter receives the other roles only.
                ChatRoleBean roleBean = roleList.get(0);
                if (roleBean.roleType == 1) {  // 主角
                    mainRole = roleList.remove(0);
                    setMainRoleName(mainRole.name);
                }
            }

            if (roleList != null && roleList.size() > 0) {
                roleListAdapter.addRoles(roleList);
            }

        }


        updateArrowVisibility();
    }


    private void initListeners() {

        findView(R.id.back_icon).setOnClickListener(this);
        findView(R.id.chat_write_detail_next_step).setOnClickListener(this);
        findView(R.id.chat_write_detail_preview).setOnClickListener(this);
        hideAddRoleIcon.setOnClickListener(this);
        mainRoleText.setOnClickListener(this);
        addRoleActionText.setOnClickListener(this);
        deleteRoleIcon.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // A tap on a real role applies it to the current message, while a tap on the add item
        // opens the panel; a long press on a real role opens the panel to edit it.
        roleListAdapter.setOnRoleClickListener(new ChatRoleListAdapter.OnRoleClickListener() {
            @Override
            public boolean onRoleLongClick(View view, ChatRoleBean role) {
                // Returning false for the add item leaves the long press unconsumed.
                if (!role.isAddItem) {
                    editRole(role);
                    showAddRoleLayout();
                    return true;
                }
                return false;
            }

            @Override
            public void onRoleClick(View view, ChatRoleBean role) {
                if (role.isAddItem) {
                    // The add item creates the main role first whenever none exists yet.
                    mainRolePending = mainRole == null;
                    enterAddRoleMode();
                    showAddRoleLayout();
                    BEvent.gaEvent("ChatStory", "create", "personal_create_addrole", null);
                } else { // 选中消息列表显示的消息角色
                    showRoleMessage(role);
                    hideAddRoleLayout();
                }
                // Runs in both branches, so the add item also becomes highlightedRole.
                selectRole(role);
            }
        });
        mainRoleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mainRole == null) {
                    return false;
                }
                editRole(mainRole);
                showAddRoleLayout();
                return true;
            }
        });
        // Pressing the keyboard action while editing switches to rename mode, so the typed name is
        // saved instead of the role being deleted.
        addRoleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mode == MODE_EDIT_ROLE) {
                    mode = MODE_RENAME_ROLE;
                }
                submitRole();
                return true;
            }
        });
    }

    private void updateArrowVisibility() {
        // Arrows appear only when the role list holds more than 3 items: 4 roles show them, 3 hide
        // them.
        if (roleListAdapter != null && roleListAdapter.getItemCount() > 3) {
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        }
    }


    private void showAddRoleLayout() {
        addRoleLayout.show();
        // The delete-message icon is hidden while the role panel is open.
        setDeleteIconVisible(false);
    }


    @Override
    public void onPublishSuccess() {
        // Posted to the application's handler, and skipped if the activity is no longer valid when
        // it runs; leaving the page follows the success toast.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                APP.hideProgressDialog();
                APP.showToast(R.string.chat_story_publish_chapter_succ);
                exitFragment();
            }
        });
    }


    @Override
    public void onPublishFailed() {
        // Ends the progress dialog shown before publishing and keeps the user on the page to
        // retry.
        if (isActivityInvalid()) {
            return;
        }
        APP.hideProgressDialog();
        APP.showToast(R.string.chat_story_publish_chapter_fail);
    }

    /**
     * Clears the previous highlight and the main role selection, then flags the new role and
     * rebinds the whole role list.
     */
    private void selectRole(ChatRoleBean role) {
        if (highlightedRole != null) {
            highlightedRole.isSelected = false;
        }
        mainRoleText.setSelected(false); // 设置选中的背景
        role.isSelected = true;
        highlightedRole = role;
        roleListAdapter.notifyDataSetChanged();
    }


    private void showRoleMessage(ChatRoleBean role) {
        // Does nothing when no message is current, for example before any message exists.
        if (messageAdapter.getCurrentItem() == null) {
            return;
        }
        // Message type 1 marks the main role and 2 any other role, matching the roleType values
        // used when roles are created.
        if (role == mainRole) {
            messageAdapter.getCurrentItem().setType(1);
        } else {
            messageAdapter.getCurrentItem().setType(2);
        }
        messageAdapter.getCurrentItem().roleName = role.name;
        messageAdapter.refreshCurrentItem();
        // Scrolls to the edited message after 150 ms, rechecking the page, list, adapter and
        // position, since any of them may be gone or out of range by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInvalid()) return;
                if (contentRecyclerView == null) return;
                if (messageAdapter == null) return;
                if (messageAdapter.getCurrentPosition() < 0) return;

                if (messageAdapter.getCurrentPosition() < messageAdapter.getItemCount()) {
                    contentRecyclerView.smoothScrollToPosition(messageAdapter.getCurrentPosition());
                }

            }
        }, 150);
    }


    private void saveRole(ChatRoleBean roleBean) {
        // A positive id means the role was already inserted, so it is updated and the messages
        // rebound to show the new name; otherwise the insert's return value becomes the id.
        if (roleBean.id > 0) {
            ChatStoryDataManager.getInstance().updateRole(roleBean);
            messageAdapter.notifyDataSetChanged();
        } else {
            roleBean.id = ChatStoryDataManager.getInstance().insertRole(roleBean);
        }
    }

    /**
     * Edit mode labels the action as modify for the main role and as delete for other roles,
     * matching the two branches in submitRole.
     */
    public void editRole(ChatRoleBean role) {
        mode = MODE_EDIT_ROLE;
        if (mainRole == role) {  // 主角编辑
            addRoleActionText.setText(R.string.chat_story_modify_role);
        } else {
            addRoleActionText.setText(R.string.chat_story_delete_msg);
        }
        editingRole = role;
        addRoleEditText.setText(role.name);
        // Places the cursor after the name so typing appends to it.
        if (!TextUtils.isEmpty(role.name)) {
            addRoleEditText.setSelection(role.name.length());
        }
    }

    /**
     * An empty name makes the label INVISIBLE, which keeps its space in the bar; a non-empty name
     * shows it again, and the label is always deselected.
     */
    private void setMainRoleName(String desc) {
        if (TextUtils.isEmpty(desc)) {
            if (mainRoleText.getVisibility() == View.VISIBLE) {
                mainRoleText.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mainRoleText.getVisibility() == View.INVISIBLE) {
                mainRoleText.setVisibility(View.VISIBLE);
            }
        }
        mainRoleText.setSelected(false);
        mainRoleText.setText(desc);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键时保存消息
            messageAdapter.saveMessages();
        }
        // Returns whatever the base class decides, so saving on back does not consume the key.
        return super.handleKeyEvent(keyCode, event);
    }
}
