package emotdb;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;

import java.util.ArrayList;
import java.util.List;

/** The stickers of the stored emoticon packs (joined to them by pack_id), as a JSON list file. */
public class EditorEmotDao {
    private static final EditorEmotDao INSTANCE = new EditorEmotDao();

    public static EditorEmotDao getInstance() {
        return INSTANCE;
    }

    public String getFilePath() {
        return PATH.getEmotDir() + "editor_emot_stickers.json";
    }

    public synchronized ArrayList<EmotInfo> queryAll() {
        ArrayList<EmotInfo> stickers = new ArrayList<>();
        String json = FILE.read(getFilePath());
        if (json != null && json.length() > 0) {
            List<EmotInfo> stored = JSON.parseArray(json, EmotInfo.class);
            if (stored != null) {
                stickers.addAll(stored);
            }
        }
        return stickers;
    }

    /** Adds the stickers, replacing stored ones of the same id and pack. */
    public synchronized void insert(List<EmotInfo> list) {
        ArrayList<EmotInfo> stickers = queryAll();
        for (EmotInfo sticker : list) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).id == sticker.id && stickers.get(i).pack_id == sticker.pack_id) {
                    stickers.remove(i);
                }
            }
            stickers.add(sticker);
        }
        FILE.writeStringToFile(JSON.toJSONString(stickers), getFilePath());
    }
}
