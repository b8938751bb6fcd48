/*
 * Keeps the free-reading mode state by requesting it through a FreeFetcher, caching the parsed
 * FreeInfo in memory, and copying its flag and URLs into a FreeLocalStore. The expiry time is
 * stored AES-encrypted under a lazily derived key. fetchFreeInfo and setFreeStatus both pass a
 * successful response through applyFreeInfo before notifying their caller, so freeInfo and the
 * store agree by the time the callback runs. isFreeNow combines the stored free flag with
 * loadExpireTime, which decrypts the stored expiry once and then keeps it in expireTime. Several
 * getters prefer freeInfo and fall back to the store or a default while it is null.
 */
package com.torbedor.iReader.free;

import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.SelectBook.preference.SelectCategoryFetcher;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.ab.EvaWelfareAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;

import free.ColdReadManager;
import free.FreeInfo;
import free.FreeLocalStore;

import app.util5.AesCrypto;
import app.util2.StringUtil;

/**
 * 免费模式的业务数据管理类
 * 内容的数据获取等处理，及部分业务逻辑
 * 依赖于 FreeFetcher、FreeLocalStore
 */
public class FreeBookManager implements FreeController {

    /**
     * Last FreeInfo from a successful fetch or status change; null until one succeeds, and also
     * replaceable through assignInfo.
     */
    public FreeInfo freeInfo;
    /**
     * AES key for the stored expiry, set by makeKey the first time a save runs in this instance
     * and reused for every later encrypt and decrypt.
     */
    public String key;
    public FreeFetcher fetcher = new FreeFetcher();
    public FreeLocalStore store = new FreeLocalStore();
    /**
     * Expiry in the unit of server time divided by 1000, as isFreeActive compares it; -1 means it
     * has not been loaded from the store yet.
     */
    public int expireTime = -1;

    /**
     * 存储免费状态，并加密保存有效期
     */
    public void saveFreeState(int isFree, String type, int expireDate) {
        // expireTime is set before encryption, so isFreeActive sees the new value even if
        // encryption then fails and the old cipher stays in the store.
        store.setFreeAd(isFree);
        store.setExpireDateStr(type);
        expireTime = expireDate;

        if (StringUtil.isEmpty(key)) {
            key = makeKey();
        }

        try {
            // The expiry is saved as its encrypted decimal string, e.g. 12345 is stored as the
            // ciphertext of "12345".
            String cipher = AesCrypto.encryptString(String.valueOf(expireTime), key);
            store.setExpireDate(cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a server FreeInfo into the store: vipType becomes the free flag, the two URLs are
     * kept, and vipExpire becomes the encrypted expiry; a null info changes nothing.
     */
    public void applyFreeInfo(FreeInfo info) {
        if (info == null) {
            return;
        }

        store.setFreeAd(info.vipType);
        store.setFreeAdUrl(info.url);
        store.setFreeAdDialogUrl(info.halfScreenUrl);
        expireTime = info.vipExpire;

        if (StringUtil.isEmpty(key)) {
            key = makeKey();
        }
        
        try {
            String cipher = AesCrypto.encryptString(String.valueOf(expireTime), key);
            store.setExpireDate(cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook, called only on the non-status-5 path of fetchFreeInfo; being public and
     * non-final, it can be overridden.
     */
    public void onInfoLoaded(FreeInfo info) {

    }

    /**
     * On success caches the info, keeps the first fourth tab seen, applies the info to the store
     * and then notifies the callback; with cold-read entry allowed it also opens the book at
     * readerLocation.
     */
    @Override
    public void fetchFreeInfo(final FreeLoadCallback callback, boolean enterColdRead) {
        // Cold-read entry needs a non-empty user name as well as the caller asking for it.
        final boolean enter = enterColdRead && !StringUtil.isNullOrEmpty(Account.getInstance().getUserName());

        fetcher.requestFreeInfo(new FreeLoadCallback() {
            @Override
            public void onLoadSuccess(FreeInfo info) {
                freeInfo = info;
                // fourthTabTemp is filled only once, from the first response that carries a fourth
                // tab; later responses leave it unchanged.
                if (FreeControl.getInstance().fourthTabTemp == null && peekInfo(FreeBookManager.this).getFourthTab() != null) {
                    FreeControl.getInstance().fourthTabTemp = peekInfo(FreeBookManager.this).getFourthTab();
                }
                applyFreeInfo(info);

                if (enter && !StringUtil.isNullOrEmpty(peekInfo(FreeBookManager.this).readerLocation)) {
                    ColdReadManager.getInstance().fetchBookAndEnter(peekInfo(FreeBookManager.this).readerLocation);
                }
                // On status 5 the caller's onLoadSuccess runs only from the EvaWelfareAB
                // listener's onSuccess, and onInfoLoaded is not called on this branch.
                if (peekInfo(FreeBookManager.this).getStatus() == 5) {
                    checkPreferenceSelect(peekInfo(FreeBookManager.this));
                    EvaWelfareAB.getInstance().requestAb(new EvaWelfareAB.EvaWelfareABListener() {
                        @Override
                        public void onSuccess(EvaWelfareAB.AbBean abBean) {
                            if (callback != null) {
                                callback.onLoadSuccess(info);
                            }
                        }
                    });
                } else {
                    onInfoLoaded(peekInfo(FreeBookManager.this));
                    if (callback != null) {
                        callback.onLoadSuccess(info);
                    }
                }
            }

            @Override
            public void onLoadFail() {
                if (callback != null) {
                    callback.onLoadFail();
                }
            }
        });
    }

    /**
     * For a logged-in user whose per-user flag is not yet set, asks the server for a reading
     * preference and sets the flag only when one exists, so the query repeats on later calls until
     * it does.
     */
    public void checkPreferenceSelect(FreeInfo info) {
        if (PluginRely.isLoginSuccess()) {
            // The flag key ends with the user name, so each account keeps its own flag.
            boolean selected = SPHelper.getInstance().getBoolean("PresenerceSelected_" + Account.getInstance().getUserName(), false);
            if (selected) {
                return;
            }

            SelectCategoryFetcher.fetchReadPreference(new SelectCategoryFetcher.PreferenceCallback() {
                @Override
                public void onResult(boolean hasPreference, String preferenceData) {
                    if(hasPreference){
                        SPHelper.getInstance().setBoolean("PresenerceSelected_" + Account.getInstance().getUserName(),hasPreference);
                    }
                }
            });

        }
    }

    public final String makeKey() {
        return AesCrypto.deriveKey("dddddddd");
    }
    
    /**
     * Decrypts the stored expiry only while expireTime is still -1; a parsed value is cached,
     * while an empty store, an empty result or a decrypt or parse failure leaves -1, which
     * isFreeActive treats as expired.
     */
    public final int loadExpireTime() {
        if (expireTime == -1) {
            String cipher = store.getExpireDate();
            if (!StringUtil.isEmpty(cipher)) {
                try {
                    String result = AesCrypto.decryptString(cipher, key);
                    if (!StringUtil.isEmpty(result)) {
                        expireTime = Integer.parseInt(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return expireTime;
    }

    public final long getServerTime() {
        return core.getTimeStamp();
    }

    /**
     * Needs a positive server time and an expiry later than it; e.g. server time 5000000 becomes
     * 5000, so an expiry of 6000 is active and 4000 is not.
     */
    public final boolean isFreeActive() {
        return getServerTime() > 0 && (loadExpireTime() > (getServerTime() / 1000));
    }

    public static FreeInfo peekInfo(FreeBookManager manager) {
        return manager.freeInfo;
    }

    public static void assignInfo(FreeBookManager manager, FreeInfo info) {
        manager.freeInfo = info;
    }

    public int getStatus() {
        return store.getCurrentFreeMode();
    }

    public int getLimit() {
        return store.getExitDialogTime();
    }

    /**
     * This and getDesc return the live FreeInfo URLs and fall back to the copies applyFreeInfo
     * last wrote to the store.
     */
    public String getTitle() {
        return (freeInfo != null) ? freeInfo.halfScreenUrl : store.getFreeAdDialogUrl();
    }

    public String getDesc() {
        return (freeInfo != null) ? freeInfo.url : store.getFreeAdUrl();
    }

    public FreeInfo getInfo() {
        return freeInfo;
    }

    public int getCount() {
        return store.getFreeMode();
    }

    /**
     * Unlike the URL getters, this one, getBookAuthor and getPrice have no store fallback and
     * return an empty string or 0 while freeInfo is null.
     */
    public String getBookName() {
        return (freeInfo != null) ? freeInfo.popBackground : "";
    }

    public String getBookAuthor() {
        return (freeInfo != null) ? freeInfo.questionnaireUrl : "";
    }

    public int getLimitTime() {
        return store.getRecommendDialogTime();
    }

    public int getPrice() {
        return (freeInfo != null) ? freeInfo.retainInterval : 0;
    }

    public String getDetailUrl() {
        return store.getFourthTab();
    }

    public String getCachedValue() {
        return store.getExpireDate();
    }

    public boolean isEnabled() {
        return store.isNoFreeMode();
    }

    public boolean isFirst() {
        return store.isFreeModeActive();
    }

    /**
     * The stored flag must equal 1 (vipType from applyFreeInfo or isFree from saveFreeState) and
     * the expiry must not have passed.
     */
    public boolean isFreeNow() {
        int status = store.isFreeAd();

        return status == 1 && isFreeActive();
    }

    public void setFreeTag(String tab) {
        store.setFourthTab(tab);
    }

    public void clearStore() {
        store.saveExitDialogTime();
    }

    public void resetStore() {
        store.saveRecommendDialogTime();
    }

    public void setFreeType(int type) {
        store.setCurrentFreeMode(type);
    }

    public void setStoreState(int state) {
        store.setFreeMode(state);
    }

    /**
     * Same as fetchFreeInfo with cold-read entry turned off.
     */
    @Override
    public void loadFreeInfo(FreeLoadCallback callback) {
        fetchFreeInfo(callback, false);
    }

    /**
     * On success the returned info replaces freeInfo and is applied to the store before the caller
     * is told.
     */
    @Override
    public void setFreeStatus(int status, final FreeSetCallback callback) {
        fetcher.requestSetFree(status, new FreeSetCallback() {

            @Override
            public void onFail(String msg) {
                // The toast is shown only when a callback was given and the message is non-empty.
                if (callback != null) {
                    callback.onFail(msg);

                    if (!TextUtils.isEmpty(msg)) {
                        APP.showToast(msg);
                    }
                }
            }

            @Override
            public void onSuccess(FreeInfo info) {
                freeInfo = info;
                applyFreeInfo(info);

                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        });
    }

}
