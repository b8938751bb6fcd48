/*
 * Holds the user's solution id, language and locale in a lazily created singleton. The values are
 * persisted both in shared preferences and in a file under the base directory, written with
 * Common.FileSaveDataCRC. getInstance loads the preferences first and reads the file only when the
 * solution id or the language is still empty. The update methods set the fields in memory and
 * write both stores, while the plain setters change memory only. getSalesRegion derives a region
 * from a saved tag, the stored language or the app version.
 */
package account;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.Util;

import app.util2.StringUtil;

import java.io.UnsupportedEncodingException;

public class SolutionLanguage
{


    public static SolutionLanguage instance;

    public String solutionId;
    public String language;
    public String locale = "";
    public static final String DB_FILE_NAME = "ireadersl.db";

    public static final String AREA_66 = "66";
    public static final String AREA_US = "US";
    public static final String AREA_TW = "TW";

    public static SolutionLanguage getInstance()
    {
        if (instance == null)
        {
            instance = new SolutionLanguage();
            instance.initialize(APP.getAppContext());
        }
        return instance;
    }

    public static String getSalesRegion(){
        if(Util.isDevFlavour()){
            // Dev builds read the test_config_area preference, defaulting to US, and ignore the
            // saved sales tag.
            return SPHelper.getInstance().getString("test_config_area", AREA_US);
        }
        String region = SPHelper.getInstance().getString("user_sales_tag","");
        // Example: with no saved tag and language "en" the region is "en"; with neither, it is TW
        // when APP.isTwVersion is true and US otherwise.
        if (TextUtils.isEmpty(region)) {
            // 未设置销售区域，则按当前语言决定
            if (TextUtils.isEmpty(SolutionLanguage.getInstance().getLanguage())) {
                // 当前语言为空，按版本默认为TW或US
                region = APP.isTwVersion() ? AREA_TW : AREA_US;
            } else {
                // 当前语言不为空，则默认为当前语言
                region = SolutionLanguage.getInstance().getLanguage();
            }
        }
        return region;
    }

    public String getLanguage()
    {
        return language;
    }

    public boolean saveToFile()
    {
        if (!SDCARD.isAvailable())
        {
            return false;
        }

        // The file holds three CRLF-separated key=value lines in a fixed order, and
        // loadSolutionFile parses them by position, not by key.
        String data = "solutionId=" + solutionId + "\r\n";
        data += "language=" + language + "\r\n";
        data += "locale=" + locale;
        String fileName = PATH.getBaseDir() + DB_FILE_NAME;
        byte[] bytes = null;

        try {
            bytes = data.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            LOG.E("solution_language", "getBytes error");
            return false;
        }
        // A negative result means the save failed; the file is then deleted and false is returned.
        int ret = Common.FileSaveDataCRC(fileName, bytes, bytes.length);
        if (ret < 0)
        {
            FILE.delete(fileName);
            return false;
        }

        return true;
    }

    public void loadSolutionFile()
    {
        if (!SDCARD.isAvailable())
        {
            return;
        }
        String fileName = PATH.getBaseDir() + DB_FILE_NAME;
        int fileSize = (int)FILE.getSize(fileName);

        // Two bytes are left out of the read length, so a file of two bytes or fewer counts as
        // empty; a 50-byte file gives a 48-byte buffer.
        if (fileSize <= 2)
        {
            return;
        }

        fileSize -= 2;

        byte[] bytes = new byte[fileSize];
        int ret = 0;

        try {
            ret = Common.FileLoadDataCRC(fileName, bytes, fileSize);
            if (ret < 0)
            {
                return;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        String strKey = "";

        try {
            strKey = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        

        // With fewer than two lines the fields stay as they were, so values loaded from
        // preferences are kept.
        String[] lines = strKey.split("\r\n");
        if (lines.length < 2)
        {
            return;
        }
        // Everything after the first '=' is kept, so "language=en" gives "en"; a line without '='
        // is kept whole, because indexOf returns -1.
        solutionId = lines[0].substring(lines[0].indexOf('=') + 1);
        language = lines[1].substring(lines[1].indexOf('=') + 1);
        // A file with only two lines has no locale line, and locale is reset to empty.
        if (lines.length >= 3)
            locale = lines[2].substring(lines[2].indexOf('=') + 1);
        else
            locale = "";
    }


    public void saveToPrefs()
    {
        SPHelper.getInstance().setString("user_solution_id", solutionId);
        SPHelper.getInstance().setString("user_language", language);
        SPHelper.getInstance().setString("user_locale", locale);
    }

    public boolean isCustomized()
    {
        // Both the solution id and the language must be non-empty; locale is not checked.
        return !StringUtil.isEmpty(solutionId) && !StringUtil.isEmpty(language);
    }

    public String getSolutionIdOrDefault()
    {
        return StringUtil.isEmpty(solutionId)?AREA_66:solutionId;
    }

    public String getLocale()
    {
        return locale;
    }

    public void update(String solutionId, String language)
    {
        this.solutionId = solutionId;
        this.language = language;

        // The two-argument form leaves locale unchanged but still writes its current value to both
        // stores.
        saveToPrefs();
        saveToFile();
    }

    public static void setSalesTag(String salesTag) {
        SPHelper.getInstance().setString("user_sales_tag", salesTag);
    }

    public void update(String solutionId, String language, String locale)
    {
        this.solutionId = solutionId;
        this.language = language;
        this.locale = locale;

        saveToPrefs();
        saveToFile();
    }

    public void loadFromPrefs(Context context)
    {
        solutionId = SPHelper.getInstance().getString("user_solution_id", "");
        language = SPHelper.getInstance().getString("user_language", "");
        locale = SPHelper.getInstance().getString("user_locale", "");

    }

    private void initialize(Context context)
    {
        // The file is read only when preferences lack the solution id or the language, and it then
        // overwrites both fields if it has at least two lines.
        loadFromPrefs(context);
        if (!isCustomized())
        {
            loadSolutionFile();
        }
    }

    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
