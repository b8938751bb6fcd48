/*
 * Runs a network check made of five steps (DNS server lookup, two host resolutions, two HTTP
 * fetches) and reports each result to the fragment. startDiagnose rebuilds all five tasks, adds
 * them in order to a DiagnoseTaskQueue and starts it, and FinishListener reports the overall
 * outcome once the queue finishes. The callbacks share state through fields: verbose and lastTime
 * come from the DNS server step, and allSuccess collects failures. A failed resolution cancels the
 * HTTP task that depends on it and removes it from the queue. View updates are posted to the
 * handler from APP.getCurrHandler() and check isViewAttached, so results that arrive after the
 * view is detached are dropped.
 */
package presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.networkDiagnose.item.DNSDiagnoseResult;
import com.torbedor.iReader.networkDiagnose.item.DNSServerResult;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.HttpDiagnoseResult;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import app.util5.ViewCaptureUtil;
import net.belderix.CallableDiagnoseTask;
import net.belderix.DiagnoseTask;
import net.belderix.DiagnoseTaskQueue;
import net.belderix.DnsDiagnoseTask;
import net.belderix.DnsServerTask;
import net.belderix.HttpDiagnoseTask;

public class NetworkDiagnosePresenter extends FragmentPresenter<NetworkDiagnoseFragment> {

    /**
     * Resolved host and fetched page for the first rewritten service address; a failed resolution
     * here cancels ahHttpCheck.
     */
    public DnsDiagnoseTask ahDnsCheck;
    public HttpDiagnoseTask ahHttpCheck;

    /**
     * Same pair for the second rewritten address, shown in the CDN rows; a failed resolution here
     * cancels bookHttpCheck.
     */
    public DnsDiagnoseTask bookDnsCheck;
    public HttpDiagnoseTask bookHttpCheck;

    public DnsServerTask dnsServerCheck;
    public DiagnoseTaskQueue diagnoseChain;
    /**
     * Set to true when a run starts, cleared by failing callbacks, and read by FinishListener to
     * pick the final message.
     */
    public boolean allSuccess = true;
    /**
     * Records whether the DNS server step produced a result; when false, ahDnsCheck's callbacks
     * fill the DNS row themselves.
     */
    public boolean verbose = true;
    /**
     * Time taken from the DNS server step on either outcome, and shown again by ahDnsCheck's
     * success path when verbose is false.
     */
    public long lastTime = 0;
    public boolean running;
    public static final int DELAY_MS = 1000;

    public NetworkDiagnosePresenter(NetworkDiagnoseFragment view) {
        super(view);
    }

    /**
     * Opens the general system settings screen in a new task; a failure to start it is only
     * logged, and the activity is finished in both cases because finish() sits outside the try.
     */
    public void jumpToNetworkSettings() {
        try {
            Intent i = new Intent(Settings.ACTION_SETTINGS);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getView().startActivity(i);
        } catch (Exception e) {
            LOG.e("jumpToNetSetting fail::", e);
        }
        getView().getActivity().finish();
    }

    public long getLastTime() {
        return lastTime;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * prepare captures the scroll view into the bitmap field and compute writes that bitmap to
     * storage. The toast reports success only for a true result, because Boolean.TRUE.equals is
     * false for both null and false.
     */
    public void saveScreenshot(final ScrollView scrollView) {
        new CallableDiagnoseTask<Boolean>() {

            public Bitmap bitmap;

            @Override
            public void prepare() throws Exception {
                bitmap = ViewCaptureUtil.captureView(scrollView);
            }

            @Override
            public Boolean compute() throws Exception {
                return ViewCaptureUtil.saveBitmap(APP.getAppContext(), bitmap);
            }

            @Override
            public void onResult(Boolean result, Exception exception) throws Exception {
                APP.showToast(Boolean.TRUE.equals(result) ? APP.getString(R.string.diagnose_save_success) : APP.getString(R.string.diagnose_save_fail));
            }
        }.execute();
    }

    /**
     * All five tasks are recreated on every run, so each run gets new callbacks and task objects.
     * They are created before the queue is filled, because the resolution callbacks read
     * ahHttpCheck, bookHttpCheck and diagnoseChain.
     */
    public void startDiagnose() {
        allSuccess = true;
        running = true;
        createDnsServerCheck();
        createAhDnsCheck();
        createBookDnsCheck();
        createAhHttpCheck();
        createBookHttpCheck();

        // The queue is built only on the first run; later runs reuse it and register the finish
        // callback again.
        if (diagnoseChain == null) {
            diagnoseChain = new DiagnoseTaskQueue();
        }
        // The DNS server step comes first, so verbose and lastTime are set before ahDnsCheck reads
        // them. Each resolution comes before the fetch that it may remove from the queue.
        diagnoseChain.setFinishedCallback(new FinishListener())
                .addTask(dnsServerCheck)
                .addTask(ahDnsCheck)
                .addTask(bookDnsCheck)
                .addTask(ahHttpCheck)
                .addTask(bookHttpCheck).start();
    }

    public final void createDnsServerCheck() {
        dnsServerCheck = new DnsServerTask(new DiagnoseTask.DiagnoseCallback<DNSServerResult>() {
            @Override
            public void onError(DiagnoseException diagnoseException) {
                // On error the DNS row is left to ahDnsCheck, which then shows it as abnormal
                // using the exception's time.
                verbose = false;
                lastTime = diagnoseException.getTime();
            }

            @Override
            public void onSuccess(final DNSServerResult dnsServerResult) {
                if (dnsServerResult != null) {
                    verbose = true;
                    // verbose is set at once, but lastTime is written only when the posted
                    // runnable runs.
                    APP.getCurrHandler().post(() -> {
                        lastTime = dnsServerResult.getTime();

                        if (isViewAttached()) {
                            getView().showDnsResult(lastTime, dnsServerResult.getDnsServer());
                        }
                    });
                } else {
                    // A null result is handled like an error for verbose, but lastTime keeps its
                    // previous value.
                    verbose = false;
                }
            }
        });
    }

    /**
     * The DNS task is given only the host part of the rewritten address, which Uri.getHost
     * extracts.
     */
    public final void createAhDnsCheck() {
        ahDnsCheck = new DnsDiagnoseTask(new DiagnoseTask.DiagnoseCallback<DNSDiagnoseResult>() {
            @Override
            public void onError(DiagnoseException diagnoseException) {
                // Both callers of allSuccess depend on it staying false once any step fails.
                // startDiagnose sets it back to true, so each run starts without an earlier failure.
                allSuccess = false;
                // 异常后停止后面的诊断任务
                ahHttpCheck.cancel();
                // Once the host fails to resolve, the queue no longer holds the fetch for that
                // host, so the run skips it.
                diagnoseChain.removeTask(ahHttpCheck);
                APP.getCurrHandler().post(() -> {
                    if (isViewAttached()) {
                        // verbose is false only when the DNS server step failed or returned null,
                        // and in that case this row has not been drawn yet.
                        if (!verbose) {
                            getView().showDnsAbnormal(diagnoseException.getTime());
                        }
                        getView().showIpResult(diagnoseException.getTime(), null, false);
                    }
                });
            }

            @Override
            public void onSuccess(final DNSDiagnoseResult dnsDiagnoseResult) {
                if (dnsDiagnoseResult != null) {
                    APP.getCurrHandler().post(() -> {
                        if (isViewAttached()) {
                            if (!verbose) {
                                // The DNS row is filled from the resolved address, with the time
                                // recorded by the DNS server step.
                                getView().showDnsResult(lastTime, dnsDiagnoseResult.getAddress());
                            }
                            getView().showIpResult(dnsDiagnoseResult.getTime(), dnsDiagnoseResult.getAddress(), true);
                        }
                    });
                }
            }
        }, android.net.Uri.parse(URL.rewrite("https://api.service.example")).getHost());
    }

    /**
     * Mirrors createAhDnsCheck for the second host, but it updates only the CDN rows and never
     * reads verbose.
     */
    public final void createBookDnsCheck() {
        bookDnsCheck = new DnsDiagnoseTask(new DiagnoseTask.DiagnoseCallback<DNSDiagnoseResult>() {
            @Override
            public void onError(DiagnoseException diagnoseException) {
                allSuccess = false;
                // 异常后停止后面的诊断任务
                bookHttpCheck.cancel();
                diagnoseChain.removeTask(bookHttpCheck);
                APP.getCurrHandler().post(() -> {
                    if (isViewAttached()) {
                        getView().showCdnIpResult(diagnoseException.getTime(), null, false);
                    }
                });
            }

            @Override
            public void onSuccess(final DNSDiagnoseResult dnsDiagnoseResult) {
                if (dnsDiagnoseResult != null) {
                    APP.getCurrHandler().post(() -> {
                        if (isViewAttached()) {
                            getView().showCdnIpResult(dnsDiagnoseResult.getTime(), dnsDiagnoseResult.getAddress(), true);
                        }
                    });
                }
            }
        }, android.net.Uri.parse(URL.rewrite("https://cdn.service.example")).getHost());
    }

    /**
     * The link counts as working only when the trimmed body equals "ok" exactly. For example,
     * "ok\n" passes, while "OK" or an empty body fails, because TextUtils.equals is
     * case-sensitive.
     */
    public final void createAhHttpCheck() {
        ahHttpCheck = new HttpDiagnoseTask(new DiagnoseTask.DiagnoseCallback<HttpDiagnoseResult>() {
            @Override
            public void onError(final DiagnoseException diagnoseException) {
                APP.getCurrHandler().post(() -> {
                    // allSuccess is changed inside the posted runnable, so the change happens on
                    // the handler's thread rather than in the callback.
                    allSuccess = false;
                    if (isViewAttached()) {
                        getView().showLinkResult(diagnoseException.getTime(), ahDnsCheck.isResolving(), false);
                    }
                });
            }

            @Override
            public void onSuccess(final HttpDiagnoseResult diagnoseResult) {
                APP.getCurrHandler().post(() -> {
                    if (isViewAttached()) {
                        if (diagnoseResult != null) {
                            String response = diagnoseResult.getResponse();
                            if (!TextUtils.isEmpty(response) && TextUtils.equals(response.trim(), "ok")) {
                                getView().showLinkResult(diagnoseResult.getTime(), ahDnsCheck.isResolving(), true);
                            } else {
                                allSuccess = false;
                                getView().showLinkResult(diagnoseResult.getTime(), ahDnsCheck.isResolving(), false);
                            }
                        } else {
                            allSuccess = false;
                            // A null result is shown with time 0 and counts as a failure.
                            getView().showLinkResult(0, ahDnsCheck.isResolving(), false);
                        }
                    }
                });
            }
        }, URL.rewrite("https://api.service.example/app/network.html"));
    }

    /**
     * Same "ok" test as createAhHttpCheck, reported through showCdnResult against the second
     * host's resolution state.
     */
    public final void createBookHttpCheck() {
        bookHttpCheck = new HttpDiagnoseTask(new DiagnoseTask.DiagnoseCallback<HttpDiagnoseResult>() {
            @Override
            public void onError(final DiagnoseException diagnoseException) {
                APP.getCurrHandler().post(() -> {
                    if (isViewAttached()) {
                        allSuccess = false;
                        getView().showCdnResult(diagnoseException.getTime(), bookDnsCheck.isResolving(), false);
                    }
                });
            }

            @Override
            public void onSuccess(final HttpDiagnoseResult diagnoseResult) {
                APP.getCurrHandler().post(() -> {
                    if (isViewAttached()) {
                        if (diagnoseResult != null) {
                            String response = diagnoseResult.getResponse();
                            if (!TextUtils.isEmpty(response) && TextUtils.equals(response.trim(), "ok")) {
                                getView().showCdnResult(diagnoseResult.getTime(), bookDnsCheck.isResolving(), true);
                            } else {
                                getView().showCdnResult(diagnoseResult.getTime(), bookDnsCheck.isResolving(), false);
                            }
                        } else {
                            getView().showCdnResult(0, bookDnsCheck.isResolving(), false);
                        }
                    }
                });

            }
        }, URL.rewrite("https://cdn.service.example/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt"));
    }

    /**
     * The null checks are needed because the tasks exist only after startDiagnose has run.
     * Cancelling the resolution and fetch tasks stops further work for a view that is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (ahDnsCheck != null) {
            ahDnsCheck.cancel();
        }

        if (bookDnsCheck != null) {
            bookDnsCheck.cancel();
        }

        if (ahHttpCheck != null) {
            ahHttpCheck.cancel();
        }

        if (bookHttpCheck != null) {
            bookHttpCheck.cancel();
        }
    }

    /**
     * Registered with the queue in startDiagnose and called once the queue has finished.
     */
    public class FinishListener implements DiagnoseTaskQueue.FinishedCallback {

        @Override
        public void onFinished() {
            // running is set at the start of a run and cleared at its end.
            running = false;
            // The handler runs posted work in the order it was posted, so allSuccess updates that
            // the HTTP callbacks posted earlier are applied before this message reads the value.
            APP.getCurrHandler().post(() -> {
                if (isViewAttached()) {
                    getView().showDiagnoseResult(allSuccess);
                }
            });
        }
    }

}
