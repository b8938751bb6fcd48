package emotdb;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon packs the editor knows, kept as a JSON list file keyed by pack id. Stickers are
 * kept apart by EditorEmotDao, so a stored pack holds none.
 */
public class EditorPackDao {
    private static final EditorPackDao INSTANCE = new EditorPackDao();

    public static EditorPackDao getInstance() {
        return INSTANCE;
    }

    public String getFilePath() {
        return PATH.getEmotDir() + "editor_emot_packs.json";
    }

    public synchronized ArrayList<EmotPackInfo> queryAll() {
        ArrayList<EmotPackInfo> packs = new ArrayList<>();
        String json = FILE.read(getFilePath());
        if (json != null && json.length() > 0) {
            List<EmotPackInfo> stored = JSON.parseArray(json, EmotPackInfo.class);
            if (stored != null) {
                packs.addAll(stored);
            }
        }
        return packs;
    }

    /** Adds the packs, replacing stored ones of the same id. */
    public synchronized void insert(List<EmotPackInfo> list) {
        ArrayList<EmotPackInfo> packs = queryAll();
        for (EmotPackInfo pack : list) {
            packs.remove(pack);
            EmotPackInfo row = JSON.parseObject(JSON.toJSONString(pack), EmotPackInfo.class);
            row.sticker_info = null;
            packs.add(row);
        }
        FILE.writeStringToFile(JSON.toJSONString(packs), getFilePath());
    }

    public void update(EmotPackInfo pack) {
        ArrayList<EmotPackInfo> one = new ArrayList<>();
        one.add(pack);
        insert(one);
    }
}
