/*
 * Diagnostic step that resolves the host three times in a background CallTask. It reports the last
 * resolved address, its canonical name and the average time per lookup. The running flag is set
 * before the task starts and is cleared in onPostRun or cancel. The listener is told when the task
 * finishes or is cancelled, so a TaskQueue can move on.
 */
package evrovia;

import android.text.TextUtils;

import app.model.DualText;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 域名解析检测
 */
public class HostResolveDiagnose extends DiagnoseItem<DualText> {

    public CallTask<DualText> resolveTask;

    public AtomicBoolean running = new AtomicBoolean();

    public HostResolveDiagnose(DiagnoseItem.DiagnoseResultCallback<DualText> callback, String url) {
        super(callback, url);
    }

    public boolean isRunning() {
        return running.get();
    }

    @Override
    public void execute() {
        // An empty host fails at once without starting a task. The listener is told before the
        // error callback.
        if (TextUtils.isEmpty(this.host)) {
            if (this.listener != null) {
                this.listener.onFinish();
            }
            this.callback.onError(new DiagnoseException("地址不能为空"));
        } else {
            this.resolveTask = new CallTask<DualText>() {
                /* 解析次数 */
                private static final int RESOLVE_COUNT = 3;
                /* 解析总耗时 */
                private long totalTime;
                /* 解析成功次数 */
                private int successCount;
                /* 解析得到的地址信息 */
                private InetAddress address;
                /* 解析开始时间 */
                private long startTime;
                /* 每次解析开始 */
                private long stepStart;
                /* 每次解析结束 */
                private long stepEnd;

                {
                    successCount = 0;
                    address = null;
                }

                @Override
                public DualText call() throws Exception {
                    /* 记录开始时间 */
                    startTime = System.currentTimeMillis();
                    /* 循环解析 */
                    for (int i = 0; i < RESOLVE_COUNT; i++) {
                        stepStart = System.currentTimeMillis();
                        /* 解析域名地址 */
                        InetAddress inetAddress = InetAddress.getByName(host);
                        stepEnd = System.currentTimeMillis();
                        if (inetAddress != null) {
                            totalTime += stepEnd - stepStart;
                            successCount++;
                            address = inetAddress;
                        }
                    }
                    DualText detail = new DualText();
                    detail.setCaption(address.getHostAddress());
                    detail.setSummary(address.getCanonicalHostName());
                    // Averages over the successful lookups with integer division. For example,
                    // lookups of 30, 10 and 21 ms give a totalTime of 61 and a cost of 61 / 3 = 20
                    // ms.
                    detail.setCostTime(totalTime / successCount);
                    return detail;
                }

                @Override
                public void onPostRun(DualText result, Exception e) throws Exception {
                    /* 总耗时 */
                    this.totalTime = System.currentTimeMillis() - this.startTime;
                    if (HostResolveDiagnose.this.listener != null) {
                        HostResolveDiagnose.this.listener.onFinish();
                    }
                    if (e != null) {
                        HostResolveDiagnose.this.running.set(false);
                        HostResolveDiagnose.this.callback
                                        .onError(new DiagnoseException("解析DNS失败", e, this.totalTime));
                    } else {
                        // Running is cleared once the resolve has finished.
                        HostResolveDiagnose.this.running.set(false);
                        HostResolveDiagnose.this.callback
                                        .onSuccess(result);
                    }
                }
            };
            this.running.set(true);
            this.resolveTask.execute();
        }
    }

    @Override
    public void cancel() {
        this.running.set(false);
        // Only a task that exists and is not already cancelled is cancelled, so a repeated cancel
        // does not tell the listener twice.
        if ((this.resolveTask != null) && (!this.resolveTask.isCancelled())) {
            // Once the task is cancelled, AsyncTask skips onPostExecute, so onPostRun never runs
            // and onCancel below is the listener's only signal.
            this.resolveTask.cancel(true);
            if (this.listener != null) {
                this.listener.onCancel();
            }
        }
    }
}
