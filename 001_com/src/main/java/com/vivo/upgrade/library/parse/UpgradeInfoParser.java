/*
 * Turns the upgrade-check response JSON into an UpgradeInfo and encodes the outcome in its state
 * field. A non-zero retcode becomes 300, a missing data object 200, and a present one 210 followed
 * by the release fields. A parse error is logged and the object is returned as filled so far, so
 * callers always get a non-null result.
 */
package com.vivo.upgrade.library.parse;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.JsonUtils;

import org.json.JSONObject;

/**
 * 解析升级检测返回的升级信息
 *
 */

public final class UpgradeInfoParser implements ResponseParser {

  /**
   * Implements ResponseParser by delegating; the returned object is always an UpgradeInfo.
   */
  @Override
  public Object parse(String data) {
    return parseUpgradeInfo(data);
  }

  /**
   * Example: {"retcode":0,"data":{"versionCode":5}} yields state 210 with versionCode 5, and
   * {"retcode":7} yields 300 with the message kept. Malformed JSON throws in the JSONObject
   * constructor, leaving UpgradeInfo's defaults. State 210 is set before the fields are read, so
   * an exception partway through still returns 210 with some fields unset.
   */
  private static UpgradeInfo parseUpgradeInfo(String data) {
    UpgradeInfo updateInfo = new UpgradeInfo();
    try {
      JSONObject jsonData = new JSONObject(data);
      updateInfo.state = JsonUtils.getInt("retcode", jsonData);
      updateInfo.message = JsonUtils.getString("message", jsonData);
      Logger.info("JsonParseManager", "praseQueryUpgradeData", "state>>", updateInfo.state);

      // state 非0，表示服务端请求失败
      if (updateInfo.state != 0) {
        // Overwriting the server's code means every server-side failure reaches callers as 300,
        // and the original retcode is lost.
        updateInfo.state = 300;
        Logger.error("JsonParseManager", "praseQueryUpgradeData", "server failed");
        return updateInfo;
      }

      // 取出 data json object
      JSONObject jsonDataData = JsonUtils.getJsonObject("data", jsonData);
      // 没有 data， 表示服务端无最新版
      if (jsonDataData == null) {
        updateInfo.state = 200;
        return updateInfo;
      }
      // 有最新版
      updateInfo.state = 210;

      // 解析最新版数据
      updateInfo.pkgName = JsonUtils.getString("pkgName", jsonDataData);
      updateInfo.versionCode = JsonUtils.getInt("versionCode", jsonDataData);
      updateInfo.versionName = JsonUtils.getString("versionName", jsonDataData);
      updateInfo.downloadUrl = JsonUtils.getString("downloadUrl", jsonDataData);
      updateInfo.apkSize = JsonUtils.getInt("apkSize", jsonDataData);
      updateInfo.apkSha256 = JsonUtils.getString("apkSha256", jsonDataData);
      updateInfo.md5 = JsonUtils.getString("md5", jsonDataData);
      updateInfo.level = JsonUtils.getInt("level", jsonDataData);
      updateInfo.allowSiUpdate = JsonUtils.getInt("allowSiUpdate", jsonDataData);
      updateInfo.notifyContent = JsonUtils.getString("notifyContent", jsonDataData);
      updateInfo.protocolCode = JsonUtils.getLong("protocolCode", jsonDataData);
      updateInfo.protocolContent = JsonUtils.getString("protocolContent", jsonDataData);
      updateInfo.protocolTitle = JsonUtils.getString("protocolTitle", jsonDataData);
      updateInfo.protocolUrl = JsonUtils.getString("protocolUrl", jsonDataData);
    } catch (Exception e) {
      Logger.error("JsonParseManager", "parse upgrade info error. " + e.getMessage());
    }

    return updateInfo;
  }
}
