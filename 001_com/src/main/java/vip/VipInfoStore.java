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
    private final java.util.List<Observer> observers = new java.util.concurrent.CopyOnWriteArrayList<>();

    public synchronized VipSubscribeInfo getSubscribeInfo() {
        return info;
    }

    /** Further observers (the store's VIP entry); each hears every update until the process ends. */
    public void addObserver(Observer o) {
        observers.add(o);
    }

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
        for (Observer o : observers) {
            o.onVipInfoChanged(newInfo);
        }
    }
}
