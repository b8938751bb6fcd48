/*
 * Receives uploaded files over HTTP and places them in the book directory. handle hands an
 * UploadRequestContext to the body parser: checkHeaders rejects an item larger than the usable
 * storage, createOutputStream streams each file item into a unique ".tmp" file, and onProgress
 * records whether all bytes arrived. The parsed items then go to processFiles. On a background
 * thread, it unpacks ".zyepubzip" archives or renames temp files to their final names and
 * broadcasts each received file on the main thread. code2 and msg2, set during header checking,
 * become the response.
 */
package com.torbedor.iReader.wifi.action;

import android.content.Intent;
import android.os.SystemClock;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.wifi.http.FileItemHeaders;
import com.torbedor.iReader.wifi.ralvafen.ActionResponse;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import app.util5.StorageUtils;
import app.util5.ZipExtractor;

import upload.FileItem2;
import upload.UploadRequestContext;

import ralvafen.RequestContext;

public class UploadFile extends AbsAction {
    public static final String TAG = "UploadFile";
    /**
     * Response code and message sent back when the device lacks space for an upload.
     */
    public static int noSpaceCode = 100;
    public static String noSpaceMsg = "接收设备内存不足，导致传书失败";

    @Override
    public ActionResponse handle(String url, RequestContext message) throws Exception {
        // parseItems drives the callbacks below and returns the parsed items; processFiles only
        // runs after parsing has finished, so done already holds the final progress state.
        processFiles(message.getBody().parseItems(new UploadRequestContext() {
            // Returns true to reject the upload when free space is too small.
            @Override
            public boolean checkHeaders(FileItemHeaders headers) {
                boolean canReturnNoSpace = false;
                try {
                    if (headers != null) {
                        // A missing or non-numeric Content-length makes parseLong throw, and the
                        // catch below then treats the upload as allowed.
                        String contentLength = headers.getHeader("Content-length");
                        long fileSize = Long.parseLong(contentLength);
                        File storageDirectory = new File(StorageUtils.getAppStorageDir());
                        long totalSize = storageDirectory.getUsableSpace();
                        // Compares against usable space in the app storage directory, for example
                        // a 500 MB file with 300 MB free is rejected with noSpaceCode.
                        if (fileSize > totalSize) {
                            code2 = noSpaceCode;
                            msg2 = noSpaceMsg;
                            canReturnNoSpace = true;
                        } else {
                            code2 = code;
                            msg2 = msg;
                        }
                    }
                } catch (Exception e) {
                    LOG.e(e);
                    code2 = code;
                    msg2 = msg;
                }
                return canReturnNoSpace;
            }

            @Override
            public OutputStream createOutputStream(FileItem2 item) throws Exception {
                // Form fields get no stream; only file parts are written to disk.
                if (!item.isFormField()) {
                    String fileName;
                    fileName = item.getName();
                    // Keeps only the last path segment of the client-supplied name.
                    fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
                    // A name with no dot makes lastIndexOf return -1, and substring then throws.
                    String baseName = fileName.substring(0, fileName.lastIndexOf("."));
                    item.extension = fileName.substring(fileName.lastIndexOf("."));
                    File directory = new File(PATH.getBookDir());
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    String finalFileName;
                    File file;
                    // Picks the first free name, for example with "a.epub" taken it tries
                    // "a(1).epub", then "a(2).epub".
                    int index = 0;
                    while (true) {
                        if (index == 0) {
                            finalFileName = directory.getAbsolutePath() + File.separator + fileName;
                        } else {
                            finalFileName = directory.getAbsolutePath() + File.separator + baseName + "(" + index + ")" + item.extension;
                        }
                        file = new File(finalFileName);
                        // A name also counts as taken when its temp file exists, so two uploads
                        // that are still in progress never share a ".tmp" path.
                        if (!file.exists() && !new File(finalFileName.substring(0, finalFileName.lastIndexOf(".")) + TEMP_SUFFIX).exists()) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    // Data is written to the temp path, and processFiles later renames it to the
                    // final name once the upload is complete.
                    item.tempFile = new File(finalFileName.substring(0, finalFileName.lastIndexOf(".")) + TEMP_SUFFIX);
                    return new FileOutputStream(item.tempFile);
                }
                return null;
            }


            @Override
            public void onProgress(long currentBytes, long totalBytes, int currentItems) {
                // done turns true only when the byte count reaches the total; processFiles reads
                // it to choose between keeping and deleting files.
                done = (currentBytes == totalBytes);
            }
        }), message.getSocket().getInetAddress().toString());
        ActionResponse actionResponse = new ActionResponse();
        actionResponse.code = code2;
        actionResponse.msg = msg2;
        return actionResponse;
    }

    /**
     * Code and message for the response, filled in by checkHeaders.
     */
    public int code2;
    public String msg2;

    public boolean done;
    public static final String TEMP_SUFFIX = ".tmp";

    public final void processFiles(List<FileItem2> uploadItems, String address) {
        // Null or empty item lists start no thread.
        if (uploadItems != null && uploadItems.isEmpty() == false) {
            // File moving and unzipping run off the calling thread, so handle returns its response
            // without waiting for them.
            new Thread() {
                @Override
                public void run() {
                    long startTime = SystemClock.uptimeMillis();
                    for (FileItem2 fileItem2 : uploadItems) {
                        File file = fileItem2.tempFile;
                        String clientFileName = "";
                        if (done) {//上传完毕
                            // Archives ending in ".zyepubzip" are extracted under the "zyepub"
                            // folder of the book directory instead of being renamed.
                            if (!fileItem2.isFormField() && fileItem2.extension.equals(".zyepubzip")) {
                                String filePath = PATH.getBookDir() + File.separator + "zyepub";
                                String itemName = fileItem2.getName();
                                itemName = itemName.substring(itemName.lastIndexOf(File.separator) + 1);
                                String zipName = itemName.substring(0, itemName.lastIndexOf("."));
                                File fileDir = new File(filePath + File.separator + zipName);
                                // The old extracted folder is deleted, and later listed, only when
                                // its canonical path lies under the zyepub base.
                                boolean insideBase = isInsideDirectory(new File(filePath), fileDir);
                                if (insideBase && fileDir.exists()) {
                                    FILE.deleteDirectory(fileDir);
                                }
                                // The archive is extracted into the base folder and the temp
                                // archive is deleted; file is then reset so only a found ".zyepub"
                                // entry gets broadcast.
                                ZipExtractor.unzip(fileItem2.tempFile, filePath);
                                if (fileItem2.tempFile != null) {
                                    fileItem2.tempFile.delete();
                                }
                                file = null;
                                File[] files = !insideBase ? null : fileDir.listFiles(new FileFilter() {
                                    @Override
                                    public boolean accept(File pathname) {
                                        return pathname.getAbsolutePath().endsWith(".zyepub");
                                    }
                                });
                                // When several ".zyepub" files are found, the first one returned
                                // by listFiles is reported.
                                if (files != null && files.length > 0) {
                                    file = files[0];
                                    clientFileName = file.getName();
                                }
                            } else if (file.getAbsolutePath().endsWith(TEMP_SUFFIX)) {
                                String fromPath = file.getAbsolutePath();
                                // The final name is the temp name without ".tmp" plus the saved
                                // extension, for example "a(1).tmp" becomes "a(1).epub".
                                String toPath = PATH.getBookDir() + File.separator + FILE.getNameNoPostfix(fileItem2.tempFile.getAbsolutePath()) + fileItem2.extension;
                                FILE.rename(fromPath, toPath);
                                file = new File(toPath);
                                clientFileName = fileItem2.getName();
                            }
                            if (file != null) {
                                String fileName = FILE.getNameNoPostfix(file.getAbsolutePath());
                                broadcastReceived(address, clientFileName, file.getAbsolutePath(), fileName);
                            }
                        } else {
                            // If the upload did not complete, the partial temp file is removed.
                            FILE.delete(file.getAbsolutePath());
                        }
                        long time = SystemClock.uptimeMillis();
                        LOG.I(TAG, "processsFile " + (time - startTime));
                    }

                }
            }.start();
        }
    }

    /**
     * Returns true only if target's canonical path starts with base's canonical path plus a
     * separator, so "/x/zyepub2" is not inside "/x/zyepub".
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the base.
            return false;
        }
    }

    /**
     * Logs a transfer-success click event and broadcasts "ACTION_WIFI_RECEIVE_FILE" with the
     * sender address, stored path, name without extension and client file name.
     */
    public final void broadcastReceived(final String address, final String clientFileName, final String receiveFile, final String receiveFileName) {
        // Posted to the main-looper handler because processFiles calls this from its background
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventMapData data = new EventMapData();
                data.page_type = "transfer_wifi";
                data.page_name = "wifi传书";
                data.cli_res_type = "send_success";

                SimpleArrayMap map = new ArrayMap();
                map.put("source", "1");
                data.ext = map;
                Util.clickEvent(data);
                Intent intent = new Intent("ACTION_WIFI_RECEIVE_FILE");
                intent.putExtra("device", address);
                intent.putExtra("file", receiveFile);
                intent.putExtra("fileName", receiveFileName);
                intent.putExtra("clientFileName", clientFileName);
                ActionManager.sendBroadcast(intent);
            }
        });
    }
}
