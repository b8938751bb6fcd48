/*
 * Builds Retrofit calls to store.api.MissionApi for the reward list, mission detail, single and
 * batch gift claims, and reward task info, without executing them. Each method reads the user name
 * and, except for the detail call, the version, channel, device model, locale and sales region.
 * The claim and task calls also read the user type. Only non-empty values go into the map given to
 * getHeaderParam(false, map) for the sign, client and timestamp. The raw values, empty or not, are
 * passed to the service, so the signed map and the call arguments differ whenever a value is
 * empty.
 */
package app.task;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.active.bean.MissionDetailBean;
import com.torbedor.iReader.active.bean.MissionGiftRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.model.Result;

import account.SolutionLanguage;

import app.sign.RequestHeaderParam;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.LanguageUtil;

import network2.ApiServiceBase;

import retrofit2.Call;

public class MissionApi extends ApiServiceBase<store.api.MissionApi> {

    public Call<Result<MissionGiftRewardBean>> requestGiftReward(String taskId, String giftId) {

        // These values are read fresh on every call, so a new login or locale shows up in the next
        // request.
        String user_name = Account.getInstance().getUserName();
        String version_id = Device.versionId;
        String channel_id = Device.CUSTOMER_ID;
        String device = DeviceInfor.model;
        String locale = LanguageUtil.getDeviceLocaleTag();
        String area = SolutionLanguage.getSalesRegion();
        String register_type = Account.getInstance().getUserType();

        Map<String, String> pra = new HashMap<>();
        // Empty or null values are left out of the signed map, but the same variables are still
        // passed to receiveGift below.
        if (!TextUtils.isEmpty(user_name)) pra.put("user_name", user_name);
        if (!TextUtils.isEmpty(version_id)) pra.put("version_id", version_id);
        if (!TextUtils.isEmpty(channel_id)) pra.put("channel_id", channel_id);
        // The device model is signed under phone_type here and in requestRewardTask, but under
        // device in requestRewardList and requestGiftRewards.
        if (!TextUtils.isEmpty(device)) pra.put("phone_type", device);
        if (!TextUtils.isEmpty(locale)) pra.put("locale", locale);
        if (!TextUtils.isEmpty(area)) pra.put("area", area);
        if (!TextUtils.isEmpty(register_type)) pra.put("register_type", register_type);
        if (!TextUtils.isEmpty(taskId)) pra.put("task_id", taskId);
        if (!TextUtils.isEmpty(giftId)) pra.put("gift_id", giftId);

        RequestHeaderParam params = getHeaderParam(false, pra);
        // Every argument is a String, so the order must match receiveGift's parameter order
        // exactly. Swapping two would send the wrong values without any compile error.
        Call<Result<MissionGiftRewardBean>> rewardCall = getService().receiveGift(
                params.sign,
                params.client,
                params.timestamp,
                area,
                channel_id,
                taskId,
                giftId,
                locale,
                device,
                register_type,
                user_name,
                version_id
        );
        return rewardCall;

    }

    /**
     * Unlike the claim calls, this reads no user type and no task or gift id.
     */
    public Call<Result<MissionRewardBean>> requestRewardList() {

        String user_name = Account.getInstance().getUserName();
        String version_id = Device.versionId;
        String channel_id = Device.CUSTOMER_ID;
        String device = DeviceInfor.model;
        String locale = LanguageUtil.getDeviceLocaleTag();
        String area = SolutionLanguage.getSalesRegion();

        Map<String, String> pra = new HashMap<>();
        if (!TextUtils.isEmpty(user_name)) pra.put("user_name", user_name);
        if (!TextUtils.isEmpty(version_id)) pra.put("version_id", version_id);
        if (!TextUtils.isEmpty(channel_id)) pra.put("channel_id", channel_id);
        if (!TextUtils.isEmpty(device)) pra.put("device", device);
        if (!TextUtils.isEmpty(locale)) pra.put("locale", locale);
        if (!TextUtils.isEmpty(area)) pra.put("area", area);

        RequestHeaderParam params = getHeaderParam(false, pra);
        // The order here is user, version, channel, device, locale, area, which differs from the
        // claim calls.
        Call<Result<MissionRewardBean>> rewardCall = getService().getRewardTaskList(
                params.sign,
                params.client,
                params.timestamp,
                user_name,
                version_id,
                channel_id,
                device,
                locale,
                area
        );
        return rewardCall;

    }

    @Override
    public Class<store.api.MissionApi> getServiceClass() {
        return store.api.MissionApi.class;
    }

    /**
     * Only the user name and the task code are signed and sent. The code is signed under task_id.
     */
    public Call<Result<MissionDetailBean>> requestMissionDetail(String code) {

        String user_name = Account.getInstance().getUserName();

        Map<String, String> pra = new HashMap<>();
        if (!TextUtils.isEmpty(user_name)) pra.put("user_name", user_name);
        if (!TextUtils.isEmpty(code)) pra.put("task_id", code);

        RequestHeaderParam params = getHeaderParam(false, pra);
        Call<Result<MissionDetailBean>> detailCall = getService().getGiftList(
                params.sign,
                params.client,
                params.timestamp,
                user_name,
                code
        );
        return detailCall;

    }

    public Call<Result<MissionRewardTaskBean>> requestRewardTask(String taskId) {

        String user_name = Account.getInstance().getUserName();
        String version_id = Device.versionId;
        String channel_id = Device.CUSTOMER_ID;
        String device = DeviceInfor.model;
        String locale = LanguageUtil.getDeviceLocaleTag();
        String area = SolutionLanguage.getSalesRegion();
        String register_type = Account.getInstance().getUserType();

        Map<String, String> pra = new HashMap<>();
        if (!TextUtils.isEmpty(user_name)) pra.put("user_name", user_name);
        if (!TextUtils.isEmpty(version_id)) pra.put("version_id", version_id);
        if (!TextUtils.isEmpty(channel_id)) pra.put("channel_id", channel_id);
        if (!TextUtils.isEmpty(device)) pra.put("phone_type", device);
        if (!TextUtils.isEmpty(locale)) pra.put("locale", locale);
        if (!TextUtils.isEmpty(area)) pra.put("area", area);
        if (!TextUtils.isEmpty(register_type)) pra.put("register_type", register_type);
        if (!TextUtils.isEmpty(taskId)) pra.put("task_id", taskId);

        RequestHeaderParam params = getHeaderParam(false, pra);
        // taskId comes first in this argument list, ahead of area. In receiveGift it comes after
        // channel.
        Call<Result<MissionRewardTaskBean>> rewardCall = getService().getRewardTaskInfo(
                params.sign,
                params.client,
                params.timestamp,
                taskId,
                area,
                channel_id,
                locale,
                device,
                register_type,
                user_name,
                version_id
        );
        return rewardCall;

    }

    /**
     * Sends several claims packed into one json string. The string is signed under the json key
     * and passed through unchanged, and the response is a list of MissionGiftRewardBean.
     */
    @Deprecated
    public Call<Result<List<MissionGiftRewardBean>>> requestGiftRewards(String json) {

        String user_name = Account.getInstance().getUserName();
        String version_id = Device.versionId;
        String channel_id = Device.CUSTOMER_ID;
        String device = DeviceInfor.model;
        String locale = LanguageUtil.getDeviceLocaleTag();
        String area = SolutionLanguage.getSalesRegion();
        String register_type = Account.getInstance().getUserType();

        Map<String, String> pra = new HashMap<>();
        if (!TextUtils.isEmpty(user_name)) pra.put("user_name", user_name);
        if (!TextUtils.isEmpty(version_id)) pra.put("version_id", version_id);
        if (!TextUtils.isEmpty(channel_id)) pra.put("channel_id", channel_id);
        if (!TextUtils.isEmpty(device)) pra.put("device", device);
        if (!TextUtils.isEmpty(locale)) pra.put("locale", locale);
        if (!TextUtils.isEmpty(area)) pra.put("area", area);
        if (!TextUtils.isEmpty(register_type)) pra.put("register_type", register_type);
        // As with the other fields, an empty json is left out of the signed map but still passed
        // to batchReceiveGifts.
        if (!TextUtils.isEmpty(json)) pra.put("json", json);

        RequestHeaderParam params = getHeaderParam(false, pra);

        Call<Result<List<MissionGiftRewardBean>>> rewardCall = getService().batchReceiveGifts(
                params.sign,
                params.client,
                params.timestamp,
                area,
                channel_id,
                json,
                locale,
                device,
                register_type,
                user_name,
                version_id
        );
        return rewardCall;

    }

}
