/*
 * Keeps editor drafts as JSON files in the draft directory, one per source page and object. Files
 * are named '<page>_<objectId>', or '<page>_onPause_<objectId>' for drafts written by saveDraft.
 * loadDraft promotes a paused file to the plain name, replacing the plain draft, and parses it
 * only when it belongs to the requested object. deleteDraft removes both names.
 */
package emoticon;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;

import java.io.File;
import java.io.FilenameFilter;

import app.util2.StringUtil;

public class EditorDraftStore {
    public static final String PAUSE_TAG = "onPause";

    /**
     * Ignores empty ids and null results; any older paused draft for the same object is deleted
     * before the new JSON is written.
     */
    public static void saveDraft(int soucePage, String objectId, ParserResultInfo result) {
        if (StringUtil.isEmpty(objectId) || result == null) {
            return;
        }
        String packagePath = getPausedDraftPath(soucePage, objectId);
        FILE.deleteFileSafe(packagePath);
        String json = JSON.toJSONString(result);
        FILE.writeFile(json.getBytes(), packagePath);
    }

    public static ParserResultInfo loadDraft(int soucePage, String objectID) {
        FILE.createDir(PATH.getEditorDraftDir());
        final String prefix = soucePage + "_";
        File temFlush = new File(PATH.getEditorDraftDir());
        // The 'page_' prefix matches drafts of every object from this page, paused or not.
        File[] draftFiles = temFlush.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(prefix);
            }
        });

        ParserResultInfo result = null;
        if (draftFiles != null && draftFiles.length > 0) {
            File pauseFile = null;
            File draftFile = null;
            // If several files of one kind exist, the last one listed is kept.
            for (File file : draftFiles) {
                if (file.getName().startsWith(prefix + PAUSE_TAG)) {
                    pauseFile = file;
                } else {
                    draftFile = file;
                }
            }

            // a draft saved on pause replaces the regular draft
            if (pauseFile != null) {
                FILE.deleteFileSafe(draftFile);
                String path = pauseFile.getAbsolutePath();
                String pauseFileName = pauseFile.getName();
                // Strips the tag and its underscore: for page 2, '2_onPause_abc' skips 10
                // characters, giving '2_abc'. As in getDraftPath, the directory string is joined
                // without adding a separator.
                String target = PATH.getEditorDraftDir() + prefix + pauseFileName.substring((prefix + PAUSE_TAG).length() + 1, pauseFileName.length());
                FILE.rename(path, target);
                draftFile = new File(target);
            }

            // A draft of another object is left on disk under its renamed name, and null is
            // returned.
            if (draftFile != null && draftFile.getName().equals(prefix + objectID)) {
                String json = FILE.read(draftFile.getAbsolutePath());
                result = JSON.parseObject(json, ParserResultInfo.class);
            }
        }
        return result;
    }

    public static void deleteDraft(int soucePage, String objectId) {
        FILE.deleteFileSafe(getPausedDraftPath(soucePage, objectId));
        FILE.deleteFileSafe(getDraftPath(soucePage, objectId));
    }

    public static String getDraftPath(int soucePage, String objectId) {
        return PATH.getEditorDraftDir() + soucePage + "_" + objectId;
    }

    public static String getPausedDraftPath(int soucePage, String objectId) {
        return PATH.getEditorDraftDir() + soucePage + "_" + PAUSE_TAG + "_" + objectId;
    }
}
