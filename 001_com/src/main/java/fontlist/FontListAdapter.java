/*
 * Shows downloadable font items as list rows and lets a tap apply a font that is already on disk,
 * stop a running download, or start or resume one. Each row's ViewHolder binds a DownloadItem,
 * asks getFontNameByType whether the row is the current font for its use type, and picks a bundled
 * icon or loads a remote one. Applying a font goes through applyFont, which writes the reader
 * config through ConfigChanger and refreshes related adapters obtained from Host. For type 0,
 * isCurrentFont records the current font's icon URL and file name on the adapter, and system font
 * rows in the other adapters read them back.
 */
package fontlist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.UIDownloadStatuTextView;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import download.DownloadItem;
import download.FileDownloadManager;

import g9.DownloadInfo;

import bridge.FontManager;

import app.font.FontNameReader;

import app.util2.BitmapUtil;

import java.util.List;

import jd.LanguageUtil;

/**
 * Each instance serves one font use type. The type field selects which reader config field decides
 * the current font, and Host supplies the sibling adapters by type and the row layout.
 */
public class FontListAdapter extends BaseAdapter {
    /**
     * The name stored for type 0 when no custom font is set. getFontNameByType returns it when
     * mFontFamily is empty, and the same literal is compared against elsewhere in the class.
     */
    public final static String  defaultFontName = "系统默认";
    public               Host   host;
    public               int    type;
    /**
     * Top and bottom margin in pixels for row icons, converted from 10dp in the constructor.
     */
    public               int    margin;
    public               String language;
    /**
     * fontPath and fontName stay empty until isCurrentFont matches a type 0 item. They then hold
     * that item's iconUrl and fileName.
     */
    public               String fontPath;
    public               String fontName;
    /**
     * May be null, in which case the list shows no rows.
     */
    public List<DownloadItem> items;

    /**
     * Static, so it is shared by all adapters. Each constructor overwrites it with the localized
     * resource string.
     */
    public static String     systemFontName = "System Font";
    /**
     * Created lazily on the first applyFont call that has a non-empty name.
     */
    public        ConfigChanger configChanger;

    public FontListAdapter(Host host, int type) {
        this.margin = Util.dipToPixel(APP.getAppContext(), 10);
        this.type = type;
        this.host = host;
        this.language = LanguageUtil.getLanguage();
        this.fontPath = "";
        this.fontName = "";

        systemFontName = APP.getString(R.string.system_font);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(APP.getAppContext(), host.getItemLayoutId(), null);
            holder = new ViewHolder();
            // The holder copies the adapter's type again on reuse because type is a public field
            // that can change between binds.
            holder.fontType = type;
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.fontType = type;
        }

        // getItem returns null when items is null. bindItem then clears the holder's item and
        // leaves the old row contents as they are.
        holder.bindItem((DownloadItem) getItem(position));
        return convertView;
    }

    /**
     * An inner class, so it can reach the adapter's host, margin, type and font helpers. The
     * static methods below only forward to the private instance methods or return fields.
     */
    public class ViewHolder {
        public UIDownloadStatuTextView statusText;
        public TextView                nameText;
        public ImageView               iconView;
        public TextView                sizeText;
        public int                     fontType;
        public DownloadItem                item;

        public static void initViews(ViewHolder holder, View v) {
            holder.initViews(v);
        }

        public static DownloadItem getItemOf(ViewHolder holder) {
            return holder.item;
        }

        public static void bindItem(ViewHolder holder, DownloadItem item) {
            holder.bindItem(item);
        }

        public static boolean isCurrentFont(ViewHolder holder, DownloadItem item, int currentFontType) {
            return holder.isCurrentFont(item, currentFontType);
        }

        public static void useFont(ViewHolder holder, String path, int type) {
            holder.useFont(path, type);
        }

        public static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        public DownloadItem getItem() {
            return item;
        }

        /**
         * Refreshes the status view and the size text from the bound item's task. The item and its
         * task must be non-null.
         */
        public void updateProgress() {
            double         pencent = DownloadInfo.percentOf(item.task.totalSize, item.task.downloadedBytes);
            statusText.setDownloadState(item.task.status, pencent, isCurrentFont(item, fontType));

            // The cast truncates, so a fraction of 0.999 shows as 99 and only exactly 1.0 gives
            // 100. For example, 0.37 becomes 37, and status 2 shows the downloaded label followed
            // by "37%".
            int percentValue = (int) (100 * pencent);
            switch (item.task.status) {
                case 2:
                    sizeText.setText(APP.getString(R.string.already_downloaded) + percentValue + "%");
                    break;
                case 1:
                    if (percentValue == 100) {
                        sizeText.setVisibility(View.GONE);
                    } else {
                        sizeText.setText(APP.getString(R.string.downloadeding) + percentValue + "%");
                    }
                    break;
                default:
                    sizeText.setVisibility(View.GONE);
            }
        }

        /**
         * Every icon is sized to the bundled default bitmap, so remote icons of other sizes fill
         * the same box. The row and its status view share one click listener.
         */
        private void initViews(View v) {
            iconView = (ImageView) v.findViewById(R.id.download_item_Icon);
            nameText = (TextView) v.findViewById(R.id.download_item_Name);
            statusText = (UIDownloadStatuTextView) v.findViewById(R.id.download_item_Status);
            sizeText = (TextView) v.findViewById(R.id.download_item_Size);

            Bitmap bm = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.typeface_default);
            iconView.getLayoutParams().width = bm.getWidth();
            iconView.getLayoutParams().height = bm.getHeight();

            statusText.setOnClickListener(clickListener);
            v.setOnClickListener(clickListener);

            // The cast requires the icon's parent to be a LinearLayout. The margins go on the same
            // params object whose width and height were just set.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.bottomMargin = margin;
            params.topMargin = margin;
        }

        private void bindItem(DownloadItem item) {
            this.item = item;
            if (this.item == null) {
                return;
            }

            // The size text is shown again on every bind because a recycled row may have hidden
            // it.
            sizeText.setVisibility(View.VISIBLE);

            String name     = item.name;
            String showSize = this.item.showSize;

            double progress = 0;

            // Only file-type items get a progress value and an existence check; for other items
            // progress stays 0.
            if (DownloadItem.isFileType(item.type)) {
                progress = DownloadInfo.percentOf(this.item.task.totalSize, this.item.task.downloadedBytes);
                // 字体文件已存在时按下载完成处理
                if (this.item.task.status != 4 && FILE.isExist(FileDownloadConfig.getFontFilePath(this.item.fileName))) {
                    this.item.task.status = 4;
                }
            }

            // bindText also sets a fallback icon resource, which the code below may replace.
            bindText(name, showSize, progress, this.item.task.status);

            String fileName = item.fileName;
            // When the host has no type 0 adapter, this adapter's own recorded name and path are
            // used.
            FontListAdapter fontSource = host.getAdapter(0) == null ? FontListAdapter.this : host.getAdapter(0);
            // The system font row has no file of its own; its icon file name and URL come from the
            // type 0 adapter's fontName and fontPath, which isCurrentFont records for type 0.
            if (getSystemFontName().equals(name)) {
                fileName = getFontName(fontSource);
            }

            // A separate variable is needed because the anonymous listener can capture only
            // effectively final locals.
            String    finalFileName = fileName;
            if (getSystemFontName().equals(name)) {
                // This writes into the item itself, so the system font row keeps the copied URL on
                // later binds.
                item.iconUrl = getFontPath(fontSource);
            }
            // This cache key is what the response check below compares against.
            String finalItemUrl = FileDownloadConfig.getDownloadPath(finalFileName);
            // With no icon URL, the fallback icon is chosen by use type: type 5 gets its own
            // default, type 0 the standard default, and every other type the other-language
            // default.
            if (TextUtils.isEmpty(item.iconUrl)) {
                Bitmap bm = null;
                if (fontType == 5) {
                    bm = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.th_default_font);
                }else if (fontType == 0) {
                    bm = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.typeface_default);
                }else {
                    bm = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.typeface_default_en);
                }

                iconView.setImageBitmap(bm);
            } else {
                // onErrorResponse does nothing, so on failure the row keeps the resource icon that
                // bindText set.
                VolleyLoader.getInstance().get(item.iconUrl, finalItemUrl, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // The bound item check matters because the row view is recycled: a late
                        // response for an item this row no longer shows must not overwrite the
                        // icon of the current item.
                        if (!BitmapUtil.isBitmapInvalid(response.bitmap) && response.cacheKey.equals(finalItemUrl) && getItemOf(ViewHolder.this) == item) {
                            getIconView(ViewHolder.this).setImageBitmap(response.bitmap);
                            getIconView(ViewHolder.this).postInvalidate();
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }
                });
            }

        }

        /**
         * Writes the name, size text, status view and fallback icon. When the language is zh-tw or
         * zh-hk, the name is first passed through core.convertStrFanJian with mode 1.
         */
        private void bindText(String name, String size, double progress, int status) {
            String text = name;
            if (!TextUtils.isEmpty(LanguageUtil.getLanguage()) && ("zh-tw".equalsIgnoreCase(LanguageUtil.getLanguage()) || "zh-hk".equalsIgnoreCase(LanguageUtil.getLanguage()))) {
                text = core.convertStrFanJian(name, 1);
            }

            nameText.setText(text);
            // The size text is shown only when the item has a size and the task status is not 4.
            // Status 2 replaces it with the downloaded percentage; for example, progress 0.5 shows
            // the label followed by "50%".
            if (!TextUtils.isEmpty(size) && status != 4) {
                sizeText.setVisibility(View.VISIBLE);
                if (status == 2) {
                    sizeText.setText(APP.getString(R.string.already_downloaded) + (int) (progress * 100) + "%");
                } else {
                    sizeText.setText(size);
                }
            } else {
                sizeText.setVisibility(View.GONE);
            }

            // Status 5 sets the text to download complete and passes progress 100 to the status
            // view.
            if (status == 5) {
                sizeText.setText(APP.getResources().getText(R.string.download_complete));
                progress = 100;
            }

            // isCurrentFont may also record fontPath and fontName on the adapter when fontType is
            // 0.
            statusText.setDownloadState(status, progress, isCurrentFont(item, this.fontType));

            // For type 0, the row named with the default literal keeps typeface_default and every
            // other row gets typeface_other_icon. For other types, non-system rows get the
            // other-language default.
            int   defaultIconId = R.drawable.typeface_default;
            if (fontType != 0) {
                if (getSystemFontName().equals(item.name)) {
                    // For the system font row, the icon follows the current type 0 font. One
                    // specific name gives typeface_other_icon, the default literal keeps
                    // typeface_default, and any other name gives typeface_default_en.
                    String name2 = getFontNameByType(0);
                    if ("方正悠黑 507R".equals(name2)) {
                        defaultIconId = R.drawable.typeface_other_icon;
                    } else if (!"系统默认".equals(name2)) {
                        defaultIconId = R.drawable.typeface_default_en;
                    }
                } else {
                    defaultIconId = R.drawable.typeface_default_en;
                }
            } else {
                if (!"系统默认".equals(item.name)) {
                    defaultIconId = R.drawable.typeface_other_icon;
                }
            }

            iconView.setImageResource(defaultIconId);
        }

        /**
         * An item matches when its name, or its non-empty fontName, equals the name for the given
         * use type. The system font row also matches when that name is the default literal. For
         * example, with an empty mFontEnFamily, type 1 resolves to the system font name, so the
         * system font row matches by equality.
         */
        private boolean isCurrentFont(DownloadItem item, int currentFontType) {
            String currentFont = item.name;
            String fontName    = item.fontName;
            // An empty name gives false.
            if (item == null || TextUtils.isEmpty(currentFont)) {
                return false;
            }
            String fontName1 = getFontNameByType(currentFontType);
            boolean ret       = false;
            if (getSystemFontName().equals(currentFont) && "系统默认".equals(fontName1)) {
                ret = true;
            } else {
                ret = currentFont.equals(fontName1) || (!TextUtils.isEmpty(fontName) && fontName.equals(fontName1));
            }

            // Records the type 0 current font on this adapter, where system font rows in other
            // adapters read it. Those rows show the right icon only after a type 0 row has been
            // bound.
            if (ret && currentFontType == 0) {
                setFontPath(FontListAdapter.this, item.iconUrl);
                setFontName(FontListAdapter.this, item.fileName);
            }
            return ret;
        }

        /**
         * Reads the font's name from the file and registers it with FontManager under the use
         * type. A failure or an empty name falls back to the default literal before the font is
         * applied. If putFont throws after the name was read, the name is reset and the default
         * literal is applied.
         */
        private void useFont(final String path, int type) {
            FontNameReader fontNameReader = new FontNameReader();
            String         name           = "";
            try {
                name = fontNameReader.getFontName(path);
                FontManager.getInstance().putFont(name, path, type);
            } catch (Exception e) {
                e.printStackTrace();
                name = "";
            }
            if (TextUtils.isEmpty(name)) {
                name = "系统默认";
            }

            saveFont(FontListAdapter.this, name, type);
        }

        /**
         * A type 4096 item is applied by name with no download, and a status 5 item ignores the
         * tap. If the font file exists, it is applied unless it is already current. Otherwise, if
         * the task file exists and the manager has a task for it, that task is stopped. Every
         * other case falls through to start or resume the download.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItemOf(ViewHolder.this) != null) {
                    if (getItemOf(ViewHolder.this).type == 4096) {// 无需下载，直接使用
                        saveFont(FontListAdapter.this, getItemOf(ViewHolder.this).name, fontType);
                        broadcastFontChanged(FontListAdapter.this);
                        BEvent.event("use_font", getItemOf(ViewHolder.this).name);
                        return;
                    }

                    if (getItemOf(ViewHolder.this).task.status == 5) {
                        return;
                    }

                    String fileSavePath = getItemOf(ViewHolder.this).task.filePath;
                    String fontSavePath = FileDownloadConfig.getFontFilePath(getItemOf(ViewHolder.this).fileName);
                    if (getItemOf(ViewHolder.this).task.status == 4 ||
                            FILE.isExist(fontSavePath)) {
                        if (FILE.isExist(fontSavePath)) {
                            if (isCurrentFont(getItemOf(ViewHolder.this), fontType)) {
                                BEvent.event("font_in_use", getItemOf(ViewHolder.this).name);
                            } else {
                                useFont(fontSavePath, fontType);
                                broadcastFontChanged(FontListAdapter.this);
                                BEvent.event("use_font", getItemOf(ViewHolder.this).name);
                            }
                            return;
                        } else if (FILE.isExist(fileSavePath)) {
                            if (FileDownloadManager.getInstance().getTask(fileSavePath) != null) {
                                FileDownloadManager.getInstance().stopTask(fileSavePath);
                                return;
                            }
                        }

                    }

                    // The event name follows the task status: 0 logs a download, 1 logs a suspend,
                    // and any other status logs a resume.
                    if (getItemOf(ViewHolder.this).task.status == 0 ||
                            (getItemOf(ViewHolder.this).task.status == 4 &&
                                    FILE.isExist(fontSavePath))) {
                        BEvent.event("down_font", getItemOf(ViewHolder.this).name);
                    } else if (getItemOf(ViewHolder.this).task.status == 1) {
                        BEvent.event("suspend_down_font", getItemOf(ViewHolder.this).name);
                    } else {
                        BEvent.event("continue_down_font", getItemOf(ViewHolder.this).name);
                    }
                    // The download starts only after the font directory has been created or
                    // already exists; otherwise a toast reports the failure.
                    FILE.createDir(PATH.getFontDir());
                    if (FILE.isDirExist(PATH.getFontDir())) {
                        FileDownloadManager.getInstance().startTask(fileSavePath);
                    } else {
                        APP.showToast(APP.getString(R.string.create_folder_fail));
                    }
                }
            }
        };
    }

    public static String getSystemFontName() {
        return systemFontName;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process get it.
     */
    private void sendFontChangedBroadcast() {
        Intent intent = new Intent("com.torbedor.iReader.read.font_changed");
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Saves the font name for the use type and refreshes the affected adapters. An empty name is
     * ignored.
     */
    private void applyFont(String name, int type) {
        if (TextUtils.isEmpty(name))
            return;

        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        // For type 1, the system font name is stored as the default literal.
        if (type == 1 && name.equals(systemFontName)) {
            name = "系统默认";
        }
        BEvent.event("mu050102", name);
        configChanger.fontFamilyTo(name, type);
        // Refreshes the adapter for the type. Type 0 also refreshes type 1, whose system font row
        // depends on the type 0 font. Type 1 also refreshes type 3 for Russian and type 1 again
        // for Korean. The language is read once, in the constructor.
        BaseAdapter adapter    = host.getAdapter(type);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        if (type == 0) {
            adapter = host.getAdapter(1);
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        } else if (type == 1 && language.startsWith("ru")) {
            adapter = host.getAdapter(3);
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }else if (type == 1 && language.startsWith("ko")) {
        adapter = host.getAdapter(1);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
      }
    }

    /**
     * Type 0 returns mFontFamily, or the default literal when it is empty. Types 1, 5 and all
     * others read their own config field and return the system font name when that field is empty
     * or equals the type 0 font. For example, if mFontFamily and mFontEnFamily are both "A", type
     * 1 returns the system font name.
     */
    private String getFontNameByType(int fontType) {
        String fontName = null;
        if (fontType == 0) {
            fontName = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            if (TextUtils.isEmpty(fontName)) {
                fontName = defaultFontName;
            }
        } else if (fontType == 1) {
            fontName = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
            if (TextUtils.isEmpty(fontName) || fontName.equals(getFontNameByType(0))) {
                fontName = getSystemFontName();
            }
        }else if (fontType == 5) {
            fontName = ConfigMgr.getInstance().getReadConfig().mFontThFamily;
            if (TextUtils.isEmpty(fontName) || fontName.equals(getFontNameByType(0))) {
                fontName = getSystemFontName();
            }
        }else {
            fontName = ConfigMgr.getInstance().getReadConfig().mFontOtherFamily;
            if (TextUtils.isEmpty(fontName) || fontName.equals(getFontNameByType(0))) {
                fontName = getSystemFontName();
            }
        }
        return fontName;
    }

    /**
     * Static accessors that read or write one adapter's fields or call its private methods. The
     * two setters return the value they were given.
     */
    public static String getFontName(FontListAdapter Face) {
        return Face.fontName;
    }

    public static int getMargin(FontListAdapter Face) {
        return Face.margin;
    }

    public static String getFontPath(FontListAdapter Face) {
        return Face.fontPath;
    }

    public static void saveFont(FontListAdapter Face, String fontName, int fontType) {
        Face.applyFont(fontName, fontType);
    }

    public static String setFontPath(FontListAdapter Face, String fontPath) {
        Face.fontPath = fontPath;
        return fontPath;
    }

    public static String setFontName(FontListAdapter Face, String fontName) {
        Face.fontName = fontName;
        return fontName;
    }

    public static String getFontNameByType(FontListAdapter Face, int fontType) {
        return Face.getFontNameByType(fontType);
    }

    public static void broadcastFontChanged(FontListAdapter Face) {
        Face.sendFontChangedBroadcast();
    }

    /**
     * Only stores the list reference; the caller must call notifyDataSetChanged for the rows to
     * refresh.
     */
    public void setItems(List<DownloadItem> items) {
        this.items = items;
    }

    /**
     * getAdapter may return null for a type, and every caller checks for that. The layout returned
     * by getItemLayoutId must contain the four download_item views that initViews looks up.
     */
    public interface Host {
        FontListAdapter getAdapter(int fontUseType);

        int getItemLayoutId();
    }
}
