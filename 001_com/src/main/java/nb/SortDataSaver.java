/*
 * Writes a list of store tabs to a file named after the current normalized language, inside the
 * store data directory, as a JSON array of objects holding each tab's name, isShow and id. Each
 * call deletes and recreates the file, so it holds only the latest list; errors are printed and
 * logged, not thrown.
 */
package nb;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来：保存channel
 */
public class SortDataSaver {
    public static final String FILE_BASE_NAME = "sort_data";

    public static String getSortFileName() {
        return "sort" + jd.LanguageUtil.getNormalizedLanguage();
    }

    public static void saveSortList(List<StoreTabBean> sortList) {
        // 以当前语言作为文件名字
        File dir = new File(PATH.getStoreDataDir());
        // The file name is the bare language value, without the "sort" prefix that getSortFileName
        // adds.
        File file = new File(dir, jd.LanguageUtil.getNormalizedLanguage());

        try {
            if (!dir.exists()) dir.mkdirs();
            file.delete();
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            // If the file cannot be recreated nothing is written.
            return;
        }
        // 以json的格式写入
        try {
            FileWriter fWriter = new FileWriter(file);
            JSONArray list = new JSONArray();

            for (int i = 0; i < sortList.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("name", sortList.get(i).getName());
                obj.put("isShow", sortList.get(i).isShow());
                obj.put("id", sortList.get(i).getId());
                list.put(obj);
            }

            LOG.I("SAVEJSON", list.toString());

            fWriter.write(list.toString());
            fWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("SAVEJSON", "ERROR");
        }
    }
}
