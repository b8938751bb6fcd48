/*
 * Builds the downloaded-chapter list for one cartoon album. It reads the album's chapter-info JSON
 * through the path provider for the given type, keeps only the paints whose IDs appear among the
 * downloaded chapter IDs, adds up their file sizes, and reports either the result or the failure
 * on the main handler. Deletions go out as message 201 carrying a list of paint IDs.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.ParserPaints;
import w8.CartoonBookUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.audio.AlbumDownloadManager;

public class CartoonDetailModel extends DownloadDetailModel<CartoonPaint> {

    public static final String TAG = "CartoonDetailModel";
    /**
     * Checked for null inside each posted callback, so setting it to null also stops results that
     * are already queued.
     */
    public IDownloadDetailListener listener;


    public CartoonDetailModel(IDownloadDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadChapterListById(final String cartoonId, int type) {
        // Every exit, including the exception path, posts its callback through the main handler.
        String filePath = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterInfoPath(cartoonId);


        try {

            if (!FILE.isExist(filePath)) {
                IreaderApplication.getInstance().getMainHandler().post((Runnable) () -> {
                    if (listener != null) {
                        listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chaptersInfo路径不存在", cartoonId)));
                    }
                });
                return;
            }


            String json = CartoonBookUtil.readFileText(filePath);
            ParserPaints parserPaints = CartoonBookUtil.parsePaints(json);

            // A missing or empty paint list is reported as a failure, not as an empty result.
            if (parserPaints.getPaints() == null || parserPaints.getPaints().isEmpty()) {
                IreaderApplication.getInstance().getMainHandler().post((Runnable) () -> {
                    if (listener != null) {
                        listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chapters列表不存在", cartoonId)));
                    }
                });
                return;
            }

            List<Integer> downloadedPaints = AlbumDownloadManager.getInstance().getPathProvider(type).listDownloadedChapterIds(cartoonId);

            final List<CartoonPaint> downloadedPainsList = new ArrayList<>();
            long count = 0;
            // The output follows the JSON's paint order, not the order of downloadedPaints. For
            // example, downloaded IDs [5, 3] against paints 1–5 give paint 3 then paint 5, each
            // with check status reset to 0.
            for (CartoonPaint paint : parserPaints.getPaints()) {
                for (Integer paintId : downloadedPaints) {
                    if (paintId == paint.mPaintId) {
                        String paintPath = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterFilePath(cartoonId, paintId);
                        File file = new File(paintPath);
                        // mPaintSize gets the length cast to int, while count sums the full long
                        // lengths for the size text.
                        paint.mPaintSize = (int) file.length();
                        count += file.length();
                        paint.setCheckStatus(0);
                        downloadedPainsList.add(paint);
                        break;
                    }
                }
            }
            // Copied into a final local because the lambda cannot capture the mutable count.
            final long finalCount = count;
            IreaderApplication.getInstance().getMainHandler().post((Runnable) () -> {
                if (listener != null) {
                    listener.onLoadChapterList(downloadedPainsList, downloadedPainsList.size(), Util.fastFileSizeToM(finalCount));
                }
            });

        } catch (Exception e) {
            LOG.e(e);
            IreaderApplication.getInstance().getMainHandler().post((Runnable) () -> {
                if (listener != null) {
                    listener.onLoadChapterListFailed(e);
                }
            });
        }
    }


    @Override
    public void deleteChapter(final CartoonPaint chapter) {
        final List<Integer> paintList = new ArrayList<Integer>();
        paintList.add(chapter.mPaintId);
        // The payload holds only the single paint ID; no cartoon ID is sent with it.
        APP.sendMessage(201, paintList);
    }

    @Override
    public void deleteChapterList(List<CartoonPaint> deleteList) {
        List<Integer> paintIds = new ArrayList<>();
        for (CartoonPaint paint : deleteList) {
            paintIds.add(paint.mPaintId);
        }
        // All the selected IDs are sent in one message.
        APP.sendMessage(201, paintIds);
    }

    @Override
    public void recycle() {

    }
}
