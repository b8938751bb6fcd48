/*
 * Wraps the Sentry SDK: init configures the client, and the static methods forward events,
 * exceptions and messages to it. Every event then passes through the before-send callback set in
 * init. That callback adds channel, version, user, plugin-version, process and top-fragment tags,
 * and for crashed events it runs handleCrash. Sending is further held back by SentryTransportGate
 * until consent and connectivity allow it. reportAnrFile turns a saved ANR trace into an exception
 * event and removes the file once the transport reports success.
 */
package app.diagnostics;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.ad.AdService;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.sentry.ANRSentryException;
import com.torbedor.iReader.sentry.SpecialEventException;
import com.torbedor.iReader.service.NotificationService;
import com.torbedor.iReader.tools.LOG;

import app.core.ActionRecorder;

import io.sentry.Attachment;
import io.sentry.Breadcrumb;
import io.sentry.Hint;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.exception.ExceptionMechanismException;
import io.sentry.hints.SubmissionResult;
import io.sentry.protocol.Mechanism;
import io.sentry.protocol.User;
import io.sentry.util.HintUtils;

import java.util.HashMap;
import java.util.Map;

import app.stat.StayDurationTracker;

import org.json.JSONObject;

import app.plugin.FragmentTracker;

import app.util5.HotfixManager;

import app.read.stats.ReadDurationTracker;

import thirdparty.SdkManager;

public class SentryReporter {

    public static final String SENTRY_APP_DSN = "https://PUBLIC_KEY_PLACEHOLDER@sentry-app.example/47";

    // ==================== Public Methods ====================

    public static boolean reportAnrFile(String anrPath) {
        // Returns true as soon as a non-empty file is queued for capture, not when it is
        // delivered; content that reads as null or empty returns false and the file is left on
        // disk.
        String anrContent = FILE.read(anrPath);
        if (!TextUtils.isEmpty(anrContent)) {
            Mechanism mechanism = new Mechanism();
            // A mechanism of type ANR marks the event as an ANR rather than an ordinary exception.
            mechanism.setType("ANR");

            ExceptionMechanismException exceptionMechanismException = new ExceptionMechanismException(mechanism, new ANRSentryException(anrContent), Thread.currentThread(), true);
            // withScope limits the attachment to this one event, so later events do not carry the
            // ANR file.
            Sentry.withScope(new ScopeCallback() {
                @Override
                public void run(Scope scope) {
                    scope.addAttachment(new Attachment(anrPath));

                    // The SubmissionResult hint lets the transport report the outcome through
                    // setResult; the file is deleted only on a successful send, so a failed or
                    // held-back send keeps it on disk.
                    Sentry.captureException(exceptionMechanismException, HintUtils.createWithTypeCheckHint(new SubmissionResult() {

                        @Override
                        public boolean isSuccess() {
                            return false;
                        }

                        @Override
                        public void setResult(boolean result) {
                            if (result) {
                                FILE.delete(anrPath);
                            }
                        }
                    }));
                }
            });

            return true;
        }

        return false;
    }

    public static void captureSpecialEvent(String title, String eventType, Map<String, String> dataMap) {
        // Each map entry becomes one WARNING breadcrumb, with the key as category and the value as
        // message; e.g. {"bookId":"12"} gives category bookId and message 12. A null or empty map
        // adds none. The event goes to the plugin relay rather than straight to Sentry.
        SpecialEventException specialEventException = new SpecialEventException(title);

        SentryEvent sentryEvent = new SentryEvent();
        sentryEvent.setThrowable(specialEventException);
        sentryEvent.setTag("self_event_type", eventType);
        sentryEvent.setLevel(SentryLevel.ERROR);

        if (dataMap != null && !dataMap.isEmpty()) {
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                Breadcrumb breadcrumb = new Breadcrumb();
                breadcrumb.setCategory(entry.getKey());
                breadcrumb.setMessage(entry.getValue());
                breadcrumb.setLevel(SentryLevel.WARNING);

                sentryEvent.addBreadcrumb(breadcrumb);
            }
        }

        PluginRelyVivo.captureEvent(sentryEvent);
    }

    /**
     * Returns -98 when the text parses but has no usable code field, and -99 when it is not a JSON
     * object or is null. Example: {"code":5} gives 5, {} gives -98, and "abc" gives -99.
     */
    public static int parseCode(String info) {
        try {
            return new JSONObject(info).optInt("code", -98);
        } catch (Throwable throwable) {
            return -99;
        }
    }

    /**
     * Runs from the before-send callback for crashed events. In the main process it records the
     * exit, accumulates stay and reading time, and notifies the plugin and hotfix managers. In any
     * other process it stops the two services and kills its own process. All throwables are
     * swallowed so nothing is thrown back into the SDK callback.
     */
    public static void handleCrash() {
        try {
            SdkManager.recordExitTime();
            if (IreaderApplication.isMainProcess) {
                ActionRecorder.recordExit(1);
                // 累加停留时长
                StayDurationTracker.getInstance().accumulateStay();
                ReadDurationTracker.finishAll();

                BEvent.exit(1);
                PluginManager.onCrash(IreaderApplication.getInstance());
                HotfixManager.cleanupCrashedHotfix(IreaderApplication.getInstance());
            } else {
                IreaderApplication.getInstance().stopService(new Intent(IreaderApplication.getInstance(), AdService.class));
                IreaderApplication.getInstance().stopService(new Intent(IreaderApplication.getInstance(), NotificationService.class));
                Process.killProcess(Process.myPid());
            }
        } catch (Throwable throwable) {
        }
    }

    public static void captureEvent(SentryEvent event) {
        Sentry.captureEvent(event);
    }

    /**
     * The Hint variants wrap the given object so the SDK and transport can check its type, as
     * reportAnrFile does with SubmissionResult.
     */
    public static void captureEventWithHint(SentryEvent event, Object hint) {
        Sentry.captureEvent(event, HintUtils.createWithTypeCheckHint(hint));
    }

    public static void captureThrowable(Throwable throwable) {
        Sentry.captureException(throwable);
    }

    public static void captureThrowableWithHint(Throwable throwable, Object hint) {
        Sentry.captureException(throwable, HintUtils.createWithTypeCheckHint(hint));
    }

    public static void captureMessage(String message) {
        Sentry.captureMessage(message);
    }

    public static void captureMessageWithLevel(String message, SentryLevel level) {
        Sentry.captureMessage(message, level);
    }

    public static void init(final Application app) {
        // Every option set here applies to all events captured afterwards, including those sent by
        // the pass-through methods above.
        SentryAndroid.init(app, new Sentry.OptionsConfiguration<SentryAndroidOptions>() {
            @Override
            public void configure(SentryAndroidOptions options) {
                options.setDsn(SENTRY_APP_DSN);

                options.setDebug(false);
                // With system-event breadcrumbs off, events carry only breadcrumbs that code adds
                // explicitly.
                options.setEnableSystemEventBreadcrumbs(false);

                options.setEnvironment("Vivo:publish");

                options.setAnrEnabled(false); // 关闭anr监控

                // 添加发送前判断，PrivacyPolicyHelper.hasAcceptedPrivacy()/联网
                options.setTransportGate(new SentryTransportGate(app, options.getLogger()));

                // The callback always returns the event, so nothing is dropped here; it only adds
                // tags and triggers crash handling.
                options.setBeforeSend(new SentryOptions.BeforeSendCallback() {
                    @Override
                    public SentryEvent execute(@NonNull SentryEvent sentryEvent, Hint hint) {
                        sentryEvent.setTag("channelid", Device.CHANNEL_ID);
                        sentryEvent.setTag("clientsource", Device.CLIENT_SOURCE_PREFIX + "01");
                        sentryEvent.setTag("clientversion", Device.APP_UPDATE_VERSION);

                        // The User is attached before its fields are filled, so if the account
                        // lookup throws, the event still goes out with an empty user.
                        try {
                            User user = new User();
                            sentryEvent.setUser(user);
                            user.setUsername(PluginRely.getUserName());
                            user.setEmail(Account.getInstance().getPhone());
                        } catch (Throwable t) {
                        }

                        try {
                            HashMap<String, Plug_Manifest> loadedDiffPlugin = PluginManager.getLoadedDiffPlugin();
                            if (loadedDiffPlugin != null && loadedDiffPlugin.size() > 0) {
                                for (Map.Entry<String, Plug_Manifest> entry : loadedDiffPlugin.entrySet()) {
                                    // Whole version numbers are printed without a fraction: 3.0
                                    // becomes "3" while 3.5 stays "3.5"; the plugin key itself is
                                    // the tag name.
                                    double v = entry.getValue().getVersion();
                                    boolean isInt = v % 1 == 0;
                                    sentryEvent.setTag(entry.getKey(), isInt ? String.valueOf((long)v) : String.valueOf(v));
                                }
                            }
                        } catch (Throwable t) {
                        }

                        sentryEvent.setTag("process", IreaderApplication.processName);
                        sentryEvent.setTag("topfragment", FragmentTracker.getTopFragmentName());

                        LOG.I("SentryEvent_execute", "tags: " + sentryEvent.getTags());
                        // Crash bookkeeping runs before the event is returned for sending.
                        if (sentryEvent.isCrashed()) {
                            handleCrash();
                        }

                        return sentryEvent;
                    }
                });
            }
        });
    }
}
