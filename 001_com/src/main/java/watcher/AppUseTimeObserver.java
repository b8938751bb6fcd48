/*
 * Measures how long the app stays in the foreground and uploads the usage record off the main
 * thread. Activity lifecycle callbacks count started activities, while configuration-change stops
 * are kept out of the count. When the count falls to zero the elapsed seconds are appended to a
 * JSON record kept in SPHelper under "use_time_recoder", and the record is sent through a single
 * background thread. A reply with code 0 clears the stored record. startTime is set only from
 * onActivityStarted, so registerLifecycle must run before the first activity starts.
 */
package watcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.UseTimeUploadBean;
import com.torbedor.iReader.task.TaskUtil;

import request.UseTimeUploadRequest;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import network.ApiResponse;

import com.google.gson.Gson;

public class AppUseTimeObserver {
  public static AppUseTimeObserver instance;
  /**
   * Started activities, left unchanged across a stop and restart caused by a configuration change.
   */
  public int activityCount = 0;
  /**
   * Set when an activity stops for a configuration change, so the next onActivityStarted clears it
   * instead of incrementing activityCount; a rotation therefore leaves the count as it was.
   */
  public boolean inForeground = false;
  public boolean changingConfigurations = false;
  /**
   * Once set, later starts keep the current startTime until activityCount returns to zero and this
   * is cleared.
   */
  public boolean screenOnPending = false;
  /**
   * SystemClock.uptimeMillis does not advance during deep sleep, so sleep time is not counted.
   */
  public long startTime;
  /**
   * A single thread runs the uploads one at a time, in the order they were queued.
   */
  public Executor executor = Executors.newSingleThreadExecutor();

  /**
   * Creates the shared observer lazily, checking again inside the class lock so that two threads
   * cannot both create one.
   */
  public static AppUseTimeObserver getInstance() {
    if (instance == null) {
      synchronized (AppUseTimeObserver.class) {
        if (instance == null) {
          instance = new AppUseTimeObserver();
        }
      }
    }
    return instance;
  }

  /**
   * 向外暴露当前时间段的使用记录（JSON 字符串），不进行任何上传。
   *
   * @return 当前的使用记录 JSON
   */
  public String getRecordJson() {
    // A negative value makes buildRecord measure up to now, so the returned JSON ends with the
    // still-running session as an entry.
    return buildRecord(-1, false);
  }

  public void registerLifecycle(Application application) {
    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle bundle) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
        if (changingConfigurations && isScreenOn(activity)) {
          screenOnPending = true;
        }
        if (screenOnPending) {
          changingConfigurations = false;
        }
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
        // Starts a new timing session on the first start, or whenever no screen-on session is
        // pending.
        if (activityCount == 0 || !screenOnPending) {
          changingConfigurations = true;
          startTime = SystemClock.uptimeMillis();
        }
        if (inForeground) {
          inForeground = false;
        } else {
          activityCount++;
        }
      }

      @Override
      public void onActivityStopped(Activity activity) {
        // Stops caused by a configuration change keep the count and set inForeground for the
        // recreated activity.
        if (activity.isChangingConfigurations()) {
          inForeground = true;
        } else {
          activityCount--;
          if (activityCount == 0) {
            screenOnPending = false;
            flush();
          }
        }
      }
    });
  }

  public void flush() {
    upload(false);
  }

  public void upload(final boolean needResetTime) {
    // Computed on the calling thread before queuing, so any wait in the executor is not counted;
    // started at 10,000 ms and flushed at 75,500 ms gives 65 seconds, because the division
    // truncates.
    final int seconds = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // buildRecord stores the record before sending, so a failed upload leaves the session
          // saved for the next attempt.
          String json = buildRecord(seconds);
          String imei = UUID.randomUUID().toString();
          ApiResponse resp = (ApiResponse) new UseTimeUploadRequest().build(json, imei, 1).execute().getResult();
          // With no response the stored record is kept.
          if (resp == null) {
            return;
          }
          JSONObject object = new JSONObject(resp.getBody());
          int statusCode = object.optInt("code");
          if (statusCode == 0) {
            SPHelper.getInstance().setString("use_time_recoder", "");
            // flush passes false, so startTime stays as it was after an automatic upload.
            if (needResetTime) {
              startTime = SystemClock.uptimeMillis();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public String buildRecord(int seconds) {
    return buildRecord(seconds, true);
  }

  // With store false the stored record is left as it was.
  private String buildRecord(int seconds, boolean store) {
    try {
      int time = 0;
      // A negative count means measure elapsed time from startTime.
      if (seconds < 0) {
        time = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
      } else {
        time = seconds;
      }
      String recoder = SPHelper.getInstance().getString("use_time_recoder", "");
      Gson parser = new Gson();
      UseTimeUploadBean recoderBean = parser.fromJson(recoder, UseTimeUploadBean.class);
      if (recoderBean == null) {
        recoderBean = new UseTimeUploadBean();
      }
      if (recoderBean.today == null) {
        recoderBean.today = new UseTimeUploadBean.UseTime();
      }
      String localDay = TaskUtil.formatDate(new Date(TaskUtil.getServerTime()));
      // When the server-time date differs from the stored day, today's sessions move to history
      // and a fresh day begins.
      if (!TextUtils.isEmpty(recoderBean.today.day) && !localDay.equals(recoderBean.today.day)) {  //更换日期
        recoderBean.history.add(recoderBean.today);
        recoderBean.today = new UseTimeUploadBean.UseTime();
      }
      if (TextUtils.isEmpty(recoderBean.today.day)) {
        recoderBean.today.day = localDay;
      }
      recoderBean.today.sessions.add(time);
      String newRecoder = parser.toJson(recoderBean);
      if (store) {
        SPHelper.getInstance().setString("use_time_recoder", newRecoder);
      }
      return newRecoder;
    } catch (Throwable e) {
      // Any failure yields null rather than throwing.
      return null;
    }
  }

  private boolean isScreenOn(Context context) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (powerManager != null) {
      // isInteractive is used from API 20; older releases use isScreenOn, and a missing
      // PowerManager counts as screen off.
      if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
        return powerManager.isInteractive();
      } else {
        return powerManager.isScreenOn();
      }
    }
    return false;
  }
}
