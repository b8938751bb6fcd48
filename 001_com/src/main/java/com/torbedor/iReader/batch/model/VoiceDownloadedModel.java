/*
 * Builds and maintains the list of downloaded audio albums by scanning album folders on disk for
 * two album types, reading each album's stored JSON info and totalling the sizes of its chapter
 * files. scanAlbums walks one type's directory and calls loadAlbumInfo for each usable folder.
 * loadBookList merges the scans for both types, sorts the result, resets each item's check status
 * and posts the list with its formatted total size to the listener on the main handler. The
 * bookList field is shared state: loadBookList sets it, the three-argument loadBookList extends it
 * in place as single chapters arrive, and onSaveInstanceState saves it to a Bundle. Deletions run
 * on ThreadPool and report back through the main handler.
 */
package com.torbedor.iReader.batch.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.audio.AlbumDownloadManager;

import org.json.JSONException;

import app.util2.StringUtil;

public class VoiceDownloadedModel extends DownloadedModel<VoiceAlbumInfo> {

    /**
     * Receives every result. Most callbacks are posted to the main handler, but the failure path
     * of loadBookList calls it directly on the calling thread.
     */
    public IDownloadListener<VoiceAlbumInfo> listener;

    public static final String TAG = "VoiceDownloadedModel";

    /**
     * Last loaded list. It stays null until loadBookList succeeds or the three-argument
     * loadBookList creates it; restoreData returns a list but does not assign it here.
     */
    public List<VoiceAlbumInfo> bookList;

    public VoiceDownloadedModel(IDownloadListener<VoiceAlbumInfo> l) {
        listener = l;
    }

    /**
     * 本地解析文件元数据
     *
     * @param voiceAlbumId 有声ID
     * @return 包含有声书内所有信息的bean
     */
    public final VoiceAlbumInfo loadAlbumInfo(int voiceAlbumId, int albumType) {
        // The info JSON path comes from the path provider for this album type, with the id passed
        // as a decimal string.
        String albumInfoPath = AlbumDownloadManager.getInstance().getPathProvider(albumType).getBookInfoPath(voiceAlbumId + "");
        File file = new File(albumInfoPath);
        if (file.exists()) {
            String json = "";
            // Empty content is treated like a missing file, so the method returns null.
            json = FILE.read(albumInfoPath);
            if (!TextUtils.isEmpty(json)) {
                VoiceAlbumInfo albumInfo = null;
                try {
                    // A parse failure is logged and gives null. Null therefore means the file is
                    // missing, empty or unparseable, and callers skip that album.
                    albumInfo = PluginRely.jsonToObject(json, VoiceAlbumInfo.class);
                    return albumInfo;
                } catch (JSONCodeException | JSONException e) {
                    LOG.e(e);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 扫描文件信息
     */
    public final List<VoiceAlbumInfo> scanAlbums(int albumType) throws Exception {
        // This local list shadows the field, so a scan never changes the field.
        List<VoiceAlbumInfo> bookList = new ArrayList<>();
        String mAlbumDir = AlbumDownloadManager.getInstance().getPathProvider(albumType).getFilesDir();
        //没有相关文件夹
        if (!FILE.isDirExist(mAlbumDir)) {
            return bookList;
        }

        //找到有声书籍文件夹
        File voiceAlbumDir = new File(mAlbumDir);

        //map保存有声书籍文件夹列表
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        // Each subdirectory of the type directory is a candidate album. The LinkedHashMap keeps
        // the listing order.
        File[] fileAlbums = voiceAlbumDir.listFiles();
        for (File temp : fileAlbums) {
            //文件夹存在且是文件夹
            if (FILE.isDirExist(temp.getAbsolutePath())) {
                //有声书章节文件列表
                List<Integer> chapterList = new ArrayList<>();
                //记录章节文件
                File[] temps = temp.listFiles();
                for (File f : temps) {
                    //章节文件存在、且是章节文件
                    if (FILE.isExist(f.getAbsolutePath()) && !StringUtil.isInvalidName(f.getName()) && f.getName().endsWith(".abk")) {
                        //获取文件名，记为chapterId
                        String filename = f.getName();
                        chapterList.add(Integer.parseInt(filename.substring(0, filename.lastIndexOf("."))));
                    }
                }
                //如果文件夹名字不无可用字符、文件夹内有可用的章节文件，保存为有用文件夹
                if (!StringUtil.isInvalidName(temp.getName()) && !chapterList.isEmpty()) {
                    //保存文件夹bookId、和章节列表ChapterIdList
                    map.put(Integer.parseInt(temp.getName()), chapterList);
                }
            }
        }

        //文件夹列表为空，谈谈踢出
        if (map.isEmpty()) {
            return bookList;
        }

        // Albums that have chapter folders but no readable info file are dropped from the result.
        VoiceAlbumInfo albumInfo = null;
        //依次读取存在的书籍文件的信息，设置num等属性
        for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
            //读取其基础信息
            albumInfo = loadAlbumInfo(entry.getKey(), albumType);

            //如果没有保存书籍信息
            if (albumInfo == null) {
                //不加入列表等操作
                continue;
            }

            //记录总空间
            long storageSpace = 0;
            //计算有声书籍文件夹空间占用
            for (Integer chapterId : entry.getValue()) {
                //计算章节广播占用空间
                String path = AlbumDownloadManager.getInstance().getPathProvider(albumType).getChapterFilePath(albumInfo.mVoiceAlbumId + "", chapterId);
                // The size is read from the provider's chapter path rather than from the listed
                // File. A file absent at that path adds 0, because File.length returns 0. For
                // example, chapters of 10240 and 20480 bytes give 30720.
                File file = new File(path);
                storageSpace += file.length();
            }

            //设置book基本信息
            albumInfo.count = entry.getValue().size();
            albumInfo.storageSpace = storageSpace;
            albumInfo.mAlbumType = String.valueOf(albumType);

            //加入bookList列表
            bookList.add(albumInfo);
        }
        return bookList;
    }

    @Override
    public void deleteBookList(final List<VoiceAlbumInfo> albums) {
        // Null or empty input returns without any listener callback.
        if (albums == null || albums.isEmpty()) {
            return;
        }
        // Deletion runs off the main thread, and one callback is posted after every album has been
        // tried.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                //是否删除失败
                boolean isDeleteFailed = false;

                for (VoiceAlbumInfo info : albums) {
                    //如果没有书籍类型，跳过
                    if (TextUtils.isEmpty(info.mAlbumType)) {
                        // Without a type no file manager can be chosen. This counts as a failure,
                        // but the remaining albums are still deleted.
                        isDeleteFailed = true;
                        //继续下一本
                        continue;
                    }

                    try {
                        // Any exception marks a failure, including NumberFormatException from a
                        // non-numeric type.
                        AlbumDownloadManager.getInstance().getFileManager(Integer.parseInt(info.mAlbumType)).deleteAlbum(String.valueOf(info.mVoiceAlbumId));
                    } catch (Exception e) {
                        //打标志
                        isDeleteFailed = true;
                    }
                }
                //必须final变量赋值使用
                final boolean deleteFailed = isDeleteFailed;
                // Success is reported only if every album was deleted without an error.
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!deleteFailed) {
                            listener.deleteSuccessful();
                        } else {
                            listener.deleteFailed();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadBookList() {
        try {
            // Type 27 is scanned first and type 26 is appended. Sorting uses VoiceAlbumInfo's
            // natural order.
            List<VoiceAlbumInfo> bookList = scanAlbums(27);
            bookList.addAll(scanAlbums(26));

            Collections.sort(bookList);

            long totalSize = 0;
            for (VoiceAlbumInfo m : bookList) {
                // Every item's check status is reset to 0, and the sizes are summed for
                // Util.fastFileSizeToM.
                m.setCheckStatus(0);
                totalSize += m.storageSpace;
            }

            // The field is assigned before the post, so a later onSaveInstanceState sees the new
            // list.
            this.bookList = bookList;
            final List albums = bookList;
            final String sizeText = Util.fastFileSizeToM(totalSize);
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadBookList(albums, sizeText);
                }
            });
        } catch (Exception e) {
            LOG.e(e);
            // On any scan exception, including a bad folder or chapter name, the failure callback
            // runs directly on this thread.
            listener.onLoadBookListFailed(e);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (bookList != null) {
            // The "data" key must match restoreData. The list is stored as an ArrayList.
            outState.putSerializable("data", (ArrayList) bookList);
        }
    }

    @Override
    public List<VoiceAlbumInfo> restoreData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return null;
        }
        // Returns null if the bundle is null or the key is absent. It does not set bookList.
        return (List<VoiceAlbumInfo>) savedInstanceState.getSerializable("data");
    }

    @Override
    public void deleteBook(final VoiceAlbumInfo album) {
        // Single-album version of deleteBookList. Exactly one of deleteFailed or deleteSuccessful
        // is posted on each path.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                //如果没有书籍类型，跳过
                if (TextUtils.isEmpty(album.mAlbumType)) {
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.deleteFailed();
                        }
                    });
                    return;
                }

                try {
                    AlbumDownloadManager.getInstance().getFileManager(Integer.parseInt(album.mAlbumType)).deleteAlbum(String.valueOf(album.mVoiceAlbumId));
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.deleteSuccessful();
                        }
                    });
                } catch (Exception e) {
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.deleteFailed();
                        }
                    });
                }
            }
        });
    }

    /**
     * Updates the list when chapter i of album bookId and the given type is present on disk. If a
     * list is loaded, the method finds or loads the album and adds that chapter's count and size;
     * otherwise it runs a full scan.
     */
    public void loadBookList(String bookId, int i, int type) {
        //bookId输入有问题
        if (StringUtil.isInvalidName(bookId)) {
            return;
        }

        //先看有没有这本书
        VoiceAlbumInfo albumInfo = null;
        if (bookList != null) {
            for (int index = 0; index < bookList.size(); index++) {
                // Matching is by string equality of getBookId with the given id.
                if (bookList.get(index).getBookId().equals(bookId)) {
                    albumInfo = bookList.get(index);
                    break;
                }
            }
            //如果没有
            if (albumInfo == null) {
                try {
                    //获取书籍信息，熟悉设置ID、保存路径等，如果不存在，则放弃
                    albumInfo = loadAlbumInfo(Integer.parseInt(bookId), type);
                } catch (Exception e) {
                    //新建book可能异常
                }
                if (albumInfo == null) {
                    return;
                }
                // The type is set so that later deletions can choose the file manager.
                albumInfo.mAlbumType = String.valueOf(type);
                //保存book
                bookList.add(albumInfo);
            }
            String filePath = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterFilePath(bookId, i);
            File file = new File(filePath);
            //计算文件size
            albumInfo.count += 1;
            albumInfo.storageSpace += file.length();
        } else {
            // The full scan posts its own onLoadBookList, and this method then sorts again and
            // posts a second time.
            loadBookList();
        }

        //列表没有初始化，初始化
        if (bookList == null) {
            // If the full scan failed, bookList is still null, so an empty list is created and
            // sent instead.
            bookList = new ArrayList<VoiceAlbumInfo>();
        }

        Collections.sort(bookList);

        long totalSize = 0;
        for (VoiceAlbumInfo m : bookList) {
            m.setCheckStatus(0);
            totalSize += m.storageSpace;
        }
        final String totalSizeText = Util.fastFileSizeToM(totalSize);

        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The listener receives the field itself, so later in-place updates affect the
                // same list object.
                listener.onLoadBookList(bookList, totalSizeText);
            }
        });
    }


}
