/*
 * Runs on AppStoreClient's single worker thread and asks the app store service to install one APK
 * silently. An APK outside external storage is first copied to a per-package file under
 * Download/upgrade there. An existing copy is reused when its hash matches the expected one.
 */
package com.vivo.upgrade.library.install;

import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.download.DownloadTask2;

import java.io.File;
import java.io.IOException;

final class InstallTask implements Runnable {
  final String apkPath;
  final ApkInfo info;
  final AppStoreClient owner;

  public InstallTask(AppStoreClient client, String apkPath, ApkInfo info) {
    owner = client;
    this.apkPath = apkPath;
    this.info = info;
  }

  @Override
  public void run() {
    // Any exception is logged and the install is skipped, including one from null upgrade info or
    // from an interface cleared by a disconnect.
    try {
      Logger.info("AppStoreImpl", "apkpath is :", apkPath);
      // Canonical paths stop a package name such as "../x" from placing the copy outside
      // Download/upgrade; such a name ends the task before any copying.
      if (!apkPath.startsWith(Environment.getExternalStorageDirectory().getPath())) {
        final String copyFilePath = Environment.getExternalStorageDirectory().getPath()
            + "/Download/upgrade/" + AppStoreClient.getUpgradeInfo(owner).pkgName + ".apk";
        final File copyFile = new File(copyFilePath);
        final File copyDir = new File(Environment.getExternalStorageDirectory().getPath()
            + "/Download/upgrade");
        if (!isInsideFolder(copyFile, copyDir)) {
          Logger.info("AppStoreImpl", "invalid package name:", AppStoreClient.getUpgradeInfo(owner).pkgName);
          return;
        }
        final String copyFileHashCode = Md5Util.getFileHash(copyFilePath);

        // The copy is redone when the file is missing, when its hash is empty, or when the hash
        // from Md5Util differs from apkSha256.
        if (!copyFile.exists()
            || TextUtils.isEmpty(copyFileHashCode)
            || !copyFileHashCode.equals(AppStoreClient.getUpgradeInfo(owner).apkSha256)) {
          DownloadTask2.copyFile(new File(apkPath), copyFile);
        }
        info.setApkPath(copyFilePath);
      } else {
        info.setApkPath(apkPath);
      }
      AppStoreClient.getInstallInterface(owner).installApkWithSilent(info, true, 0);
    } catch (RemoteException e) {
      Logger.info("AppStoreImpl", e.getMessage());
    } catch (Exception e) {
      Logger.info("AppStoreImpl", e.getMessage());
    }
  }

  /**
   * The trailing separator stops a sibling such as ".../upgrade2/a.apk" from matching the prefix
   * ".../upgrade". Canonical resolution may throw IOException, which run catches.
   */
  private static boolean isInsideFolder(File file, File folder) throws IOException {
    final String folderPath = folder.getCanonicalPath() + File.separator;
    return file.getCanonicalPath().startsWith(folderPath);
  }
}
