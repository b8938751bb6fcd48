/*
 * Resolves the target host name on an AsyncTask thread by timing three lookups. It reports the
 * resolved address, the canonical host name and the average lookup time. execute builds and starts
 * a one-off CallableDiagnoseTask. Its onResult tells the queue listener first and then the
 * callback, and sets resolving to true on success and to false on failure. cancel interrupts the
 * background lookup and reports the cancellation.
 */
package net.belderix;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DNSDiagnoseResult;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 解析 dns 任务
 *
 */
public class DnsDiagnoseTask extends DiagnoseTask<DNSDiagnoseResult> {

    /**
     * dns 解析结束标记
     */
    public AtomicBoolean resolving = new AtomicBoolean();

    /**
     * Created anew on each execute and null until the first one.
     */
    public CallableDiagnoseTask<DNSDiagnoseResult> resolveTask;

    public DnsDiagnoseTask(DiagnoseCallback<DNSDiagnoseResult> callback, String target) {
        super(callback, target);
    }

    public boolean isResolving() {
        return resolving.get();
    }

    @Override
    public void cancel() {
        resolving.set(false);

        // Only the first cancel of an unfinished task notifies the listener; a finished task has
        // already told it, and isCancelled blocks later calls.
        if (resolveTask != null && !resolveTask.isCancelled() && resolveTask.getStatus() != AsyncTask.Status.FINISHED) {
            // The inner task's own listener is never set, so its onCancelled notifies nothing; the
            // cancellation reaches the queue only through the call below.
            resolveTask.cancel(true);
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    @Override
    public void execute() {

        // An empty target fails immediately, then notifies the listener so a queue moves on.
        if (TextUtils.isEmpty(target)) {
            callback.onError(new DiagnoseException("地址不能为空"));
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }

        // resolve dns
        resolveTask = new CallableDiagnoseTask<DNSDiagnoseResult>() {

            public long totalTime;
            public long startTime;
            public long attemptStart;
            public long attemptEnd;
            public int successCount = 0;
            public InetAddress address = null;
            @Override
            public void onResult(DNSDiagnoseResult dnsDiagnoseResult, Exception error) throws Exception {
                // On failure, this wall time since startTime, which includes any earlier attempts,
                // becomes the time carried by the error; on success the result already holds its
                // average.
                totalTime = System.currentTimeMillis() - startTime;

                if (DnsDiagnoseTask.this.listener != null) {
                    DnsDiagnoseTask.this.listener.onFinished();
                }

                if(error != null){
                    resolving.set(false);
                    callback.onError(new DiagnoseException("解析DNS失败", error, totalTime));
                    return;
                }else{
                    resolving.set(true);
                    callback.onSuccess(dnsDiagnoseResult);
                }
            }

            @Override
            public DNSDiagnoseResult compute() throws Exception {
                startTime = System.currentTimeMillis();
                int max_retry_times = 3;
                InetAddress inetAddress;
                // A lookup that throws ends the loop, and its exception arrives in onResult as
                // error. The average covers only successful attempts: lookups of 30, 10 and 20 ms
                // give totalTime 60, successCount 3 and a reported time of 20 ms.
                for (int i = 0; i < max_retry_times; i++) {
                    attemptStart = System.currentTimeMillis();
                    inetAddress = InetAddress.getByName(target);
                    attemptEnd = System.currentTimeMillis();
                    if (inetAddress != null) {
                        totalTime = totalTime + (attemptEnd - attemptStart);
                        successCount++;
                        address = inetAddress;
                    }
                }

                DNSDiagnoseResult result = new DNSDiagnoseResult();

                // The address reported is the one from the last successful attempt.
                result.setAddress(address.getHostAddress());
                result.setRealHostname(address.getCanonicalHostName());
                result.setTime(totalTime / successCount);

                return result;
            }
        };
        resolveTask.execute();
    }
}
