/*
 * Activity base that routes download messages. Code 204 sets a task's state, with a book path in
 * obj and the state in arg1. Codes 910003 and 910004 update BraviLioManager before passing the
 * result to the subclass, and 910005 to 910007 go straight to onDownloadResult.
 */
package app.cartoon.ui;

import android.os.Message;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.download.BraviLioResult;

import app.cartoon.BraviLioManager;

/**
 * \brief 漫画下载
 */
public abstract class BraviLioActivity extends ActivityBase {

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            // 更新任务状态
            case 204: {
                // Here obj must be a String book path; any other type fails the cast.
                String bookPath = (String) msg.obj;
                BraviLioManager.getInstance().setTaskState(bookPath, msg.arg1);
                result = true;
            }
            break;
            case 910003: {
                result = true;
                BraviLioResult downloadResult = (BraviLioResult) msg.obj;
                BraviLioManager.getInstance().onPaintDownloaded(downloadResult);
                onDownloadResult(downloadResult);
                break;
            }
            case 910004: {
                result = true;
                BraviLioResult downloadResult = (BraviLioResult) msg.obj;
                BraviLioManager.getInstance().onDownloadChanged(downloadResult);
                onDownloadResult(downloadResult);
                break;
            }
            case 910005:
            case 910006:
            case 910007:
                result = true;
                onDownloadResult((BraviLioResult) msg.obj);
                break;
            default:
                break;
        }
        // Because of the short-circuit, the parent's handleMessage runs only for codes not handled
        // above.
        return result || super.handleMessage(msg);
    }

    /**
     * 下载结果回调
     *
     * @param downloadResult 下载结果
     */
    public abstract void onDownloadResult(BraviLioResult downloadResult);

}
