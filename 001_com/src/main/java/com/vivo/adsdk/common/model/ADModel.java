/*
 * ADModel holds one ad as the server delivered it: its identity (type, position id, uuid, token),
 * display and timing settings, the app it promotes, links, buttons, dislike options, report and
 * viewability URLs, validity intervals and a list of ADMaterial entries. Most JSON-taking setters
 * keep the raw string where a field exists for it, parse it into typed objects, and log and
 * swallow parse failures, so a bad field leaves the earlier value in place rather than throwing.
 * Materials come from one of four parsers (setMaterials, parseVideoMaterials, parseMaterialsV2,
 * setInteractiveMaterials). Each clears mMaterials and copies mFileTag into every material, so
 * setFileTag has to run before parsing. Report URLs are filtered by type and scene into
 * ReporterInfo lists stamped with touch data and mainToken, and static predicates sort file-tag
 * numbers into categories.
 */
package com.vivo.adsdk.common.model;

import android.text.TextUtils;

import com.vivo.adsdk.common.absInterfaces.IStartActivityListener;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.Objects;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADModel implements Comparable<ADModel>, Serializable {
    private static final String TAG = "ADModel";
    /**
     * Sub flag that marks the material shown on screen for top-view file tags;
     * getMaterialIdOfScreen and getMaterialOfScreen compare against the same literal "1".
     */
    public static final String TOP_VIEW_MATERIAL_SUB_FLAG = "1";
    /**
     * Sub flags "3" and "4" tell splash and interactive materials apart inside one material list;
     * the lookup and download checks below match them with TextUtils.equals, so a material with a
     * null sub flag matches neither.
     */
    public static final String MATERIAL_SUB_FLAG_SPLASH = "3";
    public static final String MATERIAL_SUB_FLAG_INTERACTIVE = "4";
    /**
     * Keys read out of the sdkExtConfig JSON by setSdkExtConfig.
     */
    private static final String BUTTON_STYLE = "buttonStyle";
    private static final String IS_VIDEO_BOX = "isVideoBox";
    private int adBidType;
    private List<ADIntervalModel> mADIntervalModelList;
    /**
     * Stays -1 until setADRowID or setADMaterialID runs; both setters also copy the value into the
     * interval models or the materials that exist at that moment.
     */
    private long mADRowID = -1;
    private ADAutoOpen mADAutoOpen;
    private List<ADDislikeInfo> mADDislikeInfos;

    private ADAppInfo mAppInfo;
    private int mAdStyle;
    private String mAdTag;
    private int mAdType;
    private String mAdUUID;
    private long mCacheExpires;
    private long mClickTimestamp;
    /**
     * Transient, so the listener is not written when the model is serialized and is null on a
     * deserialized copy.
     */
    private transient IStartActivityListener mIStartActivityListener;
    private MiniProgram miniProgram;
    private String mainToken;
    /**
     * Filled only by the material parsers, and each of them clears it first, so the list always
     * reflects the last parser call rather than an accumulation.
     */
    private ArrayList<ADMaterial> mMaterials;
    /**
     * Last raw JSON handed to a material parser; it is stored before parsing, so it is kept even
     * when parsing then fails or finds no URLs.
     */
    public String mMaterialsJson;
    private int mOrder;
    private int mPriority;
    private String packageName;
    private String mPositionID;
    private ADDeepLink mDeepLink;
    private AdQuickLink quickLink;
    private String mDislikeUrl;
    private String adLogo;
    private String adText;
    private int mFileTag;
    private String mToken;
    private int mDownloadType;
    private int mDldStyle;
    private int dldType;
    private AdRpkApp rpkApp;

    private String mGuideBarTag;
    private String mLinkUrl;
    private AdHotZone hotZone;
    private ScreenButton screenButton;

    private int linkUrlPreload;

    private long mLoadTimestamp;
    private int mShowTimeDelay;
    private long mShowTimestamp;
    private ArrayList<ADReportUrl> mReportUrls;

    private int mBottomBarAction;
    private int mSkipCountDownDelay;
    private int mJumpButton;
    private int mClickRedirect;
    private long buttonDelayShow;
    private String sdkPositionId;

    /**
     * Earliest start and latest end across all target-time intervals, both written by setValidate.
     */
    private long mValidateMaxEnd;
    private long mValidateMinFrom;

    private int mWebViewType;
    private String installReferrer;
    private String referrerClickTimestampSeconds;
    private String sourceAvatar;
    private List<AdButtonInfo> buttons;
    private List<AdButtonInfo> flowButtons;
    private String buttonsJson;
    private String flowButtonsJson;
    private int biddingAd;
    /**
     * Boxed so that an absent value can stay null; callers that unbox it need a null check.
     */
    private Integer supportRtb;

    private AdMarkInfo adMarkInfo;

    private String adDeclareUrl;

    private int distributionType;

    private List<AdViewabilityUrl> viewabilityUrls;
    private String viewabilityUrlsJson;
    private String dislikeInfosJson;
    private String jsonStr;
    private int mButtonStyle;

    private String dislikeUrlH5;
    private String reqId;
    private String dspId;
    private int mCustomH5Source;
    private String loadParam;
    private int mClickArea;
    private String mAdGroupId;

    private long bidPrice;

    /**
     * -1 means no touch position was recorded; these values are copied into click-type report
     * entries by getReporterRequestWithClickAreaFromUrlType.
     */
    private float mTouchX = -1;
    private float mTouchY = -1;

    private AppointmentModel appointmentModel;
    private ADStyleInfo styleInfo;

    private int isVideoBox;
    private String mSource;
    /**
     * Raw interval JSON kept by setValidate; sdkExtConfig below keeps its raw string even when it
     * is null.
     */
    private String targetTimesJson;
    private String sdkExtConfig;


    /**
     * Collections start empty and strings start as "" so that iteration and string getters work
     * before any setter runs. mShowTimeDelay defaults to 3, and mJumpButton and mClickRedirect
     * default to 1. mFileTag is not set here and stays 0 until setFileTag.
     */
    public ADModel(int adType) {
        mMaterials = new ArrayList<>();
        mADIntervalModelList = new ArrayList<>();
        mAdTag = "";
        mPositionID = "";
        mAdUUID = "";
        mToken = "";
        mGuideBarTag = "";
        mLinkUrl = "";
        linkUrlPreload = 0;
        mPriority = 0;
        mShowTimeDelay = 3;
        mSkipCountDownDelay = 0;
        mJumpButton = 1;
        mClickRedirect = 1;
        mBottomBarAction = 0;
        mValidateMinFrom = 0;
        mValidateMaxEnd = 0;
        mLoadTimestamp = 0;
        mShowTimestamp = 0;
        mClickTimestamp = 0;
        mReportUrls = new ArrayList<>();
        mADDislikeInfos = new ArrayList<>();
        mTouchX = -1;
        mTouchY = -1;
        this.viewabilityUrls = new ArrayList<>();
        mButtonStyle = 0;
        mCustomH5Source = 0;
        mainToken = "";
        this.adMarkInfo = new AdMarkInfo();
        mAdType = adType;
    }

    /**
     * Copies the identifying fields of the ad into params under fixed keys, overwriting any
     * existing entries with those keys. muuid is added only when a screen material id exists, and
     * packageName is "" when no app info is set. A null model or map leaves params untouched.
     */
    public static void buildStatisticsData(ADModel adModel, HashMap<String, String> params, String status) {
        if (adModel == null || params == null) {
            return;
        }
        params.put("uuid", adModel.getAdUUID());
        params.put("token", adModel.getToken());
        params.put("puuid", adModel.getPositionID());
        String materialId = adModel.getMaterialIdOfScreen();
        if (!TextUtils.isEmpty(materialId)) {
            params.put("muuid", materialId);
        }
        params.put("packageName", adModel.getAppPackage());
        params.put("status", status);
    }

    /**
     * Reads primaryKey first and falls back to secondaryKey only when the primary value is empty,
     * for example a missing primary key with secondary "b" present yields "b"; a null object logs
     * and yields "".
     */
    private String getAdStringInfo(String primaryKey, String secondaryKey, JSONObject jsonObject) {
        if (jsonObject == null) {
            VADLog.e(TAG, "getAdStringInfo error, jsonObject is null");
            return "";
        }
        String value = JsonParserUtil.getString(primaryKey, jsonObject);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return JsonParserUtil.getString(secondaryKey, jsonObject);
    }

    /**
     * Returns the first material whose sub flag is "4", or null for a null or empty list or when
     * no material matches.
     */
    public static ADMaterial getInteractiveMaterial(ArrayList<ADMaterial> materials) {
        if (materials != null && materials.size() > 0) {
            Iterator<ADMaterial> it = materials.iterator();
            while (it.hasNext()) {
                ADMaterial material = it.next();
                if (TextUtils.equals(material.getSubFlag(), MATERIAL_SUB_FLAG_INTERACTIVE)) {
                    return material;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first material whose sub flag is "3", or null for a null or empty list or when
     * no material matches.
     */
    public static ADMaterial getSplashMaterial(ArrayList<ADMaterial> materials) {
        if (materials != null && materials.size() > 0) {
            Iterator<ADMaterial> it = materials.iterator();
            while (it.hasNext()) {
                ADMaterial material = it.next();
                if (TextUtils.equals(material.getSubFlag(), MATERIAL_SUB_FLAG_SPLASH)) {
                    return material;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * True as soon as one interactive-flagged material has its picUrl reported as downloaded by
     * MaterialDownload.isDownload; checkFile is passed through unchanged, and a null or empty list
     * gives false.
     */
    private boolean isLoadInteractive(ArrayList<ADMaterial> materials, boolean checkFile) {
        if (materials != null && materials.size() > 0) {
            Iterator<ADMaterial> it = materials.iterator();
            while (it.hasNext()) {
                ADMaterial material = it.next();
                if (TextUtils.equals(material.getSubFlag(), MATERIAL_SUB_FLAG_INTERACTIVE) && MaterialDownload.isDownload(material.getPicUrl(), checkFile)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same scan as isLoadInteractive but for sub flag "3"; only one matching downloaded material
     * is needed.
     */
    private boolean isLoadSplash(ArrayList<ADMaterial> materials, boolean checkFile) {
        if (materials != null && materials.size() > 0) {
            Iterator<ADMaterial> it = materials.iterator();
            while (it.hasNext()) {
                ADMaterial material = it.next();
                if (TextUtils.equals(material.getSubFlag(), MATERIAL_SUB_FLAG_SPLASH) && MaterialDownload.isDownload(material.getPicUrl(), checkFile)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * True when any splash-flagged material was built as a video, that is, had setVideoFlag(true)
     * called on it by a video parser.
     */
    private boolean isSplashVideo(ArrayList<ADMaterial> materials) {
        if (materials != null && materials.size() > 0) {
            Iterator<ADMaterial> it = materials.iterator();
            while (it.hasNext()) {
                ADMaterial material = it.next();
                if (TextUtils.equals(material.getSubFlag(), MATERIAL_SUB_FLAG_SPLASH) && material.getVideoFlag()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Builds one ADMaterial per entry of the image block's fileUrls array, giving each the shared
     * title, colours, level, dimensions and format of the entry. Its own catch means a malformed
     * image block only stops this block; materials already added stay in the list, and
     * parseMaterialsV2 goes on to the next entry.
     */
    private static void parseImage(String uuid, String title, String summary, String bgColor, String subFlag, ArrayList<ADMaterial> materials, int materialLevel, List<String> preloadUrls, JSONObject json, int fileTag, String sightColor, String sightButtonText) {
        try {
            JSONArray fileUrls = JsonParserUtil.getJSONArray("fileUrls", json);
            if (fileUrls == null || fileUrls.length() <= 0) {
                VADLog.e(TAG, "setMaterials error, picUrls is empty");
                return;
            }
            String dimensions = JsonParserUtil.getString("dimensions", json);
            String format = JsonParserUtil.getString("format", json);
            // Play type depends only on the file tag, so every material from this block gets the
            // same value.
            int playType = getPlayType(fileTag);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < fileUrls.length(); i++) {
                urls.add(fileUrls.getString(i));
            }
            Iterator<String> it = urls.iterator();
            while (it.hasNext()) {
                ADMaterial material = new ADMaterial();
                String url = it.next();
                material.setMaterialUUID(uuid);
                material.setMaterialTitle(title);
                material.setMaterialSummary(summary);
                material.setBackgroundColor(bgColor);
                material.setMaterialLevel(materialLevel);
                material.setMaterialDimensions(dimensions);
                material.setPicUrl(url);
                material.setSightColor(sightColor);
                material.setSightButtonText(sightButtonText);
                material.setPicType(fileTag);
                material.setFormat(format);
                material.setPreloadUrls(preloadUrls);
                material.setPlayType(playType);
                // The local file name is derived from the URL set just above, so setPicUrl must
                // stay before this call.
                material.setPicName(MaterialDownload.generateFileName(material.getPicUrl()));
                material.setSubFlag(subFlag);
                materials.add(material);
            }
        } catch (Exception e) {
            VADLog.e(TAG, "setMaterials JSONException, ", e);
        }
    }

    /**
     * Splits videoUrl on commas and builds one video material per piece, so "a,b" yields two
     * materials sharing duration, bitrate, size and dimensions. Unlike parseImage there is no
     * local catch, so an exception here reaches the catch in parseMaterialsV2 and stops the
     * remaining entries.
     */
    private static void parseVideo(String uuid, String title, String summary, String bgColor, String subFlag, ArrayList<ADMaterial> materials, int materialLevel, List<String> preloadUrls, JSONObject json, int fileTag, String sightColor, String sightButtonText) {
        String[] videoUrls = JsonParserUtil.getString("videoUrl", json).split(",");
        if (videoUrls == null || videoUrls.length <= 0) {
            VADLog.e(TAG, "setMaterials error, picUrls is empty");
            return;
        }
        // durationMs falls back to -1 when the key is absent.
        int durationMs = JsonParserUtil.getInt("durationMs", json, -1);
        String type = JsonParserUtil.getString("type", json);
        String bitrate = JsonParserUtil.getString("bitrate", json);
        int width = JsonParserUtil.getInt("width", json);
        int height = JsonParserUtil.getInt("height", json);
        long size = JsonParserUtil.getLong("size", json);
        int playType = getPlayType(fileTag);
        for (String videoUrl : videoUrls) {
            ADMaterial material = new ADMaterial();
            material.setMaterialUUID(uuid);
            material.setMaterialTitle(title);
            material.setMaterialSummary(summary);
            material.setBackgroundColor(bgColor);
            material.setMaterialLevel(materialLevel);
            material.setPicUrl(videoUrl);
            material.setPicType(fileTag);
            material.setFormat(type);
            material.setPreloadUrls(preloadUrls);
            material.setPlayType(playType);
            material.setSightColor(sightColor);
            material.setSightButtonText(sightButtonText);
            material.setDurationMS(durationMs);
            String picUrl = material.getPicUrl();
            material.setBitrate(bitrate);
            material.setWidth(width);
            material.setHeight(height);
            material.setSize(size);
            // The file name comes from the URL read back after setPicUrl, so the two stay in step.
            material.setPicName(MaterialDownload.generateFileName(picUrl));
            material.setSubFlag(subFlag);
            material.setBitrate(bitrate);
            material.setWidth(width);
            material.setHeight(height);
            material.setSize(size);
            // Marks the material as video; isSplashVideo relies on this flag.
            material.setVideoFlag(true);
            materials.add(material);
        }
    }

    /**
     * Builds a single material from the webp block's url with the format fixed to "webp"; an empty
     * url adds nothing and only logs.
     */
    private static void parseWebp(String uuid, String title, String summary, String bgColor, String subFlag, ArrayList<ADMaterial> materials, int materialLevel, List<String> preloadUrls, JSONObject json, int fileTag, String sightColor, String sightButtonText) {
        int durationMs = JsonParserUtil.getInt("durationMs", json, -1);
        String url = JsonParserUtil.getString("url", json);
        if (TextUtils.isEmpty(url)) {
            VADLog.e(TAG, "setMaterials error, url is empty");
            return;
        }
        int playType = getPlayType(fileTag);
        ADMaterial material = new ADMaterial();
        material.setMaterialUUID(uuid);
        material.setMaterialTitle(title);
        material.setMaterialSummary(summary);
        material.setBackgroundColor(bgColor);
        material.setMaterialLevel(materialLevel);
        material.setPicUrl(url);
        material.setPicType(fileTag);
        material.setSightColor(sightColor);
        material.setSightButtonText(sightButtonText);
        material.setFormat("webp");
        material.setPreloadUrls(preloadUrls);
        material.setPlayType(playType);
        material.setDurationMS(durationMs);
        material.setPicName(MaterialDownload.generateFileName(material.getPicUrl()));
        material.setSubFlag(subFlag);
        materials.add(material);
    }

    /**
     * Strips every whitespace character from each entry with the regex \s*, then drops entries
     * left empty; for example [" a b ", "  "] becomes ["ab"]. A null or empty input returns null
     * rather than an empty list, which is why callers test for null.
     */
    private List<String> removeAllEmptyChar(List<String> list) {
        if (list != null && !list.isEmpty()) {
            List<String> result = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String stripped = list.get(i).replaceAll("\\s*", "");
                if (!TextUtils.isEmpty(stripped)) {
                    result.add(stripped);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Two models are equal when they share exact class, ad type, position id and uuid; no other
     * field counts. Objects.equals treats two null ids as equal, and hashCode below uses the same
     * three fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses an exact class comparison, so an instance of a subclass never equals an ADModel.
        if (obj == null || ADModel.class != obj.getClass()) {
            return false;
        }
        ADModel other = (ADModel) obj;
        if (this.mAdType != other.mAdType) {
            return false;
        }
        if (!Objects.equals(this.mPositionID, other.mPositionID)) {
            return false;
        }
        return Objects.equals(this.mAdUUID, other.mAdUUID);
    }

    /**
     * App id, name, package and the extra parameter getters below all fall back (0 or "") when no
     * app info has been set.
     */
    public long getAppId() {
        ADAppInfo appInfo = getAppInfo();
        return appInfo != null ? appInfo.getId() : 0L;
    }

    public String getAppName() {
        ADAppInfo appInfo = getAppInfo();
        return appInfo != null ? appInfo.getName() : "";
    }

    public String getAppPackage() {
        ADAppInfo appInfo = getAppInfo();
        return appInfo != null ? appInfo.getAppPackage() : "";
    }

    /**
     * URL-decodes the stored referrer as UTF-8, so "a%3Db" becomes "a=b". An unsupported-encoding
     * error returns the raw value, and a null or empty referrer yields "".
     */
    public String getDecodeInstallReferrer() {
        if (!TextUtils.isEmpty(installReferrer)) {
            try {
                return URLDecoder.decode(installReferrer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return installReferrer;
            }
        }
        return "";
    }

    public String getEncryptParam() {
        ADAppInfo appInfo = getAppInfo();
        return appInfo != null ? appInfo.getEncryptParam() : "";
    }

    /**
     * Selects report URLs whose type equals type, whose scene is 0 or equals scenes, and whose
     * sdkTpe is non-zero. This is the complement of the reporter builder below, which keeps only
     * sdkTpe 0 and also requires reportFlag 0; this method returns the ADReportUrl objects
     * themselves and does not check reportFlag.
     */
    public ArrayList<ADReportUrl> getMZ_MMZ_URL(int type, int scenes) {
        ArrayList<ADReportUrl> result = new ArrayList<>();
        Iterator<ADReportUrl> it = this.mReportUrls.iterator();
        while (it.hasNext()) {
            ADReportUrl reportUrl = it.next();
            if (reportUrl.getType() == type && (reportUrl.getScene() == 0 || scenes == reportUrl.getScene()) && reportUrl.getSdkTpe() != 0) {
                result.add(reportUrl);
            }
        }
        return result;
    }

    /**
     * For top-view file tags the screen material is the first one with sub flag "1"; for all other
     * tags it is simply the first material. An empty list, or a top-view list without a flagged
     * material, yields "".
     */
    public String getMaterialIdOfScreen() {
        List<ADMaterial> list = this.mMaterials;
        if (list != null && !list.isEmpty()) {
            if (!isTopView(this.mFileTag)) {
                return list.get(0).getMaterialUUID();
            }
            for (ADMaterial material : list) {
                if ("1".equals(material.getSubFlag())) {
                    return material.getMaterialUUID();
                }
            }
        }
        return "";
    }

    /**
     * Same selection as getMaterialIdOfScreen but returns the material itself, or null.
     * String.valueOf turns a null sub flag into "null", which never matches "1".
     */
    public ADMaterial getMaterialOfScreen() {
        List<ADMaterial> list = this.mMaterials;
        if (list != null && !list.isEmpty()) {
            if (isTopView(this.mFileTag)) {
                for (ADMaterial material : list) {
                    if ("1".equals(String.valueOf(material.getSubFlag()))) {
                        return material;
                    }
                }
            } else {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Uuid of the first material regardless of file tag or sub flag, so for top-view ads it can
     * differ from getMaterialIdOfScreen.
     */
    public String getMaterialUUID() {
        ArrayList<ADMaterial> materials = this.mMaterials;
        return (materials == null || materials.isEmpty()) ? "" : this.mMaterials.get(0).getMaterialUUID();
    }

    /**
     * Passes clickArea -1 so no click area is set on click entries, and action button type 0,
     * while keeping the caller's downTime.
     */
    public ArrayList<ReporterInfo> getReporterRequestFromUrlType(int type, int scenes, long downTime) {
        return getReporterRequestWithClickAreaFromUrlType(type, -1, scenes, 0, downTime);
    }

    /**
     * Stamps the entries with the current wall-clock time as their downTime.
     */
    public ArrayList<ReporterInfo> getReporterRequestWithClickAreaFromUrlType(int type, int clickArea, int scenes, int btnType) {
        return getReporterRequestWithClickAreaFromUrlType(type, clickArea, scenes, btnType, System.currentTimeMillis());
    }

    public String getThirdParam() {
        ADAppInfo appInfo = getAppInfo();
        return appInfo != null ? appInfo.getThirdStParam() : "";
    }

    /**
     * Combines the same fields as equals: (positionHash * 31 + uuidHash) * 31 + adType, with a
     * null string counting as 0. For example, null position, null uuid and type 2 give 2.
     */
    @Override
    public int hashCode() {
        String positionID = this.mPositionID;
        int uuidHash = 0;
        int hashCode = (positionID != null ? positionID.hashCode() : 0) * 31;
        String adUUID = this.mAdUUID;
        if (adUUID != null) {
            uuidHash = adUUID.hashCode();
        }
        return ((hashCode + uuidHash) * 31) + this.mAdType;
    }

    /**
     * Tags 48 to 51 are also the tags that isParseMaterialsV2FieldOfJson accepts outside the
     * top-view range, and getPlayType gives them play type 0.
     */
    public boolean isSplashInteractive(int tag) {
        return tag == 48 || tag == 49 || tag == 50 || tag == 51;
    }

    /**
     * True when the current time lies inside any interval, with both ends inclusive; for an
     * interval [1000, 2000] a time of exactly 2000 counts. A null or empty interval list returns
     * false, so an ad with no target times never passes this check.
     */
    public boolean isWithinValidityPeriod() {
        List<ADIntervalModel> list = this.mADIntervalModelList;
        if (list == null || list.size() == 0) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        for (ADIntervalModel intervalModel : this.mADIntervalModelList) {
            if (currentTimeMillis >= intervalModel.getADValidateFrom() && currentTimeMillis <= intervalModel.getADValidateEnd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the materialsList layout, where each entry has an adResource holding optional video,
     * webp and image blocks. The raw JSON is stored and the list cleared before parsing, so a
     * missing materialsList leaves no materials while mMaterialsJson still holds the input. The
     * level and preload list are read once at the top level and shared by every material; the
     * cache arrays are appended in the order video, image, webp.
     */
    public void parseMaterialsV2(String materialsJson) {
        if (TextUtils.isEmpty(materialsJson)) {
            VADLog.e(TAG, "setMaterials error, json is null");
            return;
        }
        this.mMaterialsJson = materialsJson;
        this.mMaterials.clear();
        try {
            JSONObject jsonObject = new JSONObject(materialsJson);
            JSONArray materialsList = JsonParserUtil.getJSONArray("materialsList", jsonObject);
            if (materialsList == null) {
                return;
            }
            String cacheVideoUrls = JsonParserUtil.getString("cacheVideoUrls", jsonObject);
            String cacheImgUrls = JsonParserUtil.getString("cacheImgUrls", jsonObject);
            String cacheWebpUrls = JsonParserUtil.getString("cacheWebpUrls", jsonObject);
            int materialLevel = JsonParserUtil.getInt("materialLevel", jsonObject, 0);
            List<String> preloadUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(cacheVideoUrls)) {
                JSONArray videoArray = new JSONArray(cacheVideoUrls);
                for (int i = 0; i < videoArray.length(); i++) {
                    preloadUrls.add(videoArray.getString(i));
                }
            }
            if (!TextUtils.isEmpty(cacheImgUrls)) {
                JSONArray imgArray = new JSONArray(cacheImgUrls);
                for (int i = 0; i < imgArray.length(); i++) {
                    preloadUrls.add(imgArray.getString(i));
                }
            }
            if (!TextUtils.isEmpty(cacheWebpUrls)) {
                JSONArray webpArray = new JSONArray(cacheWebpUrls);
                for (int i = 0; i < webpArray.length(); i++) {
                    preloadUrls.add(webpArray.getString(i));
                }
            }
            // Within each entry, materials are appended in the order video, webp, image, so list
            // order follows this code rather than the order of keys in the JSON.
            for (int i = 0; i < materialsList.length(); i++) {
                JSONObject materialJson = materialsList.getJSONObject(i);
                String uuid = JsonParserUtil.getString("uuid", materialJson);
                String title = JsonParserUtil.getString("title", materialJson);
                String summary = JsonParserUtil.getString("summary", materialJson);
                String bgColor = JsonParserUtil.getString("bgColor", materialJson);
                JSONObject adResource = JsonParserUtil.getObject("adResource", materialJson);
                String sightColor = JsonParserUtil.getString("sightColor", materialJson);
                String sightButtonText = JsonParserUtil.getString("sightButtonText", materialJson);
                JSONObject videoJson = JsonParserUtil.getObject("video", adResource);
                JSONObject webpJson = JsonParserUtil.getObject("webp", adResource);
                // The sub flag of each entry is copied onto every material built from it; splash,
                // interactive and top-view lookups depend on it.
                String subFlag = JsonParserUtil.getString("subFlag", materialJson);
                if (videoJson != null) {
                    parseVideo(uuid, title, summary, bgColor, subFlag, this.mMaterials, materialLevel, preloadUrls, videoJson, this.mFileTag, sightColor, sightButtonText);
                }
                if (webpJson != null) {
                    parseWebp(uuid, title, summary, bgColor, subFlag, this.mMaterials, materialLevel, preloadUrls, webpJson, this.mFileTag, sightColor, sightButtonText);
                }
                JSONObject imageJson = JsonParserUtil.getObject("image", adResource);
                if (imageJson != null) {
                    parseImage(uuid, title, summary, bgColor, subFlag, this.mMaterials, materialLevel, preloadUrls, imageJson, this.mFileTag, sightColor, sightButtonText);
                }
            }
        } catch (Exception e) {
            VADLog.e(TAG, "setMaterials JSONException, ", e);
        }
    }

    /**
     * Parses the single-video layout: videoUrl is split on commas into one video material each,
     * all carrying videoId as their material uuid. A missing or empty videoUrl stops parsing after
     * the list has already been cleared. When a preview image is available it is appended last as
     * an extra material with format "png" and the preview flag set.
     */
    public void parseVideoMaterials(String materialsJson) {
        if (TextUtils.isEmpty(materialsJson)) {
            VADLog.e(TAG, "setMaterials error, json is null");
            return;
        }
        this.mMaterialsJson = materialsJson;
        this.mMaterials.clear();
        try {
            JSONObject jsonObject = new JSONObject(materialsJson);
            String videoUrl;
            String[] videoUrls;
            // Both the key check and the non-empty check must pass before splitting; otherwise the
            // URL array stays null and the method returns.
            if (jsonObject.has("videoUrl") && !TextUtils.isEmpty(videoUrl = JsonParserUtil.getString("videoUrl", jsonObject))) {
                videoUrls = videoUrl.split(",");
            } else {
                videoUrls = null;
            }
            if (videoUrls == null || videoUrls.length <= 0) {
                VADLog.e(TAG, "setMaterials error, picUrls is empty");
                return;
            }
            String videoId = JsonParserUtil.getString("videoId", jsonObject);
            // This layout reads "duration" and stores it with setDuration, while parseVideo reads
            // "durationMs" and uses setDurationMS; the two layouts keep duration in different
            // fields.
            int duration = JsonParserUtil.getInt("duration", jsonObject, -1);
            String type = JsonParserUtil.getString("type", jsonObject);
            String bitrate = JsonParserUtil.getString("bitrate", jsonObject);
            int width = JsonParserUtil.getInt("width", jsonObject);
            int height = JsonParserUtil.getInt("height", jsonObject);
            long size = JsonParserUtil.getLong("size", jsonObject);
            String title = JsonParserUtil.getString("title", jsonObject);
            String desc = JsonParserUtil.getString("desc", jsonObject);
            // Preview URL choice: the first cleaned entry of previewImgUrlList wins, otherwise the
            // plain previewImgUrl is used; for example ["  ", " p1 "] cleans to ["p1"] and gives
            // "p1".
            List<String> previewImgUrls = removeAllEmptyChar(JsonParserUtil.getStringArray("previewImgUrlList", jsonObject));
            String previewImgUrl = (previewImgUrls == null || previewImgUrls.isEmpty()) ? JsonParserUtil.getString("previewImgUrl", jsonObject) : previewImgUrls.get(0);
            int materialLevel = JsonParserUtil.getInt("materialLevel", jsonObject, 0);
            String cacheVideoUrls = JsonParserUtil.getString("cacheVideoUrls", jsonObject);
            String cacheImgUrls = JsonParserUtil.getString("cacheImgUrls", jsonObject);
            int playType = getPlayType(this.mFileTag);
            // Only video and image caches feed the preload list in this layout; there is no webp
            // cache key here.
            List<String> preloadUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(cacheVideoUrls)) {
                JSONArray videoArray = new JSONArray(cacheVideoUrls);
                for (int i = 0; i < videoArray.length(); i++) {
                    preloadUrls.add(videoArray.getString(i));
                }
            }
            if (!TextUtils.isEmpty(cacheImgUrls)) {
                JSONArray imgArray = new JSONArray(cacheImgUrls);
                for (int i = 0; i < imgArray.length(); i++) {
                    preloadUrls.add(imgArray.getString(i));
                }
            }
            int length = videoUrls.length;
            for (int i = 0; i < length; i++) {
                String url = videoUrls[i];
                ADMaterial material = new ADMaterial();
                material.setMaterialUUID(videoId);
                material.setMaterialTitle(title);
                material.setMaterialLevel(materialLevel);
                material.setPicUrl(url);
                material.setPicType(this.mFileTag);
                material.setFormat(type);
                material.setPreloadUrls(preloadUrls);
                material.setPlayType(playType);
                material.setDuration(duration);
                String picUrl = material.getPicUrl();
                material.setBitrate(bitrate);
                material.setWidth(width);
                material.setHeight(height);
                material.setSize(size);
                material.setPicName(MaterialDownload.generateFileName(picUrl));
                material.setBitrate(bitrate);
                material.setWidth(width);
                material.setHeight(height);
                material.setSize(size);
                material.setMaterialSummary(desc);
                material.setVideoFlag(true);
                this.mMaterials.add(material);
            }
            // The preview material copies the video metadata (duration, bitrate, size, dimensions)
            // but not the video flag, so isSplashVideo does not count it.
            if (!TextUtils.isEmpty(previewImgUrl)) {
                ADMaterial previewMaterial = new ADMaterial();
                previewMaterial.setMaterialUUID(videoId);
                previewMaterial.setMaterialTitle(title);
                previewMaterial.setMaterialLevel(materialLevel);
                previewMaterial.setPicUrl(previewImgUrl);
                previewMaterial.setPicType(this.mFileTag);
                previewMaterial.setFormat("png");
                previewMaterial.setPreloadUrls(preloadUrls);
                previewMaterial.setPlayType(playType);
                previewMaterial.setDuration(duration);
                String previewPicUrl = previewMaterial.getPicUrl();
                previewMaterial.setBitrate(bitrate);
                previewMaterial.setWidth(width);
                previewMaterial.setHeight(height);
                previewMaterial.setSize(size);
                previewMaterial.setPicName(MaterialDownload.generateFileName(previewPicUrl));
                previewMaterial.setMaterialSummary(desc);
                previewMaterial.setPreviewImageFlag(true);
                this.mMaterials.add(previewMaterial);
            }
        } catch (Exception e) {
            VADLog.e(TAG, "setMaterials JSONException, ", e);
        }
    }

    /**
     * A null object only logs, so the previously parsed auto-open settings stay in place.
     */
    public void setADAutoOpen(JSONObject jsonObject) {
        if (jsonObject == null) {
            VADLog.e(TAG, "setADAutoOpen error, adAutoOpen is null");
        } else {
            this.mADAutoOpen = new ADAutoOpen(jsonObject);
        }
    }

    /**
     * The raw string is stored before parsing, so getADDislikeInfosJson returns it even when
     * parsing fails; a failure also keeps the earlier dislike list, because the private overload
     * assigns only after every element has parsed.
     */
    public void setADDislikeInfos(String dislikeInfosJson) {
        if (TextUtils.isEmpty(dislikeInfosJson)) {
            VADLog.e(TAG, "setADDislikeInfos error, dislikesStr is null");
            return;
        }
        this.dislikeInfosJson = dislikeInfosJson;
        try {
            setADDislikeInfos(new JSONArray(dislikeInfosJson));
        } catch (Exception e) {
            VADLog.e(TAG, "setADDislikeInfos error", e);
        }
    }

    /**
     * Sets the row id and copies it into each material currently in the list; materials parsed
     * afterwards will not carry it, so call this after the material parsers. It overwrites the
     * same field as setADRowID.
     */
    public void setADMaterialID(long adID) {
        this.mADRowID = adID;
        for (ADMaterial material : this.mMaterials) {
            material.setADID(this.mADRowID);
        }
    }

    /**
     * Copies the row id into each interval model currently in the list; setValidate creates new
     * interval objects without this id, so calling it again after setValidate is needed for them
     * to carry it.
     */
    public void setADRowID(long adRowID) {
        this.mADRowID = adRowID;
        for (ADIntervalModel intervalModel : this.mADIntervalModelList) {
            intervalModel.setADID(this.mADRowID);
        }
    }

    public void setAppInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            VADLog.e(TAG, "setAppInfo error, appInfo is null");
        } else {
            this.mAppInfo = new ADAppInfo(jsonObject);
        }
    }

    /**
     * Keeps the raw string first, then replaces the button list only if the whole array parses; on
     * failure the previous buttons remain.
     */
    public void setButtons(String buttonsJson) {
        if (TextUtils.isEmpty(buttonsJson)) {
            VADLog.e(TAG, "setButtons error, buttonsStr is null");
            return;
        }
        this.buttonsJson = buttonsJson;
        try {
            setButtons(new JSONArray(buttonsJson));
        } catch (Exception e) {
            VADLog.e(TAG, "setButtons error", e);
        }
    }

    public void setDeepLink(JSONObject jsonObject) {
        if (jsonObject == null) {
            VADLog.e(TAG, "setDeepLink error, jsonObject is null");
        } else {
            this.mDeepLink = new ADDeepLink(jsonObject);
        }
    }

    /**
     * Replaces the list directly without updating flowButtonsJson, so the two can disagree after
     * this call.
     */
    public void setFlowButtons(List<AdButtonInfo> flowButtons) {
        this.flowButtons = flowButtons;
    }

    /**
     * Parses the interactive layout, which is driven by zip packages instead of image URLs. A
     * cleaned zipUrls array is preferred; otherwise zipUrl is split on commas. Each URL becomes
     * one material holding that zip URL plus the full uncleaned zipUrls list, and with no URL at
     * all the method returns after clearing the list.
     */
    public void setInteractiveMaterials(String materialsJson) {
        if (TextUtils.isEmpty(materialsJson)) {
            VADLog.e(TAG, "setMaterials error, json is null");
            return;
        }
        this.mMaterialsJson = materialsJson;
        this.mMaterials.clear();
        try {
            JSONObject jsonObject = new JSONObject(materialsJson);
            List<String> zipUrlList;
            String[] zipUrls;
            // removeAllEmptyChar returns null for an empty array, so the null test also covers an
            // array holding only whitespace entries.
            if (jsonObject.has("zipUrls") && (zipUrlList = removeAllEmptyChar(JsonParserUtil.getStringArray("zipUrls", jsonObject))) != null && zipUrlList.size() > 0) {
                zipUrls = zipUrlList.toArray(new String[0]);
            } else {
                zipUrls = null;
            }
            if (zipUrls == null || zipUrls.length <= 0) {
                String zipUrlValue = JsonParserUtil.getString("zipUrl", jsonObject);
                if (!TextUtils.isEmpty(zipUrlValue)) {
                    zipUrls = zipUrlValue.split(",");
                }
            }
            if (zipUrls == null || zipUrls.length <= 0) {
                VADLog.e(TAG, "setMaterials error, picUrls is empty");
                return;
            }
            String uuid = JsonParserUtil.getString("uuid", jsonObject);
            String title = JsonParserUtil.getString("title", jsonObject);
            String summary = JsonParserUtil.getString("summary", jsonObject);
            String dimensions = JsonParserUtil.getString("dimensions", jsonObject);
            String format = JsonParserUtil.getString("format", jsonObject);
            String bgColor = JsonParserUtil.getString("bgColor", jsonObject);
            String searchColor = JsonParserUtil.getString("searchColor", jsonObject);
            String statusBarColor = JsonParserUtil.getString("statusBarColor", jsonObject);
            JsonParserUtil.getString("zipUrl", jsonObject);
            List<String> stringArray = JsonParserUtil.getStringArray("zipUrls", jsonObject);
            int materialLevel = JsonParserUtil.getInt("materialLevel", jsonObject, 0);
            // Play type is taken from the file tag once and shared by every material in this call.
            int playType = getPlayType(this.mFileTag);
            for (String url : zipUrls) {
                ADMaterial material = new ADMaterial();
                material.setMaterialUUID(uuid);
                material.setMaterialTitle(title);
                material.setMaterialSummary(summary);
                material.setMaterialLevel(materialLevel);
                material.setMaterialDimensions(dimensions);
                material.setZipUrl(url);
                material.setZipUrls(stringArray);
                material.setPicType(this.mFileTag);
                material.setFormat(format);
                material.setPlayType(playType);
                material.setBackgroundColor(bgColor);
                material.setSearchColor(searchColor);
                material.setStatusBarColor(statusBarColor);
                String picUrl = material.getPicUrl();
                String zipUrl = material.getZipUrl();
                material.setPicName(MaterialDownload.generateFileName(picUrl));
                // Only non-empty pieces get a zip file name; "a,,b" splits into "a", "" and "b",
                // and the middle material is added without one.
                if (!TextUtils.isEmpty(url)) {
                    material.setZipName(MaterialDownload.generateFileName(zipUrl));
                }
                this.mMaterials.add(material);
            }
        } catch (Exception e) {
            VADLog.e(TAG, "setMaterials JSONException, ", e);
        }
    }

    /**
     * Parses the flat image layout. A cleaned fileUrlList is preferred; otherwise fileUrl is split
     * on commas, and one material is built per URL, all sharing uuid, text, colours, zip data and
     * the preload list. With no URL the method returns after clearing the list, and a parse error
     * keeps the materials built before it.
     */
    public void setMaterials(String materialsJson) {
        if (TextUtils.isEmpty(materialsJson)) {
            VADLog.e(TAG, "setMaterials error, json is null");
            return;
        }
        this.mMaterialsJson = materialsJson;
        this.mMaterials.clear();
        try {
            JSONObject jsonObject = new JSONObject(materialsJson);
            List<String> fileUrlList;
            String[] fileUrls;
            // For example fileUrlList [" u1", ""] cleans to ["u1"]; only when the cleaned list is
            // null does the comma-separated fileUrl take over.
            if (jsonObject.has("fileUrlList") && (fileUrlList = removeAllEmptyChar(JsonParserUtil.getStringArray("fileUrlList", jsonObject))) != null && fileUrlList.size() > 0) {
                fileUrls = fileUrlList.toArray(new String[0]);
            } else {
                fileUrls = null;
            }
            if (fileUrls == null || fileUrls.length <= 0) {
                String fileUrl = JsonParserUtil.getString("fileUrl", jsonObject);
                if (!TextUtils.isEmpty(fileUrl)) {
                    fileUrls = fileUrl.split(",");
                }
            }
            if (fileUrls == null || fileUrls.length <= 0) {
                VADLog.e(TAG, "setMaterials error, picUrls is empty");
                return;
            }
            String uuid = JsonParserUtil.getString("uuid", jsonObject);
            String title = JsonParserUtil.getString("title", jsonObject);
            String summary = JsonParserUtil.getString("summary", jsonObject);
            String dimensions = JsonParserUtil.getString("dimensions", jsonObject);
            String format = JsonParserUtil.getString("format", jsonObject);
            // Here the key "fileUrls" is read as a JSON array string of URLs to preload, not as
            // the materials' own URLs.
            String preloadUrlsJson = JsonParserUtil.getString("fileUrls", jsonObject);
            String bgColor = JsonParserUtil.getString("bgColor", jsonObject);
            String searchColor = JsonParserUtil.getString("searchColor", jsonObject);
            String statusBarColor = JsonParserUtil.getString("statusBarColor", jsonObject);
            String zipUrlValue = JsonParserUtil.getString("zipUrl", jsonObject);
            List<String> stringArray = JsonParserUtil.getStringArray("zipUrls", jsonObject);
            int materialLevel = JsonParserUtil.getInt("materialLevel", jsonObject, 0);
            int playType = getPlayType(this.mFileTag);
            List<String> preloadUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(preloadUrlsJson)) {
                JSONArray preloadArray = new JSONArray(preloadUrlsJson);
                for (int i = 0; i < preloadArray.length(); i++) {
                    preloadUrls.add(preloadArray.getString(i));
                }
            }
            for (String url : fileUrls) {
                ADMaterial material = new ADMaterial();
                material.setMaterialUUID(uuid);
                material.setMaterialTitle(title);
                material.setMaterialSummary(summary);
                material.setMaterialLevel(materialLevel);
                material.setMaterialDimensions(dimensions);
                material.setPicUrl(url);
                material.setZipUrl(zipUrlValue);
                material.setZipUrls(stringArray);
                material.setPicType(this.mFileTag);
                material.setFormat(format);
                material.setPreloadUrls(preloadUrls);
                material.setPlayType(playType);
                material.setBackgroundColor(bgColor);
                material.setSearchColor(searchColor);
                material.setStatusBarColor(statusBarColor);
                String picUrl = material.getPicUrl();
                String zipUrl = material.getZipUrl();
                material.setPicName(MaterialDownload.generateFileName(picUrl));
                // Every material shares the single zipUrl, so the zip file name is derived only
                // when that value is non-empty.
                if (!TextUtils.isEmpty(zipUrlValue)) {
                    material.setZipName(MaterialDownload.generateFileName(zipUrl));
                }
                this.mMaterials.add(material);
            }
        } catch (Exception e) {
            VADLog.e(TAG, "setMaterials JSONException, ", e);
        }
    }

    /**
     * A null object only logs and keeps the previous quick link; the rpk, style and auto-open
     * setters follow the same pattern.
     */
    public void setQuickLink(JSONObject jsonObject) {
        if (jsonObject == null) {
            VADLog.e(TAG, "setQuickLink error, quickLinkJson is null");
        } else {
            this.quickLink = new AdQuickLink(jsonObject);
        }
    }

    /**
     * Replaces the list reference itself. The report getters and setReportUrls(String) iterate or
     * clear it without a null check, so null must not be passed.
     */
    public void setReportUrls(ArrayList<ADReportUrl> reportUrls) {
        this.mReportUrls = reportUrls;
    }

    public void setRpkApp(JSONObject jsonObject) {
        if (jsonObject == null) {
            VADLog.e(TAG, "setRpkApp error, rpkAppJson is null");
        } else {
            this.rpkApp = new AdRpkApp(jsonObject);
        }
    }

    /**
     * The raw string is stored even when null. isVideoBox is read with JsonParserUtil's default,
     * while buttonStyle defaults to 0 when absent; malformed JSON only logs and leaves both
     * previous values.
     */
    public void setSdkExtConfig(String sdkExtConfig) {
        this.sdkExtConfig = sdkExtConfig;
        if (sdkExtConfig == null) {
            VADLog.e(TAG, "sdkExtConfig error, sdkExtConfig is null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(sdkExtConfig);
            this.isVideoBox = JsonParserUtil.getInt(IS_VIDEO_BOX, jsonObject);
            this.mButtonStyle = JsonParserUtil.getInt(BUTTON_STYLE, jsonObject, 0);
        } catch (JSONException e) {
            VADLog.e(TAG, "parse sdkExtConfig error:" + e.getMessage());
        }
    }

    public void setStyleInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            VADLog.e(TAG, "setStyleInfo error, styleInfo is null");
        } else {
            this.styleInfo = new ADStyleInfo(jsonObject);
        }
    }

    /**
     * Rebuilds the interval list from an array of {startTime, endTime} objects, with a missing
     * time read as 0 by optLong, and records the earliest start and latest end. For example
     * [{1,5},{3,9}] gives minFrom 1 and maxEnd 9. An empty string returns before anything changes;
     * malformed JSON leaves the list cleared and the bounds unchanged.
     */
    public void setValidate(String targetTimesJson) {
        if (TextUtils.isEmpty(targetTimesJson)) {
            return;
        }
        this.targetTimesJson = targetTimesJson;
        try {
            this.mADIntervalModelList.clear();
            JSONArray jsonArray = new JSONArray(targetTimesJson);
            int length = jsonArray.length();
            // Starting bounds for the min and max scan; with an empty array no interval updates
            // them and these starting values themselves are stored.
            long minFrom = 2147483647L;
            long maxEnd = -2147483648L;
            for (int i = 0; i < length; i++) {
                ADIntervalModel intervalModel = new ADIntervalModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                long startTime = jsonObject.optLong("startTime");
                long endTime = jsonObject.optLong("endTime");
                intervalModel.setADValidateFrom(startTime);
                intervalModel.setADValidateEnd(endTime);
                this.mADIntervalModelList.add(intervalModel);
                minFrom = Math.min(minFrom, startTime);
                maxEnd = Math.max(maxEnd, endTime);
            }

            setValidateMinFrom(minFrom);
            setValidateMaxEnd(maxEnd);
        } catch (Exception e) {
            VADLog.e(TAG, "setValidate error", e);
        }
    }

    /**
     * Stores the raw string before parsing, so getViewabilityUrlsJson keeps it even when parsing
     * fails, in which case the previous URL list remains.
     */
    public void setViewabilityUrls(String viewabilityUrlsJson) {
        if (TextUtils.isEmpty(viewabilityUrlsJson)) {
            VADLog.e(TAG, "setViewabilityUrls error, viewabilityUrlsStr is null");
            return;
        }
        this.viewabilityUrlsJson = viewabilityUrlsJson;
        try {
            setViewabilityUrls(new JSONArray(viewabilityUrlsJson));
        } catch (Exception e) {
            VADLog.e(TAG, "setViewabilityUrls error", e);
        }
    }

    /**
     * Sorts higher priority first: priorities 5 and 2 compare as 2 - 5 = -3, so the priority-5 ad
     * comes first. Only priority counts, so two unequal ads with the same priority compare as 0.
     */
    @Override
    public int compareTo(ADModel other) {
        return other.getPriority() - getPriority();
    }

    public ArrayList<ReporterInfo> getReporterRequestFromUrlType(int urlType, int scenes) {
        // Passes clickArea -1 and action button type 0, and uses the current time as downTime.
        return getReporterRequestWithClickAreaFromUrlType(urlType, -1, scenes, 0);
    }

    /**
     * Builds one ReporterInfo per report URL with matching type, reportFlag 0, scene 0 or equal to
     * scenes, and sdkTpe 0. Each entry carries the URL's level, type, url and row id plus
     * downTime, its own scene, and mainToken. Type 3 entries also get the touch coordinates and,
     * when clickArea is 0 or more, the click area; type 2 entries get actionButtonType.
     */
    public ArrayList<ReporterInfo> getReporterRequestWithClickAreaFromUrlType(int type, int clickArea, int scenes, int actionButtonType, long downTime) {
        ArrayList<ReporterInfo> result = new ArrayList<>();
        Iterator<ADReportUrl> it = this.mReportUrls.iterator();
        while (it.hasNext()) {
            ADReportUrl reportUrl = it.next();
            if (reportUrl.getType() == type && reportUrl.getReportFlag() == 0 && (reportUrl.getScene() == 0 || scenes == reportUrl.getScene()) && reportUrl.getSdkTpe() == 0) {
                ReporterInfo reporterInfo = new ReporterInfo(reportUrl.getLevel(), reportUrl.getType(), reportUrl.getUrl(), reportUrl.getReportUrlRowID(), downTime);
                if (type == 3) {
                    reporterInfo.setTouchX(this.mTouchX);
                    reporterInfo.setTouchY(this.mTouchY);
                    // The overloads pass -1 here, which leaves the click area on the entry unset
                    // rather than writing -1.
                    if (clickArea >= 0) {
                        reporterInfo.setClickArea(clickArea);
                    }
                } else if (type == 2) {
                    reporterInfo.setActionButtonType(actionButtonType);
                }
                reporterInfo.setScenes(reportUrl.getScene());
                reporterInfo.setMainToken(this.mainToken);
                result.add(reporterInfo);
            }
        }
        return result;
    }

    /**
     * Needs both a downloaded splash material and a downloaded interactive material; the two
     * checks may be satisfied by different materials in the list.
     */
    public boolean isSplashInteractive(ArrayList<ADMaterial> materials, boolean checkFile) {
        return isLoadSplash(materials, checkFile) && isLoadInteractive(materials, checkFile);
    }

    /**
     * Stores the raw string before parsing; a parse failure keeps the earlier flow buttons.
     */
    public void setFlowButtons(String flowButtonsJson) {
        if (TextUtils.isEmpty(flowButtonsJson)) {
            VADLog.e(TAG, "setFlowButtons error, buttonsStr is null");
            return;
        }
        this.flowButtonsJson = flowButtonsJson;
        try {
            setFlowButtons(new JSONArray(flowButtonsJson));
        } catch (Exception e) {
            VADLog.e(TAG, "setFlowButtons error", e);
        }
    }

    /**
     * Clears the current list in place before parsing, so a list handed in through
     * setReportUrls(ArrayList) is emptied as well. If a JSONException occurs midway, entries
     * parsed before it stay and the rest are dropped; an empty string leaves the existing URLs
     * untouched.
     */
    public void setReportUrls(String reportUrlsJson) {
        if (TextUtils.isEmpty(reportUrlsJson)) {
            VADLog.e(TAG, "setMaterials error, json is null");
            return;
        }
        this.mReportUrls.clear();
        try {
            JSONArray jsonArray = new JSONArray(reportUrlsJson);
            int length = jsonArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ADReportUrl reportUrl = new ADReportUrl();
                    reportUrl.jsonToReportUrl(jsonObject);
                    this.mReportUrls.add(reportUrl);
                }
            }
        } catch (JSONException e) {
            VADLog.e(TAG, "setReportUrls error", e);
        }
    }

    public ArrayList<ReporterInfo> getReporterRequestFromUrlType(int type, int scenes, int actionButtonType, long downTime) {
        // Lets a caller give the action button type and downTime while leaving the click area
        // unset.
        return getReporterRequestWithClickAreaFromUrlType(type, -1, scenes, actionButtonType, downTime);
    }

    /**
     * Parses the string into the JSONObject overload; malformed JSON only logs and keeps any
     * previous app info. The deep link, quick link and rpk string setters work the same way.
     */
    public void setAppInfo(String appInfoJson) {
        if (TextUtils.isEmpty(appInfoJson)) {
            VADLog.e(TAG, "setAppInfo error, appInfoStr is null");
            return;
        }
        try {
            setAppInfo(new JSONObject(appInfoJson));
        } catch (JSONException e) {
            VADLog.e(TAG, "setAppInfo error", e);
        }
    }

    public void setDeepLink(String deepLinkJson) {
        if (TextUtils.isEmpty(deepLinkJson)) {
            VADLog.e(TAG, "setDeepLink error, deepLinkStr is null");
            return;
        }
        try {
            setDeepLink(new JSONObject(deepLinkJson));
        } catch (Exception e) {
            VADLog.e(TAG, "setDeepLink error", e);
        }
    }

    public void setQuickLink(String quickLinkJson) {
        if (TextUtils.isEmpty(quickLinkJson)) {
            VADLog.e(TAG, "setQuickLink error, quickLinkStr is null");
        } else {
            try {
                setQuickLink(new JSONObject(quickLinkJson));
            } catch (Exception e) {
                VADLog.e(TAG, "setQuickLink error", e);
            }
        }
    }

    public void setRpkApp(String rpkAppJson) {
        if (TextUtils.isEmpty(rpkAppJson)) {
            VADLog.e(TAG, "setRpkApp error, rpkApp is null");
            return;
        }
        try {
            setRpkApp(new JSONObject(rpkAppJson));
        } catch (JSONException e) {
            VADLog.e(TAG, "setRpkApp error", e);
        }
    }

    public ArrayList<ReporterInfo> getReporterRequestFromUrlType(int urlType, int scenes, int actionButtonType) {
        // Click area stays unset and the current time is used as downTime.
        return getReporterRequestWithClickAreaFromUrlType(urlType, -1, scenes, actionButtonType);
    }

    /**
     * Collects into a new list and assigns the field only after every element has parsed, so a
     * failing element leaves the previous dislike list in place; the button, viewability and
     * flow-button parsers below use the same pattern.
     */
    private void setADDislikeInfos(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            VADLog.e(TAG, "setADDislikeInfos error, dislikesJsonArray is null");
            return;
        }
        List<ADDislikeInfo> dislikeInfos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            dislikeInfos.add(new ADDislikeInfo(jsonObject));
        }
        this.mADDislikeInfos = dislikeInfos;
    }

    private void setButtons(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            VADLog.e(TAG, "setButtons error, bottonsJsonArray is null");
            return;
        }
        List<AdButtonInfo> buttonList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            buttonList.add(new AdButtonInfo(jsonObject));
        }
        this.buttons = buttonList;
    }

    private void setViewabilityUrls(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            VADLog.e(TAG, "setViewabilityUrls error, viewabilityUrlsJsonArray is null");
            return;
        }
        List<AdViewabilityUrl> urlList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            urlList.add(new AdViewabilityUrl(jsonObject));
        }
        this.viewabilityUrls = urlList;
    }

    private void setFlowButtons(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            VADLog.e(TAG, "setFlowButtons error, bottonsJsonArray is null");
            return;
        }
        List<AdButtonInfo> buttonList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            buttonList.add(new AdButtonInfo(jsonObject));
        }
        this.flowButtons = buttonList;
    }

    /**
     * Accepts null, after which the app getters return their 0 or "" fallbacks.
     */
    public void setAppInfo(ADAppInfo appInfo) {
        this.mAppInfo = appInfo;
    }

    private String generatorPicName(String url) {
        return MD5Util.md5Encode(url);
    }

    /**
     * Returns 0 for tags 1, 7, 11, 33, 36, 38, 48, 49, 50 and 51 and 1 for every other tag, so tag
     * 6 gives 1 and tag 33 gives 0; the material parsers store this value on each material.
     */
    public static int getPlayType(int picType) {
        if (picType != 1 && picType != 7 && picType != 11 && picType != 33 && picType != 36
                && picType != 38 && picType != 48 && picType != 49 && picType != 50 && picType != 51) {
            return 1;
        }
        return 0;
    }

    /**
     * Tag 47 is the only tag routed to the interactive zip layout; it is also one of the tags
     * isMDOfLock accepts.
     */
    public static boolean isParseInteractiveFieldOfJson(int picType) {
        return picType == 47;
    }

    /**
     * Covers the top-view tags 33 and 36 to 39 plus the splash-interactive tags 48 to 51, all of
     * which use the materialsList layout with per-entry sub flags.
     */
    public static boolean isParseMaterialsV2FieldOfJson(int picType) {
        return picType == 33 || picType == 36 || picType == 37 || picType == 38 || picType == 39 || picType == 48
                || picType == 49 || picType == 50 || picType == 51;
    }

    /**
     * Tags using the single-video layout; isVideoMD accepts all of them plus the video tags of the
     * V2 layout.
     */
    public static boolean isParseVideoFieldOfJson(int picType) {
        return picType == 6 || picType == 7 || picType == 5 || picType == 31 || picType == 10 || picType == 43;
    }

    /**
     * Top-view tags switch the screen-material lookups from "first material" to "first material
     * with sub flag 1".
     */
    public static boolean isTopView(int picType) {
        return picType == 33 || picType == 36 || picType == 37 || picType == 38 || picType == 39;
    }

    public ADAutoOpen getADAutoOpen() {
        return this.mADAutoOpen;
    }

    /**
     * Returns the live list, not a copy; the JSON setter replaces it with a new list rather than
     * editing it.
     */
    public List<ADDislikeInfo> getADDislikeInfos() {
        return this.mADDislikeInfos;
    }

    public String getADDislikeInfosJson() {
        return this.dislikeInfosJson;
    }

    /**
     * Live list; setValidate clears and refills this same object unless it was replaced through
     * setADIntervalModelList.
     */
    public List<ADIntervalModel> getADIntervalList() {
        return this.mADIntervalModelList;
    }

    /**
     * -1 until a row id has been assigned.
     */
    public long getADRowID() {
        return this.mADRowID;
    }

    public int getAdBidType() {
        return this.adBidType;
    }

    public String getAdDeclareUrl() {
        return this.adDeclareUrl;
    }

    public String getAdGroupId() {
        return this.mAdGroupId;
    }

    public String getAdLogo() {
        return this.adLogo;
    }

    public AdMarkInfo getAdMarkInfo() {
        return this.adMarkInfo;
    }

    public int getAdStyle() {
        return this.mAdStyle;
    }

    public String getAdTag() {
        return this.mAdTag;
    }

    public String getAdText() {
        return this.adText;
    }

    public int getAdType() {
        return this.mAdType;
    }

    public String getAdUUID() {
        return this.mAdUUID;
    }

    public ADAppInfo getAppInfo() {
        return this.mAppInfo;
    }

    public AppointmentModel getAppointmentModel() {
        return this.appointmentModel;
    }

    public long getBidPrice() {
        return this.bidPrice;
    }

    public int getBottomBarAction() {
        return this.mBottomBarAction;
    }

    public long getButtonDelayShow() {
        return this.buttonDelayShow;
    }

    public int getButtonStyle() {
        return this.mButtonStyle;
    }

    public List<AdButtonInfo> getButtons() {
        return this.buttons;
    }

    public String getButtonsJson() {
        return this.buttonsJson;
    }

    public long getCacheExpires() {
        return this.mCacheExpires;
    }

    public int getClickArea() {
        return this.mClickArea;
    }

    public int getClickRedirect() {
        return this.mClickRedirect;
    }

    public long getClickTimestamp() {
        return this.mClickTimestamp;
    }

    public int getCustomH5Source() {
        return this.mCustomH5Source;
    }

    public ADDeepLink getDeepLink() {
        return this.mDeepLink;
    }

    public String getDisLikeUrlH5() {
        return this.dislikeUrlH5;
    }

    public String getDislikeUrl() {
        return this.mDislikeUrl;
    }

    public int getDistributionType() {
        return this.distributionType;
    }

    public int getDldStyle() {
        return this.mDldStyle;
    }

    public int getDownloadType() {
        return this.mDownloadType;
    }

    public String getDspId() {
        return this.dspId;
    }

    public int getFileTag() {
        return this.mFileTag;
    }

    public List<AdButtonInfo> getFlowButtons() {
        return this.flowButtons;
    }

    public String getFlowButtonsJson() {
        return this.flowButtonsJson;
    }

    public String getGuideBarTag() {
        return this.mGuideBarTag;
    }

    public AdHotZone getHotZone() {
        return this.hotZone;
    }

    public IStartActivityListener getIStartActivityListener() {
        return this.mIStartActivityListener;
    }

    public String getInstallReferrer() {
        return this.installReferrer;
    }

    public int getIsVideoBox() {
        return this.isVideoBox;
    }

    public String getJsonStr() {
        return this.jsonStr;
    }

    public int getJumpButton() {
        return this.mJumpButton;
    }

    public String getLinkUrl() {
        return this.mLinkUrl;
    }

    public int getLinkUrlPreload() {
        return this.linkUrlPreload;
    }

    public String getLoadParam() {
        return this.loadParam;
    }

    public long getLoadTimestamp() {
        return this.mLoadTimestamp;
    }

    public String getMainToken() {
        return this.mainToken;
    }

    /**
     * Returns the live list: edits made by the caller change the model, and the next material
     * parser call clears them.
     */
    public ArrayList<ADMaterial> getMaterials() {
        return this.mMaterials;
    }

    public String getMaterialsJson() {
        return this.mMaterialsJson;
    }

    public MiniProgram getMiniProgram() {
        return this.miniProgram;
    }

    public int getOrder() {
        return this.mOrder;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPositionID() {
        return this.mPositionID;
    }

    public int getPriority() {
        return this.mPriority;
    }

    public AdQuickLink getQuickLink() {
        return this.quickLink;
    }

    public String getReferrerClickTimestampSeconds() {
        return this.referrerClickTimestampSeconds;
    }

    /**
     * Live list that setReportUrls(String) clears and refills in place.
     */
    public ArrayList<ADReportUrl> getReportUrls() {
        return this.mReportUrls;
    }

    public String getReqId() {
        return this.reqId;
    }

    public AdRpkApp getRpkApp() {
        return this.rpkApp;
    }

    public ScreenButton getScreenButton() {
        return this.screenButton;
    }

    public String getSdkExtConfig() {
        return this.sdkExtConfig;
    }

    public String getSdkPositionId() {
        return this.sdkPositionId;
    }

    public int getShowTimeDelay() {
        return this.mShowTimeDelay;
    }

    public long getShowTimestamp() {
        return this.mShowTimestamp;
    }

    public int getSkipCountDownDelay() {
        return this.mSkipCountDownDelay;
    }

    public String getSource() {
        return this.mSource;
    }

    public String getSourceAvatar() {
        return this.sourceAvatar;
    }

    public ADStyleInfo getStyleInfo() {
        return this.styleInfo;
    }

    /**
     * May be null when never set, so unboxing it directly can throw.
     */
    public Integer getSupportRtb() {
        return this.supportRtb;
    }

    public String getTargetTimesJson() {
        return this.targetTimesJson;
    }

    public String getToken() {
        return this.mToken;
    }

    /**
     * -1 until a touch position has been set.
     */
    public float getTouchX() {
        return this.mTouchX;
    }

    public float getTouchY() {
        return this.mTouchY;
    }

    /**
     * Written by setValidate or the setter below; with an empty interval array it holds the
     * starting value of the max scan.
     */
    public long getValidateMaxEnd() {
        return this.mValidateMaxEnd;
    }

    public long getValidateMinFrom() {
        return this.mValidateMinFrom;
    }

    public List<AdViewabilityUrl> getViewabilityUrls() {
        return this.viewabilityUrls;
    }

    public String getViewabilityUrlsJson() {
        return this.viewabilityUrlsJson;
    }

    public int getWebViewType() {
        return this.mWebViewType;
    }

    /**
     * Only the value 1 counts as a bidding ad; any other stored value is false.
     */
    public boolean isBiddingAd() {
        return this.biddingAd == 1;
    }

    /**
     * Only the value 1 makes the bottom bar clickable; the constructor default 0 does not.
     */
    public boolean isBottomClickable() {
        return this.mBottomBarAction == 1;
    }

    /**
     * Ad styles 2, 4, 5 and 6 are treated as download styles; every other style is not.
     */
    public boolean isDownloadStyleAd() {
        int adStyle = this.mAdStyle;
        return adStyle == 2 || adStyle == 4 || adStyle == 5 || adStyle == 6;
    }

    /**
     * These tag predicates overlap: tag 4, for example, passes isMDOfBrowserTop, isMDOfLock,
     * isPicMDOfPerformance and isPicMDOfSplash at once, so callers cannot treat them as exclusive
     * categories.
     */
    public boolean isMDOfBrowserTop() {
        int fileTag = this.mFileTag;
        return fileTag == 1 || fileTag == 2 || fileTag == 4;
    }

    public boolean isMDOfLock() {
        int fileTag = this.mFileTag;
        return fileTag == 4 || fileTag == 30 || fileTag == 31 || fileTag == 43 || fileTag == 47;
    }

    public boolean isPerformanceAd() {
        return this.adBidType == 2;
    }

    public boolean isPicMDOfPerformance() {
        int fileTag = this.mFileTag;
        return fileTag == 1 || fileTag == 2 || fileTag == 3 || fileTag == 5 || fileTag == 10 || fileTag == 11 || fileTag == 4;
    }

    public boolean isPicMDOfSplash() {
        int fileTag = this.mFileTag;
        return fileTag == 4 || fileTag == 11 || fileTag == 36 || fileTag == 37 || fileTag == 48 || fileTag == 50;
    }

    /**
     * Accepts the single-video tags (5, 6, 7, 10, 31, 43) and the video tags of the V2 layout (33,
     * 38, 39, 49, 51).
     */
    public boolean isVideoMD() {
        int fileTag = this.mFileTag;
        return fileTag == 6 || fileTag == 7 || fileTag == 5 || fileTag == 31 || fileTag == 10 || fileTag == 33 || fileTag == 38 || fileTag == 39 || fileTag == 43 || fileTag == 49 || fileTag == 51;
    }

    /**
     * Subset of isVideoMD that excludes tags 5, 10, 31 and 43.
     */
    public boolean isVideoMDOfSplash() {
        int fileTag = this.mFileTag;
        return fileTag == 6 || fileTag == 7 || fileTag == 33 || fileTag == 38 || fileTag == 39 || fileTag == 49 || fileTag == 51;
    }

    /**
     * Replaces the list without updating the min and max bounds or targetTimesJson.
     * isWithinValidityPeriod treats null as no intervals, while setADRowID iterates the list
     * directly.
     */
    public void setADIntervalModelList(List<ADIntervalModel> intervalModelList) {
        this.mADIntervalModelList = intervalModelList;
    }

    public void setAdBidType(int adBidType) {
        this.adBidType = adBidType;
    }

    public void setAdDeclareUrl(String adDeclareUrl) {
        this.adDeclareUrl = adDeclareUrl;
    }

    public void setAdGroupId(String adGroupId) {
        this.mAdGroupId = adGroupId;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public void setAdStyle(int adStyle) {
        this.mAdStyle = adStyle;
    }

    public void setAdTag(String adTag) {
        this.mAdTag = adTag;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setAdUUID(String adUUID) {
        this.mAdUUID = adUUID;
    }

    /**
     * Always builds a new AppointmentModel from the string, whatever its value; the hot zone, mini
     * program and screen button setters do the same.
     */
    public void setAppointmentModel(String appointmentJson) {
        this.appointmentModel = new AppointmentModel(appointmentJson);
    }

    public void setBidPrice(long bidPrice) {
        this.bidPrice = bidPrice;
    }

    public void setBiddingAd(int biddingAd) {
        this.biddingAd = biddingAd;
    }

    public void setBottomBarAction(int bottomBarAction) {
        this.mBottomBarAction = bottomBarAction;
    }

    public void setButtonDelayShow(long buttonDelayShow) {
        this.buttonDelayShow = buttonDelayShow;
    }

    public void setCacheExpires(long cacheExpires) {
        this.mCacheExpires = cacheExpires;
    }

    public void setClickArea(int clickArea) {
        this.mClickArea = clickArea;
    }

    public void setClickRedirect(int clickRedirect) {
        this.mClickRedirect = clickRedirect;
    }

    public void setClickTimestamp(long clickTimestamp) {
        this.mClickTimestamp = clickTimestamp;
    }

    public void setCustomH5Source(int customH5Source) {
        this.mCustomH5Source = customH5Source;
    }

    public void setDisLikeUrlH5(String dislikeUrlH5) {
        this.dislikeUrlH5 = dislikeUrlH5;
    }

    public void setDislikeUrl(String dislikeUrl) {
        this.mDislikeUrl = dislikeUrl;
    }

    public void setDistributionType(int distributionType) {
        this.distributionType = distributionType;
    }

    public void setDldStyle(int dldStyle) {
        this.mDldStyle = dldStyle;
    }

    public void setDownloadType(int downloadType) {
        this.mDownloadType = downloadType;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    /**
     * Must be set before any material parser runs, because the parsers copy this value into each
     * material's type and play type at parse time; the screen-material lookups read it at call
     * time instead.
     */
    public void setFileTag(int fileTag) {
        this.mFileTag = fileTag;
    }

    public void setGuideBarTag(String guideBarTag) {
        this.mGuideBarTag = guideBarTag;
    }

    public void setHotZone(String hotZoneJson) {
        this.hotZone = new AdHotZone(hotZoneJson);
    }

    public void setIStartActivityListener(IStartActivityListener iStartActivityListener) {
        this.mIStartActivityListener = iStartActivityListener;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public void setJumpButton(int jumpButton) {
        this.mJumpButton = jumpButton;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }

    public void setLinkUrlPreload(int linkUrlPreload) {
        this.linkUrlPreload = linkUrlPreload;
    }

    public void setLoadParam(String loadParam) {
        this.loadParam = loadParam;
    }

    public void setLoadTimestamp(long loadTimestamp) {
        this.mLoadTimestamp = loadTimestamp;
    }

    /**
     * Copied into every ReporterInfo built by getReporterRequestWithClickAreaFromUrlType.
     */
    public void setMainToken(String mainToken) {
        this.mainToken = mainToken;
    }

    public void setMiniProgram(String miniProgramStr) {
        this.miniProgram = new MiniProgram(miniProgramStr);
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPositionID(String positionID) {
        this.mPositionID = positionID;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public void setReferrerClickTimestampSeconds(String referrerClickTimestampSeconds) {
        this.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setScreenButton(String screenButtonJson) {
        this.screenButton = new ScreenButton(screenButtonJson);
    }

    public void setSdkPositionId(String sdkPositionId) {
        this.sdkPositionId = sdkPositionId;
    }

    public void setShowTimeDelay(int showTimeDelay) {
        this.mShowTimeDelay = showTimeDelay;
    }

    public void setShowTimestamp(long showTimestamp) {
        this.mShowTimestamp = showTimestamp;
    }

    public void setSkipCountDownDelay(int skipCountDownDelay) {
        this.mSkipCountDownDelay = skipCountDownDelay;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public void setSourceAvatar(String sourceAvatar) {
        this.sourceAvatar = sourceAvatar;
    }

    public void setSupportRtb(Integer supportRtb) {
        this.supportRtb = supportRtb;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    /**
     * Read when type 3 report entries are built, so it needs to be set before those reports are
     * requested.
     */
    public void setTouchX(float touchX) {
        this.mTouchX = touchX;
    }

    public void setTouchY(float touchY) {
        this.mTouchY = touchY;
    }

    public void setValidateMaxEnd(long validateMaxEnd) {
        this.mValidateMaxEnd = validateMaxEnd;
    }

    public void setValidateMinFrom(long validateMinFrom) {
        this.mValidateMinFrom = validateMinFrom;
    }

    public void setWebViewType(int webViewType) {
        this.mWebViewType = webViewType;
    }

    /**
     * Lists a subset of the fields, including the raw materials JSON and the token, and leaves out
     * fields such as the buttons JSON, viewability JSON and sdkExtConfig.
     */
    @Override
    public String toString() {
        return "ADModel{mADRowID=" + this.mADRowID + ", mPositionID='" + this.mPositionID + "', mAdUUID='" + this.mAdUUID + "', mAdType=" + this.mAdType + ", mAdStyle=" + this.mAdStyle + ", mFileTag=" + this.mFileTag + ", mToken='" + this.mToken + "', mPriority=" + this.mPriority + ", supportRtb=" + this.supportRtb + ", bidPrice=" + this.bidPrice + ", mAdGroupId='" + this.mAdGroupId + '\'' + ", mOrder=" + this.mOrder + ", mMaterialsJson='" + this.mMaterialsJson + '\'' + ", mMaterials=" + this.mMaterials + ", mAppInfo=" + this.mAppInfo + ", mAdTag='" + this.mAdTag + '\'' + ", rpkApp=" + this.rpkApp + ", adLogo='" + this.adLogo + '\'' + ", adText='" + this.adText + '\'' + ", mGuideBarTag='" + this.mGuideBarTag + '\'' + ", mLinkUrl='" + this.mLinkUrl + '\'' + ", mWebViewType=" + this.mWebViewType + ", mDownloadType=" + this.mDownloadType + ", mDeepLink=" + this.mDeepLink + ", quickLink=" + this.quickLink + ", mShowTimeDelay=" + this.mShowTimeDelay + ", mSkipCountDownDelay=" + this.mSkipCountDownDelay + ", mJumpButton=" + this.mJumpButton + ", mClickRedirect=" + this.mClickRedirect + ", mBottomBarAction=" + this.mBottomBarAction + ", mValidateMinFrom=" + this.mValidateMinFrom + ", mValidateMaxEnd=" + this.mValidateMaxEnd + ", mLoadTimestamp=" + this.mLoadTimestamp + ", mShowTimestamp=" + this.mShowTimestamp + ", mClickTimestamp=" + this.mClickTimestamp + ", mReportUrls=" + this.mReportUrls + ", mTouchX=" + this.mTouchX + ", mTouchY=" + this.mTouchY + ", viewabilityUrls=" + this.viewabilityUrls + ", mADDislikeInfos=" + this.mADDislikeInfos + ", mDislikeUrl='" + this.mDislikeUrl + '\'' + ", mCacheExpires=" + this.mCacheExpires + ", mIStartActivityListener=" + this.mIStartActivityListener + ", mClickArea=" + this.mClickArea + ", mCustomH5Source=" + this.mCustomH5Source + ", distributionType=" + this.distributionType + ", mSource='" + this.mSource + '\'' + ", sourceAvatar='" + this.sourceAvatar + '\'' + ", buttons=" + this.buttons + ", mADIntervalModelList=" + this.mADIntervalModelList + ", dspId='" + this.dspId + '\'' + '}';
    }
}
