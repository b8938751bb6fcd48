package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;

/**
 * Runs the retention-popup decision on the bookshelf. If popup info exists and the manager is not
 * intercepting retention popups, it shows the popup dialog. Otherwise it calls the shelf's
 * handleBackQuit.
 */
public class RetentionPopTask implements Runnable{
    private final ActivityBookShelf shelf;
    private final EvaRetentionPopInfo info;
    public RetentionPopTask(ActivityBookShelf shelf, EvaRetentionPopInfo info) {
        this.shelf = shelf;
        this.info = info;
    }

    @Override
    public void run() {
            if(info != null && !EvaRetentionPopManager.INSTANCE.isInterceptRetentionPop()){
                EvaRetentionPopManager.INSTANCE.showDialog(info);
            }else{
                shelf.handleBackQuit();
            }
    }
}
