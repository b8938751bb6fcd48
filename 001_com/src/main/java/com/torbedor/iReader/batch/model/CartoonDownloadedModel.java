/*
 * Keeps the list of downloaded cartoons (path provider type 28) in books. A full scan walks each
 * numeric cartoon folder, collects chapter IDs from its .epub files, loads the cartoon's chapter
 * info, marks those chapters as downloaded and records their count and byte total. Both
 * loadBookList forms then post books and the summed size text to the listener on the main handler.
 * The listener receives the live list object, so later clears and inserts change what it holds.
 * Deletions go out as message 201 with one Bundle per cartoon.
 */
package com.torbedor.iReader.batch.model;

import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaintListThread;
import com.torbedor.iReader.cartoon.ParserPaints;
import w8.CartoonBookUtil;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.audio.AlbumDownloadManager;

import org.json.JSONException;

import app.util2.StringUtil;

public class CartoonDownloadedModel extends DownloadedModel<ParserPaints> {

    public IDownloadListener<ParserPaints> listener;
    public List<ParserPaints> books;
    /**
     * The last cartoon passed to updateTimeStamp. It is written both by the caller and by the pool
     * worker, and is used only to skip repeated requests.
     */
    public String cartoonId;

    public CartoonDownloadedModel(IDownloadListener<ParserPaints> listener) {
        this.listener = listener;
    }


    @Override
    public void loadBookList() {
        try {
            if (books == null) {
                // An existing list object is kept and refilled. clear runs before the scan, so a
                // scan that throws leaves the list empty; failures are only logged and no callback
                // is made.
                books = scanDownloadedPaints();
            } else {
                books.clear();
                books.addAll(scanDownloadedPaints());
            }

            long sum = 0;
            for (ParserPaints paints : books) {
                sum += paints.storageSpace;
            }

            Collections.sort(books);

            final String size = Util.fastFileSizeToM(sum);
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadBookList(books, size);
                }
            });
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    public final ParserPaints loadParserPaints(String bookId) throws IOException, JSONException {
        String filePath = AlbumDownloadManager.getInstance().getPathProvider(28).getChapterInfoPath(String.valueOf(bookId));

        String json = CartoonBookUtil.readFileText(filePath);
        return CartoonBookUtil.parsePaints(json);
    }

    /**
     * 扫描本地漫画章节,同步漫画列表
     */
    public final List<ParserPaints> scanDownloadedPaints() throws Exception {

        List<ParserPaints> list = new ArrayList<ParserPaints>();
        String downloaded = AlbumDownloadManager.getInstance().getPathProvider(28).getFilesDir();
        if (!FILE.isDirExist(downloaded)) {
            return list;
        }
        File downloadedDir = new File(downloaded);
        Map<Integer, List<Integer>> cartoons = new LinkedHashMap<>();
        // Only non-hidden subfolders count as cartoons. Each folder name must be a number, because
        // a non-numeric name makes parseInt throw out of the scan.
        for (File child : downloadedDir.listFiles()) {
            if (!FILE.isDirExist(child.getAbsolutePath())) {
                continue;
            }
            if (child.getName().startsWith(".")) {
                continue;
            }

            List<Integer> paints = new ArrayList<>();
            for (File f : child.listFiles()) {
                if (!FILE.isExist(f.getAbsolutePath())) {
                    continue;
                }
                if (StringUtil.isEmpty(f.getName())) {
                    continue;
                }
                if (!f.getName().endsWith(".epub")) {
                    continue;
                }
                // The chapter ID is the second underscore-separated part of the name without its
                // extension: "12_345.epub" becomes "12_345", then "345", then 345. A name with no
                // underscore, or with a non-numeric part, throws.
                int id = Integer.parseInt(f.getName().substring(0, f.getName().lastIndexOf(".")).split("_")[1]);
                paints.add(id);
            }
            if (StringUtil.isEmpty(child.getName())) {
                continue;
            }

            // Folders with no .epub chapter are left out. The LinkedHashMap keeps the folders in
            // listing order.
            if (!paints.isEmpty()) {
                cartoons.put(Integer.parseInt(child.getName()), paints);
            }
        }

        if (cartoons.isEmpty()) {
            return list;
        }

        for (Map.Entry<Integer, List<Integer>> entry : cartoons.entrySet()) {
            ParserPaints paints = loadParserPaints(String.valueOf(entry.getKey()));
            if (paints == null) {
                continue;
            }

            long count = 0;
            // For a folder holding chapters of 100 and 200 bytes, count becomes 2 and storageSpace
            // becomes 300. A chapter path with no file adds 0, since File.length returns 0 for a
            // file that does not exist.
            for (int paint : entry.getValue()) {
                String pintPath = AlbumDownloadManager.getInstance().getPathProvider(28).getChapterFilePath(String.valueOf(entry.getKey()), paint);
                File file = new File(pintPath);
                count += file.length();
                paints.markAsDownloaded(paint);
            }

            paints.count = entry.getValue().size();
            paints.storageSpace = count;
            list.add(paints);
        }

        return list;
    }

    @Override
    public void deleteBook(ParserPaints book) {
        // The cast requires the provider to return an ArrayList. The receiver reads the IDs under
        // "list" and the cartoon under "cartoonId".
        List<Integer> data = AlbumDownloadManager.getInstance().getPathProvider(28).listDownloadedChapterIds(book.mCartoonId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (ArrayList<Integer>) data);
        bundle.putString("cartoonId", book.mCartoonId);
        APP.sendMessage(201, bundle);
    }

    @Override
    public void deleteBookList(List<ParserPaints> books) {
        // Here books is the argument, which shadows the field. Each cartoon gets its own message.
        if (books == null || books.isEmpty()) {
            return;
        }
        for (ParserPaints paints : books) {
            List<Integer> data = AlbumDownloadManager.getInstance().getPathProvider(28).listDownloadedChapterIds(paints.mCartoonId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (ArrayList<Integer>) data);
            bundle.putString("cartoonId", paints.mCartoonId);
            APP.sendMessage(201, bundle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (books != null) {
            // Inside this class, books is only ever assigned the ArrayList built by
            // scanDownloadedPaints, and the cast relies on that.
            outState.putSerializable("data", (ArrayList<ParserPaints>) books);
        }
    }

    @Override
    public List<ParserPaints> restoreData(Bundle savedInstanceState) {
        return savedInstanceState == null ? null : (List<ParserPaints>) savedInstanceState.getSerializable("data");
    }

    /**
     * 更新专辑时间戳
     */
    public void updateTimeStamp(final String cartoonId) {
        // Work starts only when the cartoon changes. The field is set before the task runs, so a
        // second call with the same ID is dropped while the first is pending. A null parse clears
        // the field so a later call retries, but an exception leaves it set.
        if (!StringUtil.isEmpty(this.cartoonId) && this.cartoonId.equals(cartoonId)) {
            return;
        }
        this.cartoonId = cartoonId;
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // This path comes from PATH, not from the type-28 path provider used elsewhere in
                // the class.
                String path = PATH.getPaintListPath(cartoonId);
                try {
                    String json = CartoonBookUtil.readFileText(path);
                    ParserPaints mBook = CartoonBookUtil.parsePaints(json);
                    if (mBook == null) {
                        CartoonDownloadedModel.this.cartoonId = null;
                        return;
                    }
                    mBook.timeStamp = System.currentTimeMillis();

                    // The new JSON is written to a .n file and then renamed over the original. The
                    // original is deleted only once the .n file is written, just before the rename,
                    // so the list file is briefly absent.
                    String tmpPath = path + ".n";
                    String s = CartoonPaintListThread.toJson(mBook);

                    // If writing the .n file fails, the original file is left as it was.
                    if (FILE.writeFile(s.getBytes("UTF-8"), tmpPath)) {
                        FILE.deleteFileSafe(path);
                        FILE.rename(tmpPath, path);
                    }
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                }
            }
        });
    }

    /**
     * 加载书列表
     */
    public void loadBookList(final String bookId, int chapterId) {
        // An empty ID returns without any callback.
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        try {
            if (books != null) {
                // Sorting happens first, and then the matching book moves to the front: a sorted
                // list [A, B, C] with bookId B becomes [B, A, C]. A book that is not in the list
                // is loaded from its chapter info and inserted at the front.
                Collections.sort(books);
                ParserPaints book = null;
                int idx = -1;
                for (int i = 0; i < books.size(); i++) {
                    if (books.get(i).getBookId().equals(bookId)) {
                        book = books.get(i);
                        idx = i;
                        break;
                    }
                }
                if (idx != -1) {
                    ParserPaints p = books.remove(idx);
                    books.add(0, p);
                }
                if (book == null) {
                    book = loadParserPaints(bookId);
                    books.add(0, book);
                }
                // After the new chapter is marked, count and storageSpace are recomputed from the
                // book's own downloaded data.
                book.markAsDownloaded(chapterId);
                book.count = book.getDownloadedSize();
                book.storageSpace = book.getDownloadedStorageSpace();

            } else {

                // If there is no list yet, a full scan is done instead and chapterId is not used.
                books = scanDownloadedPaints();
            }

            long sum = 0;
            for (ParserPaints paints : books) {
                sum += paints.storageSpace;
            }

            final String size = Util.fastFileSizeToM(sum);
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadBookList(books, size);
                }
            });
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }
}
