/*
 * Measures how long DnsUtils takes to pick a DNS server and reports that server or an error. The
 * work runs synchronously inside execute. The listener is told the task finished before the
 * callback receives the result, so a queue can already start its next task by then.
 */
package net.belderix;

import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DNSServerResult;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

import app.util5.DnsUtils;

/**
 * diagnose dns server
 *
 */
public class DnsServerTask extends DiagnoseTask<DNSServerResult> {

    public DnsServerTask(DiagnoseCallback<DNSServerResult> callback) {
        // Takes no target, so the base target is null.
        super(callback, null);
    }

    @Override
    public void cancel() {
        // Nothing runs in the background that could be stopped, so cancel only notifies the
        // listener.
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void execute() {
        long startTime = System.currentTimeMillis();
        // get dns server
        String dnsServer = DnsUtils.getRandomDnsServer();
        long endTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onFinished();
        }

        if (TextUtils.isEmpty(dnsServer)) {
            if (callback != null) {
                callback.onError(new DiagnoseException("获取DNS解析服务器失败", endTime - startTime));
            }
        } else {
            DNSServerResult result = new DNSServerResult();
            result.setTime(endTime - startTime);
            result.setDnsServer(dnsServer);
            if(callback != null){
                callback.onSuccess(result);
            }
        }
    }
}
