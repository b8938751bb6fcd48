/*
 * Receives download-status broadcasts and forwards each one two ways: as a JSON status object to
 * an optional IBookDownloadStatusCallback, and as the raw action and extras to a web view held
 * only through a weak reference. One shared receiver is created lazily by getInstance. register
 * and unregister add and remove that static instance, so getInstance must be called before
 * register. The static registered flag stops the filter from being registered twice. The callback
 * is read and written under the instance lock. Progress broadcasts reach the callback at most once
 * per 500 ms, tracked in lastChangeTime.
 */
package com.torbedor.iReader.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import app.download.WebActionHandler;

import app.util2.StringUtil;

import com.torbedor.iReader.online.ui.CustomWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DownloadReceiver extends BroadcastReceiver
{
    public static boolean      registered = false;
    public static DownloadReceiver instance;
    /**
     * Holds the SystemClock.uptimeMillis value of the last progress update that was passed to the
     * callback. Only the Change action reads or writes it.
     */
    public long lastChangeTime=0;  //记录下载进度广播的时间戳
    public IBookDownloadStatusCallback callback;
    /**
     * Stays null until setWebView is called. The weak reference lets the web view be collected
     * while the long-lived receiver still exists, so every use checks both the reference and its
     * target.
     */
    public WeakReference<CustomWebView>webViewRef=null;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating a receiver.
     */
    public static DownloadReceiver getInstance()
    {
        if (instance == null)
        {
            synchronized (DownloadReceiver.class)
            {               
                if (instance != null)
                    return instance;
                instance = new DownloadReceiver();
            }
        }
        return instance;
    }

    public synchronized void setCallback(IBookDownloadStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
            return;
        String action = intent.getAction();
        if (StringUtil.isEmpty(action))
            return;
        Bundle bundle = intent.getExtras();
        // The callback path runs first and does not depend on a web view, so callback updates
        // still arrive when no web view is set.
        if (getCallback() != null) {
           dispatchStatus(action,bundle);
        }
        // Install broadcasts go to the plugin handler with their package name. Every other action
        // is routed to the web view, but only when it carries extras. A missing web view drops
        // only this half of the delivery.
        if (action.equals("com.torbedor.iReader.download.Install")) {
            if(webViewRef==null || webViewRef.get()==null)
                return;
            String packageName=intent.getStringExtra("packageName");
            if(!StringUtil.isEmpty(packageName)) {
                WebActionHandler.pluginHandler.notifyPackageChanged(webViewRef.get(),packageName);
            }
        }else{
            if(bundle!=null) {
                if(webViewRef==null || webViewRef.get()==null)
                    return;
                WebActionHandler.routeDownloadCallback(webViewRef.get(), action,bundle);
            }
        }
    }

    private synchronized IBookDownloadStatusCallback getCallback() {
        return callback;
    }

    public void setWebView(CustomWebView customWebView){
        webViewRef =new WeakReference<>(customWebView);
    }

    /**
     * On Android 13 (TIRAMISU) and later the receiver is registered as not exported, so other apps
     * cannot send it these actions. If registration throws, registered stays false and a later
     * call tries again.
     */
    @SuppressWarnings("deprecation")
	public final void register(Context context)
    {
        if(registered)
            return;
        try
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torbedor.iReader.download.Wait");
            filter.addAction("com.torbedor.iReader.download.Start");
            filter.addAction("com.torbedor.iReader.download.Pause");
            filter.addAction("com.torbedor.iReader.download.Error");
            filter.addAction("com.torbedor.iReader.download.Finish");
            filter.addAction("com.torbedor.iReader.download.Cancel");
            filter.addAction("com.torbedor.iReader.download.Change");
            filter.addAction("com.torbedor.iReader.download.Install");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(instance, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(instance, filter);
            }
            registered = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public final void unregister(Context context)
    {
       // Does nothing unless a registration succeeded. The flag is cleared only when
       // unregisterReceiver does not throw.
       if(instance!=null && registered){
               try
            {
           	    context.unregisterReceiver(instance);
          	    registered = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Broadcasts without a non-zero "bookid" extra are ignored. The action decides the status
     * string. An Install broadcast that carries a bookid matches no branch, so the callback gets
     * an object with bookId and no status.
     */
    private synchronized void dispatchStatus(final String action, final Bundle bundle){
        if(bundle==null)return;
        int bookId =bundle.getInt("bookid",0);
        if(bookId==0)return;
        if(StringUtil.isEmpty(action))
            return;
        JSONObject object=new JSONObject();
        try {
            object.put("bookId",bookId);
            if (action.equals("com.torbedor.iReader.download.Cancel")) {
                object.put("status","download_cancel");
            }else if (action.equals("com.torbedor.iReader.download.Wait")) {
                object.put("status","download_wait");
            }else if (action.equals("com.torbedor.iReader.download.Start")) {
                object.put("status","download_start");
            }else if (action.equals("com.torbedor.iReader.download.Pause")) {
                object.put("status","download_pause");
            }else if (action.equals("com.torbedor.iReader.download.Error")) {
                object.put("status","download_error");
            }else if (action.equals("com.torbedor.iReader.download.Finish")) {
                object.put("status","download_finish");
            }else if (action.equals("com.torbedor.iReader.download.Change")) {
                float percent=bundle.getFloat("percent", 0);
                object.put("status","download_change");
                object.put("data",percent);
                long now = SystemClock.uptimeMillis();
                // For example, a Change at 1000 ms sets lastChangeTime to 1000. A Change at 1400
                // ms is dropped, and one at 1501 ms is sent. A dropped update never reaches the
                // callback.
                if (now<=lastChangeTime+500)
                { //每500毫秒才返回一次下载进度广播
                    return;
                }
                else
                {
                    lastChangeTime = now;
                }
            }
            IBookDownloadStatusCallback cb=getCallback();
            if(cb!=null){
                cb.onBookDownloadStatus(object);
            }
        }catch (Exception ignored){
        }
    }
}
