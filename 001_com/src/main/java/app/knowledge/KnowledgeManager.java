/*
 * Keeps, in one shared instance, the knowledge-word state of the open book and the checks that
 * decide whether entity words are marked. The switch getters re-read preferences on every call and
 * refresh their cached fields, so those fields are only current after a getter has run. Entity
 * words and database rows are kept per chapter key; saveCachedEntities writes the rows, and clear
 * drops the book's state but keeps the switches.
 */
package app.knowledge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.knowledge.bean.KnowledgeDbBean;
import com.torbedor.iReader.knowledge.widget.dialog.KnowledgeLeadLayout;
import com.torbedor.iReader.knowledge.widget.dialog.KnowledgeTipsLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import account.AccountAuthBase;
import knowledge.KnowledgeDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeManager {

    /**
     * 24*60*60*1000 = 86,400,000, which fits in an int, so the product does not overflow before it
     * is widened to long.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Ends with '?', so any text appended to it starts the query string.
     */
    public static final String ENTITY_URL = PluginRely.URL_BASE_PHP + "/zybk/api/recommend/knowledge/entity?";
    public static final int DEFAULT_MODE = KnowledgeConstants.MODE_TWO;

    public boolean switchOn; //服务器开关本地缓存
    public boolean enabledForUser; //用户开关，默认取服务器开关
    public boolean entityEnabled = false; //请求接口数据判断开关

    public String bookId;
    public int chapterIndex;
    public int chapterCount;
    public WeakReference<Activity> activityRef;
    /**
     * Keyed by chapter index; a missing key or an empty list both mean the chapter has no entity
     * words.
     */
    public ArrayMap<Integer, List<String>> entityMap = new ArrayMap<>();
    /**
     * Null values are allowed here; saveCachedEntities skips them.
     */
    public ArrayMap<Integer, KnowledgeDbBean> dbBeanMap = new ArrayMap<>();
    /**
     * In-memory guard for showLeadDialog; clear does not reset it, so within one process the
     * dialog shows at most once.
     */
    public boolean leadDialogShown;
    public Object unusedGuard;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final KnowledgeManager INSTANCE = new KnowledgeManager();

    public static KnowledgeManager getInstance() {
        return INSTANCE;
    }

    /** The server's switch, as last stored. */
    public boolean isSwitchOn() {
        switchOn = SPHelperTemp.getInstance().getBoolean(KnowledgeConstants.SP_KEY_KNOWLEDGE_SWITCH, false);
        return switchOn;
    }

    /** The user's switch; until the user sets it, the server's. */
    public boolean isEnabledForUser() {
        // isSwitchOn is evaluated as the default argument on every call, so switchOn is refreshed
        // even when a user value is stored.
        enabledForUser = SPHelperTemp.getInstance().getBoolean(KnowledgeConstants.SP_KEY_KNOWLEDGE_SWITCH_FOR_USER, isSwitchOn());
        return enabledForUser;
    }

    public void setEnabledForUser(boolean enabled) {
        enabledForUser = enabled;
        // Field and preference are set together so both hold the same value afterwards.
        SPHelperTemp.getInstance().setBoolean(KnowledgeConstants.SP_KEY_KNOWLEDGE_SWITCH_FOR_USER, enabled);
    }

    /** True until the reader's menu has shown the knowledge item once. */
    public boolean isFirstShow() {
        return SPHelperTemp.getInstance().getBoolean(KnowledgeConstants.SP_KEY_KNOWLEDGE_FIRST_SHOW, true);
    }

    public void setFirstShow(boolean firstShow) {
        SPHelperTemp.getInstance().setBoolean(KnowledgeConstants.SP_KEY_KNOWLEDGE_FIRST_SHOW, firstShow);
    }

    /** Entity words are marked in the text only with both switches on and entities loaded. */
    public boolean isKeywordModeOn() {
        // Short-circuits: with the server switch off, the user preference is not read;
        // entityEnabled lives only in memory and clear sets it back to false.
        return isSwitchOn() && isEnabledForUser() && entityEnabled;
    }

    /** The current chapter has entity words. */
    public boolean hasNewHotword() {
        // The int key is boxed to Integer; for a chapter never loaded, get returns null and the
        // result is false.
        List<String> words = entityMap.get(chapterIndex);
        return words != null && !words.isEmpty();
    }

    /** The tip that entity words can be opened was shown once already. */
    public boolean isTipShown() {
        return SPHelperTemp.getInstance().getBoolean(KnowledgeConstants.SP_KEY_KNOWLEDGE_FIRST_OPEN_ENTITY, false);
    }

    /** Shows, once, the dialog that introduces the knowledge words. */
    public void showLeadDialog(Activity activity) {
        if (activity == null || leadDialogShown
                || SPHelperTemp.getInstance().getBoolean(KnowledgeConstants.SP_KEY_IS_LEAD_DIALOG_SHOW, false)) {
            return;
        }
        // Both flags are set before the dialog is built, so the dialog counts as shown even if
        // building or showing it fails.
        leadDialogShown = true;
        SPHelperTemp.getInstance().setBoolean(KnowledgeConstants.SP_KEY_IS_LEAD_DIALOG_SHOW, true);
        KnowledgeLeadLayout layout = new KnowledgeLeadLayout(activity);
        final ZYDialog dialog = ZYDialog.newDialog(activity).setContent(layout).setGravity(Gravity.CENTER).create();
        layout.closeButton.setOnClickListener(v -> dialog.dismiss());
        layout.bottomButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Offers to turn the knowledge words on for this user; the tip counts as shown. */
    public void showTipsDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        // Recorded before the dialog appears, so showing the tip counts; only the bottom button
        // turns the user switch on, while the close button leaves it unchanged.
        SPHelperTemp.getInstance().setBoolean(KnowledgeConstants.SP_KEY_KNOWLEDGE_FIRST_OPEN_ENTITY, true);
        KnowledgeTipsLayout layout = new KnowledgeTipsLayout(activity);
        final ZYDialog dialog = ZYDialog.newDialog(activity).setContent(layout).setGravity(Gravity.CENTER).create();
        layout.closeButton.setOnClickListener(v -> dialog.dismiss());
        layout.bottomButton.setOnClickListener(v -> {
            setEnabledForUser(true);
            dialog.dismiss();
        });
        dialog.show();
    }

    /** Stores the entity rows loaded for the open book (new rows are added, known ones updated). */
    public void saveCachedEntities() {
        for (Map.Entry<Integer, KnowledgeDbBean> entry : dbBeanMap.entrySet()) {
            KnowledgeDbBean bean = entry.getValue();
            if (bean == null) {
                continue;
            }
            // A result of zero or below is taken as no row changed, so the bean is inserted; for
            // example, a chapter saved for the first time is inserted, and the next save updates
            // it.
            if (KnowledgeDao.getInstance().update(bean) <= 0) {
                KnowledgeDao.getInstance().insert(bean);
            }
        }
    }

    /** Forgets the open book. */
    public void clear() {
        // Per-book fields only; the switch fields and leadDialogShown keep their values.
        bookId = null;
        chapterIndex = 0;
        chapterCount = 0;
        entityEnabled = false;
        activityRef = null;
        entityMap.clear();
        dbBeanMap.clear();
    }
}
