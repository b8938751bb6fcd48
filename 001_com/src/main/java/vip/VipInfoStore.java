package vip;

import com.torbedor.read.kt.model.VipSubscribeInfo;

/** The VIP subscription info last fetched; one observer (the home screen) hears of each update. */
public class VipInfoStore {
    public static final VipInfoStore INSTANCE = new VipInfoStore();

    public interface Observer {
        void onVipInfoChanged(VipSubscribeInfo info);
    }

    private VipSubscribeInfo info;
    private Observer observer;

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void clearObserver() {
        observer = null;
    }

    public void update(VipSubscribeInfo newInfo) {
        synchronized (this) {
            info = newInfo;
        }
        Observer current = observer;
        if (current != null) {
            current.onVipInfoChanged(newInfo);
        }
    }
}
