/*
 * Base activity that routes handler messages about cartoon tasks. Some codes first update
 * BraviLioManager and then hand the BraviLioResult to the subclass through onTaskEvent. Others
 * only forward it, and any other code is ignored here.
 */
package app.cartoon;

import android.os.Message;

import com.torbedor.iReader.app.ui.ActivityBase;

import com.torbedor.iReader.cartoon.download.BraviLioResult;

/**
 * 任务回调
 */
public abstract class CartoonTaskActivity extends ActivityBase {

    public abstract void onTaskEvent(BraviLioResult cartoonTask);

    @Override
    public void onHandleMessage(Message msg) {
        int msgWhat = msg.what;
        switch (msgWhat) {
            case 204:
                String mapResult = (String) msg.obj;
                int kind = msg.arg1;
                // In this case obj carries a String and arg1 carries an int kind. In every other
                // case obj is a BraviLioResult.
                BraviLioManager.getInstance().setTaskState(mapResult, kind);
                break;
            case 910005:
            case 910006:
            case 910007:
                BraviLioResult ct = (BraviLioResult) msg.obj;
                onTaskEvent(ct);
                break;
            case 910003:
                BraviLioResult ct1 = (BraviLioResult) msg.obj;
                // The manager records the result before onTaskEvent runs, so the subclass handler
                // sees the updated manager state.
                BraviLioManager.getInstance().onPaintDownloaded(ct1);
                onTaskEvent(ct1);
                break;
            case 910004:
                BraviLioResult ct2 = (BraviLioResult) msg.obj;
                BraviLioManager.getInstance().onDownloadChanged(ct2);
                onTaskEvent(ct2);
                break;
        }
    }
}
