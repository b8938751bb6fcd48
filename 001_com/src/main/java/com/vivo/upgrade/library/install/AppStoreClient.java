/*
 * Drives a silent install through the app store's install service. startInstall records the
 * request and binds; InstallServiceConnection then checks permission and registers
 * InstallStatusCallback, whose onRegisterJoin calls installApk, which queues an InstallTask on a
 * single-thread executor. The helper classes read back the path, install flag and upgrade info
 * stored here through the static accessors, so startInstall must run before any of those
 * callbacks. InstallState is the shared progress flag exposed to callers.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppStoreClient {
  private final String TAG = "AppStoreImpl";

  /**
   * Holds whether an install was started and when that flag was last set; the fields are
   * package-private so AppStoreInstallUtils can build an idle state directly.
   */
  public static final class InstallState {
    boolean installing = false;
    long timestamp = 0;

    public boolean isInstalling() {
      return installing;
    }

    public long getTimestamp() {
      return timestamp;
    }
  }

  private String apkPath;
  private boolean needInstall;
  private UpgradeInfo upgradeInfo;

  private IApkInstallInterface installInterface;
  private ServiceConnection connection;
  private final IApkInstallStatusCallback.Stub callback;

  private InstallState state = new InstallState();

  /**
   * Every change restamps the time, so a caller can tell how long the flag has held its current
   * value.
   */
  private void setInstalling(boolean installing) {
    state.installing = installing;
    state.timestamp = System.currentTimeMillis();
  }

  /**
   * Returns the live object rather than a snapshot, so a held reference sees later changes made by
   * the callbacks.
   */
  public InstallState getState() {
    return state;
  }

  /**
   * Android throws when unbinding a connection that is not bound; the exception is logged and
   * swallowed, so this can be called before any bind or more than once.
   */
  public void unbind() {
    try {
      UpgradeManager.getInstance().getContext().unbindService(connection);
    } catch (Exception e) {
      Logger.info(TAG, e.getMessage());
    }
  }

  /**
   * Resets the flag, stores the request for the callbacks, drops any earlier binding and binds
   * explicitly by action and package; true only means the bind was accepted, not that anything was
   * installed, and a thrown exception yields false.
   */
  public boolean startInstall(final String apkPath, boolean needInstall, UpgradeInfo upgradeInfo) {
    setInstalling(false);
    this.apkPath = apkPath;
    this.needInstall = needInstall;
    this.upgradeInfo = upgradeInfo;
    final Intent intent = new Intent();
    intent.setAction("com.vivo.appstore.action.INSTALL_SERVICE");
    intent.setPackage("com.vivo.appstore");
    try {
      unbind();
      return UpgradeManager.getInstance().getContext()
          .bindService(intent, connection, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      Logger.info("bindService failed : ", e.getMessage());
      return false;
    }
  }

  /**
   * Returns early when a disconnect has cleared the service interface; otherwise it reports an
   * event when upgrade info exists and hands the copy-and-install work to the executor, off the
   * binder thread.
   */
  public static void installApk(AppStoreClient client, String apkPath) {
    final ApkInfo apkInfo = new ApkInfo();
    apkInfo.setApkPath(apkPath);
    if (client.installInterface == null) {
      Logger.info("商店可能因异常被杀，需要退出后再进入这个页面，与商店重新建立连接");
      return;
    }
    if (UpgradeManager.getInstance().getCallback() != null) {
      UpgradeManager.getInstance();
    }
    if (client.upgradeInfo != null) {
      UpgradeManager.reportBuriedFull(UpgradeManager.getInstance().getContext(),
          UpgradeManager.getInstance().getContext().getPackageName(),
          client.upgradeInfo.level, 116,
          client.upgradeInfo.versionCode, false, 2);
    }
    client.executor.execute(new InstallTask(client, apkPath, apkInfo));
  }

  /**
   * A single worker thread, so queued installs run one at a time in submission order.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();

  public static IApkInstallInterface setInstallInterface(AppStoreClient client,
      IApkInstallInterface installInterface) {
    client.installInterface = installInterface;
    return installInterface;
  }

  public static IApkInstallInterface getInstallInterface(AppStoreClient client) {
    return client.installInterface;
  }

  public static boolean isNeedInstall(AppStoreClient client) {
    return client.needInstall;
  }

  public static IApkInstallStatusCallback.Stub getCallback(AppStoreClient client) {
    return client.callback;
  }

  public static void markRegistered(AppStoreClient client) {
    client.setInstalling(true);
  }

  public static String getApkPath(AppStoreClient client) {
    return client.apkPath;
  }

  public static UpgradeInfo getUpgradeInfo(AppStoreClient client) {
    return client.upgradeInfo;
  }

  /**
   * Both helpers keep a reference to this client; the same connection object is reused for every
   * bind and unbind, and Android matches bindings by that object.
   */
  public AppStoreClient() {
    connection = new InstallServiceConnection(this);
    callback = new InstallStatusCallback(this);
  }
}
