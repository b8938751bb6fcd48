/*
 * Receives cover-update broadcasts and applies the delivered image path in one of two modes chosen
 * by the bookPath given at construction. With a non-empty bookPath, it writes the image path into
 * that book's database record. With an empty bookPath, it turns the image into the reading
 * background. In that case the image is compressed to the screen size, stored as the user theme's
 * image, and that theme is switched on. After a successful update, onReceive passes the same path
 * to the optional CoverUpdateListener.
 */
package com.torbedor.iReader.bookshelf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.Config_Read_Theme;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;

import app.util5.BitmapUtils;

/**
 * 书架更新书的封面
 */
public class UpdateCoverReceiver extends BroadcastReceiver {
    /**
     * Chooses the mode for every update: a non-empty value means a book record is updated, while
     * null or empty means the reading background is changed.
     */
    public String bookPath;
    public Context context;
    public static final String ACTION_UPDATE_COVER = "action_bookshelf_update_cover";
    public CoverUpdateListener coverListener;

    public interface CoverUpdateListener {
        public void onSuccess(String coverUrl);
    }

    public UpdateCoverReceiver(Context context, String path) {
        this.context = context;
        bookPath = path;
    }

    /**
     * 更新封面：有书籍路径时更新书籍封面，否则将图片设为阅读背景
     *
     * @param path 封面图片路径
     */
    public void updateCover(String path) {
        if (bookPath != null && !bookPath.equals("")) {
            BookItem book = DBAdapter.getInstance().queryBook(bookPath);

            // An empty image path makes the book fall back to the default cover file name derived
            // from the book's file. onReceive never passes an empty path, so only direct callers
            // reach this branch.
            if (path != null && !path.equals("")) {
                book.mCoverPath = path;
            } else {
                book.mCoverPath = PATH.getCoverPathName(book.mFile);
            }
            DBAdapter.getInstance().updateBook(book);
        } else {
            //设置主题
            ConfigChanger configChanger = new ConfigChanger();
            // An empty path clears the background image. A non-empty one is compressed to fit the
            // screen, with height passed before width.
            if (path == null || path.equals("")) {
                configChanger.bgImgTo(null);
            } else {
                int screenW = PluginRely.getDisplayWidth();
                int screenH = PluginRely.getDisplayHeight();
                String newPath = PATH.getSkinDir() + "user_Reader_theme_bg";
                // Stays empty if compression throws, which skips the whole theme switch below.
                String result = "";
                try {
                    result = BitmapUtils.compressImageFile(context.getApplicationContext(), path, newPath, screenH, screenW);
                } catch (IOException e) {
                    LOG.e(e);
                }
                if (!TextUtils.isEmpty(result)) {
                    // The output file name is fixed, so a bitmap cached under that path would
                    // still hold the previous image. It is recycled before the theme points at the
                    // file again.
                    Bitmap bgBmp = VolleyLoader.getInstance().getCachedBitmap(result);
                    if (bgBmp != null && !bgBmp.isRecycled()) {
                        bgBmp.recycle();
                    }

                    // Loads the user theme, points it at the compressed file, enables the
                    // background image and then makes it the active theme.
                    final String themeNmame = "theme_user";
                    Config_Read_Theme theme = Config_Read_Theme.load(themeNmame);
                    theme.setImgPath(result);
                    theme.setUseBgImg(true);
                    configChanger.themeTo(themeNmame);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action with a non-empty "key_cover_path" extra is handled. The listener is
        // told after the update has finished and receives the same path.
        if (intent != null && ACTION_UPDATE_COVER.equals(intent.getAction())) {//更新封面
            String iconUrl = intent.getStringExtra("key_cover_path");
            if (!TextUtils.isEmpty(iconUrl)) {
                updateCover(iconUrl);
                if (coverListener != null) {//展示书架传递一次数据
                    coverListener.onSuccess(iconUrl);
                }
            }
        }
    }

    public void setCoverListener(CoverUpdateListener coverListener) {
        this.coverListener = coverListener;
    }
}
