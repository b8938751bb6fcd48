/*
 * Wraps AppStoreClient in a singleton and switches the whole feature off when the app store's
 * install-service classes cannot be loaded. A static probe sets available once; install, getState
 * and disconnect then either forward to the single client or return a neutral result: false, an
 * idle state, or nothing.
 */
package com.vivo.upgrade.library.install;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;

/**
 * AppStore proxy
 *
 */
public final class AppStoreInstallUtils {
  /**
   * Written only by the static probe, before any instance exists.
   */
  private static boolean available;

  /**
   * Stays null when the probe failed, so every method checks it before use.
   */
  private volatile AppStoreClient client;

  static {
    // Touching each class literal forces that class to load; if it is absent this throws an Error
    // rather than an Exception, hence the Throwable catch that leaves available false.
    try {
      if (!ApkInfo.class.getSimpleName().equals("")) {
        Logger.debug("AppStoreInstallUtils", "com.vivo.appstore.installserver.ApkInfo ok ");
      }

      if (!IApkInstallInterface.class.getSimpleName().equals("")) {
        Logger.debug("AppStoreInstallUtils", "com.vivo.appstore.installserver.IApkInstallInterface ok ");
      }

      if (!IApkInstallStatusCallback.class.getSimpleName().equals("")) {
        Logger.debug("AppStoreInstallUtils", "com.vivo.appstore.installserver.IApkInstallStatusCallback ok ");
      }

      available = true;
    } catch (Throwable e) {
      available = false;
      Logger.debug("AppStoreInstallUtils", "mHasAppStoreTool error " + e);
    }
    Logger.debug("AppStoreInstallUtils", "mHasAppStoreTool is " + available);
  }

  /**
   * The holder's field is created when the holder class is first used, on the first getInstance
   * call, and the JVM runs that initialisation once.
   */
  public static final class InstanceHolder {
    private static AppStoreInstallUtils INSTANCE = new AppStoreInstallUtils();

    public static AppStoreInstallUtils getInstance() {
      return INSTANCE;
    }
  }

  public static AppStoreInstallUtils getInstance() {
    return InstanceHolder.getInstance();
  }

  private AppStoreInstallUtils() {
    if (available) {
      client = new AppStoreClient();
    }
  }

  /**
   * Returns the bind result from startInstall; the install itself happens later on the callback
   * chain.
   */
  public boolean install(String apkPath, boolean needInstall, UpgradeInfo upgradeInfo) {
    if (!available) {
      return false;
    }
    if (client != null) {
      return client.startInstall(apkPath, needInstall, upgradeInfo);
    }
    return false;
  }

  /**
   * Returns a fresh idle state instead of null, so callers can always call isInstalling.
   */
  public AppStoreClient.InstallState getState() {
    if (!available || client == null) {
      AppStoreClient.InstallState state = new AppStoreClient.InstallState();
      state.installing = false;
      return state;
    }
    return client.getState();
  }

  public void disconnect() {
    if (!available) {
      return;
    }
    if (client != null) {
      client.unbind();
    }
  }
}
