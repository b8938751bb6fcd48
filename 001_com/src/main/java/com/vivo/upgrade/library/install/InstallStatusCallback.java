/*
 * Receives install progress from the app store service on behalf of the owning AppStoreClient.
 * onRegisterJoin starts the install once registration is confirmed, onInstallError logs a
 * translated error and ends the binding, and onInstallStatusChanged only logs.
 */
package com.vivo.upgrade.library.install;

import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgrade.library.common.log.Logger;

final class InstallStatusCallback extends IApkInstallStatusCallback.Stub {
  final AppStoreClient owner;

  @Override
  public void onInstallError(String pkgName, int errorCode, int source) {
    String errorMessage;
    boolean isVerifyFailed;
    boolean isInstallFailed;
    // With no interface, no remote call is made and both flags stay false. Otherwise each of the
    // three remote queries has its own try, so one failing query does not lose the others. The
    // binding is released afterwards in both cases.
    if (AppStoreClient.getInstallInterface(owner) == null) {
      isVerifyFailed = false;
      isInstallFailed = false;
      errorMessage = "远程服务可能已经断开连接";
    } else {
      try {
        errorMessage = AppStoreClient.getInstallInterface(owner).transformError(errorCode);
      } catch (RemoteException e) {
        Logger.info("AppStoreImpl", e.getMessage());
        errorMessage = "调用远程服务异常";
      }// 转译错误码
      try {
        isVerifyFailed = AppStoreClient.getInstallInterface(owner).isVerifyFailed(errorCode);
      } catch (RemoteException e) {
        Logger.info("AppStoreImpl", e.getMessage());
        isVerifyFailed = false;
      }// 验证错误
      try {
        isInstallFailed = AppStoreClient.getInstallInterface(owner).isInstallFailed(errorCode);
      } catch (RemoteException e) {
        Logger.info("AppStoreImpl", e.getMessage());
        isInstallFailed = false;
      }// 安装错误
    }
    Logger.info(pkgName, "\nsource: " + source + "\n错误码: " + errorMessage +
        "\n校验阶段失败: " + isVerifyFailed + "\n安装阶段失败: " + isInstallFailed);
    owner.unbind();
  }

  @Override
  public void onInstallStatusChanged(String pkgName, int stage, int source) {
    String stageStr = null;
    // Stages 1000, 1001 and 1002 map to pre-install verification, installing and success; any
    // other value logs as null.
    switch (stage) {
      case 1000:
        stageStr = "安装前校验";
        break;
      case 1001:
        stageStr = "安装中";
        break;
      case 1002:
        stageStr = "安装成功";
        break;
      default:
        break;
    }
    Logger.info(pkgName, "source: " + source + "\n安装状态: " + stageStr);
  }

  @Override
  public void onRegisterJoin() {
    // Storage must be writable because InstallTask may copy the APK into external storage. The
    // installing flag is set before needInstall is checked, so it is true even when no install
    // follows. The binding is kept for the queued task only when needInstall holds and a path is
    // set; every other case unbinds.
    final boolean availableExternalStorage = ApkPathHelper.checkExternalStorageWritable();
    if (availableExternalStorage) {
      AppStoreClient.markRegistered(owner);
      Logger.info("接收到已经注册成功的回调，可以启动安装", "needInstall :", AppStoreClient.isNeedInstall(owner));
      if (AppStoreClient.isNeedInstall(owner)
          && !TextUtils.isEmpty(AppStoreClient.getApkPath(owner))) {
        AppStoreClient.installApk(owner, AppStoreClient.getApkPath(owner));
        return;
      }
    }
    Logger.info("AppStoreImpl", "isTarget29ExternalStorageOk:", availableExternalStorage,
        " needInstall:", AppStoreClient.isNeedInstall(owner), " apkPath:", AppStoreClient.getApkPath(owner));
    owner.unbind();
  }

  public InstallStatusCallback(AppStoreClient owner) {
    this.owner = owner;
  }
}
