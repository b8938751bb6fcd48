/*
 * Fetches notification data from the notice service at most about once a day and turns it into
 * system notifications. onExecuteNotice is the entry point: when the shared NotificationQueue
 * holds items and the one-hour gap has passed, it shows one type 3 item, the type 2 update notice
 * and one type 1 item, then calls checkQueue. checkQueue queues a NoticeFetchThread only when
 * shouldRequestToday agrees, no task is waiting and the queue is empty, and then starts it. The
 * thread parses the JSON reply into the queue and stores, through SPHelperTemp, the request date
 * and a random early-morning time that gate the next request.
 */
package app.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.misc.NotificationChannels;
import app.misc.PushHelper;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.service.NotificationItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationScheduler {

    /**
     * 1个小时
     */
    private final static long CHECK_GAP_TIME = 1 * 60 * 60 * 1000;

    /**
     * Storage keys for the date of the last request and for the time of day, in milliseconds since
     * midnight, after which the next day's request may run.
     */
    public static final String REQ_DATE_KEY = "HTTP_REQ_DATE";
    public static final String REQ_DATE_RAND_KEY = "HTTP_REQ_DATE_RAND";

    // Attributes
    public long lastCheckTime;
    /**
     * Fetch threads waiting to start; handleResponse empties it so checkQueue can queue a new one
     * later.
     */
    public LinkedList<NoticeFetchThread> tasks = null;
    public Context context;
    /**
     * Must be set through setNotificationManager before anything is shown; while it is null,
     * showNotification fails inside its own catch and only logs.
     */
    public NotificationManager notificationManager;

    public NotificationScheduler(Context context) {
        this.context = context;
        tasks = new LinkedList<NoticeFetchThread>();
        resetLastCheckTime();
    }
    
    /**
     * 在01:01:00到06:59:59之间随机一个时间(毫秒)
     */
    public final int randomTime(){
    	int hh=0, mm=0;
    	try {
			// Both bounds are parsed as times on the epoch day in the default zone, so only their
			// hour and minute matter; a random instant strictly between them is read back as a
			// local hour and minute.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			Date d1 = format.parse("01:01:00");
			Date d2 = format.parse("06:59:59");
			
			if (d1.getTime() >= d2.getTime()) {
				throw new Exception();
			}
			long rndTime = randomBetween(d1.getTime(), d2.getTime());
			Date c = new Date(rndTime);
			
			hh = c.getHours();
			mm = c.getMinutes();
    	} catch (Exception e) {
    		LOG.e(e);
    	}

    	// hh stays 0 only when parsing failed, because the range 01:01 to 06:59 never yields hour
    	// 0; the fallback then picks hour 1 to 6 and minute 1 to 58.
    	if( hh == 0){
    		Random r = new Random();
    		hh = r.nextInt(6)+1;
    		mm = r.nextInt(58)+1;
    	}
    	
		// For example, 03:20 becomes 3 * 3,600,000 + 20 * 60,000 = 12,000,000.
		return toMillis(hh, mm);
    	
    }
    
    /**
     * Milliseconds since midnight for a clock time; 23:59 gives 86,340,000, well inside int range.
     */
    public final int toMillis(int hh, int mm) {
    	return hh * 60 * 60 * 1000 + mm * 60 * 1000;
    }
    
    /**
     * Performs one fetch on its own thread. A Thread can be started only once, so checkQueue
     * creates a new instance for each request.
     */
    public class NoticeFetchThread extends Thread {


    	public void startFetch(){
    		start();
    	}
    	
		@Override
		public void run() {
        	String url = URL.URL_SERVICE_NOTICE;
        	String pkgName;
        	// A missing context still produces a package parameter, just with an empty value.
        	if (context == null) {
        		pkgName = "";
        	} else {
        		pkgName = context.getPackageName();
        	}
        	if (pkgName != null) {
        		url += "&package="+pkgName;
        	} else {
        		url += "&package=";
        	}
        	HttpChannel channel = new HttpChannel();
        	// The request runs synchronously on this thread, so the listener is called here; only
        	// event state 5 passes its payload, cast to a String, to handleResponse.
        	channel.setListener(new HttpEventListener() {
				@Override
				public void onHttpEvent(BaseHttpRequest request, int state, Object obj) {
					if (state == 5) {
						NoticeFetchThread.this.handleResponse((String) obj);
					}
				}
			});
        	channel.getStringSync(URL.appendURLParam(url));
		}

        public final void handleResponse(String responseString) {
        	
            // Clearing tasks first lets a later checkQueue queue a new fetch however this reply
            // turns out.
            tasks.clear();
            if (responseString != null && ! responseString.equals("")) {
                // Parse the result string
            	NotificationQueue.getInstance().clear();
            	SPHelperTemp.getInstance().setInt(REQ_DATE_RAND_KEY, randomTime());
            	SPHelperTemp.getInstance().setInt(REQ_DATE_KEY, Util.getCurrDate());
            	try {
					JSONObject new_jsonobj = new JSONObject(responseString);
                    String status = new_jsonobj.getString("status");
                    // Any status other than ok resets the stored date to 0 so shouldRequestToday
                    // no longer sees today as done; exceptions from parsing are swallowed and keep
                    // the date already stored.
                    if (status.equalsIgnoreCase("ok")) {
                        JSONObject obj = new_jsonobj.getJSONObject("data");
                        // Reset first so a reply without NextLoginTime clears any earlier delay.
                        NotificationQueue.getInstance().setNextLoginTime(0);
                        if(obj.has("NextLoginTime")){
            				NotificationQueue.getInstance().setNextLoginTime(obj.getInt("NextLoginTime"));
            			}
                        
                        // SysAdvice must be parsed before AppDown and AppPage: it stores type 1
                        // with putList, which replaces the list, while the app entries append to
                        // type 1 with add and would otherwise be discarded. When SysAdvice yields
                        // nothing, add creates the type 1 list itself.
                        if (obj.has("SysAdvice")) {
                            this.parseSysAdvice(obj.getJSONArray("SysAdvice"));
                        }

                        if (obj.has("Person")) {
                            this.parsePerson(obj.getJSONArray("Person"));
                        }

                        if (obj.has("Operating")) {
                            this.parseOperating(obj.getJSONArray("Operating"));
                        }

                        if (obj.has("AppDown")) {
                        	this.parseActionArray(obj.optJSONArray("AppDown"), "AppDown");
                        }

                        if (obj.has("AppPage")) {
                        	this.parseActionArray(obj.optJSONArray("AppPage"), "AppPage");
                        }

                     
                    } else {
                        // Response result error, 设置为0表示下次可以再登
                        SPHelperTemp.getInstance().setInt(REQ_DATE_KEY, 0);
                    }
				} catch (Exception e) {
				}
            }
        }
        /**
         * AppDown entries become action 7 items and AppPage entries become action 6 items, both
         * appended to type 1, with their extra fields kept as a JSON string in mOther that
         * showNotification reads back under the same keys. A missing required field throws and
         * ends the loop, but items added before it stay queued, because add stores each one at
         * once.
         */
        public final void parseActionArray(JSONArray list, String key) {
    		int count = list == null ? 0 : list.length();
    		try {
    			if (key.equalsIgnoreCase("AppDown")) {
    				for (int i = 0; i < count; i++) {
    					
                    	JSONObject obj = (JSONObject) list.get(i);
                    	
                        String msg = obj.getString("msg");
                    	String fileName = obj.getString("fileName");
                        String capAtionURL = obj.getString("actionUrl");
                        String packageName = obj.getString("packageName");
                        // Optional fields default to an empty string, while msg, fileName,
                        // actionUrl and packageName must be present.
                        String showName = obj.optString("showName", "");
                    	String id = obj.optString("id", "");
                    	String apkSize = obj.optString("apkSize", "");
                    	String iconURL = obj.optString("iconURL", "");
                    	
                    	String title = "";
                    	
                    	if( obj.has("title")){
                    		title = obj.getString("title");
                    	}
                        
                    	JSONObject json = new JSONObject();
                    	json.put("PackageName", packageName);
                    	json.put("FileName", fileName);
                    	json.put("ShowName", showName);
                    	json.put("IconURL", iconURL);
                    	json.put("ApkSize", apkSize);
                    	json.put("Url", capAtionURL);
                    	json.put("AppId", id);
                    	NotificationItem item = new NotificationItem(title, msg, 7, "local://SoftDown");
                    	item.mOther = json.toString();
                        NotificationQueue.getInstance().add(1, item);
                    }
    			} else if (key.equalsIgnoreCase("AppPage")) {
    				for (int i = 0; i < count; i++) {
                    	JSONObject obj = (JSONObject) list.get(i);
                    	String msg = obj.getString("msg");
                		String capAtionURL = obj.getString("actionUrl");

                    	String title = "";
                    	
                    	if( obj.has("title")){
                    		title = obj.getString("title");
                    	}
                    	
                    	JSONObject json = new JSONObject();
                    	json.put("Url", capAtionURL);
                        NotificationItem item = new NotificationItem(title, msg, 6, "local://SoftPage");
                        item.mOther = json.toString();
                        NotificationQueue.getInstance().add(1, item);
                    }
    			}
    		} catch (Exception e) {
    		}
    	
    	}

		/**
		 * Builds type 3 items, and an entry without a title uses its message as the title with an
		 * empty body. The id and readFlg reads discard their values but still throw when a key is
		 * missing; because putList runs after the loop, one such entry drops the whole batch.
		 */
		public final void parseOperating(JSONArray list) {
            try {
            	LinkedList<NotificationItem> items = new LinkedList<NotificationItem>();
            	
                int count = list == null ? 0 : list.length();
                for (int i = 0; i < count; i++) {

                	JSONObject obj = (JSONObject) list.get(i);
                	
                    String msg = obj.getString("msg");
                    int action = obj.getInt("action");
            		String capAtionURL = obj.getString("actionUrl");
        			obj.getString("id");
            		obj.getString("readFlg");
            		
                    String title = "";
                    
                    if( obj.has("title")){
                    	title = obj.getString("title"); 
                    }
                    
                    NotificationItem item = null;
                    
                    if( title == null || title.equals("") ){
                    	item = new NotificationItem(msg, "", action, capAtionURL);
                    }else{
                    	item = new NotificationItem(title, msg, action, capAtionURL);
                    }
                    
                    items.addLast(item);
                }
                
                // Nothing is stored for an empty array.
                if( items.size() > 0 ){
                	NotificationQueue.getInstance().putList(3, items);
                }
                
            } catch (Exception e) {
            }
		}

		/**
		 * Builds type 2 items titled with the book name; id, readFlg and bookId must exist, and as
		 * in parseOperating any failure discards the whole batch. showUpdateNotice later merges
		 * the action 5 items among them.
		 */
		public final void parsePerson(JSONArray list) {
            try {
            	LinkedList<NotificationItem> items = new LinkedList<NotificationItem>();
            	
                int count = list == null ? 0 : list.length();
                for (int i = 0; i < count; i++) {
                	
                	JSONObject obj = (JSONObject) list.get(i);
                	
                    String msg = obj.getString("msg");
                    int action = obj.getInt("action");
            		String capAtionURL = obj.getString("actionUrl");
        			obj.getString("id");
            		obj.getString("readFlg");
        			obj.getString("bookId");
        			String book_name = obj.getString("bookName");
        			NotificationItem item = new NotificationItem(book_name, msg, action, capAtionURL);
                    items.addLast(item);
                }
                if (items.size() > 0) {
                	NotificationQueue.getInstance().putList(2, items);
                }
            } catch (Exception e) {

            }
		}

		/**
		 * Builds type 1 items with the same title fallback and all-or-nothing storing as
		 * parseOperating.
		 */
		public final void parseSysAdvice(JSONArray list) {

            try {
                int count = list == null ? 0 : list.length();
                LinkedList<NotificationItem> items = new LinkedList<NotificationItem>();
                for (int i = 0; i < count; i++) {
                	JSONObject obj = (JSONObject) list.get(i);
                	
                    String msg = obj.getString("msg");
                    String title = "";
                    if( obj.has("title")){
                    	title = obj.getString("title");
                    }
                    
                    int action = obj.getInt("action");
                    
             		String capAtionURL = obj.getString("actionUrl");
                
        			obj.getString("id");
            		obj.getString("readFlg");
            		
            		NotificationItem item = null;
            		
            		if( title == null || title.equals("") ){
            			item = new NotificationItem(msg, "", action, capAtionURL);
            		}else{
            			item = new NotificationItem(title, msg, action, capAtionURL);
            		}
            		
                    items.addLast(item);
                }
                if (items.size() > 0) {
                	NotificationQueue.getInstance().putList(1, items);
                }
            } catch (Exception e) {

            }
		}
    }
 
    /**
     * Queue a fetch task when a request is due and nothing is pending,
     * then start the next queued task
     */
    public final void checkQueue() {
    	
        // A new fetch is queued only when a request is due, no thread is waiting and every queued
        // list is empty, so the previous reply is drained before the next request.
        if (shouldRequestToday() && tasks.isEmpty() && ! NotificationQueue.getInstance().hasAnyItems()) {
            NoticeFetchThread thread = new NoticeFetchThread();
            tasks.addFirst(thread);
        }

        // Even without a new thread, a thread that is already waiting is started here.
        if (! tasks.isEmpty()) {
            runNextTask();
        }
    }
    
    public final void showUpdateNotice() {

    	try {     	
        	// 书籍更新通知合并为一条显示, 没有更新通知时逐条显示
        	LinkedList<NotificationItem> items = NotificationQueue.getInstance().getList(2);
        	
        	int size = items == null ? 0 : items.size();
        	LinkedList<NotificationItem> itemRemove = new LinkedList<NotificationItem>();
        	for(int i = 0; i < size; i++){
        		NotificationItem item = items.get(i);
        		if( item.mAction == 5 ){
        			itemRemove.add(item);
        		}
        	}
        	
        	if( itemRemove.size() > 0 ){
        		StringBuffer sb = new StringBuffer();
        		
        		for(int i = 0; i < itemRemove.size(); i++){
            		NotificationItem item = itemRemove.get(i);
            		sb.append(item.mMsg + " ");
            	}
        		
        		int msgResId = R.string.hava_update_book;
        		
        		String msg = String.format(APP.getString(msgResId), itemRemove.size());
        		
        		NotificationItem mergeItem = new NotificationItem(msg, sb.toString(), 5, "local://CheckUpdateOnline");
        		// The fixed id 2 makes each update notice replace the previous one in the
        		// notification bar.
        		mergeItem.mID = 2;
        		showNotification(mergeItem);
        		
        		// showNotification catches its own errors and returns early when push is off or
        		// the daily limit is reached, so the merged items are removed even when nothing
        		// was shown.
        		NotificationQueue.getInstance().removeAll2(2, itemRemove);
        	} else {
        		NotificationItem item = NotificationQueue.getInstance().poll(2);
        		if (item != null) {
        			item.mID = 2;
        			showNotification(item);
        		}
        	}
        	
    	} catch (Exception e) {
    	}
    }

    public final void showNotification(NotificationItem item) {
    	
    	try {
    		// 检查是否开启推送
     		if (!PushHelper.isPushSwitchOn()) {
     			return;
     		}
    			
     		// 检查推送次数
     		if (!PushHelper.checkDailyPushLimit()) {
     			return;
     		}
     		
        	if( item == null ){
        		return;
        	}
        	
    		Intent in = null;
    		
    		// Action 1 opens WelcomeActivity on tab index 0 with the URL as data, 2 views the URL
    		// directly, and 3 to 5 open WelcomeActivity with the URL as data; 6 and 7 also add the
    		// fields parseActionArray stored in mOther.
    		switch (item.mAction) {
    		case 1:
    			in = new Intent(context, WelcomeActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putInt("NaviIndex", 0);
    			in.putExtras(bundle);
    			in.setData(Uri.parse(item.mActionURL));
    			break;
    		case 2:
    			// 打开html
    			Uri uri = Uri.parse(item.mActionURL);
    			in = new Intent(Intent.ACTION_VIEW, uri);
    			break;
    		case 3:
    		case 4:
    		case 5:
    			// 打开APP
    			uri = Uri.parse(item.mActionURL);
    			in = new Intent(context, WelcomeActivity.class);
    			in.setData(uri);
    			break;
    		case 6:
    			uri = Uri.parse(item.mActionURL);

    			in = new Intent(context, WelcomeActivity.class);
    			in.setData(uri);
    			
    			bundle = new Bundle();
    			// If mOther is not valid JSON or lacks Url, the intent still opens
    			// WelcomeActivity, just without extras.
    			try {
    				JSONObject json = new JSONObject(item.mOther);
    				String pageurl = json.getString("Url");
    				bundle.putString("URL", pageurl);
    				bundle.putInt("Action", 6);

    				in.putExtras(bundle);
    			} catch (Exception e) {
    			}
    			break;
    		case 7:
    			uri = Uri.parse(item.mActionURL);
    			// The intent is created before the JSON is read and extras are added last, so a
    			// failure here leaves an intent with its data but no extras.
    			try {
    				in = new Intent(context, WelcomeActivity.class);
    				bundle = new Bundle();
    				in.setData(uri);
    				JSONObject json = new JSONObject(item.mOther);				
    				String downurl = json.getString("Url");
    				bundle.putString("URL", downurl);
    				
    				String filename = json.optString("FileName", "");
    				String packagename = json.optString("PackageName", "");
    				String showname = json.optString("ShowName", "");
    				String iconurl = json.optString("IconURL", "");
    				String apksize = json.optString("ApkSize", "");
    				String id = json.optString("AppId", "");
    				
    				bundle.putString("FileName", filename);
    				bundle.putString("PackageName", packagename);
    				bundle.putString("ShowName", showname);
    				bundle.putString("IconURL", iconurl);
    				bundle.putString("ApkSize", apksize);
    				bundle.putString("Id", id);
    				bundle.putInt("Action", 7);
    				
    				in.putExtras(bundle);
    			} catch (Exception e) {
    				LOG.e(e);
    				LOG.E("pushTest", "AccountService.ACTION_APP_DOWN Exception");
    			}
    			break;
    		default:
    			in = null;
    			break;
    		}

    		// Sound is requested only inside the allowed push time; otherwise the notification is
    		// posted silently.
    		int defaults = PushHelper.isPushTimeAllowed() ? Notification.DEFAULT_SOUND : 0;
    		 
        	// One pending intent per notification id, so each notification keeps its own extras.
        	PendingIntent pendingIntent = PendingIntent.getActivity(context, item.mID, in,
        			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        	Notification noti = new NotificationCompat.Builder(context)
        	.setSmallIcon(Util.getNotificationIconId())
        	.setExtras(Util.getNotificationIconBundle(null))
        	.setContentTitle(item.mTitle)
        	.setContentText(item.mMsg)
        	.setContentIntent(pendingIntent)
        	.setTicker(item.mTitle)
        	.setAutoCancel(true)
        	.setWhen(System.currentTimeMillis())
                    .setDefaults(defaults)
                    .setChannelId(NotificationChannels.getChannelId(1))
                    .build();

        	// A non-empty message replaces the title as the ticker text.
        	if (!TextUtils.isEmpty(item.mMsg)) {
        		noti.tickerText = item.mMsg;
        	}
			// Cancelling first removes any earlier notification with the same id before the new
			// one is posted.
			notificationManager.cancel(item.mID);
        	notificationManager.notify(item.mID, noti);

        } catch (Exception e) {
        	LOG.e(e);
        }
    
    
    }

    /*
     * Decide if a notification can be sent right now 
     * according to the current hour and the time since the last check
     */
    public final boolean canNotifyNow() {
        boolean can = false;

        Date date = new Date();
        // getHours returns 0 to 23, so the hour test below passes and only the time gap decides
        // the result.
        int h = date.getHours();

        // Current hour within 0 to 24
        if (h >= 0 && h <= 24) {
            can = true;
        }

        // Success records the current time, so a true result blocks further notifications for an
        // hour; with lastCheckTime reset to -1, the first call passes at once.
        if (can && System.currentTimeMillis() - lastCheckTime >= CHECK_GAP_TIME) {
            lastCheckTime = System.currentTimeMillis();
            return can;
        }

        return false;
    }
    

    /**
     * Decide if we should fetch notification from server
     * by deciding if current time can access server
     * Current time should go through a saved time
     */
    public final boolean shouldRequestToday() {
    	SPHelperTemp sp = SPHelperTemp.getInstance();
    	int req_date = sp.getInt(REQ_DATE_KEY, 0);

    	// A non-zero nextLoginTime added to the stored request date gives the earliest date for
    	// another request, and no fetch happens before that date.
    	if (NotificationQueue.getInstance().getNextLoginTime() != 0 && NotificationQueue.getInstance().getNextLoginTime() + req_date > Util.getCurrDate()) {
    		return false;
    	}
    	Date date = new Date();
    	int h = date.getHours();
    	int m = date.getMinutes();
    	// One request per day: a stored date that Util.isToday accepts ends the check.
    	if (Util.isToday(req_date)) {
    		return false;
    	}

    	// 当前时间(毫秒)
    	int min = toMillis(h, m);

    	// A stored time below 10 counts as unset: the current time of day is saved in its place,
    	// and the request waits for a later call past that moment. Otherwise, with randTime
    	// 12,000,000 (03:20), a call at 04:00 gives min 14,400,000 and returns true.
    	int randTime = SPHelperTemp.getInstance().getInt(REQ_DATE_RAND_KEY, 0);
    	if (randTime < 10) {
    		SPHelperTemp.getInstance().setInt(REQ_DATE_RAND_KEY, min);
    		return false;
    	}
    	
    	return min > randTime;
    }
    
    /**
     * @return random between min to max
     */
    public static long randomBetween(long min, long max) {
    	// Math.random stays below 1, so rand lies in [min, max), and landing on min retries,
    	// giving a result strictly between the bounds. With randomTime's bounds the spread is
    	// 21,539,000 ms, so retries are rare.
    	long rand = (long) (Math.random() * (max - min)) + min;
    	if (rand == min || rand == max) {
    		return randomBetween(min, max);
    	}
    	return rand;
    }
    
    public synchronized void runNextTask() {
        if (!tasks.isEmpty()) {
            // Only one thread is started per call; any others stay queued until the next call.
            NoticeFetchThread thread = tasks.poll();
            if (thread != null) {
                thread.startFetch();
            }
        } 
    }
    /**
     *  Check available notice to send to notification bar and move on
     *  把获取读者服务消息的动作放到这里
     */
    public synchronized void onExecuteNotice() {

        try {
            // Notifications are shown only when the queue has items and the hourly gap allows, at
            // most one type 3 item, then the type 2 update notice, then one type 1 item.
            if (NotificationQueue.getInstance().hasAnyItems()) {
                LOG.I("LOG", "-------onExcuteNotice-----");

	            if (canNotifyNow()) {

	            	// poll already takes each item off its list, so the later removeItem calls act
	            	// only if an equal item is still queued.
	            	NotificationItem item = NotificationQueue.getInstance().poll(3);
	            	NotificationItem item2 = NotificationQueue.getInstance().poll(1);
	            	
	            	if (item != null && !item.equals("")) {
	                	// Fixed ids per type make a newer notice of the same type replace the
	                	// older one in the notification bar.
	                	item.mID = 3;
						showNotification(item);
						NotificationQueue.getInstance().removeItem(3, item);
					}
						
	            	showUpdateNotice();
	            	
	            	if (item2 != null && !item2.equals("")) {
	            		item2.mID = 1;
	            		showNotification(item2);
	            		NotificationQueue.getInstance().removeItem(1, item2);
	            	}
	            }
            }
        } catch (Exception e) {
        	LOG.e(e);
        }
        
        // Runs after every call, even when showing threw an exception, so a due fetch still gets
        // queued and started.
        checkQueue();
    }
    
    
    public synchronized void setNotificationManager(NotificationManager noticeManager) {
    	this.notificationManager = noticeManager;
    }
    public final void resetLastCheckTime() {
        // -1 makes the next canNotifyNow pass immediately, since the elapsed time then exceeds the
        // one-hour gap.
        lastCheckTime = -1;
    }
}
