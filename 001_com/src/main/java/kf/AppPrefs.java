/*
 * Wraps one private SharedPreferences file behind typed get and put methods on a shared INSTANCE;
 * the file is named by prefsFileName and opened through the application context. The static
 * preferences and editor fields start null and are filled lazily by ensurePrefs. Every accessor
 * calls ensurePrefs before touching those fields, so no setup call is required. Reads pass the
 * caller's default straight to SharedPreferences. Each put writes one key through the single
 * cached Editor and then calls apply(). The string constants at the end are the key names stored
 * in that file.
 */
package kf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every get and put is synchronized on the object it is called on, so calls through INSTANCE run
 * one at a time; init and ensurePrefs take no lock of their own.
 */
public final class AppPrefs {
    @NotNull
    public static final AppPrefs INSTANCE = new AppPrefs() ;
    /**
     * Null until the first ensurePrefs call; after that it is reused for the life of the process
     * unless other code reassigns this public field.
     */
    public static SharedPreferences preferences ;
    /**
     * Created from preferences once and shared by every put method; each put ends with apply(), so
     * no change made through this class is left pending on it between calls.
     */
    public static SharedPreferences.Editor editor ;

    /**
     * Repeated calls do nothing more once both fields are set: the file opens only while
     * preferences is null, and the editor is made only while editor is null. The file must be
     * opened first because the editor is made from it. The lint suppression covers calling edit()
     * here without a commit or apply, which the put methods do later.
     */
    @SuppressLint("CommitPrefEdits") private final void ensurePrefs() {
        if (preferences == null) {
            SharedPreferences sp = APP.getAppContext().getSharedPreferences(prefsFileName , Context.MODE_PRIVATE) ;
            // Throws NullPointerException if the call returned null; the string is only the label
            // placed in that message.
            Intrinsics.checkNotNullExpressionValue(sp , "getAppContext().getShare\u2026ME, Context.MODE_PRIVATE)") ;
            preferences = sp ;
        }

        if (editor == null) {
            SharedPreferences sp = preferences ;
            if (sp == null) {
                // preferences was set just above, so this does not throw in the normal flow; when
                // it does throw, throwUninitializedPropertyAccessException never returns and the
                // assignment after it is not reached.
                Intrinsics.throwUninitializedPropertyAccessException("mSP") ;
                sp = null ;
            }
            SharedPreferences.Editor editor = sp.edit() ;
            Intrinsics.checkNotNullExpressionValue(editor , "mSP.edit()") ;
            AppPrefs.editor = editor ;
        }
    }

    /**
     * Optional warm-up that opens the file ahead of the first read or write; every accessor
     * already calls ensurePrefs, so skipping init only changes when the file is first opened.
     */
    public final void init() {
        ensurePrefs() ;
    }

    /**
     * Returns defValue when the key has no entry. A value stored under the key with another type
     * makes SharedPreferences throw ClassCastException, so read each key with the type it was
     * written with.
     */
    public final @Nullable synchronized String getString(@Nullable String key , @Nullable String defValue) {
        ensurePrefs() ;
        SharedPreferences sharedPreferences = preferences ;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSP") ;
            sharedPreferences = null ;
        }
        return sharedPreferences.getString(key , defValue) ;
    }

    /**
     * Example: before any write, getInt(k, 0) returns 0; after putInt(k, 5) it returns 5 at once,
     * because apply() updates the in-memory map before the disk write finishes.
     */
    public final synchronized int getInt(@Nullable String key , int defValue) {
        ensurePrefs() ;
        SharedPreferences sharedPreferences = preferences ;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSP") ;
            sharedPreferences = null ;
        }
        return sharedPreferences.getInt(key , defValue) ;
    }

    /**
     * Per SharedPreferences.Editor, a null value removes the key, so a later getString returns the
     * caller's default.
     */
    public final synchronized void putString(@Nullable String key , @Nullable String value) {
        ensurePrefs() ;
        SharedPreferences.Editor editor = AppPrefs.editor ;
        SharedPreferences.Editor target = null ;
        if (editor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
            editor = null ;
        }
        editor.putString(key , value) ;
        // The static field is read again before apply(); it is the same Editor used for the put
        // unless other code swapped it in between.
        SharedPreferences.Editor current = AppPrefs.editor ;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
        } else {
            target = current ;
        }
        // apply() returns without waiting for the disk write and reports no failure to the caller.
        target.apply() ;
    }

    /**
     * Same lookup path as getInt, for 64-bit values; reading a key written by putInt throws
     * ClassCastException rather than widening the stored int.
     */
    public final synchronized long getLong(@Nullable String key , long defValue) {
        ensurePrefs() ;
        SharedPreferences sharedPreferences = preferences ;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSP") ;
            sharedPreferences = null ;
        }
        return sharedPreferences.getLong(key , defValue) ;
    }

    public final synchronized float getFloat(@Nullable String key , float defValue) {
        ensurePrefs() ;
        SharedPreferences sharedPreferences = preferences ;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSP") ;
            sharedPreferences = null ;
        }
        return sharedPreferences.getFloat(key , defValue) ;
    }

    /**
     * Like putString: the value goes into the cached Editor and is applied at once, so a following
     * getInt through this class sees it.
     */
    public final synchronized void putInt(@Nullable String key , int value) {
        ensurePrefs() ;
        SharedPreferences.Editor editor = AppPrefs.editor ;
        SharedPreferences.Editor target = null ;
        if (editor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
            editor = null ;
        }
        editor.putInt(key , value) ;
        SharedPreferences.Editor current = AppPrefs.editor ;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
        } else {
            target = current ;
        }
        target.apply() ;
    }

    /**
     * The default is returned, not stored, so the entry stays absent until a put writes it.
     */
    public final synchronized boolean getBoolean(@Nullable String key , boolean defValue) {
        ensurePrefs() ;
        SharedPreferences sharedPreferences = preferences ;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSP") ;
            sharedPreferences = null ;
        }
        return sharedPreferences.getBoolean(key , defValue) ;
    }

    /**
     * Overwrites any earlier value for the key, whatever its type, since entries are replaced by
     * key alone.
     */
    public final synchronized void putLong(@Nullable String key , long value) {
        ensurePrefs() ;
        SharedPreferences.Editor editor = AppPrefs.editor ;
        SharedPreferences.Editor target = null ;
        if (editor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
            editor = null ;
        }
        editor.putLong(key , value) ;
        SharedPreferences.Editor current = AppPrefs.editor ;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
        } else {
            target = current ;
        }
        target.apply() ;
    }

    /**
     * Same write path as the other puts; each call makes its own apply(), so several puts in a row
     * each schedule a background write.
     */
    public final synchronized void putFloat(@Nullable String key , float value) {
        ensurePrefs() ;
        SharedPreferences.Editor editor = AppPrefs.editor ;
        SharedPreferences.Editor target = null ;
        if (editor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
            editor = null ;
        }
        editor.putFloat(key , value) ;
        SharedPreferences.Editor current = AppPrefs.editor ;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
        } else {
            target = current ;
        }
        target.apply() ;
    }

    /**
     * Ends with apply() like every put, so getBoolean sees the new value immediately, before it
     * reaches disk.
     */
    public final synchronized void putBoolean(@Nullable String key , boolean value) {
        ensurePrefs() ;
        SharedPreferences.Editor editor = AppPrefs.editor ;
        SharedPreferences.Editor target = null ;
        if (editor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
            editor = null ;
        }
        editor.putBoolean(key , value) ;
        SharedPreferences.Editor current = AppPrefs.editor ;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditor") ;
        } else {
            target = current ;
        }
        target.apply() ;
    }

    /**
     * Key names for entries in this file. Changing a value leaves data already stored under the
     * old name in place but unread, since lookups use the new string.
     */
    @NotNull
    public static final String hasJumpedGoogleDeepLinkData = "HAS_JUMPED_GOOGLE_DEEP_LINK_DATA";
    @NotNull
    public static final String fcmToken = "FCM_TOKEN";
    @NotNull
    public static final String jumpInfoAfterUpdate = "JUMP_INFO_AFTER_UPDATE";
    @NotNull
    public static final String hasShownReadNewFeatureMask = "HAS_SHOWN_READ_NEW_FEATURE_MASK";
    @NotNull
    public static final String lastClaimAdRewardTime = "LAST_CLAIM_AD_REWARD_TIME";
    @NotNull
    public static final String lastShareInviteReportedUser = "LAST_SHARE_INVITE_REPORTED_USER";
    @NotNull
    public static final String adFirstGroupLastShownTime = "AD_FIRST_GROUP_LAST_SHOWN_TIME";
    @NotNull
    public static final String adOnShelfShownCount = "AD_ON_SHELF_SHOWN_COUNT";
    @NotNull
    public static final String adOnShelfLastShownTime = "AD_ON_SHELF_LAST_SHOWN_TIME";
    @NotNull
    public static final String adTodayFirstGroupShownCount = "AD_TODAY_FIRST_GROUP_SHOWN_COUNT";
    @NotNull
    public static final String adFirstGroupLastShownTimeV3 = "AD_FIRST_GROUP_LAST_SHOWN_TIME_V3";
    @NotNull
    public static final String adTodayFirstGroupShownCountV3 = "AD_TODAY_FIRST_GROUP_SHOWN_COUNT_V3";
    @NotNull
    public static final String lastWatchedAdCountTime = "LAST_WATCHED_AD_COUNT_TIME";
    @NotNull
    public static final String isShowWelfareTab = "IS_SHOW_WELFARE_TAB";
    @NotNull
    public static final String hasUserClickedHomeWelfareTabRedDot = "HAS_USER_CLICKED_HOME_WELFARE_TAB_RED_DOT";
    @NotNull
    public static final String afStatus = "AF_STATUS";
    /**
     * Unlike the other keys here, this value is lower case; keys are case-sensitive, so it must be
     * used exactly as written.
     */
    @NotNull
    public static final String mediaSource = "media_source";
    @NotNull
    public static final String isNewUserFromVersion862 = "IS_NEW_USER_FROM_VERSION_862";
    @NotNull
    public static final String hasViewedBook = "HAS_VIEWED_BOOK";
    @NotNull
    public static final String hasReadedBook = "HAS_READED_BOOK";
    @NotNull
    public static final String todayHasUnlockChapterCount = "TODAY_HAS_UNLOCK_CHAPTER_COUNT";
    @NotNull
    public static final String userGoogleEmail = "USER_GOOGLE_EMAIL";
    @NotNull
    public static final String hasInitializedSignNotificationSwitchStatus = "HAS_INITIALIZED_SIGN_NOTIFICATION_SWITCH_STATUS";
    @NotNull
    public static final String useSetNotificationEnable = "USE_SET_NOTIFICATION_ENABLE";
    @NotNull
    public static final String lastRegisteredPushToken = "LAST_REGISTERED_PUSH_TOKEN";
    @NotNull
    public static final String userSelectedTags = "USER_SELECTED_TAGS";
    /**
     * DeepLinkHandler reads this key through its own string literal, not this constant, so the two
     * spellings must stay identical.
     */
    @NotNull
    public static final String isUserSelectedTeensMode = "IS_USER_SELECTED_TEENS_MODE";
    @NotNull
    public static final String isNoRecommendDataFromTags = "IS_NO_RECOMMEND_DATA_FROM_TAGS";
    @NotNull
    public static final String isRefreshByUserTags = "IS_REFRESH_BY_USER_TAGS";
    @NotNull
    public static final String lastGooglePurchaseAmount = "LAST_GOOGLE_PURCHASE_AMOUNT";
    @NotNull
    public static final String lastGooglePurchaseIsRenew = "LAST_GOOGLE_PURCHASE_IS_RENEW";
    @NotNull
    public static final String lastGooglePurchaseToken = "LAST_GOOGLE_PURCHASE_TOKEN";
    @NotNull
    public static final String lastGooglePurchaseSku = "LAST_GOOGLE_PURCHASE_SKU";
    @NotNull
    public static final String lastGoogleDeepLinkData = "LAST_GOOGLE_DEEP_LINK_DATA";
    @NotNull
    public static final String eventUserSessionTimeInfo = "EVENT_USER_SESSION_TIME_INFO";
    @NotNull
    public static final String eventUserDownloadInfo = "EVENT_USER_DOWNLOAD_INFO";
    @NotNull
    public static final String eventUserReadTimeInfo = "EVENT_USER_READ_TIME_INFO";
    /**
     * Passed to getSharedPreferences in ensurePrefs; a different name opens a separately stored
     * file and leaves earlier data behind.
     */
    @NotNull
    public static final String prefsFileName = "com.torbedor.read.shared.preferences2";


}
