package com.torbedor.iReader.app;

import android.os.FileObserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The test host's folder watching (robolectric.properties names this shadow). The host's own FileObserver opens a
 * watch service, one of the system's inotify instances (128 a user), for each observer it makes and never closes it;
 * the error reporter makes one at each start, so after about 128 tests of one run no folder can be watched and the
 * picker's scan ends without a list. Here every observer watches its folders through one watch service.
 */
@Implements(FileObserver.class)
public class SharedWatchFileObserver {
    private static WatchService service;
    private static final Map<WatchKey, List<SharedWatchFileObserver>> WATCHING = new ConcurrentHashMap<>();

    @RealObject
    private FileObserver real;
    private final List<File> folders = new ArrayList<>();
    private final List<WatchKey> keys = new ArrayList<>();
    private int mask;

    @Implementation
    protected void __constructor__(String path, int mask) {
        __constructor__(java.util.Collections.singletonList(new File(path)), mask);
    }

    @Implementation
    protected void __constructor__(List<File> files, int mask) {
        folders.addAll(files);
        this.mask = mask;
    }

    @Implementation
    protected synchronized void startWatching() {
        try {
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    WatchKey key = folder.toPath().register(service(), StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
                    WATCHING.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(this);
                    keys.add(key);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected synchronized void stopWatching() {
        for (WatchKey key : keys) {
            List<SharedWatchFileObserver> observers = WATCHING.get(key);
            if (observers != null && observers.remove(this) && observers.isEmpty()) {
                WATCHING.remove(key);
                key.cancel();
            }
        }
        keys.clear();
    }

    private static synchronized WatchService service() throws IOException {
        if (service == null) {
            service = FileSystems.getDefault().newWatchService();
            Thread thread = new Thread(SharedWatchFileObserver::dispatch, "SharedWatchFileObserver");
            thread.setDaemon(true);
            thread.start();
        }
        return service;
    }

    /** Hands each change to the observers of its folder, as FileObserver's event and the file's name. */
    private static void dispatch() {
        try {
            for (;;) {
                WatchKey key = service.take();
                for (WatchEvent<?> change : key.pollEvents()) {
                    int event = change.kind() == StandardWatchEventKinds.ENTRY_CREATE ? FileObserver.CREATE
                            : change.kind() == StandardWatchEventKinds.ENTRY_DELETE ? FileObserver.DELETE
                            : change.kind() == StandardWatchEventKinds.ENTRY_MODIFY ? FileObserver.MODIFY : 0;
                    for (SharedWatchFileObserver observer : WATCHING.getOrDefault(key, new ArrayList<>())) {
                        if ((observer.mask & event) != 0) {
                            observer.real.onEvent(event, String.valueOf(change.context()));
                        }
                    }
                }
                key.reset();
            }
        } catch (InterruptedException | ClosedWatchServiceException e) {
            // the run ends
        }
    }
}
