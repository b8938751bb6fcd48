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
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in int before widening to long.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Ends with "?" so query parameters can be appended directly.
     */
    public static final String ENTITY_URL = PluginRely.URL_BASE_PHP + "/zybk/api/recommend/knowledge/entity?";
    /**
     * New instances fall back to mode two unless told otherwise.
     */
    public static final int DEFAULT_MODE = KnowledgeConstants.MODE_TWO;

    public boolean switchOn; //服务器开关本地缓存
    public boolean enabledForUser; //用户开关，默认取服务器开关
    /**
     * Starts false and stays so until entity data has been requested.
     */
    public boolean entityEnabled = false; //请求接口数据判断开关

    public String bookId;
    public int chapterIndex;
    public int chapterCount;
    /**
     * Weak so this manager does not keep a finished Activity alive; callers must handle a cleared
     * reference.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Both maps are keyed by an Integer.
     */
    public ArrayMap<Integer, List<String>> entityMap = new ArrayMap<>();
    public ArrayMap<Integer, KnowledgeDbBean> dbBeanMap = new ArrayMap<>();
    public boolean leadDialogShown;
    public h_2_placeholder_removed_guard unusedGuard;
}
