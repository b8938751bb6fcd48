/*
 * Owns one Download and forwards each call to it, adding no logic of its own. The constructor
 * creates the Download and keeps its mDownloadInfo in info; the init methods configure it, and the
 * report methods pass receive, finish and error events straight through. noOpEvent and
 * noOpCallback have empty bodies.
 */
package download.task;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;

import java.util.HashMap;

/**
 * 对Download进行了包装
 */
public class DownloadTaskWrapper {

    public Download download;
    public DOWNLOAD_INFO info;


    public DownloadTaskWrapper() {
        download = new Download();
        // info keeps the reference mDownloadInfo held at construction; the init methods here do
        // not refresh it.
        info = download.mDownloadInfo;
    }


    public void cancelDownload() {
        download.cancelDownload();
    }


    public void cancel() {
        download.cancel();

    }


    public Object getParam(String key) {
        return download.getParamByKey(key);
    }

    public void initWithInfo(DOWNLOAD_INFO downloadInfo) {
        download.init(downloadInfo);
    }

    public void initBasic(String url, String fileNameMD5, int downloadTotalLen, boolean isShowDialog) {
        // isShowDialog goes into the argument slot that initFull fills with isGetCpLost, and the
        // last flag is always true.
        download.init(url, fileNameMD5, downloadTotalLen, isShowDialog, true);
    }


    public void initFull(String url, String fileNameMD5, int downloadTotalLen, boolean isGetCpLost, boolean isDownLoadPic) {
        download.init(url, fileNameMD5, downloadTotalLen, isGetCpLost, isDownLoadPic);
    }


    public void noOpEvent() {
    }


    public void reportRecv() {
        download.onRecv();
    }


    public void reportFinish() {
        download.onFinish();
    }


    public void reportError() {
        download.onError();
    }


    public void pause() {
        download.pause();
    }


    public void restart() {
        download.reStart();
    }


    public void setStatus(int status) {
        download.setDownloadStatus(status);
    }


    public void setUrl(String url) {
        download.setURL(url);
    }

    public void setParams(HashMap<String, Object> paramsMap) {
        download.setParamsMap(paramsMap);
    }

    public void start() {
        download.start();
    }

    public void waiting() {
        download.waiting();
    }

    public void noOpCallback() {

    }

}
