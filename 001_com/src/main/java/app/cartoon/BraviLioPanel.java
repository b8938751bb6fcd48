/*
 * Shows one book's chapter downloads as an expandable list with two groups. The downloading group
 * is rebuilt from BraviLioManager's records, taking names and sizes from the loaded chapter list,
 * and the downloaded group is filled from the task list given to onDataLoaded. Three header
 * buttons act on the whole book in normal mode and turn into finish, clear-all and delete-selected
 * in edit mode. Deletes go through a confirmation dialog that posts message 201 with the chapter
 * ids. Row clicks open or download a chapter, or toggle its id in the "Cartoon_Download_Edit"
 * selection, and onLoadMore re-derives the header texts, button states and empty view after most
 * changes.
 */
package app.cartoon;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.ui.CartoonDownDetailListItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import g9.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import w8.CartoonBookUtil;
import cartoonbook.ChapterInfo;

import bravilio.BraviLioManager;
import bravilio.DownloadEvent;
import bravilio.DownloadRecord;
import x8.TaskParams;

public class BraviLioPanel extends CartoonEventListener {
    /**
     * Group type codes; addGroup sorts groups ascending by this value, so the downloading group
     * (1) is listed above the downloaded group (2).
     */
    public static final int TYPE_DOWNLOADING = 1;
    public static final int TYPE_DOWNLOADED = 2;

    public Context context;
    public View rootView;
    public String bookId;
    public ExpandableListView listView;
    public DownloadGroupAdapter adapter;
    /**
     * Current mode; read by the click listeners, onLoadMore and the row builders, and changed only
     * through onModeChanged.
     */
    public Mode mode = Mode.NORMAL;
    /**
     * Chapter metadata, used only by refreshDownloadingGroup to replace a record's default name
     * and to fill its size.
     */
    public List<ChapterInfo> chapters;
    /**
     * Tasks that become the downloaded group's items, in this list's order.
     */
    public List<TaskParams> downloadTasks;
    
    public TextView editButton;
    public TextView pauseAllButton;
    public TextView startAllButton;

    /**
     * Both edit-mode actions are wired here: pauseAllButton reaches onBottomActionClick (clear all
     * in edit mode) and startAllButton reaches onDeleteAllClick (delete selected). The trailing
     * onLoadMore relabels the buttons, which matters after a mode toggle.
     */
    public View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == editButton) {
                onModeChanged(mode == Mode.EDIT ? Mode.NORMAL : Mode.EDIT);
            } else if (view == pauseAllButton) {
                onBottomActionClick();
            } else if (view == startAllButton) {
                onDeleteAllClick();
            }
            onLoadMore();
        }
    };
    /**
     * Rows carry their TaskParams under R.id.tag_key; a view without that tag is ignored. A tag of
     * any other type would fail the cast below.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.tag_key);
            if (null == tag) {
                return;
            }
            
            TaskParams task = (TaskParams) tag;
            
            switch (mode) {
            case NORMAL:
                playOrOpenChapter(task);
                break;
            case EDIT:
                toggleSelection(task);
                break;
            default:
                break;
            }
        }
    };
    
    public BraviLioPanel(Context context, String bookId) {
        this.bookId = bookId;
        this.context = context;
        initView(context);
    }

    /**
     * Requires the layout to contain the list, the three header buttons and the loading box that
     * onLoadMore looks up. Feeding onDataLoaded two empty lists here creates both groups before
     * real data arrives, so onTaskUpdated can find them.
     */
    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.cartoon_download_delete_layout, null);
        listView = (ExpandableListView) rootView.findViewById(R.id.cartoon_download_lv);
        adapter = new DownloadGroupAdapter();
        listView.setAdapter(adapter);

        editButton = (TextView) rootView.findViewById(R.id.cartoon_download_edit);
        pauseAllButton = (TextView) rootView.findViewById(R.id.cartoon_download_pause_all);
        startAllButton = (TextView) rootView.findViewById(R.id.cartoon_download_start_all);

        editButton.setOnClickListener(headerClickListener);
        pauseAllButton.setOnClickListener(headerClickListener);
        startAllButton.setOnClickListener(headerClickListener);

        onDataLoaded(new ArrayList(), new ArrayList());
        onLoadMore();
    }
    
    /**
     * Normal mode hands the whole book to runWaiting. Edit mode asks to clear every chapter id in
     * both groups, not just the selected ones. onPageLoaded afterwards pushes the current mode
     * into the visible rows.
     */
    private void onBottomActionClick() {
        switch (mode) {
            case NORMAL:
                BraviLioManager.getInstance().runWaiting(bookId);
                break;
            case EDIT:
                // The ids are copied into a fresh list before the dialog captures them, so later
                // adapter changes don't alter what gets sent.
                ArrayList<Integer> idd = DownloadGroupAdapter.collectAllChapterIds(adapter);
                showDeleteConfirm(new ArrayList<Integer>(idd), true);
                break;
            default:
                break;
        }
        
        onPageLoaded();
    }
    
    /**
     * In normal mode the network prompt's proceed and always-allow choices both call pauseTask for
     * the book. In edit mode only the ids in the shared selection are offered for deletion.
     */
    private void onDeleteAllClick() {
        switch (mode) {
            case NORMAL:
                showDownloadNetPrompt();
                break;
            case EDIT:
                ArrayList<Integer> selected = CartoonEditHelper.getSelected("Cartoon_Download_Edit");
                showDeleteConfirm(new ArrayList<Integer>(selected), false);
                break;
            default:
                break;
        }
    }

    private void showDownloadNetPrompt() {
        // Resource array passed to the network prompt; the Boolean flags below are passed to the
        // helper as they stand.
        int GET = R.array.cartoon_download_net_alert;
        Activity activity = APP.getCurrActivity();
        CartoonEditHelper.NetPromptCallback netPromptCallback = new CartoonEditHelper.NetPromptCallback() {
            @Override
            public void onShowPrompt() {
            }

            @Override
            public void onAlwaysAllow() {
                BraviLioManager.getInstance().pauseTask(bookId);
            }

            @Override
            public void onProceed() {
                BraviLioManager.getInstance().pauseTask(bookId);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onNoNetwork() {
                APP.showToast(R.string.cartoon_download_network_prompt);
            }
        };
        CartoonEditHelper.showNetPrompt(
                activity,
                GET,
                netPromptCallback,
                new Boolean[]{false, false, true}
        );
    }
    
    /**
     * all selects the clear-all wording, otherwise the delete-selected wording. The dialog's click
     * argument is unboxed as a Boolean. Only true posts message 201 with idd; nothing is removed
     * from the adapter at this point.
     */
    private void showDeleteConfirm(ArrayList<Integer> idd, boolean all) {
        String tip = all ? APP.getString(R.string.chapter_downloaded_clear_all) : APP.getString(R.string.chapter_downloaded_delete_all);
        APP.showDialog_custom(APP.getString(R.string.tanks_tip), tip, R.array.alert_btn_d, new ListenerDialogEvent() {
            @Override
            public void onEvent(int index, Object click, Object item, int pos) {
                boolean i = ((Boolean)click).booleanValue();
                if (i) {
                    APP.sendMessage(201, idd);
                }
            }
        },false,null);
    }
    
    /**
     * A null selection counts as zero, so the delete button stays disabled until at least one
     * chapter is selected.
     */
    private void updateStartAllState() {
        ArrayList<Integer> selected = CartoonEditHelper.getSelected("Cartoon_Download_Edit");
        int count = selected == null ? 0 : selected.size();
        startAllButton.setEnabled(count > 0);
    }

    /**
     * The chapter file path is built from bookId and the chapter number kept in task.kind. If the
     * file exists, the current activity is finished and the reader opens at that chapter. bookId
     * must parse as an int, or parseInt throws NumberFormatException. A missing file falls through
     * to the download path instead.
     */
    private void playOrOpenChapter(TaskParams task) {
        String fileName = PATH.getChapterPath(task.bookId, String.valueOf(task.kind));
        boolean exist = FILE.isExist(fileName);
        
        if (exist) {
            Activity activity = APP.getCurrActivity();
            if (null != activity) {
                activity.finish();
            }
            
            CartoonBookUtil.openCartoon(Integer.parseInt(task.bookId), task.kind, 1);
        } else {
            startChapterDownload(task);
        }
    }
    
    /**
     * Nothing happens if the manager has no entry for this chapter. Statuses 0, 2 and 3 show the
     * network prompt, and resumeItem runs only on proceed or always-allow. Any other status
     * resumes at once.
     */
    private void startChapterDownload(final TaskParams task) {
        DownloadInfo item = BraviLioManager.getInstance().getItemInfo(task.bookId, task.kind);

        if (null == item) {
            return;
        }
        int status = item.status;
        boolean notify = status == 0 ||
                status == 2 ||
                status == 3;
        
        if (notify) {
            CartoonEditHelper.NetPromptCallback callback = new CartoonEditHelper.NetPromptCallback() {
                @Override
                public void onShowPrompt() {
                    
                }

                @Override
                public void onAlwaysAllow() {
                    BraviLioManager.getInstance().resumeItem(task.bookId, task.kind);
                }

                @Override
                public void onProceed() {
                    BraviLioManager.getInstance().resumeItem(task.bookId, task.kind);
                }

                @Override
                public void onCancel() {
                    
                }

                @Override
                public void onNoNetwork() {
                    APP.showToast(R.string.cartoon_download_network_prompt);
                }
            };
            CartoonEditHelper.showNetPrompt(APP.getCurrActivity(), R.array.cartoon_download_net_alert, callback, new Boolean[]{false, false, true});
        } else {
            BraviLioManager.getInstance().resumeItem(task.bookId, task.kind);
        }
    }

    /**
     * Flips task.kind in the shared selection, then updates the delete button. It then walks the
     * visible child rows and stops at the first row whose updateSelection reports it holds that
     * chapter.
     */
    private void toggleSelection(TaskParams task) {
        boolean selected = CartoonEditHelper.isSelected("Cartoon_Download_Edit", task.kind);
        if (selected) {
            CartoonEditHelper.removeSelected("Cartoon_Download_Edit", Integer.valueOf(task.kind));
        } else {
            CartoonEditHelper.addSelected("Cartoon_Download_Edit", task.kind);
        }

        updateStartAllState();
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = listView.getChildAt(i);
            // Only child rows get a tag, set to their group in getChildView; group label views
            // have none. That is why the cast to CartoonDownDetailListItem is guarded here.
            boolean flag = childAt.getTag() != null;
            if (!flag) {
                continue;
            }
            CartoonDownDetailListItem item = (CartoonDownDetailListItem) childAt;
            if (item.updateSelection(task.kind)) {
                break;
            }
        }

        CartoonEditHelper.getSelected("Cartoon_Download_Edit");
    }

    /**
     * Returns true when the press was consumed by leaving edit mode. False tells the caller to
     * handle back itself.
     */
    public boolean handleBackPress() {
        if (mode == Mode.EDIT) {
            onModeChanged(Mode.NORMAL);
            onLoadMore();
            return true;
        }
        return false;
    }

    /**
     * Collects ids from every item in both groups, the same list used by clear-all; the edit
     * selection is not consulted.
     */
    public ArrayList<Integer> getSelectedChapterIds() {
        return DownloadGroupAdapter.collectAllChapterIds(adapter);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void onReset() {

    }

    /**
     * Only rows currently attached to the list are updated here; rows built later get the mode in
     * createDownloadingView and createDownloadedView.
     */
    @Override
    public void onPageLoaded() {
        int count = listView.getChildCount();

        for (int i = 0; i < count; i++) {
            View childAt = listView.getChildAt(i);
            boolean flag = childAt.getTag() != null;
            if (!flag) {
                continue;
            }
            CartoonDownDetailListItem item = (CartoonDownDetailListItem) childAt;
            item.setEditMode(mode == Mode.EDIT);
            item.refreshView();
        }
    }

    @Override
    public void onError() {

    }

    /**
     * findItemByChapterId removes the matching item from the first group that holds it, so the
     * call is kept for that removal and its return value is ignored. A null list removes nothing
     * but still refreshes and returns to normal mode.
     */
    @Override
    public void onChaptersDeleted(ArrayList<Integer> ids) {
        int count = ids == null ? 0 : ids.size();
        for (int i = 0; i < count; i++) {
            int idNum = ids.get(i).intValue();
            DownloadGroupAdapter.getItemByChapterId(adapter, idNum);
        }

        adapter.notifyDataSetChanged();
        onLoadMore();
        onModeChanged(Mode.NORMAL);
    }

    /**
     * Clearing the selection first means entering or leaving edit mode starts with nothing
     * selected. The parameter shadows the field, hence this.mode.
     */
    @Override
    public void onModeChanged(Mode mode) {
        CartoonEditHelper.clearSelected("Cartoon_Download_Edit");

        switch (mode) {
            case NORMAL:
                this.mode = Mode.NORMAL;
                break;
            case EDIT:
                this.mode = Mode.EDIT;
                break;
            default:
                break;
        }
        onPageLoaded();
        onLoadMore();
    }

    /**
     * Edit mode enables finish and clear-all when any row exists, and delete only when something
     * is selected. Normal mode enables edit when any row exists, and pause-all and start-all only
     * when the downloading group has items. For example, 0 downloading and 3 downloaded items
     * leaves edit enabled and both bulk buttons disabled.
     */
    @Override
    public void onLoadMore() {
        if (mode == Mode.EDIT) {
            editButton.setText(R.string.plugin_finish);
            pauseAllButton.setText(R.string.bookshelf_dialog_deleteAll_book_title);
            startAllButton.setText(R.string.bookshelf_dialog_delete_book_title);

            boolean hasItems = DownloadGroupAdapter.getTotalChildCount(adapter) > 0;
            editButton.setEnabled(hasItems);
            pauseAllButton.setEnabled(hasItems);

            ArrayList<Integer> selected = CartoonEditHelper.getSelected("Cartoon_Download_Edit");
            int count = selected == null ? 0 : selected.size();
            startAllButton.setEnabled(count > 0);
        } else {
            editButton.setText(R.string.cloud_my_notebook_eidt);
            pauseAllButton.setText(R.string.chapter_downloaded_pause_all);
            startAllButton.setText(R.string.chapter_downloaded_start_all);

            boolean hasDownloading = DownloadGroupAdapter.countOfType(adapter, TYPE_DOWNLOADING) > 0;
            boolean hasItems = DownloadGroupAdapter.getTotalChildCount(adapter) > 0;
            editButton.setEnabled(hasItems);
            pauseAllButton.setEnabled(hasDownloading);
            startAllButton.setEnabled(hasDownloading);
        }

        // The header bar is taken to be editButton's parent; it is hidden together with the list
        // when there is nothing to show.
        View parent = (View) editButton.getParent();

        int total = DownloadGroupAdapter.getTotalChildCount(adapter);

        LinearLayout loadingBox = (LinearLayout) rootView.findViewById(R.id.layout_loading_anim);
        ImageView image = (ImageView) loadingBox.findViewById(R.id.loading_anim_image);
        TextView text = (TextView) loadingBox.findViewById(R.id.loading_anim_txt);

        // total counts child rows across both groups, so an empty downloading group alone does not
        // trigger the empty view.
        if (total > 0) {
            parent.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            parent.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.cartoon_chapter_error_prompt);
            text.setText(R.string.market_not_data_msg);
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the downloading group is rebuilt from the manager; the downloaded group keeps its items
     * until the next onDataLoaded or a status-4 update.
     */
    @Override
    public void onDownloadComplete() {
        refreshDownloadingGroup();
        onLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskUpdated(DownloadEvent event) {
        // Status 4 moves the chapter's task from the downloading group to the downloaded group and
        // re-sorts that group. Both groups must already exist, which initView ensures. If the
        // chapter isn't in the downloading group, nothing changes.
        if (event.info.status == 4) {
            ChapterGroup downloadingGroup = DownloadGroupAdapter.getGroupByType(adapter, TYPE_DOWNLOADING);
            ChapterGroup downloadedGroup = DownloadGroupAdapter.getGroupByType(adapter, TYPE_DOWNLOADED);
            TaskParams task = downloadingGroup.removeItem(event.chapterId);
            if (task != null) {
                downloadedGroup.addItem(task);
                downloadedGroup.sortItems();
                onLoadMore();
                adapter.notifyDataSetChanged();
            }
        } else {
            // For other statuses the data is left alone; only the first visible row whose
            // updateProgress claims the chapter redraws its progress.
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                boolean tagCheck = listView.getChildAt(i).getTag() != null;
                if ( tagCheck) {
                    if (((CartoonDownDetailListItem) listView.getChildAt(i)).updateProgress(event.chapterId, event.info))
                        break;
                }
            }
        }
    }

    /**
     * The lists arrive untyped and are stored as given. The downloaded group is rebuilt before the
     * downloading group, then every group is expanded so all rows are visible.
     */
    @Override
    public void onDataLoaded(List chapters, List downloadTasks) {
        this.chapters = chapters;
        this.downloadTasks = downloadTasks;

        updateDownloadedGroup();
        refreshDownloadingGroup();
        int groups = adapter.getGroupCount();
        for (int i = 0; i < groups; i++) {
            listView.expandGroup(i);
        }

        onLoadMore();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * If several groups had this type, the last one found would be reused. The group is cleared
     * and refilled in list order without sorting; a null task list leaves it empty.
     */
    private void updateDownloadedGroup() {
        int count = adapter.getGroupCount();
        ChapterGroup down = null;
        for (int i = 0; i < count; i++) {
            ChapterGroup adapterGroup = adapter.getGroup(i);
            if (TYPE_DOWNLOADED == adapterGroup.groupType) {
                down = adapterGroup;
            }
        }
        if (down == null) {
            down = new ChapterGroup(TYPE_DOWNLOADED);
            DownloadGroupAdapter.addGroup(adapter, down);
        }
        down.clear();
        
        List<TaskParams> tasks = downloadTasks;
        int tasksCount = tasks == null ? 0 : tasks.size();
        for (int i = 0; i < tasksCount; i++) {
            TaskParams chapterProgress = downloadTasks.get(i);
            down.addItem(chapterProgress);
        }
    }
    
    /**
     * Each refresh discards the group's previous TaskParams and builds new ones from the manager's
     * current records, so progress shown in rows comes from those records.
     */
    private void refreshDownloadingGroup() {
        int groupCount = adapter.getGroupCount();
        ChapterGroup downloadingGroup = null;
        for (int i = 0; i < groupCount; i++) {
            ChapterGroup adapterGroup = adapter.getGroup(i);
            if (TYPE_DOWNLOADING == adapterGroup.groupType)
            {
                downloadingGroup = adapterGroup;
            }
        }
        // The manager's records are only read here; they stay with the manager, so every refresh
        // rebuilds the group from them and their chapters can still be resumed.
        ArrayList<DownloadRecord> items = BraviLioManager.getInstance().getItems(bookId);
        
        if (null == downloadingGroup) {
            downloadingGroup = new ChapterGroup(TYPE_DOWNLOADING);
            DownloadGroupAdapter.addGroup(adapter, downloadingGroup);
        }
        downloadingGroup.clear();
        
        int downSize = items == null ? 0 : items.size();
        int chaSize = chapters == null ? 0 : chapters.size();
        for (int i = 0; i < downSize; i++) {
            TaskParams task = new TaskParams();
            DownloadRecord down = items.get(i);
            task.kind = down.fileIndex;
            task.bookId = down.bookIdText;
            // Default name built from the chapter number; it is replaced when the loaded chapter
            // list has a matching chapterId. Record 12 with no chapter 12 loaded keeps this
            // formatted name, and its count stays unset.
            String format = String.format(APP.getString(R.string.cartoon_read_bookmark_chapter),
                    down.fileIndex);
            task.name = format;
            
            for (int j = 0; j < chaSize; j++) {
                ChapterInfo registerUserInfo = chapters.get(j);
                if (down.fileIndex == registerUserInfo.chapterId) {
                    task.count = registerUserInfo.size;
                    task.name = registerUserInfo.chapterName;
                    break;
                }
            }
            
            downloadingGroup.addItem(task);
        }
    }

    /**
     * Non-static inner class, so its row builders can read the panel's context, mode and
     * itemClickListener. The static helpers each forward to one instance method of the adapter
     * passed in.
     */
    public class DownloadGroupAdapter extends BaseExpandableListAdapter {

        public DownloadGroupAdapter() {
            groups = new ArrayList<>();
        }

        /**
         * Field initializers run before the constructor body, so this null is overwritten by the
         * constructor's empty list.
         */
        public ArrayList<ChapterGroup> groups = null;

        public static int getTotalChildCount(DownloadGroupAdapter adapter) {
            return adapter.getTotalChildCount();
        }

        public static int countOfType(DownloadGroupAdapter adapter, int type) {
            return adapter.countOfType(type);
        }

        public static ChapterGroup getGroupByType(DownloadGroupAdapter adapter, int type) {
            return adapter.getGroupOfType(type);
        }

        public static TaskParams getItemByChapterId(DownloadGroupAdapter adapter, int chapterId) {
            return adapter.findItemByChapterId(chapterId);
        }

        public static void addGroup(DownloadGroupAdapter adapter, ChapterGroup downloadingGroup) {
            adapter.addGroup(downloadingGroup);
        }

        public static ArrayList collectAllChapterIds(DownloadGroupAdapter adapter) {
            return adapter.getAllChapterIds();
        }
        
        private ArrayList<TaskParams> getItemsOfType(int type) {
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                ChapterGroup adapterGroup = getGroup(i);
                if (adapterGroup.groupType != type) {
                    continue;
                }
                return adapterGroup.getItems();
            }
            return null;
        }
        
        /**
         * Sums getChildrenCount, which uses each group's pageCount, so the result counts list
         * rows.
         */
        private int getTotalChildCount() {
            int count = getGroupCount();
            int total = 0;
            for (int i = 0; i < count; i++) {
                total += getChildrenCount(i);
            }
            return total;
        }

        /**
         * Uses the first group of the given type and returns its getCount; a missing type yields
         * 0.
         */
        private int countOfType(int type) {
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                ChapterGroup adapterGroup = getGroup(i);
                if (adapterGroup.groupType != type) {
                    continue;
                }
                return adapterGroup.getCount();
            }
            return 0;
        }

        private ChapterGroup getGroupOfType(int type) {
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                ChapterGroup adapterGroup = getGroup(i);
                if (adapterGroup.groupType != type) {
                    continue;
                }
                return adapterGroup;
            }
            return null;
        }

        /**
         * Removes the item from the first group that contains it and returns it; later groups are
         * not searched. Returns null when no group holds the chapter.
         */
        private TaskParams findItemByChapterId(int chapterId) {
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                ChapterGroup adapterGroup = getGroup(i);
                TaskParams item = adapterGroup.removeItem(chapterId);
                if (item != null) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Ids are concatenated in group order, downloading first once both groups exist.
         */
        private ArrayList<Integer> getAllChapterIds() {
            ArrayList<Integer> ids = new ArrayList<>();
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                ChapterGroup adapterGroup = getGroup(i);
                ids.addAll(adapterGroup.getItemIds());
            }
            return ids;
        }

        /**
         * Re-sorting after each add puts groups in type order whatever the insertion order.
         * initView adds the downloaded group first, and the sort then moves the downloading group
         * to position 0.
         */
        private void addGroup(ChapterGroup group) {
            groups.add(group);
            Collections.sort(groups, new Comparator<ChapterGroup>() {
                @Override
                public int compare(ChapterGroup lhs, ChapterGroup rhs) {
                    return lhs.groupType > rhs.groupType ? 1 : -1;
                }
            });
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * A child is a row holding a list of tasks (see getChildView), so the child count is the
         * group's pageCount, not its item count.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            ChapterGroup group = getGroup(groupPosition);
            return group == null ? 0 : group.pageCount();
        }

        @Override
        public ChapterGroup getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            ChapterGroup group = getGroup(groupPosition);
            return group == null ? null : group.getItem(childPosition);
        }

        /**
         * Ids are plain positions, which is why hasStableIds returns false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The label shows the group's item count and the formatted total size, with the downloaded
         * wording for TYPE_DOWNLOADED and the downloading wording for any other type. The divider
         * line is hidden at even positions, so with both groups only the downloaded label at
         * position 1 shows it.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ChapterGroup group = getGroup(groupPosition);
            
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.cartoon_download_detail_label, null);
            }
            
            String downloadingFormat = APP.getString(R.string.chapter_downloading_size);
            String downloadedFormat = APP.getString(R.string.chapter_downloaded_size);
            
            int count = group.getCount();
            String format = group.groupType == TYPE_DOWNLOADED
                    ? String.format(downloadedFormat, count, CartoonBookUtil.formatSize(group.totalSize()))
                    : String.format(downloadingFormat, count, CartoonBookUtil.formatSize(group.totalSize()));
            View groupIndicator = convertView.findViewById(R.id.cartoon_download_label_line);
            TextView groupLabel = (TextView) convertView.findViewById(R.id.cartoon_download_label);

            groupIndicator.setVisibility(groupPosition % 2 == 0 ? View.GONE : View.VISIBLE);
            groupLabel.setText(format);
            return convertView;
        }

        /**
         * getChild returns one row's slice of tasks, and the group's type picks the builder. The
         * group set as the tag marks the view as a child row for the panel's loops over visible
         * views.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChapterGroup group = getGroup(groupPosition);
            ArrayList<TaskParams> items = (ArrayList<TaskParams>) getChild(groupPosition, childPosition);
            CartoonDownDetailListItem view = null;
            switch (group.groupType) {
                case TYPE_DOWNLOADING:
                    view = createDownloadingView(group, items, convertView);
                    break;
                case TYPE_DOWNLOADED:
                    view = createDownloadedView(group, items, convertView);
                    break;
                default:
                    break;
            }
            view.setTag(group);
            return view;
        }

        /**
         * convertView is reused when given, otherwise a new row is created. The current mode,
         * click listener and tasks are applied on every bind, because reused rows keep older
         * state.
         */
        private CartoonDownDetailListItem createDownloadingView(ChapterGroup group, ArrayList<TaskParams> items, View convertView) {
            CartoonDownDetailListItem down = null;
            if(convertView == null){
                down = new CartoonDownDetailListItem(context, itemClickListener);
            }else {
                down = (CartoonDownDetailListItem)convertView;
            }
            down.setEditMode(mode == Mode.EDIT);
            down.setChildClickListener(itemClickListener);
            down.setData(items);
            return down;
        }

        private CartoonDownDetailListItem createDownloadedView(ChapterGroup group, ArrayList<TaskParams> items, View convertView) {
            CartoonDownDetailListItem down = null;
            if(convertView == null){
                down = new CartoonDownDetailListItem(context, itemClickListener);
            }else {
                down = (CartoonDownDetailListItem)convertView;
            }
            down.setEditMode(mode == Mode.EDIT);
            down.setChildClickListener(itemClickListener);
            down.setData(items);
            return down;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }
    }
}
