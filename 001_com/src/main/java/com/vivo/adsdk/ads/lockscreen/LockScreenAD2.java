/*
 * Loads lock-screen ads for one position, groups them, and hands the groups to the caller one at a
 * time, sending load, get, show, click and dislike reports along the way. filterValidAds narrows a
 * list of ad models and sortAdsByGroup puts ads with the same group id next to each other.
 * requestAdMaterials then fetches materials asynchronously for each run of ads, while
 * loadPreparedAdGroups keeps only runs whose materials are already local. Both paths end in
 * addSingleAd or addAdGroupList, which append to the shared adGroups list. pollAd later sorts
 * adGroups by priority, removes one group and returns it as LockScreenADModelInfo wrappers. The
 * public static helpers at the end forward to private members so that code outside the class can
 * drive these steps on a given instance.
 */
package com.vivo.adsdk.ads.lockscreen;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.ads.BaseADListener;
import com.vivo.adsdk.ads.api.AppointmentInfo;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.common.absInterfaces.AbsShowAdInterface;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.marterial.MaterialImageCache;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADDeepLink;
import com.vivo.adsdk.common.model.ADDislikeInfo;
import com.vivo.adsdk.common.model.ADIntervalModel;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.AdButtonInfo;
import com.vivo.adsdk.common.model.AppointmentDetailModel;
import com.vivo.adsdk.common.model.AppointmentModel;
import com.vivo.adsdk.common.model.ReporterInfo;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.VivoAdNetHelper;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.common.web.WebViewBean;
import com.vivo.reportsdk.ReportSDKImp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LockScreenAD2 extends BaseAD {
    /**
     * Each inner list is one group of ads handed out together. addSingleAd and addAdGroupList add
     * groups, possibly from material-request executor threads, and pollAd removes the group it
     * returns. The synchronized wrapper guards single operations such as add and remove on this
     * list.
     */
    private List<List<LockScreenADInfo>> adGroups = Collections.synchronizedList(new ArrayList<List<LockScreenADInfo>>());
    /**
     * Matched case-insensitively against a material's format string by isVideoTypeName; mp4 is the
     * only suffix treated as video.
     */
    private static final String[] videoSuffixes = new String[]{"mp4"};
    /**
     * Matched case-insensitively by isImageTypeName; getPicPath uses it to pick the first image
     * material.
     */
    private static final String[] imageSuffixes = new String[]{"jpg", "jpeg", "png", "gif", "bmp"};
    private String positionId;
    private Context context;
    /**
     * Set from the position config in loadPositionConfig and left at 0 when no config exists for
     * positionId. A value of 0 makes filterValidAds drop every ad whose distribution type is not
     * 0.
     */
    private int showType;
    /**
     * Copied from the settings once in the constructor and exposed only through isLastGroupImg.
     */
    private boolean lastGroupImg;
    /**
     * Typed as LockScreenADListener so that onADLoaded and onADError can be called on it; the same
     * object is also passed to the base constructor.
     */
    private LockScreenADListener listener;

    /**
     * Stores the request id in the inherited mRequestID. loadPositionConfig runs last because it
     * reads the positionId assigned a few lines earlier.
     */
    public LockScreenAD2(Context context, LockScreenAdSettings settings, LockScreenADListener listener,String requestId) {
        super(context, settings, listener);
        this.context = context;
        positionId = settings.getPositionID();
        this.listener = listener;
        mRequestID = requestId;
        lastGroupImg = settings.getLastGroupImg();
        loadPositionConfig();
    }

    @Override
    public void reportFail(int errorCode) {
        LockScreenADListener lockScreenADListener = listener;
        if (lockScreenADListener != null) {
            try {
                lockScreenADListener.onADError(errorCode);
            } catch (Exception e) {
                VOpenLog.w("BaseLockScreenAD", "warn: " + e.getMessage());
            }
        }
    }

    /**
     * Looks up the position's config by id; when no config is found, showType keeps its default of
     * 0.
     */
    private void loadPositionConfig() {
        PositionConfig positionConfig = VivoADSdkConfig.getInstance().getPositionConfigFromID(positionId);
        if (positionConfig != null) {
            showType = positionConfig.getShowType();
        }
    }

    /**
     * Builds a new list and leaves the input untouched. When showType is 0, an ad passes only if
     * its distribution type is 0. Every kept ad must also be within its validity period and pass
     * isMDOfLock. An empty input gives an empty result.
     */
    private List<ADModel> filterValidAds(List<ADModel> adModelList) {
        List<ADModel> adModels = new ArrayList<>();
        for (ADModel adModel : adModelList) {
            if (showType == 0) {
                if (adModel.getDistributionType() != 0) {
                    VOpenLog.d("BaseLockScreenAD", "The ad distribution type is wrong");
                    continue;
                }
            }
            if (adModel.isWithinValidityPeriod() && adModel.isMDOfLock()) {
                adModels.add(adModel);
            }
        }
        return adModels;
    }

    /**
     * Queues a LoadADTask on the ad-info executor and returns at once. Results reach the caller
     * through listener callbacks, not through a return value.
     */
    public void loadAd(int slidePosition) {
        ThreadUtils.adInfoExecute(new LoadADTask(this, slidePosition));
    }

    /**
     * Synchronized on this instance so that, for callers using the same ad object, the
     * needRefreshDeskTop check and the refresh run as a single step.
     */
    private synchronized void refreshDeskTopIfNeeded() {
        if (VivoADSDKImp.getInstance().needRefreshDeskTop()) {
            VivoADSDKImp.getInstance().refreshDeskTop();
        }
    }

    /**
     * Sends the load outcome tagged cfrom 235 on a new thread. A result of 1 means success and
     * carries no reason; any other result carries a reason code. In this class the codes are 8 for
     * an ad without materials, 9 for no prepared run, 10 for material error 107 and 11 for any
     * other material error. Base params come from mADModel, which addSingleAd and addAdGroupList
     * set just before their success report.
     */
    public void reportLoad(int slidePosition, int result, int reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "235");
        params.put("slidePosition", String.valueOf(slidePosition));
        params.put("result", String.valueOf(result));
        if (result != 1) {
            params.put("reason", String.valueOf(reason));
        }
        initRequestBaseParams(mADModel, params);
        String url = "https://report.example/lockscreenAdLoad";
        ReportUtils.sendNewThreadReporter(url, params);
    }

    /**
     * Reports a pollAd outcome tagged cfrom 236. Unlike reportLoad, the ad is passed in
     * explicitly: pollAd passes null with reason 1 when nothing is stored, null with reason 2 when
     * no group fits, and the chosen group's first ad on success.
     */
    public void reportGet(int slidePosition, int result, int reason, ADModel adModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "236");
        params.put("slidePosition", String.valueOf(slidePosition));
        params.put("result", String.valueOf(result));
        if (result != 1) {
            params.put("reason", String.valueOf(reason));
        }
        initRequestBaseParams(adModel, params);
        String url = "https://report.example/lockscreenAdGet";
        ReportUtils.sendNewThreadReporter(url, params);
    }

    /**
     * Reports a display tagged cfrom 237. On success it carries expo_type, which reportShowEvent
     * fills with the lock state; on failure it carries a reason instead.
     */
    public void reportShow(int slidePosition, int result, int reason, int expoType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "237");
        params.put("slidePosition", String.valueOf(slidePosition));
        params.put("result", String.valueOf(result));
        if (result == 1) {
            params.put("expo_type", expoType + "");
        } else {
            params.put("reason", String.valueOf(reason));
        }

        initRequestBaseParams(mADModel, params);
        String url = "https://report.example/lockscreenAdShow";
        ReportUtils.sendNewThreadReporter(url, params);
    }

    /**
     * Splits the list into consecutive runs that share a non-empty ad group id and the same file
     * tag, and submits one material request per run. The flattened runs are returned at once,
     * before any request completes. An ad with an empty group id always starts a run of its own.
     * For example, ids A,A,B,A with equal file tags give the runs [A,A], [B] and [A], so the input
     * must already be grouped by sortAdsByGroup for equal ids to merge.
     */
    private List<ADModel> requestAdMaterials(List<ADModel> adModelList, int slidePosition) {
        List<List<ADModel>> adModelGroups = new ArrayList<>();
        final List<ADModel> adModes = new ArrayList<>();
        if (adModelList.size() > 0) {
            List<ADModel> group = new ArrayList<>();
            // The first ad seeds the current run's group id and file tag; the loop below starts at
            // index 1 for that reason.
            String adgroup = adModelList.get(0).getAdGroupId();
            int filetag = adModelList.get(0).getFileTag();
            group.add(adModelList.get(0));
            for (int i = 1; i < adModelList.size(); i++) {
                final ADModel adModel = adModelList.get(i);
                // Both ids must be non-empty and equal and the file tags must match; if any of
                // these fails, the current run is closed and this ad opens a new one.
                if (!TextUtils.isEmpty(adgroup) && !TextUtils.isEmpty(adModel.getAdGroupId()) && adgroup.equals(adModel.getAdGroupId()) && filetag == adModel.getFileTag()) {
                    group.add(adModel);
                } else {
                    adModelGroups.add(new ArrayList<>(group));
                    adModes.addAll(group);
                    group = new ArrayList<ADModel>();
                    group.add(adModel);
                    adgroup = adModel.getAdGroupId();
                    filetag = adModel.getFileTag();
                }
            }
            // Flushes the trailing run. It cannot be empty here because every run is created with
            // one ad in it.
            if (!group.isEmpty()) {
                adModelGroups.add(new ArrayList<>(group));
                adModes.addAll(group);
            }
        }

        final int numGroups = adModelGroups.size();
        // Single-element arrays let the anonymous listeners below change these values. onADLoaded
        // fires only for the first group whose materials come back non-empty. Callbacks run on
        // executor threads, so both values are read and changed only while holding loadOK.
        final boolean[] loadOK = new boolean[]{false};
        // Counts down once per material request, success or failure; the failure path fires
        // reportFail and reportLoad only when this reaches 0 and no group has loaded. onSuccess
        // decrements it too.
        final int[] currentGroupIndex = new int[]{numGroups};
        for (int groupIndex = 0; groupIndex < adModelGroups.size(); groupIndex++) {
            final List<ADModel> adModelGroup = adModelGroups.get(groupIndex);
            // Each run's request goes to the shared executor, so runs can complete in any order
            // and their groups reach adGroups in completion order.
            ThreadUtils.submitOnExecutor(new RequestTaskUtils.ListADMaterialsRequest(false, adModelGroup, new RequestTaskUtils.ListADMaterialsRequestListener() {
                @Override
                public void onSuccess(List<ADModel> adModels) {
                    VOpenLog.i("BaseLockScreenAD", "get ad material success");
                    // A null or empty success result saves nothing, adds no group and does not
                    // touch the shared flag or counter.
                    if (adModels != null && adModels.size() > 0) {
                        for (ADModel addModel : adModels) {
                            // Every returned ad is saved to the database before it is wrapped and
                            // added to adGroups.
                            VivoADSDKImp.getInstance().saveADToDB(addModel);
                        }
                        boolean firstLoad;
                        // The flag is tested and set under the same lock, so exactly one
                        // successful callback sees firstLoad as true even when callbacks race.
                        synchronized (loadOK) {
                            firstLoad = !loadOK[0];
                            loadOK[0] = true;
                            currentGroupIndex[0]--;
                        }
                        // The listener is called outside the lock, so a slow onADLoaded does not
                        // hold up other runs' callbacks.
                        if (firstLoad) {
                            try {
                                listener.onADLoaded();
                            } catch (Exception e) {
                                VOpenLog.w("BaseLockScreenAD", "warn: " + e.getMessage());
                            }
                        }

                        // A one-ad result becomes a one-element group. A larger result becomes one
                        // group that keeps the order returned by the request.
                        if (adModels.size() == 1) {
                            addSingleAd(adModels.get(0), slidePosition);
                            VOpenLog.i("BaseLockScreenAD", "load multi ads");
                        } else {
                            addAdGroupList(adModels, slidePosition);
                            VOpenLog.i("BaseLockScreenAD", "load single ad");
                        }
                    }
                }

                @Override
                public void onFail(List<ADModel> adModels, int errorCode) {
                    VADLog.i("BaseLockScreenAD", "load ad materials fail:" + errorCode);
                    boolean allFailed;
                    // Only the callback that brings the counter to 0 while no run has loaded sees
                    // allFailed. For example, with 3 runs that all fail, only the third failure
                    // reports; if any run succeeded first, no failure reports at all.
                    synchronized (loadOK) {
                        currentGroupIndex[0]--;
                        allFailed = currentGroupIndex[0] == 0 && !loadOK[0];
                    }
                    if (allFailed) {
                        reportFail(errorCode);
                        // Error code 107 maps to load reason 10; every other error code maps to
                        // reason 11.
                        if (errorCode == 107) {
                            reportLoad(slidePosition, 0, 10);
                        } else {
                            reportLoad(slidePosition, 0, 11);
                        }
                    }
                }
            }));
        }
        // The returned list holds every input ad, whether or not its material request later
        // succeeds.
        return adModes;
    }

    /**
     * Uses the same run splitting as requestAdMaterials but works synchronously. A run is kept
     * only when none of its ads needs a material download, and each kept run is saved, added to
     * adGroups and included in the result. After all runs are checked, a non-empty input triggers
     * exactly one outcome: onADLoaded, or onNoAD together with load reason 9. An empty input
     * returns an empty list and triggers neither.
     */
    private List<ADModel> loadPreparedAdGroups(List<ADModel> adModelList, int slidePosition) {
        List<ADModel> outList = new ArrayList<>();
        if (adModelList.size() > 0) {
            List<ADModel> group = new ArrayList<>();
            String adgroup = adModelList.get(0).getAdGroupId();
            int filetag = adModelList.get(0).getFileTag();
            group.add(adModelList.get(0));
            // Becomes true as soon as any run is kept. It decides the single callback fired after
            // the loop.
            boolean loadOK = false;
            for (int i = 1; i < adModelList.size(); i++) {
                final ADModel adModel = adModelList.get(i);
                if (!TextUtils.isEmpty(adgroup) && !TextUtils.isEmpty(adModel.getAdGroupId()) && adgroup.equals(adModel.getAdGroupId()) && filetag == adModel.getFileTag()) {
                    group.add(adModel);
                } else {
                    // The run that just ended is checked before the current ad starts a new one.
                    boolean prepared = true;
                    for (ADModel gmodel : group) {
                        boolean needDownload;
                        // File tag 47 uses the interactive-material check; every other tag uses
                        // the regular check with false as its second argument.
                        if (47 == gmodel.getFileTag()) {
                            needDownload = MaterialDownload.isInteractiveMaterialNeedDownload(gmodel.getMaterials());
                        } else {
                            needDownload = MaterialDownload.isMaterialNeedDownload(gmodel.getMaterials(), false);
                        }
                        // One ad that still needs a download rejects its whole run, so a run is
                        // kept entirely or not at all.
                        if (needDownload) {
                            prepared = false;
                            break;
                        }
                    }
                    if (prepared) {
                        for (final ADModel nmodel : group) {
                            VivoADSDKImp.getInstance().saveADToDB(nmodel);
                        }
                        if (group.size() == 1) {
                            addSingleAd(group.get(0), slidePosition);
                        } else {
                            addAdGroupList(group, slidePosition);
                        }
                        outList.addAll(group);
                        loadOK = true;
                    }
                    group = new ArrayList<>();
                    adgroup = adModel.getAdGroupId();
                    filetag = adModel.getFileTag();
                    group.add(adModel);
                }
            }
            // The trailing run gets the same readiness test, since the loop only checks a run when
            // a later ad closes it.
            if (!group.isEmpty()) {
                boolean prepared = true;
                for (ADModel gmodel : group) {
                    boolean needDownload;
                    if (47 == gmodel.getFileTag()) {
                        needDownload = MaterialDownload.isInteractiveMaterialNeedDownload(gmodel.getMaterials());
                    } else {
                        needDownload = MaterialDownload.isMaterialNeedDownload(gmodel.getMaterials(), false);
                    }
                    if (needDownload) {
                        prepared = false;
                        break;
                    }
                }
                if (prepared) {
                    for (ADModel nmodel : group) {
                        VivoADSDKImp.getInstance().saveADToDB(nmodel);
                    }
                    if (group.size() == 1) {
                        addSingleAd(group.get(0), slidePosition);
                    } else {
                        addAdGroupList(group, slidePosition);
                    }
                    outList.addAll(group);
                    loadOK = true;
                }
            }
            // Reason 9 means at least one ad was present but no run had all its materials ready.
            if (!loadOK) {
                VOpenLog.i("BaseLockScreenAD", "no had prepared materail's ad");
                notifyNoAd();
                reportLoad(slidePosition, 0, 9);
            } else {
                try {
                    listener.onADLoaded();
                } catch (Exception e) {
                    VOpenLog.w("BaseLockScreenAD", "warn: " + e.getMessage());
                }
            }
        }
        return outList;
    }

    /**
     * Sends onNoAD with error code -1 when a listener is present, and logs any exception the
     * listener throws.
     */
    private void notifyNoAd() {
        BaseADListener baseADListener = listener;
        if (baseADListener != null) {
            try {
                baseADListener.onNoAD(new AdError(-1));
            } catch (Exception e) {
                VOpenLog.w("BaseLockScreenAD", "warn: " + e.getMessage());
            }
        }
    }

    /**
     * When the listener is null, adGroups is left alone. A null ad or an ad with no materials
     * triggers onNoAD and a failed load report with reason 8. tryClearData runs after a successful
     * add or when there is no listener, but the early return on the reason 8 path skips it.
     */
    private void addSingleAd(ADModel adModel, int slidePosition) {
        if (listener != null) {
            if (adModel == null || adModel.getMaterials().size() == 0) {
                notifyNoAd();
                VOpenLog.d("BaseLockScreenAD", "loadAdSuccess, but adModel is null or adModel Material is null");
                reportLoad(slidePosition, 0, 8);
                return;
            } else {
                // Must be set before reportLoad, because reportLoad reads mADModel to build its
                // base params.
                mADModel = adModel;
                reportLoad(slidePosition, 1, -1);
                LockScreenADModelInfo lockScreenADModel = new LockScreenADModelInfo(adModel);
                if (adGroups != null) {
                    List<LockScreenADInfo> initList = new ArrayList<>();
                    initList.add(lockScreenADModel);
                    adGroups.add(initList);
                }
            }
        }
        VivoADSDKImp.getInstance().tryClearData(context);
    }

    /**
     * Wraps every ad of the list into one group and appends it. A null or empty list triggers
     * onNoAD and load reason 8, as in addSingleAd. Unlike addSingleAd, this method does not call
     * tryClearData.
     */
    private void addAdGroupList(List<ADModel> adModelList, int slidePosition) {
        if (listener != null) {
            if (adModelList == null || adModelList.size() == 0) {
                notifyNoAd();
                VOpenLog.d("BaseLockScreenAD", "loadAdSuccess, but adModel is null or adModel Material is null");
                reportLoad(slidePosition, 0, 8);
                return;
            } else {
                // The group's first ad becomes mADModel before reportLoad, which builds its base
                // params from that field.
                mADModel = adModelList.get(0);
                reportLoad(slidePosition, 1, -1);
                List<LockScreenADInfo> adGroup = new ArrayList<>();
                for (ADModel model : adModelList) {
                    LockScreenADModelInfo lockScreenADModel = new LockScreenADModelInfo(model);
                    adGroup.add(lockScreenADModel);
                }
                adGroups.add(adGroup);
            }
        }
    }

    /**
     * Reorders the caller's list in place. It first applies ADModel's natural order, then gathers
     * ads that share a group id at the position of the group's first member, and sorts each group
     * by ascending getOrder. For example, a naturally sorted [A(order 2), B, A(order 1)] becomes
     * [A(order 1), A(order 2), B]. This places equal group ids next to each other, which the run
     * splitting in requestAdMaterials and loadPreparedAdGroups depends on.
     */
    private void sortAdsByGroup(List<ADModel> adModelList) {
        Collections.sort(adModelList);
        // Insertion order keeps groups in the order their first member appears after the natural
        // sort.
        LinkedHashMap<String, List<Integer>> adGroupIds = new LinkedHashMap<>();
        for (int i = 0; i < adModelList.size(); i++) {
            final ADModel adModel = adModelList.get(i);
            String key;
            if (TextUtils.isEmpty(adModel.getAdGroupId())) {
                // An ad without a group id gets a key made from the current time and its index, so
                // it forms a group of its own; the index keeps two such ads apart even within the
                // same millisecond.
                key = System.currentTimeMillis() + " " + i;
            } else {
                key = adModel.getAdGroupId();
            }
            if (adGroupIds.containsKey(key)) {
                List<Integer> groups = adGroupIds.get(key);
                groups.add(i);
            } else {
                List<Integer> groups = new ArrayList<>();
                groups.add(i);
                adGroupIds.put(key, groups);
            }
        }
        List<ADModel> sortOutModels = new ArrayList<>();
        for (String key : adGroupIds.keySet()) {
            List<Integer> groupIndexList = adGroupIds.get(key);
            List<ADModel> groupModelList = new ArrayList<>();
            for (Integer index : groupIndexList) {
                groupModelList.add(adModelList.get(index));
            }
            // Collections.sort is stable, so ads with equal order values keep their relative order
            // from the natural sort.
            Collections.sort(groupModelList, new Comparator<ADModel>() {
                @Override
                public int compare(ADModel o1, ADModel o2) {
                    return o1.getOrder() - o2.getOrder();
                }
            });
            sortOutModels.addAll(groupModelList);
        }
        // The list is cleared and refilled, so the result is seen through the caller's list rather
        // than returned.
        adModelList.clear();
        adModelList.addAll(sortOutModels);
    }

    /**
     * Sorts the stored groups by descending priority of each group's first ad, then takes the
     * first acceptable group. At slidePosition 0, a group qualifies only if its first ad has
     * material level 0 or 1; at any other position, the top group is taken. The chosen group is
     * removed, so each group is handed out once. Returns null when nothing fits, after a get
     * report with reason 1 (nothing stored) or reason 2 (nothing suitable).
     */
    public List<LockScreenADInfo> pollAd(int slidePosition) {
        Collections.sort(adGroups, new Comparator<List<LockScreenADInfo>>() {
            @Override
            public int compare(List<LockScreenADInfo> o1, List<LockScreenADInfo> o2) {
                // Compares o2 against o1, so higher priority comes first. get(0) is reached only
                // on groups added by addSingleAd or addAdGroupList, which add only non-empty
                // lists.
                return o2.get(0).getAdModel().getPriority() - o1.get(0).getAdModel().getPriority();
            }
        });
        List<LockScreenADInfo> adInfoList = null;
        if (adGroups != null && adGroups.size() > 0) {
            for (int i = 0; i < adGroups.size(); i++) {
                List<LockScreenADInfo> candidate = adGroups.get(i);
                if (slidePosition == 0) {
                    // position 0 only takes a group whose material level is 0 or 1
                    if (candidate != null && candidate.size() > 0) {
                        LockScreenADInfo info = candidate.get(0);
                        // Performance ads report level 2 from getMatateriaLevel, so they are never
                        // picked at slidePosition 0.
                        if (info.getMatateriaLevel() == 0 || info.getMatateriaLevel() == 1) {
                            adInfoList = candidate;
                            break;
                        }
                    }
                } else {
                    adInfoList = candidate;
                    break;
                }
            }
            // Reason 2 covers the case where stored groups exist but none qualified for the
            // requested position.
            if (adInfoList == null || adInfoList.isEmpty()) {
                reportGet(slidePosition, 0, 2, null);
            }
        } else {
            adInfoList = null;
            reportGet(slidePosition, 0, 1, null);
        }
        if (adInfoList != null && adInfoList.size() > 0) {
            // Removes the chosen list object from the store, then reports success using that
            // group's first ad.
            adGroups.remove(adInfoList);
            reportGet(slidePosition, 1,
                    -1, adInfoList.get(0).getAdModel());
            return adInfoList;
        }

        return null;
    }

    /**
     * Case-insensitive match; a null type matches nothing, since equalsIgnoreCase returns false
     * for a null argument.
     */
    private boolean isVideoTypeName(String type) {
        for (String video : videoSuffixes) {
            if (video.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same matching as isVideoTypeName, but against the image suffix list.
     */
    private boolean isImageTypeName(String type) {
        for (String image : imageSuffixes) {
            if (image.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-static inner wrapper that exposes one ADModel as a LockScreenADInfo. Through
     * LockScreenAD2.this and the static helpers it reaches the outer ad's context, button-click
     * flag, auto-download setting and base report params.
     */
    public class LockScreenADModelInfo implements LockScreenADInfo {
        private ADModel model;

        public LockScreenADModelInfo(ADModel model) {
            this.model = model;
        }

        @Override
        public void dislikeAD(final int dislikeType, String dislikeIds) {
            int fileTag = model.getFileTag();
            if (fileTag == 31 || fileTag == 43) {
                if (dislikeType != 2) {
                    return;
                }
            }
            final StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(dislikeIds)) {
                if (getDislikeInfos() != null) {
                    for (int i = 0; i < getDislikeInfos().size(); i++) {
                        ADDislikeInfo adDislikeInfo = getDislikeInfos().get(i);
                        VADLog.d("BaseLockScreenAD", "dislikeAD dislike:" + adDislikeInfo);
                        sb.append(adDislikeInfo.getId());
                        sb.append(":");
                        sb.append(adDislikeInfo.getType());
                        // A comma goes only between entries, so the payload never ends with one.
                        if (i < getDislikeInfos().size() - 1) {
                            sb.append(",");
                        }
                    }
                }
            } else {
                sb.append(dislikeIds);
            }
            VADLog.d("BaseLockScreenAD", "dislikeAD dislike ops:" + sb);
            ThreadUtils.commonExecute(new Runnable() {
                @Override
                public void run() {
                    try {
                        VivoAdNetHelper adNetHelper = new VivoAdNetHelper();
                        adNetHelper.sendDislikeReport(context, getDislikeUrl(), sb.toString(), dislikeType, getOrder());
                    } catch (Exception e) {

                    }
                }
            });
        }

        @Override
        public void jumpAppStore(boolean autoDown) {
            // The auto-download flag is set on the outer ad before toAppStore runs, so the flag is
            // already in place for that call.
            setAutoDown(LockScreenAD2.this, autoDown);
            toAppStore(model);
        }

        @Override
        public void reportClickEvent(int pointType) {
            // Uses the current time as the click time.
            reportClickEvent(pointType, System.currentTimeMillis());
        }

        @Override
        public void reportClickEvent(int posId, long clickTime) {
            VADLog.d("BaseLockScreenAD", "LockScreen Ad reportClickEvent");

            if (model == null) {
                VADLog.d("BaseLockScreenAD", "reportClickEvent not found ADInfo");
                return;
            }

            long adDBIndex = getADIndexID();
            if (adDBIndex <= 0) {
                VADLog.d("BaseLockScreenAD", "reportClickEvent param is null or adDBIndex less then 0");
                return;
            }

            VivoADSDKImp.getInstance().markEvent(3, model.getADRowID());
            ArrayList<ReporterInfo> reportRequestList = model.getReporterRequestFromUrlType(3, 0, clickTime);
            setReporterInfo(reportRequestList, posId);
            ReportUtils.sendReporterInQueue(reportRequestList);
            reportClick(posId);
        }

        /**
         * clickarea is 2 when the outer ad has recorded a button click, and 1 otherwise. The url
         * and install_referrer params are added only when they are non-empty.
         */
        private void reportClick(int posId) {
            if (model == null) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("expo_type", posId + "");
            params.put("cfrom", "212");
            params.put("clickarea", String.valueOf(mIsBtnClick ? 2 : 1));
            initRequestBaseParams(model, params);

            if (!TextUtils.isEmpty(model.getLinkUrl())) {
                params.put("url", model.getLinkUrl());
            }

            String referError = model.getDecodeInstallReferrer();
            if (!TextUtils.isEmpty(referError)) {
                params.put("install_referrer", referError);
            }

            ReportUtils.sendReporter("https://report.example/click", params);
        }

        /**
         * Sends the cfrom 211 show report. reportShowEvent passes the lock state here, so it
         * appears as expo_type.
         */
        private void reportShow(int posId) {
            if (model == null) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("expo_type", posId + "");
            params.put("cfrom", "211");
            initRequestBaseParams(model, params);
            String referError = model.getDecodeInstallReferrer();
            if (!TextUtils.isEmpty(referError)) {
                params.put("install_referrer", referError);
            }

            ReportUtils.sendReporter("https://report.example/show", params);
        }

        @Override
        public List<ADIntervalModel> getADIntervalModelList() {
            return model.getADIntervalList();
        }

        @Override
        public boolean isCanShowAD() {
            if (model != null) {
                if (isPerformanceAd()) {
                    return true;
                }

                VADLog.d("BaseLockScreenAD", "isCanShowAD, getADIntervalModelList.size:" + (getADIntervalModelList() == null ? "null" : getADIntervalModelList().size()));
                if (getADIntervalModelList() == null || getADIntervalModelList().size() == 0) {
                    VADLog.d("BaseLockScreenAD", "isCanShowAD: true");
                    return false;
                }
                long nowTime = System.currentTimeMillis();
                for (ADIntervalModel adIntervalModel : getADIntervalModelList()) {
                    VADLog.d("BaseLockScreenAD", "isCanShowAD: ADIntervalModel: " + adIntervalModel.toString());
                    if (nowTime >= adIntervalModel.getADValidateFrom() && nowTime <= adIntervalModel.getADValidateEnd()) {
                        VADLog.d("BaseLockScreenAD", "isCanShowAD: true");
                        return true;
                    }
                }
                VADLog.d("BaseLockScreenAD", "isCanShowAD: true");
                return false;
            }
            return false;
        }

        @Override
        public int getAdStyle() {
            return model.getAdStyle();
        }

        @Override
        public ADAppInfo getAdAppInfo() {
            if (model != null) {
                return model.getAppInfo();
            }
            return null;
        }

        @Override
        public boolean isAppointmentSupport() {
            return model != null && model.getAppointmentModel() != null;
        }

        @Override
        public long getCacheExpires() {
            long nowtime = System.currentTimeMillis();
            return nowtime + model.getCacheExpires();
        }

        @Override
        public ADModel getAdModel() {
            return model;
        }

        public int getOrder() {
            return model.getOrder();
        }

        @Override
        public String getADId() {
            return model.getAdUUID();
        }

        @Override
        public String getPositionID() {
            return model.getPositionID();
        }

        @Override
        public long getADIndexID() {
            return model.getADRowID();
        }

        @Override
        public String getToken() {
            return model.getToken();
        }

        /**
         * Reads the first material only; returns an empty string when the model or that material
         * is missing.
         */
        @Override
        public String getMataterialId() {
            ADMaterial adMaterial = getMaterial(0);
            if (adMaterial != null) {
                return adMaterial.getMaterialUUID();
            }
            return "";
        }

        @Override
        public String getMataterialTitle() {
            ADMaterial adMaterial = getMaterial(0);
            if (adMaterial != null) {
                return adMaterial.getMaterialTitle();
            }
            return "";
        }

        @Override
        public String getMataterialSummary() {
            ADMaterial adMaterial = getMaterial(0);
            if (adMaterial != null) {
                return adMaterial.getMaterialSummary();
            }
            return "";
        }

        /**
         * Maps the first material's picture url to a local path through MaterialDownload.getPath,
         * with false as the second argument. Returns an empty string when the material is missing.
         */
        @Override
        public String getMataterialFilePath() {
            ADMaterial adMaterial = getMaterial(0);
            if (adMaterial != null) {
                return MaterialDownload.getPath(adMaterial.getPicUrl(), false);
            }
            return "";
        }

        @Override
        public String getMataterialFilePath(int index) {
            ADMaterial adMaterial = getMaterial(index);
            if (adMaterial != null) {
                return MaterialDownload.getPath(adMaterial.getPicUrl(), false);
            }
            return "";
        }

        /**
         * Returns the material's format string, which getPicPath and getVideoPath compare against
         * the suffix lists. Returns an empty string when the material or its format is missing.
         */
        @Override
        public String getMataterialFileType(int index) {
            ADMaterial adMaterial = getMaterial(index);
            if (adMaterial != null) {
                String type = adMaterial.getFormat();
                if (type != null) {
                    return type;
                }
            }
            return "";
        }

        @Override
        public int getMataterialSize() {
            if (model != null) {
                ArrayList<ADMaterial> mataterialList = model.getMaterials();
                if (mataterialList != null) {
                    return mataterialList.size();
                }
            }
            return 0;
        }

        /**
         * Returns null for a null model, a null material list or an index at or past the end of
         * the list; callers are expected to pass non-negative indexes.
         */
        private ADMaterial getMaterial(int index) {
            if (model != null) {
                ArrayList<ADMaterial> mataterialList = model.getMaterials();
                if (mataterialList != null && index < mataterialList.size()) {
                    return mataterialList.get(index);
                }
            }
            return null;
        }

        @Override
        public int getMaterialType() {
            if (model != null) {
                return model.getFileTag();
            }
            return 0;
        }

        @Override
        public String getLinkUrl() {
            return model.getLinkUrl();
        }

        @Override
        public String getInteractiveZipUrl() {
            ADMaterial adMaterial = getMaterial(0);
            if (adMaterial != null) {
                return adMaterial.getZipUrl();
            }
            return "";
        }

        @Override
        public String getInteractiveZipName() {
            ADMaterial adMaterial = getMaterial(0);
            if (adMaterial != null) {
                return adMaterial.getZipName();
            }
            return "";
        }

        @Override
        public String getPackageName() {
            if (model.getAppInfo() != null) {
                return model.getAppInfo().getAppPackage();
            }
            return "";
        }

        @Override
        public String getDislikeUrl() {
            return model.getDislikeUrl();
        }

        @Override
        public List<ADDislikeInfo> getDislikeInfos() {
            return model.getADDislikeInfos();
        }

        @Override
        public long getButtonDelayShow() {
            if (model != null) {
                return model.getButtonDelayShow();
            }
            return 0L;
        }

        @Override
        public boolean isButtonShow() {
            if (model != null) {
                List<AdButtonInfo> adButtonInfo = model.getFlowButtons();
                if (adButtonInfo != null && !adButtonInfo.isEmpty() && adButtonInfo.get(0).getStatus() == 0) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDeepLink() {
            if (model.getDeepLink() != null) {
                return model.getDeepLink().getUrl();
            }
            return "";
        }

        @Override
        public boolean isPerformanceAd() {
            if (model != null) {
                return model.isPerformanceAd();
            }
            return false;
        }

        @Override
        public int getMatateriaLevel() {
            if (model != null) {
                if (model.isPerformanceAd()) {
                    return 2;
                }
                ADMaterial adMaterial = getMaterial(0);
                if (adMaterial != null) {
                    return adMaterial.getMaterialLevel();
                }
            }
            return 0;
        }

        @Override
        public LockscreenPerformanceInfo getLockscreenPerformanceInfo() {
            if (model == null || model.getAppInfo() == null) {
                return null;
            }
            final ADAppInfo adAppInfo = model.getAppInfo();

            String tempUrl = adAppInfo.getOriginGroundPic();
            if (TextUtils.isEmpty(tempUrl)) {
                tempUrl = adAppInfo.getVideoGroundPic();
            }
            final String groundPicUrl = tempUrl;
            final String iconUrl = adAppInfo.getIconUrl();

            return new LockscreenPerformanceInfo() {
                @Override
                public void releaseAd() {
                    // Cache eviction runs on a non-UI executor, so releaseAd returns without
                    // waiting for it.
                    ThreadUtils.commonNonUiExecute(new Runnable() {
                        @Override
                        public void run() {
                            MaterialImageCache.removeCachedEntry(groundPicUrl);
                            MaterialImageCache.removeCachedEntry(iconUrl);
                        }
                    });
                }

                @Override
                public String getTitle() {
                    ArrayList<ADMaterial> materialList = model.getMaterials();
                    if (materialList != null && !materialList.isEmpty()) {
                        ADMaterial material = materialList.get(0);
                        if (material != null) {
                            return material.getMaterialTitle();
                        }
                    }
                    return "";
                }

                @Override
                public String getAdText() {
                    return DataProcessUtil.getAdTagText(model);
                }

                @Override
                public String getGroundPicPath() {
                    return MaterialImageCache.getCachePath(groundPicUrl);
                }

                @Override
                public String getIconPath() {
                    return MaterialImageCache.getCachePath(iconUrl);
                }
            };
        }

        @Override
        public String getPicPath() {
            int matSize = getMataterialSize();
            String picPath = "";
            for (int index = 0; index < matSize; index++) {
                String type = getMataterialFileType(index);
                if (isImageType(LockScreenAD2.this, type) && TextUtils.isEmpty(picPath)) {
                    picPath = getMataterialFilePath(index);
                }
            }
            return picPath;
        }

        @Override
        public String getVideoPath() {
            int matSize = getMataterialSize();
            String videoPath = "";
            for (int index = 0; index < matSize; index++) {
                String type = getMataterialFileType(index);
                if (isVideoType(LockScreenAD2.this, type) && TextUtils.isEmpty(videoPath)) {
                    videoPath = getMataterialFilePath(index);
                }
            }
            return videoPath;
        }

        @Override
        public boolean dealRpkQuickLink(boolean downAppDirectly) {
            return DeepLinkUtil.dealRpkQuickLink(
                    getContext(LockScreenAD2.this), model, null, null, false, null, null,
                    downAppDirectly ? 2 : 1, true, null);

        }

        @Override
        public boolean dealRpkQuickLink(boolean downAppDirectly, boolean needRemind) {
            return DeepLinkUtil.dealRpkQuickLink(
                    getContext(LockScreenAD2.this), model, null, null, false, null, null,
                    downAppDirectly ? 2 : 1, needRemind, null);
        }

        @Override
        public boolean dealWXMiniProgramLaunch() {
            return DeepLinkUtil.dealWxMiniProgram(getContext(LockScreenAD2.this), model, null, null);
        }

        @Override
        public AppointmentInfo getAppointmentInfo() {
            if (model != null) {
                final AppointmentModel appointment = model.getAppointmentModel();
                if (appointment != null) {
                    if (model.getAdStyle() == 9 && appointment.getType() == 3) {
                        final ADAppInfo adAppInfo = model.getAppInfo();
                        if (adAppInfo != null) {
                            return new AppointmentInfo() {
                                @Override
                                public int getAppointmentType() {
                                    return appointment.getType();
                                }

                                @Override
                                public int getAppointmentId() {
                                    return adAppInfo.getAppointmentId();
                                }

                                @Override
                                public String getAppointmentPackageName() {
                                    return adAppInfo.getAppointmentPackage();
                                }

                                @Override
                                public int getAppointmentStatus() {
                                    return appointment.getStatus();
                                }
                            };
                        }
                    }
                    // The detail is read once, so the returned view keeps pointing at this detail
                    // object even if the model's appointment changes later.
                    final AppointmentDetailModel detail = appointment.getAppointmentDetailModel();
                    return new AppointmentInfo() {
                        @Override
                        public int getAppointmentType() {
                            return appointment.getType();
                        }

                        @Override
                        public int getAppointmentStatus() {
                            return appointment.getStatus();
                        }

                        @Override
                        public String getAppointmentTitle() {
                            if (detail != null) {
                                return detail.getTitle();
                            }
                            return "";
                        }

                        @Override
                        public String getAppointmentDescription() {
                            if (detail != null) {
                                return detail.getDesc();
                            }
                            return "";
                        }

                        @Override
                        public String getAppointmentImageUrl() {
                            if (detail != null) {
                                return detail.getImgUrl();
                            }
                            return "";
                        }

                        @Override
                        public String getAppointmentLinkUrl() {
                            if (detail != null) {
                                return detail.getLinkUrl();
                            }
                            return "";
                        }

                        @Override
                        public long getAppointmentStartDate() {
                            if (detail != null) {
                                return detail.getStartDate();
                            }
                            return 0;
                        }

                        @Override
                        public long getAppointmentEndDate() {
                            if (detail != null) {
                                return detail.getEndDate();
                            }
                            return 0;
                        }

                        @Override
                        public int getAppointmentReminderDate() {
                            if (detail != null) {
                                return detail.getReminderDate();
                            }
                            return 0;
                        }

                        @Override
                        public String getAppointmentPackageName() {
                            if (detail != null) {
                                return detail.getPkgName();
                            }
                            return "";
                        }

                        @Override
                        public ADDeepLink getAppointmentDeeplink() {
                            if (detail != null) {
                                return detail.getAdDeepLink();
                            }
                            return null;
                        }

                        @Override
                        public void reportAppointment(int type) {
                            // Passes the model captured by this wrapper along with the given event
                            // type to the report SDK.
                            ReportSDKImp.getInstance().reportAppointmentThirdPartEvent(type, model, null);
                        }
                    };
                }
            }
            return null;
        }

        @Override
        public WebViewBean getWebViewBean() {
            WebViewBean webViewBean = new WebViewBean();
            ADAppInfo appInfo = model.getAppInfo();
            if (appInfo != null) {
                webViewBean.setId(appInfo.getId() + "");
                webViewBean.setPackageName(appInfo.getAppPackage());
                webViewBean.setEncryptParam(appInfo.getEncryptParam());
                webViewBean.setThirdParam(appInfo.getThirdStParam());
            }
            ADMaterial material = getMaterial(0);
            if (material != null) {
                webViewBean.setMaterialUuid(material.getMaterialUUID());
            }
            webViewBean.setToken(model.getToken());
            webViewBean.setAdUuid(model.getAdUUID());
            webViewBean.setPositionId(model.getPositionID());
            return webViewBean;
        }

        @Override
        public void reportDeskTopEvent() {
            VADLog.d("BaseLockScreenAD", "LockScreen Ad reportDeskTop");
            ReportSDKImp.getInstance().reportDeskTopThirdPartEvent(model, null);
        }

        @Override
        public void reportShowEvent(int lockState, int posId) {
            VADLog.d("BaseLockScreenAD", "LockScreen Ad reportShowEvent");

            if (model == null) {
                VADLog.d("BaseLockScreenAD", "reportShowEvent not found ADInfo");
                return;
            }

            long adDBIndex = getADIndexID();
            if (adDBIndex <= 0) {
                VADLog.d("BaseLockScreenAD", "reportShowEvent param is null or adDBIndex less then 0");
                return;
            }

            if (lockState != 3) {
                VivoADSDKImp.getInstance().markEvent(2, model.getADRowID());
                ArrayList<ReporterInfo> reportRequestList = model.getReporterRequestFromUrlType(2, 0);
                setReporterInfo(reportRequestList, lockState);
                ReportUtils.sendReporterInQueue(reportRequestList);
            }
            reportShow(lockState);
            LockScreenAD2.this.reportShow(posId, 1, -1, lockState);
        }

        /**
         * Stamps every reporter with this ad's order and the given lock state or position id; a
         * null or empty list is left unchanged.
         */
        private void setReporterInfo(ArrayList<ReporterInfo> reportRequestList, int lockscrnst) {
            if (reportRequestList != null && reportRequestList.size() > 0) {
                for (ReporterInfo reporter : reportRequestList) {
                    reporter.setOrder(getOrder());
                    reporter.setLockscrnst(lockscrnst);
                }
            }
        }

        @Override
        public String toString() {
            return "LockScreenADInfo{" +
                    "mADId='" + getADId() + '\'' +
                    ", mPositionID='" + getPositionID() + '\'' +
                    ", mADIndexID=" + getADIndexID() +
                    ", mToken='" + getToken() + '\'' +
                    ", mMataterialId='" + getMataterialId() + '\'' +
                    ", mMataterialTitle='" + getMataterialTitle() + '\'' +
                    ", mMataterialSummary='" + getMataterialSummary() + '\'' +
                    ", mMataterialFilePath='" + getMataterialFilePath() + '\'' +
                    ", mMatateriaLevel=" + getMatateriaLevel() +
                    ", mDislikeInfos=" + getDislikeInfos() +
                    ", mDislikeUrl='" + getDislikeUrl() + '\'' +
                    ", mCacheExpires=" + getCacheExpires() +
                    ", mADIntervalModelList=" + getADIntervalModelList() +
                    ", mLinkUrl: " + getLinkUrl() +
                    ", app_info=" + getAdAppInfo() +
                    ", buttonDelayShow: " + getButtonDelayShow() +
                    ", mDeepLink:" + getDeepLink() +
                    '}';
        }
    }

    /**
     * This and the static methods that follow each forward to one private field or method of the
     * given instance, giving code outside the class access to it.
     */
    public static Context getContext(LockScreenAD2 ad) {
        return ad.context;
    }

    public static boolean isLastGroupImg(LockScreenAD2 ad) {
        return ad.lastGroupImg;
    }

    public static void refreshDeskTopOf(LockScreenAD2 ad) {
        ad.refreshDeskTopIfNeeded();
    }

    public static void initBaseParamsForAd(LockScreenAD2 ad, ADModel model, HashMap<String, String> params) {
        ad.initRequestBaseParams(model, params);
    }

    public static boolean isBtnClick(LockScreenAD2 ad) {
        return ad.mIsBtnClick;
    }

    public static AbsShowAdInterface getShowAdInterface(LockScreenAD2 ad) {
        return ad.mShowAdInterface;
    }

    public static void notifyNoAdOf(LockScreenAD2 ad) {
        ad.notifyNoAd();
    }

    public static LockScreenADListener getListener(LockScreenAD2 ad) {
        return ad.listener;
    }

    public static List<ADModel> loadPreparedAdGroupsOf(LockScreenAD2 ad, List<ADModel> adModelList, int slidePosition) {
        return ad.loadPreparedAdGroups(adModelList, slidePosition);
    }

    public static List<ADModel> requestAdMaterialsOf(LockScreenAD2 ad, List<ADModel> adModelList, int slidePosition) {
        return ad.requestAdMaterials(adModelList, slidePosition);
    }

    public static void setAutoDown(LockScreenAD2 ad, boolean autoDown) {
        ad.setIsAutoDown(autoDown);
    }

    public static void jumpToAppStoreOf(LockScreenAD2 ad, ADModel info) {
        ad.toAppStore(info);
    }

    /**
     * Returns the same field as getRequestIdFor.
     */
    public static String getRequestId2(LockScreenAD2 ad) {
        return ad.mRequestID;
    }

    public static String getRequestIdFor(LockScreenAD2 ad) {
        return ad.mRequestID;
    }

    public static boolean isVideoType(LockScreenAD2 ad, String type) {
        return ad.isVideoTypeName(type);
    }

    public static boolean isImageType(LockScreenAD2 ad, String type) {
        return ad.isImageTypeName(type);
    }

    public static void initBaseParams(LockScreenAD2 ad, ADModel model, HashMap<String, String> params) {
        ad.initRequestBaseParams(model, params);
    }

    public static String getPositionId(LockScreenAD2 ad) {
        return ad.positionId;
    }

    public static List<ADModel> filterValidAdsOf(LockScreenAD2 ad, List<ADModel> adModelList) {
        return ad.filterValidAds(adModelList);
    }

    /**
     * basePos is passed through as the slidePosition used in the load report.
     */
    public static void addAdGroup(LockScreenAD2 ad, List<ADModel> adModelList, int basePos) {
        ad.addAdGroupList(adModelList, basePos);
    }

    public static void sortAdsByGroupOf(LockScreenAD2 ad, List<ADModel> adModelList) {
        ad.sortAdsByGroup(adModelList);
    }

    public static void addSingleAdOf(LockScreenAD2 ad, ADModel model, int basePos) {
        ad.addSingleAd(model, basePos);
    }
}
