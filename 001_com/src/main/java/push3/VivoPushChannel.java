package push3;

import com.torbedor.iReader.thirdplatform.push.PushManager2;

import app.misc.BaseItem;
import app.misc.PushHelper;

/**
 * The push channel PushManager2 starts at launch: it loads the push tags the user subscribed to
 * and is on while the push switch is on; reset() turns it off.
 */
public class VivoPushChannel extends BaseItem {
    public static final int CHANNEL_VIVO = 1;

    private String title;
    private String subtitle;
    private boolean started;

    public VivoPushChannel() {
        super(CHANNEL_VIVO);
    }

    @Override
    public void init() {
        if (!PushHelper.isPushSwitchOn()) {
            return;
        }
        PushManager2.getInstance().loadCachedPushKeys();
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void reset() {
        started = false;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }
}
