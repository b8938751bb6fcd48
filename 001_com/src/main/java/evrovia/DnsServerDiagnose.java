/*
 * Diagnostic step that reads the DNS server list on the calling thread and times the read. It
 * reports the text with its cost, or reports an error with the elapsed time when the list is
 * empty.
 */
package evrovia;

import android.text.TextUtils;

import app.model.TextValue;
import network.DnsInfo;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * DNS服务器检测
 *
 */
public class DnsServerDiagnose extends DiagnoseItem<TextValue> {
    public DnsServerDiagnose(DiagnoseItem.DiagnoseResultCallback<TextValue> callback) {
        super(callback, null);
    }

    @Override
    public void execute() {
        long startTime = System.currentTimeMillis();
        String addressStr = DnsInfo.getDnsServers();
        long endTime = System.currentTimeMillis();
        // The listener is told before the callback. In a TaskQueue this starts the next item
        // before this result is delivered.
        if (this.listener != null) {
            this.listener.onFinish();
        }
        if (TextUtils.isEmpty(addressStr)) {
            if (this.callback != null) {
                this.callback.onError(
                                new DiagnoseException("获取DNS解析服务器失败", endTime - startTime));
            }
        } else {
            TextValue detail = new TextValue();
            // Cost is only the time spent in getDnsServers, in milliseconds.
            detail.setCostTime(endTime - startTime);
            detail.setText(addressStr);

            if (this.callback != null) {
                this.callback.onSuccess(detail);
            }
        }
    }

    @Override
    public void cancel() {
        if (this.listener != null)
            this.listener.onCancel();
    }
}
