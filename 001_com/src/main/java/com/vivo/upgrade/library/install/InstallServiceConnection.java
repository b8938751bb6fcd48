/*
 * Receives the bind result for the app store install service and stores the resulting interface on
 * the owning AppStoreClient. On connect it asks the service for permission and only then registers
 * the status callback, whose reply starts the install. On disconnect it clears the interface so
 * later calls see null.
 */
package com.vivo.upgrade.library.install;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.upgrade.library.common.log.Logger;

final class InstallServiceConnection implements ServiceConnection {
  final AppStoreClient owner;

  /**
   * A SecurityException is logged as the caller not being a system app or not on the service's
   * allow list. Any failure or a denied permission stops the flow without registering and leaves
   * the binding open.
   */
  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    Logger.info("AppStoreImpl", "onServiceConnected-----" + AppStoreClient.isNeedInstall(owner));
    AppStoreClient.setInstallInterface(owner, IApkInstallInterface.Stub.asInterface(iBinder));
    if (AppStoreClient.getInstallInterface(owner) == null) {
      Logger.info("mApkInstallInterface is null!!");
      return;
    }
    boolean permission;
    try {
      permission = AppStoreClient.getInstallInterface(owner).checkPermission();
      Logger.info("mApkInstallInterface.checkPermission:", permission);
    } catch (RemoteException exception) {
      Logger.info("调用权限检查时异常", exception.getMessage());
      return;
    } catch (Exception exception) {
      if (exception instanceof SecurityException) {
        Logger.info("不是系统应用或没有加入白名单, SecurityException:",
            exception.getMessage());
      }
      return;
    }
    if (!permission) {
      return;
    }
    // After a successful registration the service calls onRegisterJoin on the callback, which is
    // where the install actually starts.
    try {
      AppStoreClient.getInstallInterface(owner)
          .registerInstallStatusCallBack(AppStoreClient.getCallback(owner));
      Logger.info(" 安装状态回调: 注册成功");
    } catch (RemoteException exception) {
      Logger.info("安装状态回调: 注册异常", exception.getMessage());
    }
  }

  /**
   * Clearing the interface sends installApk and onInstallError down their disconnected branches
   * instead of calling a dead binder.
   */
  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    Logger.info("ServiceConnection ", "onServiceDisconnected----------------------------");
    AppStoreClient.setInstallInterface(owner, null);
  }

  public InstallServiceConnection(AppStoreClient owner) {
    this.owner = owner;
  }
}
