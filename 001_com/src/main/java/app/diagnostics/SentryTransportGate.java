/*
 * Tells Sentry whether events may be sent now: nothing goes out until privacy consent has been
 * seen once, and after that the network status decides.
 */
package app.diagnostics;

import android.content.Context;

import io.sentry.ILogger;
import io.sentry.android.core.internal.util.ConnectivityChecker;
import io.sentry.transport.ITransportGate;

import app.privacy.PrivacyPolicyHelper;

public class SentryTransportGate implements ITransportGate {

    public final Context context;
    public final ILogger logger;
    /**
     * Latches true at the first consent seen, so a later withdrawal of consent no longer blocks
     * sending for this instance.
     */
    public boolean checked;

    public SentryTransportGate(Context context, ILogger logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public boolean isConnected() {
        if (checked || PrivacyPolicyHelper.hasAcceptedPrivacy()) {
            checked = true;
            return isNetworkUsable(ConnectivityChecker.getConnectionStatus(context, logger));
        }

        return false;
    }

    /**
     * Only NOT_CONNECTED blocks sending; an unknown status, or missing permission to read it, is
     * treated as online.
     */
    public boolean isNetworkUsable(ConnectivityChecker.Status status) {
        switch (status) {
            case NO_PERMISSION:
            case UNKNOWN:
            case CONNECTED:
                return true;
            case NOT_CONNECTED:
            default:
                return false;
        }
    }
}
