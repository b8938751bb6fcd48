package com.torbedor.iReader.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens of app-wide changes: night mode switched, account set up. Each
 * notice goes to the observers registered at that moment, on the caller's thread.
 */
public class GlobalObserver {

    public interface NightChangeObserver {
        void onNightChanged();
    }

    public interface AccountInitObserver {
        void onAccountSet();
    }

    public interface EpubFontSwitchObserver {
        void onEpubFontSwitchRefresh(boolean isSystem);
    }

    private static final GlobalObserver INSTANCE = new GlobalObserver();

    private final List<NightChangeObserver> nightObservers = new ArrayList<>();
    private final List<AccountInitObserver> accountObservers = new ArrayList<>();
    private final List<EpubFontSwitchObserver> fontObservers = new ArrayList<>();

    public static GlobalObserver getInstance() {
        return INSTANCE;
    }

    private static <T> void add(List<T> list, T o) {
        synchronized (list) {
            if (o != null && !list.contains(o)) {
                list.add(o);
            }
        }
    }

    private static <T> void remove(List<T> list, T o) {
        synchronized (list) {
            list.remove(o);
        }
    }

    private static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    public void registerNightChangeObserver(NightChangeObserver o) { add(nightObservers, o); }

    public void unRegisterNightChangeObserver(NightChangeObserver o) { remove(nightObservers, o); }

    public void registerAccountInitObserver(AccountInitObserver o) { add(accountObservers, o); }

    public void unRegisterAccountInitObserver(AccountInitObserver o) { remove(accountObservers, o); }

    public void registerEpubFontSwitchObserver(EpubFontSwitchObserver o) { add(fontObservers, o); }

    public void unRegisterEpubFontSwitchObserver(EpubFontSwitchObserver o) { remove(fontObservers, o); }

    public void notifyNightChange() {
        for (NightChangeObserver o : copy(nightObservers)) {
            o.onNightChanged();
        }
    }

    public void notifyAccount() {
        for (AccountInitObserver o : copy(accountObservers)) {
            o.onAccountSet();
        }
    }
}
