/*
 * Delivers intents inside the process, without the system broadcast service, to receivers
 * registered here with an IntentFilter. A receiver gets an intent only if its filter has the
 * intent's action. sendBroadcast calls every matching receiver. sendOrderedBroadcast sorts the
 * matching receivers by their filter's priority and stops at the first one that aborts. Every
 * method that changes or walks the shared receiver map holds the lock on mObservers, so
 * registration waits until any delivery in progress has finished.
 */
package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** 
 * 注册 广播注册器. 
 * 如果需要移除接口的实例,则调用 unregisterBroadcastReceiver/unregisterAll 移除.
 * 添加了 android:priority 优先级管理
 * 
 * // 注册
 * ActionObservable mActionObservable = new ActionObservable();
 * IntentFilter intentFilter = new IntentFilter(action);
 * intentFilter.setPriority(50);
 * mActionObservable.registerBroadcastReceiver(arg0, intentFilter);
 * 
 * 
 * // 发送
 * Intent intentAction =  new Intent();
 * intentAction.setAction(action); 
 * mActionObservable.sendOrderedBroadcast(intentAction);
 * 
 * // 过程中调用
 * ((ActionReceiver)arg0).abortBroadcastImp();
 * 
 */

public class ActionObservable
{
    
    /**
     * Keys are weak references, so registering does not keep a receiver alive. WeakReference has
     * no equals override, so a key is found only through the same reference object, which is why
     * lookups go through keySet iteration. An entry whose receiver has been collected stays in the
     * map until unregisterBroadcastReceiver or unregisterAll runs; every delivery loop skips it.
     */
    protected final ConcurrentHashMap<WeakReference<ActionReceiver>, IntentFilter> mObservers = new ConcurrentHashMap<WeakReference<ActionReceiver>, IntentFilter>();
    
    /**
     * The priority field is overwritten from the filter each time an ordered broadcast matches
     * this receiver. The aborted flag is how a receiver tells sendOrderedBroadcast to stop
     * delivery.
     */
    public static abstract class ActionReceiver extends BroadcastReceiver implements Comparable<ActionReceiver>
    {
        public int priority;
        public boolean aborted;
        
        @Override
        public int compareTo(ActionReceiver another)
        {
            // Sorts in descending order, so higher priorities come first. For example, a priority
            // of 50 against 10 gives -1, so the receiver with 50 is called first. Equal priorities
            // give 0.
            return priority > another.priority ? -1 : priority == another.priority ? 0 : +1;
        }
        
        public static void setPriority(ActionReceiver receiver, int priority)
        {
            receiver.priority = priority;
        }
        
        /**
         * The flag is not reset here; sendOrderedBroadcast clears it before each delivery to this
         * receiver.
         */
        public void abortBroadcastImp()
        {
            aborted = true;
        }
        
        public boolean getAbortBroadcastImp()
        {
            return aborted;
        }
    }
    
    /**
     * 检测指定的{@link ActionReceiver}是否已注册.
     * 
     * @param actionReceiver
     * @return {@code true}表示该实例已注册
     */
    public final boolean isRegistered(ActionReceiver actionReceiver)
    {
        Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();
        
        while (iterator.hasNext())
        {
            WeakReference<ActionReceiver> reference = iterator.next();
            // Compares by identity (==), not equals, so only the same instance counts as
            // registered.
            if (reference != null && reference.get() == actionReceiver)
            {
                return true;
            }
            
        }
        return false;
    }
    
    /**
     * 注册一个{@link ActionReceiver} , 后面再通过sendBroadcast发送这个action时, 就会回调这个 ActionReceiver.onReceiver;
     * 
     * @param actionReceiver 接受实例
     * @param intentFilter 接受{@link IntentFilter}
     */
    public void registerBroadcastReceiver(ActionReceiver actionReceiver, IntentFilter intentFilter)
    {
        if (actionReceiver == null || intentFilter == null)
            throw new IllegalArgumentException("The observer is null.");
        synchronized (mObservers)
        {
            // Duplicate check and insert happen under one lock, so two threads cannot both
            // register the same instance.
            if (isRegistered(actionReceiver))
                throw new IllegalStateException("Observer " + actionReceiver + " is already registered.");
            mObservers.put(new WeakReference<ActionReceiver>(actionReceiver), intentFilter);
        }
    }
    
    /**
     * 根据Intent的 action 发送, 自动回调 ActionReceiver.onReceiver;
     * 
     * @param intent
     *            仅用intent的action找到已注册的对象
     */
    public void sendBroadcast(Intent intent)
    {
        if (intent == null)
            throw new IllegalArgumentException(" intent 不能为null");
        synchronized (mObservers)
        {
            Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();
            
            while (iterator.hasNext())
            {
                WeakReference<ActionReceiver> reference = iterator.next();
                // get() is called again after this check. The referent could in theory be
                // collected in between, since no strong reference is held across the calls.
                if (reference != null && reference.get() != null)
                {
                    IntentFilter intentFilter = mObservers.get(reference);
                    if (intentFilter != null && intentFilter.hasAction(intent.getAction()))
                    {
                        // onReceive gets a null Context, so receivers must not use it. It runs
                        // while the mObservers lock is held. ConcurrentHashMap iterators are
                        // weakly consistent, so a receiver that registers or unregisters on this
                        // thread does not cause a ConcurrentModificationException.
                        reference.get().onReceive(null, intent);
                    }
                }
            }
        }
    }
    
    /**
     * 根据Intent的 action 发送, 有序的, 自动回调 ActionReceiver.onReceiver ( 优先级高的, 先触发 );
     * 
     * @param intent 仅用intent的action找到已注册的对象
     * @return 是否被拦截
     */
    public boolean sendOrderedBroadcast(Intent intent)
    {
        if (intent == null)
            throw new IllegalArgumentException(" intent 不能为null");
        synchronized (mObservers)
        {
            Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();
            List<ActionReceiver> list = new ArrayList<ActionReceiver>();
            
            while (iterator.hasNext())
            {
                WeakReference<ActionReceiver> reference = iterator.next();
                if (reference != null && reference.get() != null)
                {
                    IntentFilter intentFilter = mObservers.get(reference);
                    if (intentFilter != null && intentFilter.hasAction(intent.getAction()))
                    {
                        // The priority comes from the filter given at registration and is stored
                        // on the receiver, where compareTo reads it during the sort below.
                        ActionReceiver.setPriority(reference.get(), intentFilter.getPriority());
                        list.add(reference.get());
                    }
                }
            }
            
            // 按优先级从高到低排序, 相同优先级的接收者都会被回调
            Collections.sort(list);
            for (ActionReceiver each : list)
            {
                // Without this reset, an abort left over from an earlier broadcast would end this
                // one right after the first delivery to that receiver.
                each.aborted = false;
                each.onReceive(null, intent);
                if (each.getAbortBroadcastImp())
                {
                    // Returns true at once, and receivers later in the sorted list are never
                    // called.
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 移除全部一注册的
     */
    public void unregisterAll()
    {
        synchronized (mObservers)
        {
            // Drops every entry, including those whose receivers are still alive.
            mObservers.clear();
        }
    }
    
    /**
     * 移除一个相同的
     * 
     * @param observer
     */
    public void unregisterBroadcastReceiver(ActionReceiver observer)
    {
        if (observer == null)
            throw new IllegalArgumentException("The observer is null.");
        
        synchronized (mObservers)
        {
            Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();
            
            while (iterator.hasNext())
            {
                WeakReference<ActionReceiver> reference = iterator.next();
                
                // Removes the matching instance and, in the same pass, clears any entry whose
                // receiver was garbage collected.
                if (reference == null || reference.get() == null || reference.get() == observer)
                {
                    iterator.remove();
                }
            }
        }
    }
    
}
